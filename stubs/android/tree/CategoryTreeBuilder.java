// Stand-in for pl.polidea.treeview.TreeBuilder of the Polidea tree-view library (not on Maven Central),
// under the name and member names the app calls: fills a TreeStateManager.
package tree;

import pl.polidea.treeview.TreeStateManager;

public class CategoryTreeBuilder<T> {

	private final TreeStateManager<T> manager;
	private T lastAdded;

	public CategoryTreeBuilder(TreeStateManager<T> manager) {
		this.manager = manager;
	}

	/** Adds node at level: a root for level 0, else under the last added node's ancestor at level - 1. */
	public void addRoot(T node, int level) {
		T parent = null;
		if (level > 0) {
			parent = lastAdded;
			while (manager.getNodeInfo(parent).getLevel() > level - 1) {
				parent = (T) manager.getNodeInfo(parent).getParent();
			}
		}
		manager.addChild(parent, node);
		lastAdded = node;
	}

	/** Adds child as the last child of parent, which must already be in the tree. */
	public void addChild(T parent, T child) {
		manager.addChild(parent, child);
		lastAdded = child;
	}
}
