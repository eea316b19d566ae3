/*
 * Feeds a two-level menu to an ExpandableListView. Each MenuItem2 in menuList is a group, and its
 * sub-menu items are the children. Every row shows a name and a blinking badge, which is visible
 * only when the item's attributes map RECENT_MENU to exactly "true". Group rows also show an icon
 * whose drawable name is the first string of the JSON array stored in menuJsonObject under the
 * item's name. The menu list and the JSON object are kept by reference, not copied.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.content.Context;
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

import core.app.base.lib.menu.MenuItem2;

import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Used as the context for inflating rows and for resolving drawable resources.
     */
    private XMWActivity activity;
    private ArrayList<MenuItem2> menuList;
    /**
     * Maps menu names to JSON arrays whose element 0 is a drawable resource name.
     */
    JSONObject menuJsonObject;

    public ExpandableListAdapter(XMWActivity xmwListScreen, ArrayList<MenuItem2> menuList, JSONObject menuJsonObject) {
        this.activity = xmwListScreen;
        this.menuList = menuList;
        this.menuJsonObject = menuJsonObject;
    }

    /**
     * Returns null when the group has no sub-menu list. getChildrenCount reports 0 in that case,
     * matching this.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        ArrayList<MenuItem2> listOfSubMenuItems = menuList.get(groupPosition).getSubMenuItems();
        if (listOfSubMenuItems != null) {
            return listOfSubMenuItems.get(childPosititon);
        } else {
            return null;
        }
    }

    /**
     * The id is only the position inside its group, so children of different groups share ids.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final MenuItem2 child = (MenuItem2) getChild(groupPosition, childPosition);

        // Rows are recycled and inflated only when convertView is null. For that reason every
        // visible property, the badge visibility included, is set on each path below rather than
        // once.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.xmw_list_item, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        final TextView t1 = (TextView) convertView.findViewById(R.id.menu_new_added);
        txtListChild.setText(child.getName());

        // Fades alpha from 0 to 1 over 90 ms and reverses forever, which makes the badge blink.
        // Each bind starts a new animation on the reused view, replacing the earlier one.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(90);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        t1.startAnimation(anim);

        HashMap inputMap = (HashMap) child.getAttributes();
        if (inputMap != null) {
            String flagRecentMenu = (String) inputMap.get("RECENT_MENU");

            // Without a RECENT_MENU attribute the badge is hidden and this returns early.
            if (flagRecentMenu == null) {
                t1.setVisibility(View.GONE);
                return convertView;
            }

            flagRecentMenu = (String) inputMap.get("RECENT_MENU");
            Object flagString = inputMap.get("MENU_NAME");

            Log.e("ExpandableListAdapter-Child", "flagRecentMenu......" + flagString + " - " + flagRecentMenu);
            // The comparison is case sensitive, so a value of "TRUE" hides the badge.
            if (flagRecentMenu.equals("true")) {
                t1.setVisibility(View.VISIBLE);
            } else {
                t1.setVisibility(View.GONE);
            }
        } else {
            t1.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * A null sub-menu list counts as zero children, consistent with getChild returning null.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<MenuItem2> listofSubMenuItems = menuList.get(groupPosition).getSubMenuItems();
        if (listofSubMenuItems != null) {
            return listofSubMenuItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return menuList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return menuList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Uses the same recycling rule as getChildView, so the badge, label and icon are each set
        // on every call.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.xmw_list_group, null);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.img);

        TextView lblListHeader = (TextView) convertView

                .findViewById(R.id.lblListHeader);

        TextView t1 = (TextView) convertView.findViewById(R.id.menu_new_added);
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(90);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        t1.startAnimation(anim);
        // The catch only covers JSONException from the icon lookup. If that lookup fails, the
        // recycled view keeps whatever image it showed before.
        try {
            MenuItem2 menuItem = menuList.get(groupPosition);

            lblListHeader.setText(menuItem.getName());

            HashMap inputMap = (HashMap) menuItem.getAttributes();

            if (inputMap != null) {
                String flagRecentMenu = (String) inputMap.get("RECENT_MENU");

                if (flagRecentMenu != null) {
                    flagRecentMenu = (String) inputMap.get("RECENT_MENU");
                    Object flagString = inputMap.get("MENU_NAME");

                    Log.e("ExpandableListAdapter", "flagRecentMenu......" + flagString + " - " + flagRecentMenu);
                    if (flagRecentMenu.equals("true")) {
                        t1.setVisibility(View.VISIBLE);
                    } else {
                        t1.setVisibility(View.GONE);
                    }
                } else {
                    t1.setVisibility(View.GONE);
                }
            } else {
                t1.setVisibility(View.GONE);
            }

            // For a name mapped to ["x"], the resource looked up is "<package name>:drawable/x".
            // getIdentifier accepts this fully qualified form because defType and defPackage are
            // null.
            if (menuJsonObject.has(menuItem.getName())) {
                JSONArray drawableFileName = (JSONArray) menuJsonObject
                        .get(menuItem.getName());

                int resId = activity
                        .getResources()
                        .getIdentifier(
                                activity.getApplicationContext()
                                        .getPackageName()
                                        + ":drawable/"
                                        + drawableFileName.getString(0),
                                null, null);
                imageView.setImageBitmap(BitmapFactory.decodeResource(
                        activity.getResources(), resId));
            } else {
                // Clears the icon for unmapped names so a recycled row does not keep another
                // menu's image.
                imageView.setImageBitmap(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
