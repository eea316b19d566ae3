/*
 * A labelled single-choice field that picks from parallel display and value arrays through an
 * XMWDropdownPopup. configure must run before use: it stores the arrays, copies the display items
 * into the popup's list, adds the label to the leftSide child, and makes a tap open the popup
 * unless the field is disabled. Confirming the popup stores the index, shows the display text in
 * rightTextView and notifies the item-selected listener. The getters then map the index to display
 * or value text, with -1 meaning nothing is selected.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.List;

import form.FormDefinition;

import app.productsearch.AppUtils;

public class XMWDropdown extends XMWLinearLayout {

    FormDefinition dotForm;

    Object attachData;

    String[] displayItems;

    String[] valueItems;

    String title;

    boolean mIsDisable = false;

    /**
     * A value of -1 means no selection. The index is used for both displayItems and valueItems, so
     * the two arrays are expected to line up.
     */
    int mSelectedItemsIndex = -1;

    OnItemSelectedListener mItemSelectedListener = null;

    public XMWDropdown(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public XMWDropdown(Context context) {

        super(context);

    }

    public void configure(String title, String[] displayItems, String[] valueItems, boolean optional) {

        this.title = title;

        this.displayItems = displayItems;

        this.valueItems = valueItems;

        // This copy is taken now, so later setDisplayItems calls change the shown text and the
        // getters but not the rows the popup lists.
        final List<String> items = new ArrayList<String>();

        for (int i = 0; i < displayItems.length; i++) {

            items.add(displayItems[i]);
        }

        // One popup is made per configure call and reused for every tap; calling configure again
        // creates another popup and adds a second label.
        final XMWDropdownPopup popup = new XMWDropdownPopup(getContext());

        this.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View v) {

                if (mIsDisable == false) {

                    // Passes the current index so the popup opens with that row checked.
                    popup.showPopupList(items, mSelectedItemsIndex);
                }

            }
        });

        popup.setOnOkChangeListener(new XMWDropdownPopup.OnOkCLickListener() {

            @Override

            public void onOkClick(int index) {

                // If the popup is confirmed with nothing checked, index is -1. The setter ignores
                // it and the shown text stays the same, yet the listener below is still called
                // with -1.
                XMWDropdown.this.setSelectedItemsIndex(index);

                XMWDropdown.this.configureSelectedItem();

                if (mItemSelectedListener != null) {

                    mItemSelectedListener.onItemSelected(XMWDropdown.this, index);
                }

            }
        });

        XMWLabel label = new XMWLabel(getContext());

        label.setText(optional ? title : ("*" + title));

        label.setLayoutParams(new LayoutParams(ClientConstants.COMPONENT_WIDTH, LayoutParams.WRAP_CONTENT));

        // findViewById returns null if leftSide is not already in this layout, and addView would
        // then throw.
        LinearLayout leftSideLayout = (LinearLayout) findViewById(R.id.leftSide);

        leftSideLayout.addView(label);
    }


    // Show the selected display item in the right text view

    public void configureSelectedItem() {

        LinearLayout rightSideLayout = (LinearLayout) findViewById(R.id.rightSide);

        if (rightSideLayout != null) {

            TextView selectedTextView = (TextView) rightSideLayout.findViewById(R.id.rightTextView);

            // With no selection, index -1 throws here and the catch leaves the text unchanged.
            try {

                selectedTextView.setText(displayItems[mSelectedItemsIndex]);

                selectedTextView.setTextColor(getContext().getResources().getColor(R.color.black));

            } catch (Exception e) {
            }

        }
    }

    public Object getAttachData() {

        return attachData;

    }

    public String[] getDisplayItems() {

        return displayItems;

    }

    public String getSelectedDisplayText() {
        // Returns UNKNOWN when displayItems is null or the index lies outside it.
        String selected = "UNKNOWN";

        try {

            if (displayItems != null) {

                if (mSelectedItemsIndex >= 0 && mSelectedItemsIndex < displayItems.length) {

                    selected = displayItems[mSelectedItemsIndex];

                }

            }
        } catch (Exception e) {

        }

        return selected;


    }

    public int getSelectedIndex() {

        return mSelectedItemsIndex;

    }

    // Returns valueObj of selected item
    public String getSelectedValue() {
        // Follows the same rule as getSelectedDisplayText, applied to valueItems.
        String selected = "UNKNOWN";

        try {
            if (valueItems != null) {
                if (mSelectedItemsIndex >= 0 && mSelectedItemsIndex < valueItems.length) {
                    selected = valueItems[mSelectedItemsIndex];
                }

            }
        } catch (Exception e) {

        }

        return selected;

    }

    public String getTitle() {

        return title;

    }

    public String[] getValueItems() {
        return valueItems;
    }

    public boolean isDisable() {

        return mIsDisable;

    }


    public void setAttachData(Object attachData) {

        this.attachData = attachData;

    }

    public void setDisable(boolean disabled) {

        mIsDisable = disabled;

    }

    public void setDisplayItems(String[] dp) {

        displayItems = dp;

    }

    public void setError(CharSequence text) {

        this.clearFocus();

        this.requestFocus();

        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);

        this.startAnimation(shake);

        AppUtils utils = new AppUtils();
        utils.showToast(getContext(), text.toString());

    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    // Only indices within the display items are accepted

    public void setSelectedItemsIndex(int index) {

        // A null displayItems throws here and is caught, leaving the index unchanged; out-of-range
        // values are ignored the same way.
        try {

            if (index >= 0 && index < displayItems.length) {

                mSelectedItemsIndex = index;
            }
        } catch (NullPointerException e) {

        }
    }

    public void setTitle(String t) {

        this.title = t;

    }

    public void setValueItems(String vp[]) {

        valueItems = vp;

    }

    /**
     * Only resets the index; the right text view is not cleared.
     */
    public void unsetSelectedItemsIndex() {

        mSelectedItemsIndex = -1;

    }

    public interface OnItemSelectedListener {

        public void onItemSelected(View view, int position);

    }

}
