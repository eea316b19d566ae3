/*
 * Groups items in an ItemSet and can turn itself into a Snapshot that records only how many items
 * it held. copy and clone both build a new, empty ItemGroup through create and add whatever getAll
 * returns, so clone never goes through Object.clone.
 */
package app.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import sets.ItemSet;

public final class ItemGroup extends ItemSet {
   /**
    * Adds the given items in argument order; with no arguments the group starts empty, which is
    * what create relies on.
    */
   public ItemGroup(GroupItem...items) {
      this.addAll(Arrays.asList(items));
   }

   public static ItemGroup create() {
      return new ItemGroup();
   }

   @Override
   public ItemSet copy() {
      ItemSet groupie = create();
      groupie.addAll(this.getAll());
      return groupie;
   }

   @Override
   public Object clone() {
      return this.copy();
   }

   public ItemGroup.Snapshot toSnapshot() {
      return new ItemGroup.Snapshot(this.getAll());
   }

   public static final class Snapshot {
      /**
       * Holds one entry per source item; only its size affects the getters.
       */
      private final List entries = new ArrayList();

      Snapshot(List items) {
         // Each item is recorded only as a null placeholder.
         for (Object item : items) {
            this.entries.add(null);
         }

      }

      public List getItems() {
         ArrayList results = new ArrayList();
         Iterator entryIterator = this.entries.iterator();
         // Entries are null placeholders, so reaching one fails.
         if (entryIterator.hasNext()) {
            entryIterator.next();
            // throw null raises a NullPointerException, so every getter on a snapshot of a
            // non-empty group fails, while an empty one returns a new empty list.
            throw null;
         } else {
            return results;
         }
      }

      public List getBindings() {
         ArrayList results = new ArrayList();
         Iterator entryIterator = this.entries.iterator();
         if (entryIterator.hasNext()) {
            entryIterator.next();
            throw null;
         } else {
            return results;
         }
      }

      public List getRefs() {
         ArrayList results = new ArrayList();
         Iterator entryIterator = this.entries.iterator();
         if (entryIterator.hasNext()) {
            entryIterator.next();
            throw null;
         } else {
            return results;
         }
      }

      public List getEntries() {
         ArrayList results = new ArrayList();
         Iterator entryIterator = this.entries.iterator();
         if (entryIterator.hasNext()) {
            entryIterator.next();
            throw null;
         } else {
            return results;
         }
      }
   }
}
