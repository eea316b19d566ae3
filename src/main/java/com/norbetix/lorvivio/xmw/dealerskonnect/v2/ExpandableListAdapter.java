/*
 * Feeds an ExpandableListView from a list of menu objects: each entry is a group and its child
 * menus are the children, with a missing child list counted as none. Group rows show the menu name
 * and an icon whose drawable name is the first element of the JSON array stored under that name in
 * menuJsonObject. Both group and child rows show a blinking badge when the entry's data map has
 * RECENT_MENU equal to "true".
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.componentDraw.MenuObject;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandableListAdapter extends BaseExpandableListAdapter 
{
	private XMWActivity activity;
	private ArrayList<MenuObject> menuList;
	JSONObject menuJsonObject;
	
	/**
	 * Stores the list and JSON object as given; counts and rows are read from them on each call,
	 * not cached.
	 */
	public ExpandableListAdapter(XMWActivity activity, ArrayList<MenuObject> menuList, JSONObject menuJsonObject) 
	{
		super();
		
		this.activity = activity;
		this.menuList = menuList;
		this.menuJsonObject = menuJsonObject;	
	}

//When we are assigning xmw_list_item.xml to a childview in an expandablelistview , we need to override this method
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) 
	{
		// Not null here, because a group with no child list reports zero children, so no child row
		// is requested for it.
		MenuObject model = (MenuObject) getChild(groupPosition, childPosition);
		
        // A recycled row is reused as it is, so every visible state below is reset on each bind.
        if( view == null )
        {
            LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflator.inflate(R.layout.xmw_list_item, null);
        }
   	
		TextView txtListChild = (TextView) view.findViewById(R.id.lblListItem);
		TextView newItem = (TextView) view.findViewById(R.id.menu_new_added);
		txtListChild.setText(model.getMenuName());
		
		// The badge blinks by fading from transparent to opaque over 90 ms and back, forever; it
		// is restarted on every bind even when the badge ends up hidden.
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(90); //You can manage the time of the blink with this parameter
		anim.setStartOffset(20);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		newItem.startAnimation(anim);

		// Hidden first so a recycled row does not keep a badge from its earlier item; only the
		// exact string "true" under RECENT_MENU shows it, and a missing key leaves it hidden.
		newItem.setVisibility(View.GONE);
		HashMap<?, ?> hashMapMenuObjectData = (HashMap<?, ?>) model.getData();
		
		if( hashMapMenuObjectData != null )
		{
			if( (String)hashMapMenuObjectData.get("RECENT_MENU") != null )
			{
				
				String flagRecentMenu = (String)hashMapMenuObjectData.get("RECENT_MENU");
						
				Log.e("ExpandableListAdapter-Child", "flagRecentMenu......" + hashMapMenuObjectData.get("MENU_NAME") + " - "+flagRecentMenu);
						
				if( flagRecentMenu.equals("true") )
					newItem.setVisibility(View.VISIBLE);
				else
					newItem.setVisibility(View.GONE);
			}
		}
		else
			newItem.setVisibility(View.GONE);
		
		return view;
	}
	
	public Object getChild(int groupPosition, int childPosition)
	{
		// Returns null rather than throwing when the group has no child list.
		ArrayList<MenuObject> childMenuList = menuList.get(groupPosition).getChildMenus();
		
		if( childMenuList != null )
			return childMenuList.get(childPosition);
		else
			return null;
	}
	
	public long getChildId(int groupPosition, int childPosition) 
	{
		return childPosition;
	}
	
	public int getChildrenCount(int groupPosition)
	{
		ArrayList<MenuObject> childSubMenuList = menuList.get(groupPosition).getChildMenus();
		
		if( childSubMenuList != null )
			return childSubMenuList.size();
		else
			return 0;
	}
	
	public Object getGroup(int groupPosition)
	{
		return menuList.get(groupPosition);
	}
	
	public int getGroupCount() 
	{
		return menuList.size();
	}
	
	public long getGroupId(int groupPosition) 
	{
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) 
	{
		if( view == null )
		{
            LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflator.inflate(R.layout.xmw_list_group, null);
		}
		
        final ImageView iconMenu = (ImageView)view.findViewById(R.id.img);
        final TextView menuHeader = (TextView) view.findViewById(R.id.lblListHeader);
        final TextView menuItem = (TextView) view.findViewById(R.id.menu_new_added);
       	
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(90); //You can manage the time of the blink with this parameter
		anim.setStartOffset(20);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		menuItem.startAnimation(anim);

	    try
	    {
	        MenuObject modelGroup = menuList.get(groupPosition);
			menuHeader.setText(modelGroup.getMenuName());
			menuItem.setVisibility(View.GONE);
			
			HashMap<?, ?> hashMapMenuObjectData = (HashMap<?, ?>) modelGroup.getData();	
			
			if( hashMapMenuObjectData != null )
			{
				if( (String)hashMapMenuObjectData.get("RECENT_MENU") != null )
				{					
					String flagRecentMenu = (String)hashMapMenuObjectData.get("RECENT_MENU");
					
					Log.e("ExpandableListAdapter", "flagRecentMenu......" + hashMapMenuObjectData.get("MENU_NAME") + " - "+flagRecentMenu);
					
					if( flagRecentMenu.equals("true") )
						menuItem.setVisibility(View.VISIBLE);
					else
						menuItem.setVisibility(View.GONE);
				}
			}
			else
				menuItem.setVisibility(View.GONE);
			
			// For example {"Orders":["ic_orders"]} resolves the drawable named ic_orders in the
			// app's package; a name with no entry clears the icon so a recycled row does not show
			// the previous group's image.
			if( menuJsonObject.has( modelGroup.getMenuName()) )
			{
				JSONArray iconPath = (JSONArray)menuJsonObject.get(modelGroup.getMenuName());
				
				int iconId = activity.getResources().getIdentifier(activity.getApplicationContext().getPackageName()+":drawable/"+iconPath.getString(0), null, null);
			    Bitmap iconBitmap = BitmapFactory.decodeResource(activity.getResources(), iconId);
			    iconMenu.setImageBitmap(iconBitmap);
			}
			else
				iconMenu.setImageBitmap(null);
	    }
	    catch( JSONException e )
	    {
	    	// A JSON error stops the bind partway, so the icon may be left as it was on the
	    	// recycled view.
	    	e.printStackTrace();
	    }
	    
		return view;
	}
	
	/**
	 * Ids are plain positions, which stay tied to the same item only while the list is not
	 * reordered.
	 */
	public boolean hasStableIds() 
	{
		return true;
	}

	/**
	 * Every child row can be clicked.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return true;
	}
	
}
