/*
 * Shows the roles as checkboxes labelled with "roleName" and pre-checks those the sub user already
 * has. bindRole compares each role's "roleId" with every entry of the "Selected_Role" array in
 * selectedData and checks the box on a match. The holder's checked-change listener records ids in
 * selectedRoleIds and hands the list to SearchState through setSearchRows, where
 * UpdateSubUserRoles reads it on submit. Because setChecked(true) during binding fires that
 * listener, existing roles enter the list the same way as ones the user ticks. Each row also has a
 * border view, which is hidden on the last row.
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
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.productsearch.AppUtils;
import app.productsearch.SearchState;

public class UpdateSubUserRolesAdapter extends RecyclerView.Adapter<UpdateSubUserRolesAdapter.UpdateSubUserRoleViewHolder> {

    JSONArray roles;
    JSONObject selectedData;
    Activity activity;
    ArrayList selectedRoleIds = new ArrayList();
    /**
     * Positions that have already been bound once; HashSet.add returns false for a position seen
     * before, so pre-checking runs only on its first bind.
     */
    HashSet<Integer> preCheckedPositions = new HashSet<Integer>();

    public UpdateSubUserRolesAdapter(JSONArray roles, JSONObject selectedData, Activity activity) {
        this.activity = activity;
        this.roles = roles;
        this.selectedData = selectedData;
    }

    @Override
    public UpdateSubUserRoleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sub_user_roles, parent, false);
        return new UpdateSubUserRoleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UpdateSubUserRoleViewHolder holder, final int position) {
        bindRole(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // A view type per position means a holder is only rebound to its own row, so a box the
        // user unchecked stays unchecked on rebinds.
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

    private void applyTypeface(UpdateSubUserRoleViewHolder holder) {
        holder.checkBox.setTypeface(AppUtils.getTypeface(activity, 2));
    }

    public void bindRole(UpdateSubUserRoleViewHolder holder, final int position) {
        try {
            holder.checkBox.setText(roles.getJSONObject(position).getString("roleName"));

            // Pre-check roles already assigned to the sub user, on the first bind of each row only
            if (preCheckedPositions.add(position)) {
                // Selected_Role is read again on every iteration. If it is missing, the exception
                // skips the typeface and border steps for this row.
                for (int i = 0; i < selectedData.getJSONArray("Selected_Role").length(); i++) {
                    // Example: if roles[2] has roleId 7 and Selected_Role is
                    // [{roleId:3},{roleId:7}], the second iteration matches and the box is
                    // checked. A later duplicate match changes nothing, because the box is already
                    // checked.
                    if (roles.getJSONObject(position).getInt("roleId") == selectedData.getJSONArray("Selected_Role").getJSONObject(i).getInt("roleId")) {
                        // This fires the checked-change listener, which adds the role id and
                        // writes the list to SearchState.
                        holder.checkBox.setChecked(true);
                    }
                }
            }

            applyTypeface(holder);

            // With 6 roles, position 5 hides its divider.
            if (position == roles.length() - 1) {
                holder.border.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class UpdateSubUserRoleViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        View border;

        public UpdateSubUserRoleViewHolder(final View view) {
            super(view);

            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            checkBox = (CheckBox) view.findViewById(R.id.check_box);
            border = view.findViewById(R.id.border);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                 @Override
                 public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                     // The position is read when the state flips, which during binding is the row
                     // being bound.
                     final int position = getPosition();
                     Log.e("UpdateSubUserRolesAdapter", "checked position = " + position);
                     Log.e("UpdateSubUserRolesAdapter", "isChecked = " + isChecked);
                     try {
                         int roleId = roles.getJSONObject(position).getInt("roleId");

                         if (isChecked) {
                             selectedRoleIds.add(roleId);
                         } else {
                             // The Integer cast removes the role id by value; without it,
                             // remove(int) would treat the id as an index.
                             selectedRoleIds.remove((Integer) roleId);
                         }
                         Log.e("UpdateSubUserRolesAdapter", "listRefIds size = " + selectedRoleIds.size());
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
        SearchState searchState = SearchState.getInstance();
        // Runs after every flip, including the ones caused by pre-checking, so the rows hold
        // existing roles plus the user's changes.
        searchState.setSearchRows(selectedRoleIds);
    }
}
