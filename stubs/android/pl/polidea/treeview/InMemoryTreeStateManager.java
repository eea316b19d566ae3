// Stand-in for pl.polidea.treeview.InMemoryTreeStateManager of the Polidea tree-view library (not on Maven Central).
package pl.polidea.treeview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

	private final HashMap<T, T> parents = new HashMap<T, T>();
	private final HashMap<T, List<T>> children = new HashMap<T, List<T>>();
	private final HashMap<T, Boolean> visible = new HashMap<T, Boolean>();
	private final List<T> roots = new ArrayList<T>();
	private boolean visibleByDefault = true;

	/** Whether nodes added from now on below a root are shown (roots are always shown). */
	public void setVisibleByDefault(boolean visibleByDefault) {
		this.visibleByDefault = visibleByDefault;
	}

	@Override
	public void addChild(T parent, T child) {
		if (parent == null) {
			roots.add(child);
		} else {
			parents.put(child, parent);
			childrenOf(parent).add(child);
		}
		visible.put(child, parent == null || visibleByDefault);
	}

	private List<T> childrenOf(T id) {
		List<T> list = children.get(id);
		if (list == null) {
			list = new ArrayList<T>();
			children.put(id, list);
		}
		return list;
	}

	@Override
	public TreeNodeInfo getNodeInfo(T id) {
		// An unknown id gives level 0 and no children, unlike the library, which throws
		// NodeNotInTreeException.
		int level = 0;
		for (T p = parents.get(id); p != null; p = parents.get(p)) {
			level++;
		}
		List<T> list = children.get(id);
		boolean withChildren = list != null && !list.isEmpty();
		return new TreeNodeInfo(id, parents.get(id), level, withChildren, withChildren && visible.get(list.get(0)));
	}

	@Override
	public List<T> getVisibleList() {
		List<T> result = new ArrayList<T>();
		addVisible(roots, result);
		return result;
	}

	private void addVisible(List<T> nodes, List<T> result) {
		for (T node : nodes) {
			if (visible.get(node)) {
				result.add(node);
				addVisible(childrenOf(node), result);
			}
		}
	}

	@Override
	public void expandCollapse(T id) {
		if (getNodeInfo(id).isExpanded()) {
			for (T child : childrenOf(id)) {
				hide(child);
			}
		} else {
			for (T child : childrenOf(id)) {
				visible.put(child, true);
			}
		}
	}

	private void hide(T id) {
		visible.put(id, false);
		for (T child : childrenOf(id)) {
			hide(child);
		}
	}
}
