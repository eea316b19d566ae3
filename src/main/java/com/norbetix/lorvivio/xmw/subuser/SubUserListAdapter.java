/*
 * Shows sub users from a JSONArray as rows of first name, last name and user id, and opens an edit
 * screen when a row is tapped. onCreateViewHolder inflates a row, and the holder constructor finds
 * its views and attaches the click handler. onBindViewHolder fills the row through bindItem, which
 * reads the array by index, so positions map one to one onto its elements and its length is the
 * item count. A tap hands the tapped element to UpdateSubUser and shows that fragment in the host
 * activity under the update-sub-user tag.
 */
package com.norbetix.lorvivio.xmw.subuser;

import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.json.JSONArray;
import org.json.JSONException;

import app.productsearch.AppUtils;

public class SubUserListAdapter extends RecyclerView.Adapter<SubUserListAdapter.SubUserViewHolder> {

    JSONArray subUsers;
    XMWActivity activity;

    public SubUserListAdapter(JSONArray subUsers, XMWActivity activity) {
        this.activity = activity;
        this.subUsers = subUsers;
    }

    @Override
    public SubUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_sub_user_list, parent, false);
        return new SubUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubUserViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, and RecyclerView pools holders per view type, so a
        // holder made for position 3 is only ever rebound to position 3.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0L;
    }

    @Override
    public int getItemCount() {
        return subUsers.length();
    }

    /**
     * Applies typeface style 2 to the three text views of a row on each bind.
     */
    private void applyTypeface(SubUserViewHolder holder) {
        holder.firstName.setTypeface(AppUtils.getTypeface(activity, 2));
        holder.lastName.setTypeface(AppUtils.getTypeface(activity, 2));
        holder.userId.setTypeface(AppUtils.getTypeface(activity, 2));
    }

    /**
     * Each getString throws JSONException when its key is missing, and the catch only logs it. For
     * example, if "lastname" is missing, the first name is set, but the last name and user id keep
     * whatever the holder showed before, and the typeface and border steps are skipped.
     */
    public void bindItem(SubUserViewHolder holder, final int position) {
        try {
            holder.firstName.setText(subUsers.getJSONObject(position).getString("firstname"));
            holder.lastName.setText(subUsers.getJSONObject(position).getString("lastname"));
            holder.userId.setText(subUsers.getJSONObject(position).getString("userid"));

            applyTypeface(holder);

            // The last row hides its divider. With 4 users that is position 3, and because holders
            // are not shared across positions, the hidden border never shows up on another row.
            if (position == subUsers.length() - 1) {
                holder.border.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class SubUserViewHolder extends RecyclerView.ViewHolder {
        TextView firstName;
        TextView lastName;
        TextView userId;
        View border;

        public SubUserViewHolder(final View view) {
            super(view);

            // Lifts all StrictMode thread checks for the calling thread, and this runs again for
            // every holder created.
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            firstName = (TextView) view.findViewById(R.id.first_name);
            lastName = (TextView) view.findViewById(R.id.last_name);
            userId = (TextView) view.findViewById(R.id.user_id);
            border = view.findViewById(R.id.border);

            if (getItemId() == subUsers.length() - 1) {
                border.setVisibility(View.GONE);
            }

            // Opens the edit screen for the tapped sub user
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XMWFragment fragment = null;
                    try {
                        // The position is read at tap time, so it reflects the row's current
                        // place. If it is NO_POSITION (-1), getJSONObject throws, fragment stays
                        // null and nothing is shown.
                        fragment = UpdateSubUser.getInstance(subUsers.getJSONObject(getAdapterPosition()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (fragment != null) {
                        AppUtils.showFragment(activity, fragment, XmwcsConstant.tagUpdateSubUser);
                    }
                }
            });
        }
    }
}
