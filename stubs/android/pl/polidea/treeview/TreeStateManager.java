// Stand-in for pl.polidea.treeview.TreeStateManager of the Polidea tree-view library (not on Maven Central):
// the structure of the tree and which of its nodes are shown.
package pl.polidea.treeview;

import java.util.List;

public interface TreeStateManager<T> {

	/** Adds child as the last child of parent; a null parent makes it a root. */
	void addChild(T parent, T child);

	TreeNodeInfo getNodeInfo(T id);

	/** The shown nodes, depth first. */
	List<T> getVisibleList();

	/** Shows the direct children of a collapsed node, or hides all descendants of an expanded one. */
	void expandCollapse(T id);
}
