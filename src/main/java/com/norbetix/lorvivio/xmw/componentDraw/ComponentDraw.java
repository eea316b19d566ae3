/*
 * Builds screen widgets at run time. Each method makes a menu button, a labelled field row or an
 * action-bar title, and appends views to the XMWLinearLayout it is given, so the order of calls
 * fixes the order of rows on screen. Field rows share one shape: a horizontal LinearLayout holding
 * a label and then the input view, both with width 0 and weight 1 so they split the row evenly.
 * When a field is not optional, its label gets a leading "*". The caller's tag goes on the input
 * view, not on the row, and most fields also get the caller's attach data. Event handling goes to
 * the listeners passed in or to the XMW handler classes, and the class keeps no fields of its own.
 */
package com.norbetix.lorvivio.xmw.componentDraw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.norbetix.lorvivio.xmw.clientForm.DotForm;
import com.norbetix.lorvivio.xmw.clientForm.DotFormElement;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWCheckBox;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDateField;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWPhoneNoField;
import com.norbetix.lorvivio.xmw.customcomponents.XMWRadioButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSearchEdit;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSearchField;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTimeField;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.norbetix.lorvivio.xmw.handler.XMWButtonClickHandler;
import com.norbetix.lorvivio.xmw.handler.XmwElementEventHandler;
import com.norbetix.lorvivio.xmw.util.SearchFieldUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * @info : Component Draw Helper- Add component to Screen
 */
public class ComponentDraw {

    /**
     * Add Button to display Left Menu Options
     * @param activity
     * @param mainLayout
     * @param attachData
     * @param tag
     * @param isMainMenu
     */
    public void addButton(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, boolean isMainMenu){
        // Builds one menu entry: a padded wrapper row holding a single full-width button with the
        // small notification icon on its left and black text on the themed menu background.
        LinearLayout lin = new LinearLayout(activity);
        lin.setPadding(10, 10, 10, 0);
        lin.setGravity(Gravity.CENTER);
        // params gives the wrapper row full width and content height, while componentParams makes
        // the button fill that row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        LinearLayout.LayoutParams componentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        XMWButton button = new XMWButton(activity);
        button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        button.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ClientConstants.COMPONENT_TEXT_HEIGHT);
        button.setTypeface(Typeface.DEFAULT);
        // The icon is drawn at its intrinsic size on the left; the three zeros mean no top, right
        // or bottom drawable.
        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.notification_small, 0, 0, 0);
        button.setBackgroundResource(R.drawable.theme_menu_button);
        button.setTextColor(Color.parseColor("#000000"));
        // attachData must be null or a HashMap because it is cast without a check, and its
        // MENU_NAME value must be a String; a missing MENU_NAME leaves the button without text.
        if( attachData != null && ((HashMap)attachData).get("MENU_NAME") != null ){
            button.setText((String) ((HashMap)attachData).get("MENU_NAME"));
        }
        // Clicks go to the clickListener of a new XmwElementEventHandler built with the same
        // attachData and isMainMenu flag, so that handler, not this method, decides what the entry
        // does.
        button.setOnClickListener(new XmwElementEventHandler(activity, attachData, isMainMenu).clickListener);
        button.setLayoutParams(componentParams);
        button.setTag(tag);
        lin.addView(button);
        lin.setLayoutParams(params);
        mainLayout.addView(lin);
    }
    /**
     * Add Nofication Button in Left Menu
     * @param activity
     * @param mainLayout
     * @param attachData
     * @param tag
     * @param isMainMenu
     */
    public void addNotificationButton(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, boolean isMainMenu){
        // Same build as the menu button above but styled as a highlighted notification entry: left
        // padding only, a grey background on both row and button, red text and the larger
        // notification icon.
        LinearLayout lin = new LinearLayout(activity);
        lin.setPadding(5, 0, 0, 0);
        lin.setGravity(Gravity.CENTER);
        lin.setBackgroundColor(Color.parseColor("#e5e5e5"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        LinearLayout.LayoutParams componentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        XMWButton button = new XMWButton(activity);
        button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        button.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ClientConstants.COMPONENT_TEXT_HEIGHT);
        button.setTypeface(Typeface.DEFAULT);
        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.notification, 0, 0, 0);
        button.setBackgroundColor(Color.parseColor("#e5e5e5"));
        button.setTextColor(Color.parseColor("#db3131"));
        // As in addButton, attachData must be null or a HashMap whose MENU_NAME value is a String.
        if( attachData != null && ((HashMap)attachData).get("MENU_NAME") != null ){
            button.setText((String) ((HashMap)attachData).get("MENU_NAME"));
        }
        button.setOnClickListener(new XmwElementEventHandler(activity, attachData, isMainMenu).clickListener);
        button.setLayoutParams(componentParams);
        button.setTag(tag);
        lin.addView(button);
        lin.setLayoutParams(params);
        mainLayout.addView(lin);
    }

    /**
     *  Add Submit Button to the Screen
     * @param activity
     * @param mainLayout
     * @param tag
     * @param name
     * @param dataType
     * @param dotForm
     * @param dotFormPost
     * @param dataForNextScreenDisplay
     * @param dataForNextScreenPost
     * @param rowNo
     * @param dotFormElement
     */
    public void addButton(XMWActivity activity, XMWLinearLayout mainLayout, String tag, String name, String dataType, DotForm dotForm, DotFormPost dotFormPost, HashMap dataForNextScreenDisplay, HashMap dataForNextScreenPost, int rowNo, DotFormElement dotFormElement){
        // Draws a form action button that fills its padded row; unlike the menu overload it keeps
        // the default button styling and gets its click handler from the form context.
        LinearLayout lin = new LinearLayout(activity);
        lin.setPadding(15, 10, 15, 0);
        lin.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        LinearLayout.LayoutParams componentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        XMWButton button = new XMWButton(activity);
        // A null or empty name leaves the button's default text in place instead of setting an
        // empty label.
        if(name != null && name.length() > 0)
            button.setText(name);
        // The whole form context, including the row number and the element behind the button, goes
        // to a new XMWButtonClickHandler, so each button carries what its click needs.
        button.setOnClickListener(new XMWButtonClickHandler(activity, mainLayout, dataType,dotForm, dotFormPost, dataForNextScreenDisplay, dataForNextScreenPost, rowNo, dotFormElement));
        button.setTag(tag);
        button.setLayoutParams(componentParams);
        lin.addView(button);
        lin.setLayoutParams(params);
        mainLayout.addView(lin);
    }

    /***
     * Add Single Check Box
     * @param activity
     * @param mainLayout
     * @param tag
     * @param labelText
     * @param optional
     * @param isChecked
     */
    public void addSingleCheckBox(XMWActivity activity, XMWLinearLayout mainLayout, String tag, String labelText, boolean optional, boolean isChecked){
        // Row for a single yes/no field, with the label on the left and the checkbox on the right.
        LinearLayout lin = new LinearLayout(activity);
        lin.setPadding(5, 10, 5, 10);
        lin.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        // Width 0 with weight 1 lets label and control split the row width equally; the same
        // params object is reused for both views.
        LinearLayout.LayoutParams componentParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        XMWCheckBox component = new XMWCheckBox(activity);
        component.setTag(tag);
        component.setLayoutParams(componentParams);
        // A new box starts unchecked, so only isChecked true changes its state.
        if( isChecked ){
            component.setChecked(true);
        }
        XMWLabel label = new XMWLabel(activity);
        // A required field is marked by a "*" prefix, so the label "Agree" shows as "*Agree";
        // every row builder below repeats this rule.
        if( !optional ){
            label.setText("*"+labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(componentParams);
        lin.addView(label);
        lin.addView(component);
        lin.setLayoutParams(params);
        mainLayout.addView(lin);
    }

    /**
     * Add Header Bar in Screen
     * @param activity
     * @param mainLayout
     * @param header
     */
    public void addHeader(XMWActivity activity, XMWLinearLayout mainLayout, String header){
        // Sets the support action bar's title instead of adding a view, styling the whole text in
        // a condensed sans-serif face and bold.
        SpannableString s = new SpannableString(header);
        // Both spans run from 0 to s.length(), so every character is styled;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps them from growing over text inserted at either edge.
        s.setSpan(new TypefaceSpan("sans-serif-condensed"), 0, s.length(
        ), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.getSupportActionBar().setTitle(s);
    }

    /**
     * Add Spinner Field to Layout
     * @param activity
     * @param mainLayout
     * @param attachData
     * @param tag
     * @param labelText
     * @param array
     * @param listener
     * @param optional
     * @param defaultVal
     */
    public void addSpinner(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String labelText, String[] array, AdapterView.OnItemSelectedListener listener, boolean optional, String defaultVal){
        // Builds a drop-down row whose choices are the strings in array, rendered through the
        // contact_list_item layout and its text view of the same id.
        LinearLayout lin = new LinearLayout(activity);
        lin.setPadding(5, 10, 5, 10);
        lin.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        LinearLayout.LayoutParams componentParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        ArrayAdapter adapter = new ArrayAdapter<String>(activity, R.layout.contact_list_item, R.id.contact_list_item, array);
        XMWSpinner component = new XMWSpinner(activity);
        component.setAdapter(adapter);
        //for identification
        component.setTag(tag);
        component.setAttachData(attachData);
        component.setLayoutParams(componentParams);
        // A null listener leaves selection changes unobserved; when one is given, it is attached
        // before the default selection is applied below.
        if( listener != null ) {
            component.setOnItemSelectedListener(listener);
        }
        if(defaultVal != null ){
            // The default is found by string equality in the adapter: for array {"Yes","No"} and
            // defaultVal "No" the position is 1. A value not in array makes
            // ArrayAdapter.getPosition return -1.
            int position = adapter.getPosition(defaultVal);
            component.setSelection(position);
        }
        XMWLabel label = new XMWLabel(activity);
        if( !optional ){
            label.setText("*"+labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(componentParams);
        lin.addView(label);
        lin.addView(component);
        lin.setLayoutParams(params);
        mainLayout.addView(lin);
    }

    /***
     * Add Radio Button Group
     * @param context
     * @param mainLayout
     * @param tag
     * @param labelText
     * @param arrayValues
     * @param arrayKeys
     * @param optional
     * @param defaultVal
     */
    public void addRadioGroup(Context context, XMWLinearLayout mainLayout, String tag, String labelText, String[] arrayValues, String[] arrayKeys, boolean optional, String defaultVal){
        // Builds a single-choice group. Each button shows an entry of arrayValues and keeps the
        // entry of arrayKeys at the same index as its attach data, so display text and stored key
        // stay paired by position.
        LinearLayout lin = new LinearLayout(context);
        lin.setPadding(5, 10, 5, 10);
        lin.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        LinearLayout.LayoutParams componentParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        XMWRadioGroup component = new XMWRadioGroup(context);
        component.setGravity(Gravity.LEFT);
        component.setTag(tag);
        component.setLayoutParams(componentParams);
        component.setPadding(5, 5, 5, 5);

        // The loop is bounded by arrayKeys but also reads arrayValues[i], so arrayValues must be
        // at least as long as arrayKeys; an empty arrayKeys gives an empty group.
        for( int i =0;i<arrayKeys.length;i++){
            XMWRadioButton radioButton = new XMWRadioButton(context);
            radioButton.setText(arrayValues[i]);
            // defaultVal is matched against the shown value, not the key: with keys {"M","F"},
            // values {"Male","Female"} and default "Female", the second button starts checked and
            // carries "F".
            if( defaultVal != null &&  arrayValues[i].equals(defaultVal)){
                radioButton.setChecked(true);
            }
            radioButton.setAttachData(arrayKeys[i]);
            component.addView(radioButton);
        }
        XMWLabel label = new XMWLabel(context);
        if( !optional ){
            label.setText("*"+labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(componentParams);
        lin.addView(label);
        lin.addView(component);
        lin.setLayoutParams(params);
        mainLayout.addView(lin);
    }
    /***
     * Add Checkbox Group
     * @param activity
     * @param mainLayout
     * @param tag
     * @param labelText
     * @param arrayValues
     * @param arrayKeys
     * @param optional
     * @param defaultVal
     */
    public void addCheckboxGroup(XMWActivity activity, XMWLinearLayout mainLayout, String tag, String labelText, String[] arrayValues, String[] arrayKeys, boolean optional, ArrayList<String> defaultVal){
        // Multi-choice form of addRadioGroup: the same XMWRadioGroup container holds checkboxes
        // instead of radio buttons, and defaultVal is a list, so more than one box can start
        // checked.
        LinearLayout lin = new LinearLayout(activity);
        lin.setPadding(5, 10, 5, 10);
        lin.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        LinearLayout.LayoutParams componentParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        XMWRadioGroup component = new XMWRadioGroup(activity);
        component.setGravity(Gravity.LEFT);
        component.setTag(tag);
        component.setLayoutParams(componentParams);
        component.setPadding(5, 5, 5, 5);

        for( int i =0;i<arrayKeys.length;i++){
            XMWCheckBox checkbox = new XMWCheckBox(activity);
            checkbox.setText(arrayValues[i]);
            // A box starts checked when its shown value is in defaultVal: with values
            // {"Red","Blue","Green"} and default ["Red","Green"], the first and third are ticked.
            // Keys go into attach data as in addRadioGroup.
            if( defaultVal != null &&  defaultVal.contains(arrayValues[i])){
                checkbox.setChecked(true);
            }
            checkbox.setAttachData(arrayKeys[i]);
            component.addView(checkbox);
        }
        XMWLabel label = new XMWLabel(activity);
        if( !optional ){
            label.setText("*"+labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(componentParams);
        lin.addView(label);
        lin.addView(component);
        lin.setLayoutParams(params);
        mainLayout.addView(lin);
    }

    /**
     * Add Date Field in layout
     * @param activity
     * @param mainLayout
     * @param attachData
     * @param tag
     * @param labelText
     * @param textWatcher
     * @param optional
     * @param maxCal
     * @param minCal
     * @param defaultCal
     * @param canBeEmpty
     * @param defValue
     * @param isReadOnly
     */
    public void addDateField(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String labelText, TextWatcher textWatcher, boolean optional, Calendar maxCal, Calendar minCal, Calendar defaultCal, boolean canBeEmpty, String defValue, int isReadOnly){
        // Row with a date field. maxCal, minCal, defaultCal and canBeEmpty are all handed to the
        // XMWDateField constructor rather than applied here.
        LinearLayout lin = new LinearLayout(activity);
        lin.setPadding(5, 10, 5, 10);
        lin.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        LinearLayout.LayoutParams componentParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        XMWDateField component = new XMWDateField(activity, maxCal, minCal, defaultCal, canBeEmpty );
        component.setTag(tag);
        // When a watcher is given, it is notified of changes to the field's text from this point
        // on.
        if( textWatcher != null ){
            component.addTextChangedListener(textWatcher);
        }
        // Only the value 1 makes the field read-only by disabling it; 0 or any other number leaves
        // it enabled.
        if( isReadOnly == 1 ){
            component.setEnabled(false);
        }
        component.setAttachData(attachData);
        component.setLayoutParams(componentParams);
        XMWLabel label = new XMWLabel(activity);
        if( !optional ){
            label.setText("*"+labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(componentParams);
        lin.addView(label);
        lin.addView(component);
        lin.setLayoutParams(params);
        mainLayout.addView(lin);
    }

    /**
     * Add Time field to Layout
     * @param activity
     * @param mainLayout
     * @param attachData
     * @param tag
     * @param labelText
     * @param textWatcher
     * @param optional
     * @param defaultVal
     */
    public void addTimeField(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String labelText, TextWatcher textWatcher, boolean optional, String defaultVal){
        LinearLayout lin = new LinearLayout(activity);
        lin.setPadding(5, 10, 5, 10);
        lin.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        LinearLayout.LayoutParams componentParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        // Time field row; unlike the date field it takes no range and receives its starting value
        // as text.
        XMWTimeField component = new XMWTimeField(activity );
        component.setTag(tag);
        // The watcher is attached before the default text is set, so it is notified of that
        // default as well as of later edits.
        if( textWatcher != null ){
            component.addTextChangedListener(textWatcher);
        }
        // A null or empty defaultVal leaves the field blank.
        if( defaultVal != null && defaultVal.length() > 0 ){
            component.setText(defaultVal);
        }
        component.setAttachData(attachData);
        component.setLayoutParams(componentParams);
        XMWLabel label = new XMWLabel(activity);
        if( !optional ){
            label.setText("*"+labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(componentParams);
        lin.addView(label);
        lin.addView(component);
        lin.setLayoutParams(params);
        mainLayout.addView(lin);
    }

    /**
     * Add Edit Field
     * @param context
     * @param mainLayout
     * @param attachData
     * @param tag
     * @param labelText
     * @param textWatcher
     * @param optional
     * @param dataType
     * @param defaultVal
     * @param isReadOnly
     */
    public void addEditText(Context context, XMWLinearLayout mainLayout, Object attachData, String tag, String labelText, TextWatcher textWatcher, boolean optional, String dataType, String defaultVal, int isReadOnly){
        // Single-line text input row. dataType picks the keyboard type, and isReadOnly sets the
        // background and whether the field can be edited.
        LinearLayout lin = new LinearLayout(context);
        lin.setPadding(5, 10, 5, 10);
        lin.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        LinearLayout.LayoutParams componentParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        XMWEditText component = new XMWEditText(context);
        component.setTag(tag);
        component.setSingleLine(true);
        component.setAttachData(attachData);
        // The default text is set before the watcher is attached, so the watcher sees only later
        // changes, not the initial value.
        if( defaultVal != null ){
            component.setText(defaultVal);
        }
        if( textWatcher != null ) {
            component.addTextChangedListener(textWatcher);
        }
        // isReadOnly 1 paints the field with the disable_text_field colour and disables it; any
        // other value sets a white background and enables it explicitly.
        if( isReadOnly == 1 ){
            component.setBackgroundColor(context.getResources().getColor(R.color.disable_text_field));
            component.setEnabled(false);

        }else{
            component.setBackgroundColor(Color.parseColor("#ffffff"));
            component.setEnabled(true);
        }
        component.setLayoutParams(componentParams);
        // dataType must not be null because equals is called on it. NUMERIC gives a digit
        // keyboard, AMOUNT and FLOAT add the decimal flag so "12.50" can be typed, PHONE gives a
        // phone keypad, and any other type keeps the default text input.
        if( dataType.equals("NUMERIC")){
            component.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }else if( dataType.equals("AMOUNT") || dataType.equals("FLOAT") ){
            component.setRawInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_DECIMAL );
        }else if( dataType.equals("PHONE") ){
            component.setRawInputType(InputType.TYPE_CLASS_PHONE);
        }
        XMWLabel label = new XMWLabel(context);
        if( !optional ){
            label.setText("*"+labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(componentParams);
        lin.addView(label);
        lin.addView(component);
        lin.setLayoutParams(params);
        mainLayout.addView(lin);
    }

    /**
     * Add Text Area in layout
     * @param activity
     * @param mainLayout
     * @param attachData
     * @param tag
     * @param labelText
     * @param listener
     * @param optional
     * @param defaultVal
     */
    public void addTextArea(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String labelText, View.OnFocusChangeListener listener, boolean optional, String defaultVal){
        // Multi-line variant of the edit field, at least three lines tall. It takes a focus-change
        // listener instead of a text watcher, so the caller reacts when focus enters or leaves the
        // field rather than on each keystroke.
        LinearLayout lin = new LinearLayout(activity);
        lin.setPadding(5, 10, 5, 10);
        lin.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        LinearLayout.LayoutParams componentParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        XMWEditText component = new XMWEditText(activity);
        component.setTag(tag);
        component.setMinLines(3);
        component.setSingleLine(false);
        component.setAttachData(attachData);
        if( listener != null ) {
            component.setOnFocusChangeListener(listener);
        }
        // A null defaultVal leaves the area empty; this builder has no read-only or dataType
        // handling.
        if( defaultVal != null){
            component.setText(defaultVal);
        }
        component.setLayoutParams(componentParams);
        XMWLabel label = new XMWLabel(activity);
        if( !optional ){
            label.setText("*"+labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(componentParams);
        lin.addView(label);
        lin.addView(component);
        lin.setLayoutParams(params);
        mainLayout.addView(lin);
    }

    /***
     * Add Password Field
     * @param activity
     * @param mainLayout
     * @param attachData
     * @param tag
     * @param labelText
     * @param textWatcher
     * @param optional
     * @param defaultVal
     */
    public void addPassword(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String labelText, TextWatcher textWatcher, boolean optional, String defaultVal){
        // Text input row whose characters are masked, because the input type combines the text
        // class with the password variation.
        LinearLayout lin = new LinearLayout(activity);
        lin.setPadding(5, 10, 5, 10);
        lin.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        LinearLayout.LayoutParams componentParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        XMWEditText component = new XMWEditText(activity);
        component.setTag(tag);
        component.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        component.setAttachData(attachData);
        // The watcher is attached before the default is set, so a non-null defaultVal reaches it
        // as a change.
        if( textWatcher != null ) {
            component.addTextChangedListener(textWatcher);
        }
        if( defaultVal != null ){
            component.setText(defaultVal);
        }
        component.setLayoutParams(componentParams);
        XMWLabel label = new XMWLabel(activity);
        if( !optional ){
            label.setText("*"+labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(componentParams);
        lin.addView(label);
        lin.addView(component);
        lin.setLayoutParams(params);
        mainLayout.addView(lin);
    }

    /***
     *  Add TextView to the layout
     * @param activity
     * @param mainLayout
     * @param attachData
     * @param tag
     * @param labelText
     * @param value
     * @param optional
     */
    public void addTextView(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String labelText, String value, boolean optional){
        // Display-only row that shows value next to the label; addSubHeader reuses it for each
        // master-data entry.
        LinearLayout lin = new LinearLayout(activity);
        lin.setPadding(5, 10, 5, 10);
        lin.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        LinearLayout.LayoutParams componentParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);

        XMWTextView component = new XMWTextView(activity);
        component.setTag(tag);
        component.setAttachData(attachData);
        // A null value leaves the right side blank while the label still shows.
        if( value != null ){
            component.setText(value);
        }
        component.setLayoutParams(componentParams);

        XMWLabel label = new XMWLabel(activity);
        if( !optional ){
            label.setText("*"+labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(componentParams);
        lin.addView(label);
        lin.addView(component);
        lin.setLayoutParams(params);
        mainLayout.addView(lin);
    }

    /**
     *  Add PhoneNumber Field In Layout
     * @param activity
     * @param mainLayout
     * @param attachData
     * @param tag
     * @param labelText
     * @param optional
     * @param dependentFields
     * @param defaultVal
     */
    public void addPhoneNoField(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String labelText, boolean optional, HashMap<String, String> dependentFields, String defaultVal){
        // Phone number row. Besides the activity, the field is built with mainLayout and the
        // dependentFields map.
        LinearLayout lin = new LinearLayout(activity);
        lin.setPadding(5, 10, 5, 10);
        lin.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        LinearLayout.LayoutParams componentParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);

        XMWPhoneNoField component = new XMWPhoneNoField(activity, mainLayout,dependentFields);
        component.setTag(tag);
        component.setAttachData(attachData);
        component.setLayoutParams(componentParams);
        component.setText(defaultVal);
        XMWLabel label = new XMWLabel(activity);
        if( !optional ){
            label.setText("*"+labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(componentParams);
        lin.addView(label);
        lin.addView(component);
        lin.setLayoutParams(params);
        mainLayout.addView(lin);
    }
    /**
     * Add search Field in Layout
     * @param activity
     * @param mainLayout
     * @param tag
     * @param labelText
     * @param optional
     * @param searchBy
     * @param masterValueMapping
     */
    public void addSearchfield(final XMWActivity activity, final XMWLinearLayout mainLayout, final String tag, String labelText, boolean optional, final String searchBy, final String masterValueMapping){
        // Row with a drop-down of existing search records for masterValueMapping. Choosing its
        // second entry opens a search dialog instead of keeping that entry selected.
        LinearLayout lin = new LinearLayout(activity);
        lin.setPadding(5, 10, 5, 10);
        lin.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        LinearLayout.LayoutParams componentParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);

        final XMWSearchField component = new XMWSearchField(activity );
        component.setTag(tag);
        SearchFieldUtils searchFieldUtils = new SearchFieldUtils();
        // The helper returns a two-item list: index 0 is the ArrayAdapter shown in the drop-down,
        // and index 1 is the ArrayList stored as the field's attach data. The casts below depend
        // on that order.
        ArrayList existingSearchRecordsAdapter = searchFieldUtils.getExistingSearchRecordsAdapter(activity, masterValueMapping);
        component.setAdapter((ArrayAdapter)existingSearchRecordsAdapter.get(0));
        component.setAttachData((ArrayList)existingSearchRecordsAdapter.get(1));
        // The anonymous listener reads activity, mainLayout, tag, searchBy and masterValueMapping,
        // which is why those parameters are final.
        component.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // the second entry opens the search dialog
                if( arg2 == 1 ){
                    SearchFieldUtils searchFieldUtils = new SearchFieldUtils();
                    // The dialog receives the same activity, layout, tag, searchBy and
                    // masterValueMapping that this row was built with.
                    searchFieldUtils.showSearchDialog(activity, mainLayout, tag, searchBy, masterValueMapping);
                    // Selection goes back to index 0 at once, so the dialog trigger does not stay
                    // selected: picking position 1 opens the dialog and leaves position 0 showing.
                    component.setSelection(0);
                }else{
                    // Any other position is simply selected again.
                    component.setSelection(arg2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        component.setLayoutParams(componentParams);

        XMWLabel label = new XMWLabel(activity);
        if( !optional ){
            label.setText("*"+labelText);
        }else {
            label.setText(labelText);
        }
        label.setLayoutParams(componentParams);
        lin.addView(label);
        lin.addView(component);
        lin.setLayoutParams(params);
        mainLayout.addView(lin);
    }

    /**
     * Add SubHeader in layout
     * @param activity
     * @param mainLayout
     * @param tag
     * @param leftLabel
     * @param mandatory
     * @param dotFormElement
     */
    public void addSubHeader(XMWActivity activity, XMWLinearLayout mainLayout, String tag, String leftLabel, boolean mandatory, DotFormElement dotFormElement){
        // Adds one display-only row per entry of a master-data map instead of a single view. The
        // lookup key is the element id, unless masterValueMapping is non-null and non-empty, in
        // which case the mapping is used.
        String masterValue = dotFormElement.getElementId();
        if(dotFormElement.getMasterValueMapping() != null && !dotFormElement.getMasterValueMapping().equals("") ){
            masterValue = dotFormElement.getMasterValueMapping();
        }
        // The key is looked up in the current module's client master data, and the entry found
        // must be a HashMap with String keys and values because both are cast below; a missing
        // entry adds no rows.
        HashMap subGroupData = (HashMap)ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(masterValue);
        if(  subGroupData != null ) {
            Set keysMap = subGroupData.keySet();
            Iterator keysMapIterator = keysMap.iterator();
            // Each key becomes a label and its value the text, so {"Region":"North"} adds one row
            // "Region | North". All rows share the same tag and pass optional as true, so no "*"
            // appears, and their order follows HashMap iteration, which is not fixed.
            while (keysMapIterator.hasNext()) {
                String leftLabelString = (String) keysMapIterator.next();
                String rightLabelString = (String) subGroupData.get(leftLabelString);
                addTextView(activity, mainLayout, null, tag, leftLabelString, rightLabelString, true);
            }
        }

    }

    /**
     * Add Edit Field with Search Buuton in Layout
     * @param activity
     * @param mainLayout
     * @param attachData
     * @param tag
     * @param labelText
     * @param textWatcher
     * @param optional
     * @param dataType
     * @param defaultVal
     * @param searchBy
     * @param masterValueMapping
     */
    public void addEditSearch(XMWActivity activity, XMWLinearLayout mainLayout, Object attachData, String tag, String labelText, TextWatcher textWatcher, boolean optional, String dataType, Object defaultVal, String searchBy, String masterValueMapping){
        LinearLayout lin = new LinearLayout(activity);
        lin.setPadding(5, 10, 5, 10);
        lin.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        // No label or component LayoutParams are built here. The row, label text, optional flag,
        // mainLayout, searchBy and masterValueMapping all go to the XMWSearchEdit constructor, and
        // this method only places the component in the row and the row in mainLayout.
        XMWSearchEdit component = new XMWSearchEdit(activity, tag, lin, labelText, optional, mainLayout, searchBy, masterValueMapping);
        lin.addView(component);
        lin.setLayoutParams(params);
        mainLayout.addView(lin);
    }


}
