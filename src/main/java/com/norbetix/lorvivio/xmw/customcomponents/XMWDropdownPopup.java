/*
 * A dialog that lists strings with a check mark on one row and an OK button that reports the
 * checked index. showPopupList builds a fresh adapter, list view and layout on every call, sets
 * them as the dialog content with the OK button, and shows the dialog. mSelectedIndex is the
 * shared state: the adapter reads it to draw check marks as rows are created or recycled, a row
 * tap rewrites it, and OK passes it to the registered OnOkCLickListener.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.List;

public class XMWDropdownPopup extends XMWDialog {

    List<String> itemsList;

    /**
     * A value of -1 means no row is checked. Pressing OK without tapping a row reports whatever
     * index the list was opened with.
     */
    int mSelectedIndex = -1;

    private OnOkCLickListener mOnOkClickListener;

    public XMWDropdownPopup(Activity mainActivity, int defaultStyle) {
        super(mainActivity, defaultStyle);
    }

    /**
     * The OK handler reads the listener through this accessor at click time, so a listener set
     * after showPopupList still receives the result.
     */
    static OnOkCLickListener getOkClickListener(XMWDropdownPopup popup) {
        return popup.mOnOkClickListener;
    }

    public XMWDropdownPopup(Context mainActivity) {
        super(mainActivity);
    }

    protected XMWDropdownPopup(Context mainActivity, int defaultStyle) {
        super(mainActivity, defaultStyle);
    }

    public void setOnOkChangeListener(OnOkCLickListener listener) {

        mOnOkClickListener = listener;

    }

    public void setSelectedIndex(int selectedIndex) {

        mSelectedIndex = selectedIndex;

    }

    public void showPopupList(List<String> list, int initialSelectedId) {

        itemsList = list;

        mSelectedIndex = initialSelectedId;

        ArrayAdapter<String> basicAdapter = new CheckedItemAdapter<String>(this.getContext(), R.layout.basic_checked_list_item, R.id.basicitem, itemsList);

        XMWLinearLayout layout = new XMWLinearLayout(this.getContext());

        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        layout.setOrientation(LinearLayout.VERTICAL);

        final ListView listView = new ListView(this.getContext());

        listView.setCacheColorHint(Color.TRANSPARENT);

        listView.setAdapter(basicAdapter);

        listView.setDividerHeight(3);

        layout.addView(listView);

        this.setView(layout);

        listView.setClickable(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override

            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {

                ImageView imgView = (ImageView) item.findViewById(R.id.check_image);

                imgView.setVisibility(View.VISIBLE);

                // The tapped row is checked directly; the loop below clears the mark on the other
                // rows on screen.
                mSelectedIndex = position;

                // getChildAt counts only the rows currently on screen, so indices past them return
                // null and are skipped. Off-screen rows get their mark from getView when they are
                // next drawn.
                for (int i = 0; i < listView.getCount(); i++) {

                    View listItem = listView.getChildAt(i);

                    if (listItem == null) {

                        continue;
                    }

                    if (listItem != item) {

                        ImageView otherCheckImage = (ImageView) listItem.findViewById(R.id.check_image);

                        otherCheckImage.setVisibility(View.INVISIBLE);

                    }

                }

            }
        });

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {

                if (getOkClickListener(XMWDropdownPopup.this) != null) {

                    // AlertDialog closes itself after a button click, so only the index needs
                    // passing on.
                    getOkClickListener(XMWDropdownPopup.this).onOkClick(mSelectedIndex);
                }

            }
        };


        // Setting the positive button on each call replaces the previous one rather than adding
        // another.
        this.setButton(BUTTON_POSITIVE, this.getContext().getResources().getString(R.string.ok), okListener);

        this.show();
    }

    public interface OnOkCLickListener {

        public void onOkClick(int position);

    }

    class CheckedItemAdapter<T> extends ArrayAdapter<String> {

        public CheckedItemAdapter(Context context, int resource, int textViewResourceId, List objects) {

            super(context, resource, textViewResourceId, objects);

        }

        @Override

        public View getView(int position, View convertView, ViewGroup parent) {

            View v = super.getView(position, convertView, parent);

            // Drawing from mSelectedIndex in every getView call keeps recycled rows from carrying
            // a stale check mark.
            if (position == mSelectedIndex) {

                ((ImageView) v.findViewById(R.id.check_image)).setVisibility(View.VISIBLE);

            } else {

                ((ImageView) v.findViewById(R.id.check_image)).setVisibility(View.INVISIBLE);

            }

            return v;

        }
    }
}
