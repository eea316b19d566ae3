/*
 * Form field for picking several items. It shows a title label on one row and the chosen items as
 * labels in a horizontal list on the next, and opens an XMWMultiSelectPopup of checkboxes when
 * tapped. The selection is held as index strings into the parallel displayItems and valueItems
 * arrays. configure stores the data, wires the click and OK handlers and applies defaults. Each OK
 * replaces the indices, rebuilds the selected value and display lists, swaps in a new adapter and
 * notifies the selection listener. Clicks do nothing until configure has set the handler.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.devsmart.android.ui.HorizontalListView;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import form.ElementDefinition;
import form.FormDefinition;

import app.productsearch.AppUtils;

/**
 * Component that provides select to perform multiple item selections in an easy to use user interface
 */
public class XMWMultiSelect extends XMWLinearLayout {

    /**
     * Parallel to valueItems: position i is the text shown for value i.
     */
    String[] displayItems;
    String[] valueItems;
    /**
     * Decimal index strings into displayItems and valueItems, for example {"0","2"}.
     */
    String[] selectedItemsIndices;
    String title;
    /**
     * Rebuilt from selectedItemsIndices by configureSelectedItems and exposed as arrays by the
     * getters.
     */
    ArrayList<String> selectedValueItems = null;
    ArrayList<String> selectedDisplayItems = null;
    XMWMultiSelectPopup popup = null;
    FormDefinition dotForm;
    ElementDefinition dotFormElement;


    public XMWMultiSelect(Context context) {
        super(context);
        selectedValueItems = new ArrayList<String>();
        selectedDisplayItems = new ArrayList<String>();
        setClickable(true);
    }

    /**
     * Helps configure the multiselect component
     */
    public void configure(final FormDefinition form, ElementDefinition dotFormElement, String title, final String[] displayItems, String[] valueItems, String[] selectedItems, boolean optional) {

        // The arrays are stored by reference, and configureDefaults may then replace them with
        // longer ones.
        this.dotForm=form;
        this.dotFormElement=dotFormElement;
        this.title = title;
        this.displayItems = displayItems;
        this.valueItems = valueItems;
        this.selectedItemsIndices = selectedItems;

        // A new popup is created on every configure call.
        popup = new XMWMultiSelectPopup(getContext());

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup takes a List, so the display array is copied on every click. The field
                // is read at click time, which picks up an "ALL" entry prepended by
                // configureDefaults.
                List<String> itms = new ArrayList<String>();
                for (int i = 0; i < XMWMultiSelect.this.displayItems.length; i++) {
                    itms.add(XMWMultiSelect.this.displayItems[i]);
                }
                popup.showMultiSelectPopup(itms, selectedItemsIndices);
            }
        });

        popup.setOnOkChangeListener(new XMWMultiSelectPopup.OnOkCLickListener() {

            @Override
            public void onOkClick(String[] selectedKeys) {
                // The keys are row positions as strings, in the popup's HashMap key order, so they
                // are not sorted.
                setSelectedItemsIndices(selectedKeys);
                configureSelectedItems();

                if (mOnSelectionListener != null) {
                    mOnSelectionListener.onSelection(XMWMultiSelect.this);
                }
            }

        });


        XMWLabel label=new XMWLabel(getContext());
        // Required fields get an asterisk prefix, so the title "Region" shows as "*Region".
        if (!optional){
            label.setText("*"+this.title);
        }else {
            label.setText(this.title);
        }

        label.setLayoutParams(new LinearLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, LayoutParams.WRAP_CONTENT));
        // Requires a child with id firstLine already in this layout. Without it findViewById
        // returns null and addView throws.
        LinearLayout firstLine=(LinearLayout)this.findViewById(R.id.firstLine);
        firstLine.addView(label);

        HorizontalListView secondLine=(HorizontalListView)this.findViewById(R.id.secondLine);

        // Runs after the arrays are stored because it may prepend "ALL" and apply a default.
        // Without a matching default, configureSelectedItems is not called here, so selections
        // passed in appear checked in the popup while the lower row stays empty until OK.
        configureDefaults();

    }


    public FormDefinition getDotForm() {
        return dotForm;
    }

    public void setDotForm(FormDefinition dotForm) {
        this.dotForm = dotForm;
    }

    /**
     * Called after every OK in the popup, once the selected lists are rebuilt.
     */
    private OnSelectionListener mOnSelectionListener;

    public interface OnSelectionListener {
        public void onSelection(XMWMultiSelect selected);
    }

    public void setOnSelectionListener(OnSelectionListener dotOnSelectionListener) {
        this.mOnSelectionListener = dotOnSelectionListener;
    }

    public XMWMultiSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedValueItems = new ArrayList<String>();
        selectedDisplayItems = new ArrayList<String>();
        setClickable(true);
    }

    /**
     * Copies up to size elements one at a time. The first exception, such as an index past either
     * array's end, stops the copy, and the remaining destination slots stay null.
     */
    void copyArray(String[] src, int srcstartpos, String[] dest, int destpos_Start, int size) {

        for (int i = 0; i < size; i++) {
            try {
                dest[destpos_Start + i] = src[srcstartpos + i];

            } catch (Exception e) {
                break;
            }
        }

    }


    /**
     * Clears both lists, then maps each index to its value and display text. Indices at or past
     * valueItems.length are skipped: with three values, {"1","5"} keeps only item 1. A null index
     * array, a non-numeric string or a negative index throws.
     */
    public void configureSelectedItems() {
        if (selectedValueItems == null) {
            selectedValueItems = new ArrayList<String>();
        } else {
            selectedValueItems.clear();
        }
        if (selectedDisplayItems == null) {
            selectedDisplayItems = new ArrayList<String>();
        } else {
            selectedDisplayItems.clear();
        }
        for (String indexText : selectedItemsIndices) {
            int selectedIndex = Integer.parseInt(indexText);
            if (selectedIndex < valueItems.length) {
                selectedValueItems.add(valueItems[selectedIndex]);
                // Only valueItems.length is checked, so displayItems must be at least as long as
                // valueItems.
                selectedDisplayItems.add(displayItems[selectedIndex]);
            }
        }
        HorizontalListView secondLine=(HorizontalListView)this.findViewById(R.id.secondLine);
        // The adapter ignores data-set observers, so installing a new adapter is how the row is
        // refreshed.
        secondLine.setAdapter(new SelectedItemAdapter());

    }

    /**
     * With ALL enabled on the element, prepends an "ALL" entry unless one exists and moves every
     * selected index up by one. It then applies the element's default value. Any exception is
     * swallowed, leaving whatever state was reached.
     */
    void configureDefaults(){
        try{
        if (dotFormElement!=null){
            if (dotFormElement.isEnableAll()) {
                // The match ignores case, so a list that already has "all" gets no second entry.
                // This also stops a repeat call on already-extended arrays from prepending again.
                if (hasItem("ALL",displayItems)==-1) {
                    String[] newDisplay = new String[displayItems.length + 1];
                    String[] newValue = new String[valueItems.length + 1];
                    newDisplay[0] = "ALL";
                    // Choosing "ALL" contributes an empty value string.
                    newValue[0] = "";
                    copyArray(displayItems, 0, newDisplay, 1, displayItems.length);
                    copyArray(valueItems, 0, newValue, 1, valueItems.length);
                    if (selectedItemsIndices != null) {
                        String[] shifted = new String[selectedItemsIndices.length];
                        for (int i = 0; i < shifted.length; i++) {
                            // Each index moves up by one so it still points at the same item after
                            // the insertion: {"0","2"} becomes {"1","3"}.
                            shifted[i] = String.valueOf(Integer.parseInt(selectedItemsIndices[i]) + 1);
                        }
                        selectedItemsIndices = shifted;
                    }
                    displayItems = newDisplay;
                    valueItems = newValue;
                }
            }
        }
        // The default string is parsed into a map. Both KEY and VALUE must be present, but only
        // VALUE is matched against the display items.
        if (dotFormElement!=null&&dotFormElement.getDefaultValue()!=null&&dotFormElement.getDefaultValue().length()>0){
            HashMap map=AppUtils.parseKeyValueMap(dotFormElement.getDefaultValue());
            String value=(String)map.get("VALUE");
            String key=(String)map.get("KEY");
            if (value!=null&&key!=null) {
               int index=hasItem(value,displayItems);
                if (index>=0){
                    // A matching default replaces any selection passed to configure with that
                    // single item.
                    selectedItemsIndices = new String[1];
                    selectedItemsIndices[0]=index+"";
                    configureSelectedItems();
                }

            }
        }}catch (Exception e){

        }
    }


    /**
     * Linear, case-insensitive search that returns the first matching index, or -1. A null entry
     * in items throws.
     */
    int hasItem(String item, String[] items){
        for (int i=0;i<items.length;i++){
            if (items[i].equalsIgnoreCase(item)){
                return i;
            }
        }
        return -1;
    }

    public String[] getDisplayItems() {
        return displayItems;
    }

    /**
     * Builds a new array on each call, ordered as in selectedItemsIndices.
     */
    public String[] getSelectedDisplayItems() {
        String[] arr = new String[selectedDisplayItems.size()];
        return selectedDisplayItems.toArray(arr);
    }

    public String[] getSelectedItemsIndices() {
        return selectedItemsIndices;
    }

    public String[] getSelectedValueItems() {
        String[] arr = new String[selectedValueItems.size()];
        return selectedValueItems.toArray(arr);
    }


    public String getTitle() {
        return title;
    }

    public String[] getValueItems() {
        return valueItems;
    }

    /**
     * Neither this setter nor setSelectValueItems rebuilds the selected lists. Call
     * configureSelectedItems afterwards to bring them in line.
     */
    public void setDisplayItems(String[] displayItems) {
        this.displayItems = displayItems;
    }

    public void setSelectValueItems(String[] selectValueItems) {
        this.valueItems = selectValueItems;
    }

    public void setSelectedItemsIndices(String[] selectedItemsIndices) {
        this.selectedItemsIndices = selectedItemsIndices;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Read-only adapter over selectedDisplayItems. Every row reports itself disabled, and observer
     * registration does nothing, so changes show only when a new adapter is set.
     */
    class SelectedItemAdapter implements ListAdapter {

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getCount() {
            // Zero while there are no indices. Otherwise the count is the display list's size,
            // which is smaller than the index count when out-of-range indices were skipped.
            if (selectedItemsIndices!=null){
                return selectedDisplayItems.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return selectedItemsIndices[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new bordered label on every call and ignores convertView.
            XMWLabel label=new XMWLabel(getContext());
            label.setText(selectedDisplayItems.get(position));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ClientConstants.COMPONENT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
            label.setPadding(5, 5, 5, 5);
            label.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.multi_select_item_border));
            label.setLayoutParams(layoutParams);
            return label;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 0;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }

}
