// Stand-in for pl.polidea.treeview.TreeBuilder of the Polidea tree-view library (not on Maven Central):
// fills a TreeStateManager.
package pl.polidea.treeview;

public class TreeBuilder<T> {

	private final TreeStateManager<T> manager;
	private T lastAdded;

	public TreeBuilder(TreeStateManager<T> manager) {
		this.manager = manager;
	}

	/** Adds node at level: a root for level 0, else under the last added node's ancestor at level - 1. */
	public void sequentiallyAddNextNode(T node, int level) {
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
	public void addRelation(T parent, T child) {
		manager.addChild(parent, child);
		lastAdded = child;
	}
}
