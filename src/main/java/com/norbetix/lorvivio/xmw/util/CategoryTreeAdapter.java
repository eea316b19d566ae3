/*
 * Shows a tree of category nodes, where each node is a JSONObject and its label is that object's
 * "CATAGORY_ID" string. getNewChildView inflates a fresh row and updateView relabels a reused one,
 * so both must read the same key. A node without that key shows an empty label. Clicking a leaf is
 * passed to the optional listener given to the constructor.
 */
package com.norbetix.lorvivio.xmw.util;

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

public class CategoryTreeAdapter extends AbstractTreeViewAdapter<JSONObject>{

	CategoryTreeEventListener treeEventListener = null;
	
	public CategoryTreeAdapter(Activity activity,
			TreeStateManager<JSONObject> treeStateManager, int numberOfLevels,
			CategoryTreeEventListener treeEventListener) {
		super(activity, treeStateManager, numberOfLevels);
		this.treeEventListener = treeEventListener;
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getNewChildView(TreeNodeInfo<JSONObject> treeNodeInfo) {
		String categoryName = "";
		
		// The tree node id is the category JSONObject itself, not a separate key.
		JSONObject categoryValue = (JSONObject)treeNodeInfo.getId();
		try {
			categoryName = categoryValue.getString("CATAGORY_ID");
		}
		catch(JSONException e) {
			
		}
		
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.xmw_tree_layout, null);
		TextView categoryItemView = (TextView) view.findViewById(R.id.txt_tree);
		
		categoryItemView.setTextSize(18f);
		categoryItemView.setText(categoryName);
		return view;
	}

	@Override
	public View updateView(View view, TreeNodeInfo<JSONObject> treeNodeInfo) {
		TextView categoryItemView = (TextView) view.findViewById(R.id.txt_tree);
		String categoryName = "";
		
		JSONObject categoryValue = (JSONObject)treeNodeInfo.getId();
		try {
			categoryName = categoryValue.getString("CATAGORY_ID");
		}
		catch(JSONException e) {
			
		}
	
		categoryItemView.setText(categoryName);
		categoryItemView.setTextSize(18f);
		return view;
	}
	
	@Override
	protected void leafClicked(JSONObject value){
		try {
			// If the key is missing, getString throws before the listener is reached, so that
			// leaf's click is only logged.
			System.out.println("-------------click"+value.getString("CATAGORY_ID"));
			if(null != treeEventListener) {
				treeEventListener.leafNodeClicked(value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
