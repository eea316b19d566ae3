/*
 * Dialog that lists string options as checkboxes and has one OK button. showMultiSelectPopup seeds
 * checkedList from the given index strings and builds a ListView whose rows write each check
 * change back into checkedList. On OK it passes that map's keys, which are row positions as
 * strings, to the registered listener. The rows and the OK handler share checkedList, and it is
 * cleared on every show.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.HashMap;
import java.util.List;

public class XMWMultiSelectPopup extends XMWDialog {

    List<String> itemsList;
    /**
     * Keys are row positions as decimal strings, and values are the item text. Because it is a
     * HashMap, the key order handed to the listener is unspecified.
     */
    HashMap<String, String> checkedList = new HashMap<String, String>();


    private OnOkCLickListener mOnOkClickListener;


    public XMWMultiSelectPopup(Activity activity, int theme) {
        super(activity, theme);
    }


    public interface OnOkCLickListener {
        public void onOkClick(String[] selectedKeys);
    }
    public void setOnOkChangeListener(OnOkCLickListener mOnOkClickListener) {
        this.mOnOkClickListener = mOnOkClickListener;
    }

    /**
     * Creates a new multi select popup dialogue
     */
    public XMWMultiSelectPopup(Context context) {
        super(context);
    }

    protected XMWMultiSelectPopup(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Displays the multi select popup with the given options, checking the selected indices
     */
    public void showMultiSelectPopup(List<String> options, String[] selectedOptions) {
        itemsList = options;
        if (checkedList != null) {
            checkedList.clear();
        }

        if (selectedOptions != null && selectedOptions.length > 0) {
            for (int i = 0; i < selectedOptions.length; i++) {
                // Each entry must be a numeric index within the options list: a non-number throws
                // NumberFormatException and an out-of-range index throws from get. Duplicate
                // indices collapse into one key.
                int index = Integer.parseInt(selectedOptions[i]);
                checkedList.put(index + "", itemsList.get(index));
            }
        }
        // The row layout's root must be an XMWCheckBox, because getView casts the view to that
        // type.
        CheckableItemAdapter adapter = new CheckableItemAdapter(
                this.getContext(), R.layout.custom_row_search_list_item,
                itemsList);
        // The content container and list are rebuilt from scratch on every call.
        XMWLinearLayout cont = new XMWLinearLayout(getContext());
        cont.setLayoutParams(new LinearLayout.LayoutParams(XMWLinearLayout.LayoutParams.MATCH_PARENT,XMWLinearLayout.LayoutParams.MATCH_PARENT));
        cont.setOrientation(LinearLayout.VERTICAL);
        ListView lv = new ListView(getContext());
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setAdapter(adapter);
        lv.setDividerHeight(5);
        cont.addView(lv);
        this.setView(cont);
        DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOnOkClickListener != null) {
                    // Sized from the key set, so the array has exactly one entry per checked row.
                    String[] keyArray = new String[checkedList.keySet().size()];
                    keyArray = checkedList.keySet().toArray(keyArray);
                    mOnOkClickListener.onOkClick(keyArray);
                }
            }
        };
        this.setButton(XMWMultiSelectPopup.BUTTON_POSITIVE, this.getContext().getResources().getString(R.string.ok), ok);
        this.show();
    }


    private class CheckableItemAdapter extends ArrayAdapter {

        List items;

        public CheckableItemAdapter(Context context, int resource,
                                    List objects) {
            super(context, resource, objects);
            items = objects;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView may return a recycled row that still carries its previous listener.
            View view = super.getView(position, convertView, parent);
            final XMWCheckBox cb = (XMWCheckBox) view;
            String item = (String) items.get(position);
            cb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
            cb.setTextColor(Color.BLACK);
            cb.setText(item);
            // The tag is set before setChecked. On a recycled row the old listener fires during
            // setChecked, reads this new tag from the button and writes back the state already
            // held in checkedList, so the map does not change.
            cb.setTag(position + "");
            if (checkedList.containsKey(position + "")) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // The tag holds the row position, so the item text is looked up by position.
                    String tag = (String) button.getTag();
                    if (isChecked) {
                        String item = (String) items.get(Integer.parseInt(tag));
                        checkedList.put(tag, item);
                    } else {
                        checkedList.remove(tag);
                    }
                }
            });
            return cb;
        }
    }

}
