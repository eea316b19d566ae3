/*
 * Lists roles from a JSONArray as checkboxes labelled with "roleName", and keeps the "roleId"
 * values of the checked boxes. Each holder's constructor attaches a checked-change listener. On
 * each change the listener looks up the role at the holder's position, adds or removes its id in
 * selectedRoleIds, and hands the whole list to the SearchState singleton through setSearchColumns.
 * Nothing here checks a box on its own, so the list starts empty for each adapter and holds only
 * what the user ticked.
 */
package com.norbetix.lorvivio.xmw.subuser;

import android.app.Activity;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.productsearch.SearchState;

public class SubUserRolesAdapter extends RecyclerView.Adapter<SubUserRolesAdapter.SubUserRoleViewHolder> {

    JSONArray roles;
    Activity activity;
    /**
     * Role ids as boxed Integers, in the order their boxes were checked; each adapter instance
     * starts with an empty list.
     */
    ArrayList selectedRoleIds = new ArrayList();

    public SubUserRolesAdapter(JSONArray roles, Activity activity) {
        this.activity = activity;
        this.roles = roles;
    }

    @Override
    public SubUserRoleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sub_user_roles, parent, false);
        return new SubUserRoleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubUserRoleViewHolder holder, final int position) {
        bindRole(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each holder, and so its checkbox state, tied to a
        // single row while scrolling.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public int getItemCount() {
        return roles.length();
    }

    /**
     * Only the label is set here; the checked state stays in the holder rather than being restored
     * from selectedRoleIds.
     */
    public void bindRole(SubUserRoleViewHolder holder, final int position) {
        try {
            holder.checkBox.setText(roles.getJSONObject(position).getString("roleName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class SubUserRoleViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        public SubUserRoleViewHolder(final View view) {
            super(view);

            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            checkBox = (CheckBox) view.findViewById(R.id.check_box);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                 @Override
                 public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                     // The holder's position at the moment of the change picks which role's id is
                     // added or removed.
                     final int position = getPosition();
                     Log.e("SubUserRolesAdapter", "checked position = " + position);
                     Log.e("SubUserRolesAdapter", "isChecked = " + isChecked);
                     try {
                         // If "roleId" is missing, getInt throws, and the list and the singleton
                         // stay as they were.
                         int roleId = roles.getJSONObject(position).getInt("roleId");

                         if (isChecked) {
                             // onCheckedChanged runs only when the state actually flips, so adds
                             // and removes for one role alternate.
                             selectedRoleIds.add(roleId);
                         } else {
                             // The Integer cast selects remove(Object), which removes by value.
                             // With roleId 5 in [5, 7], this removes 5; remove(int) would instead
                             // try index 5.
                             selectedRoleIds.remove((Integer) roleId);
                         }
                         Log.e("SubUserRolesAdapter", "listRefIds size = " + selectedRoleIds.size());
                         saveSelectedRoles();
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                 }
             }
            );

            // Taps on the row outside the checkbox are taken by this listener and do nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    // Shares the checked role ids through the singleton
    private void saveSelectedRoles() {
        // Runs after every change, so the singleton holds the current list, including an empty one
        // once every box is unchecked.
        SearchState searchState = SearchState.getInstance();
        searchState.setSearchColumns(selectedRoleIds);
    }
}
