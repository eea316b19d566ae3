/*
 * Shows a tree of category nodes whose ids are JSONObjects, labels each row with the node's
 * CATAGORY_ID string at 18sp, and passes leaf clicks to an optional LeafClickListener. The tree
 * library calls getNewChildView to inflate a new row and updateView to refill a reused one. Both
 * read the label the same way, so a change to one must be made in the other too. A leaf click goes
 * through leafClicked to notifyLeafClicked, which hands the listener the node's own JSONObject.
 */
package app.productsearch;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.json.JSONException;
import org.json.JSONObject;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

public class CategoryTreeAdapter extends AbstractTreeViewAdapter {
	/**
	 * May be null; notifyLeafClicked checks it before each call.
	 */
	LeafClickListener leafListener;

	public CategoryTreeAdapter(Activity context, TreeStateManager treeStateManager,
			int numberOfLevels, LeafClickListener listener) {
		super(context, treeStateManager, numberOfLevels);
		leafListener=listener;

	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getNewChildView(TreeNodeInfo node) {
		String name = "";
		// The node id must be a JSONObject, or the cast throws ClassCastException. A node without
		// CATAGORY_ID gets an empty label, because the exception is swallowed.
		JSONObject curParent = (JSONObject) node.getId();
		try {
			name = curParent.getString("CATAGORY_ID");		
		} catch (JSONException e) { }

		View defView;
		Context _context = getActivity();

			LayoutInflater inflater = (LayoutInflater)_context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			defView = inflater.inflate(R.layout.xmw_tree_layout, null);
			TextView tv=(TextView) defView.findViewById(R.id.txt_tree);
			tv.setTextSize(18f);
			tv.setText(name);
		
		return defView;
	}
	 @Override
	protected void leafClicked(Object obj) {
		 notifyLeafClicked((JSONObject) obj);
	}	
	@Override
	public View updateView(View treeNodeView, TreeNodeInfo node) {
		
			TextView tv=(TextView) treeNodeView.findViewById(R.id.txt_tree);
			String name = "";
			// Same label rule as getNewChildView, so a reused row shows the same text a new one
			// would.
			JSONObject curParent = (JSONObject) node.getId();
			try {
				name = curParent.getString("CATAGORY_ID");		
			} catch (JSONException e) { }
			tv.setText(name);
			tv.setTextSize(18f);
		
			
		return treeNodeView;
	}

	protected void notifyLeafClicked(JSONObject obj) {
		try {
			// If CATAGORY_ID is missing, getString throws before the listener is reached, and the
			// click only prints a stack trace.
			System.out.println("-------------click"+obj.getString("CATAGORY_ID"));
			if (leafListener!=null)
				leafListener.leafNodeClicked(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
