// Stand-in for pl.polidea.treeview.TreeNodeInfo of the Polidea tree-view library (not on Maven Central):
// one node of the tree as the adapter draws it.
package pl.polidea.treeview;

public class TreeNodeInfo {

	private final Object id;
	private final Object parent;
	private final int level;
	private final boolean withChildren;
	private final boolean expanded;

	public TreeNodeInfo(Object id, Object parent, int level, boolean withChildren, boolean expanded) {
		this.id = id;
		this.parent = parent;
		this.level = level;
		this.withChildren = withChildren;
		this.expanded = expanded;
	}

	/** The node object itself. */
	public Object getId() {
		return id;
	}

	public Object getParent() {
		return parent;
	}

	public int getLevel() {
		return level;
	}

	public boolean isWithChildren() {
		return withChildren;
	}

	public boolean isExpanded() {
		return expanded;
	}
}
