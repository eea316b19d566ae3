package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.norbetix.lorvivio.xmw.componentDraw.MenuObject;
import com.norbetix.lorvivio.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.lorvivio.xmw.sql.RecentRequestDB;
import com.norbetix.lorvivio.xmw.sql.SearchRequestDB;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import support.Backend;
import support.SignIn;

/** Test support for the forms area: opens a server menu entry from the hub, finds views and dialogs. */
final class FormsHub {
    private FormsHub() {
    }

    /**
     * Signs DLR1001 in as on a newly installed app: the app's database helpers and FileProvider's
     * roots are process-wide, and Robolectric would otherwise carry them from one test (and its
     * data directory) into the next.
     */
    static MainFragmentActivity signIn() {
        try {
            for (Class<?> db : new Class<?>[] {RecentRequestDB.class, SearchRequestDB.class}) {
                Field instance = db.getDeclaredField("sqlitedb");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return SignIn.asUser("DLR1001", "dealer@123");
    }

    /** Taps the drawer entry item of group (as the server sent them) and returns the fragment it opens under tag. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T open(MainFragmentActivity hub, String group, String item, String tag) {
        for (MenuObject g : hub.createMenuStructure()) {
            if (group.equals(g.getMenuName())) {
                for (MenuObject child : (ArrayList<MenuObject>) g.getChildMenus()) {
                    if (item.equals(child.getMenuName())) {
                        hub.handleButtonClick(child);
                        Backend.waitUntil(() -> hub.getSupportFragmentManager().findFragmentByTag(tag) != null);
                        return (T) hub.getSupportFragmentManager().findFragmentByTag(tag);
                    }
                }
            }
        }
        throw new AssertionError("no menu entry " + group + " / " + item);
    }

    /** The newest dialog on screen. */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until a dialog other than before (and other than a progress dialog) shows, and returns it. */
    static AlertDialog nextDialog(Dialog before) {
        Backend.waitUntil(() -> dialog() != before && dialog() instanceof AlertDialog
                && !(dialog() instanceof XMWProgressDialog) && dialog().isShowing());
        return (AlertDialog) dialog();
    }

    static CharSequence message(Dialog d) {
        return shadowOf((AlertDialog) d).getMessage();
    }

    /** Every view under root that is an instance of type, in drawing order. */
    static <V extends View> List<V> all(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <V extends View> void collect(View v, Class<V> type, List<V> found) {
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }
}
