// Stand-in for pl.polidea.treeview.AbstractTreeViewAdapter of the Polidea tree-view library (not on Maven
// Central): lists the shown nodes of a TreeStateManager, indented by level.
package pl.polidea.treeview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class AbstractTreeViewAdapter extends BaseAdapter {

	private final Activity activity;
	private final TreeStateManager treeStateManager;
	private final int numberOfLevels;

	public AbstractTreeViewAdapter(Activity activity, TreeStateManager treeStateManager, int numberOfLevels) {
		this.activity = activity;
		this.treeStateManager = treeStateManager;
		this.numberOfLevels = numberOfLevels;
	}

	public Activity getActivity() {
		return activity;
	}

	/** A new view for node. */
	public abstract View getNewChildView(TreeNodeInfo node);

	/** convertView refilled for node. */
	public abstract View updateView(View convertView, TreeNodeInfo node);

	/** A leaf was tapped; obj is the node object. */
	protected void leafClicked(Object obj) {
	}

	public void handleItemClick(int position, boolean collapsible) {
		TreeNodeInfo node = treeStateManager.getNodeInfo(getItem(position));
		if (!node.isWithChildren()) {
			leafClicked(node.getId());
		} else if (collapsible || !node.isExpanded()) {
			treeStateManager.expandCollapse(node.getId());
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return treeStateManager.getVisibleList().size();
	}

	@Override
	public Object getItem(int position) {
		return treeStateManager.getVisibleList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return numberOfLevels;
	}

	@Override
	public int getItemViewType(int position) {
		return Math.min(treeStateManager.getNodeInfo(getItem(position)).getLevel(), numberOfLevels - 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNodeInfo node = treeStateManager.getNodeInfo(getItem(position));
		View view = convertView == null ? getNewChildView(node) : updateView(convertView, node);
		// Indents 20dp per level through left padding alone, while the library wraps each row in a
		// layout with an expand/collapse indicator and a configurable indent.
		int indent = (int) (20 * activity.getResources().getDisplayMetrics().density) * node.getLevel();
		view.setPadding(indent, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
		return view;
	}
}
