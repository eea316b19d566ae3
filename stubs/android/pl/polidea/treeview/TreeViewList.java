// Stand-in for pl.polidea.treeview.TreeViewList of the Polidea tree-view library (not on Maven Central):
// a list showing an AbstractTreeViewAdapter; a tap on a node with children expands/collapses it, a tap on a leaf
// goes to the adapter's leafClicked.
package pl.polidea.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class TreeViewList extends ListView {

	private boolean collapsible = true;

	public TreeViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getAdapter() instanceof AbstractTreeViewAdapter) {
					((AbstractTreeViewAdapter) getAdapter()).handleItemClick(position, collapsible);
				}
			}
		});
	}

	/** false: an expanded node stays expanded when tapped again. */
	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
	}
}
