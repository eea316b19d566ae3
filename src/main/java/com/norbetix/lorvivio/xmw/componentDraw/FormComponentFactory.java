/*
 * Builds the input rows of a dynamic form inside an XMWLinearLayout, and runs a type-ahead
 * suggestion popup for search text fields. Many add methods follow one pattern: create a
 * horizontal LinearLayout row, put an XMWLabel and one input widget in it with equal weight, tag
 * the input with the caller's tag so later code can find it with findViewWithTag, then append the
 * row to the given layout. The search path runs from the field's watcher through
 * searchRemoteByField or searchCustomersRemote, handleSearchResponse and filterCustomers to
 * showSuggestionPopup, with results cached in the SearchState singleton. The fields popupWindow,
 * filteredItems, cursorPosition and popupItemClicked are shared by that path, so one factory
 * instance keeps at most one suggestion popup open.
 */
package com.norbetix.lorvivio.xmw.componentDraw;

import app.productsearch.EncryptedPrefs;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWBarcodeEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWCheckBox;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDateField;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWMultiSelect;
import com.norbetix.lorvivio.xmw.customcomponents.XMWMultiSelectSearch;
import com.norbetix.lorvivio.xmw.customcomponents.XMWMultipleAttachments;
import com.norbetix.lorvivio.xmw.customcomponents.XMWRadioButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSearchEdit;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSearchField;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTimeField;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.dealer.FormButtonListener;
import app.dealer.HttpRequest;
import app.dealer.XmwEventHandler;
import app.message.SearchResponse;
import app.productsearch.AppUtils;
import app.productsearch.FormSelectionHolder;
import app.productsearch.SearchDialogHelper;
import app.productsearch.SearchState;
import app.rpc.ServiceRegistry;

import form.ElementDefinition;
import form.FormDefinition;

/**
 * Keeps no per-form data except the search-popup state below. Every add method takes the target
 * layout as a parameter, so one instance can fill several layouts, and rows appear on screen in
 * the order the caller makes the calls.
 */
public class FormComponentFactory {

    protected XMWDialog dialog = null;

    /**
     * The suggestion popup currently shown, or null before the first one. showSuggestionPopup
     * dismisses any earlier popup before replacing this reference, and the clear-button handlers
     * and the list click dismiss through this field, so they always act on the newest popup.
     */
    PopupWindow popupWindow;
    /**
     * Set true when a suggestion row is picked, and reset to false each time a popup is built or
     * the popup list is refiltered; the dismiss listener only logs it.
     */
    boolean popupItemClicked;
    /**
     * Display strings that matched the last filter pass. Each pass replaces it with a new list
     * instead of clearing it, so an adapter built from an earlier list keeps its own contents.
     */
    ArrayList filteredItems;
    /**
     * Caret offset in the form field, saved whenever its text reaches three or more characters;
     * showSuggestionPopup reuses it to place the caret in the popup's own search box.
     */
    int cursorPosition;

    // Add barcode field:
    public void addBarcodeField(final XMWActivity activity, final XMWFragment fragment, final XMWLinearLayout layout, final Object attachData, final String _tag, final String labelText, final TextWatcher listener, final boolean allowNull, final String placeholder, final Object extra, final String searchName, final String maxLength) {

        // The barcode widget is appended as one full-width, wrap-content view; no separate
        // XMWLabel is created here, because the label text goes to the widget's constructor along
        // with the layout, search name and maximum length.
        LinearLayout.LayoutParams fprms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        XMWBarcodeEditText barcode = new XMWBarcodeEditText(activity, fragment, _tag, labelText, allowNull, layout, searchName, maxLength);
        barcode.setPadding(5, 10, 5, 10);
        barcode.setOrientation(LinearLayout.HORIZONTAL);

        barcode.setLayoutParams(fprms);
        layout.addView(barcode);
    }

    /**
     * Appends a full-width menu button inside a centred, padded row. attachData must be null or a
     * HashMap, since it is cast whenever it is non-null; its MENU_NAME entry, when present,
     * becomes the button text, otherwise the button has no text.
     */
    public void addMenuButton(final XMWActivity activity, final XMWLinearLayout layout, final Object attachData, final String _tag,
                              boolean allowNull) {
        LinearLayout btnLayout = new LinearLayout(activity);
        btnLayout.setPadding(10, 10, 10, 0);
        btnLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        XMWButton button = new XMWButton(activity);
        button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        button.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
        button.setTypeface(Typeface.DEFAULT);
        button.setBackgroundResource(R.drawable.theme_menu_button);
        button.setTextColor(Color.parseColor("#db3131"));
        if (attachData != null && ((HashMap) attachData).get("MENU_NAME") != null)
            button.setText((String) ((HashMap) attachData).get("MENU_NAME"));
        // Clicks go to the menuClickListener of a new XmwEventHandler built from the same
        // attachData and allowNull, so each button has its own handler instance.
        button.setOnClickListener(new XmwEventHandler(activity, attachData, allowNull).menuClickListener);

        button.setLayoutParams(btnParams);
        button.setTag(_tag);

        btnLayout.addView(button);
        btnLayout.setLayoutParams(lprms);
        layout.addView(btnLayout);
    }

    /**
     * Appends a full-width button whose click is handled by a FormButtonListener. The action, both
     * definitions, the post object, the input and pattern maps, the row index and the element are
     * all handed to that listener when the button is built, so a click works with the references
     * passed here.
     */
    public void addActionButton(final XMWActivity activity, final XMWLinearLayout layout, final String _tag, final String btnTxt, final String action
            ,final FormDefinition formDefinition,final DotFormPost dotFormPost,final HashMap inputData,final HashMap pattern,final int rowIndex,final ElementDefinition elementDefinition) {
        LinearLayout btnLayout = new LinearLayout(activity);
        btnLayout.setPadding(15, 10, 15, 0);
        btnLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        XMWButton button = new XMWButton(activity);
        // A null or empty btnTxt leaves the button's default text untouched.
        if (btnTxt != null && btnTxt.length() > 0)
            button.setText(btnTxt);
        button.setOnClickListener(new FormButtonListener(activity, layout, action,formDefinition, dotFormPost,inputData, pattern,rowIndex,elementDefinition));
        button.setTag(_tag);
        Log.e("Component Draw", "button tag = " + _tag);
        button.setLayoutParams(btnParams);

        btnLayout.addView(button);
        btnLayout.setLayoutParams(lprms);
        layout.addView(btnLayout);
    }

    /**
     * Same menu wiring as addMenuButton: attachData must again be null or a HashMap, its MENU_NAME
     * is the text, and clicks go to a new XmwEventHandler. The look differs: themed background, a
     * right-arrow drawable, white text, and a vertical row with a line under the button.
     */
    public void addArrowMenuButton(final XMWActivity activity, final XMWLinearLayout layout, final Object attachData, final String _tag, boolean allowNull){
        LinearLayout btnLayout = new LinearLayout(activity);
        btnLayout.setOrientation(LinearLayout.VERTICAL);
        btnLayout.setPadding(12, 12, 12, 12);
        btnLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout.LayoutParams borderParams = new LinearLayout.LayoutParams(
                1,
                ViewGroup.LayoutParams.MATCH_PARENT);

        XMWButton button = new XMWButton(activity);
        button.setBackgroundColor(ContextCompat.getColor(activity, R.color.splash_background));
        button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        button.setMinHeight(ClientConstants.COMPONENT_HEIGHT_SMALL);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
        button.setTypeface(Typeface.DEFAULT);
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
        button.setTextColor(activity.getResources().getColor(R.color.white));
        if (attachData != null && ((HashMap) attachData).get("MENU_NAME") != null)
            button.setText((String) ((HashMap) attachData).get("MENU_NAME"));
        button.setOnClickListener(new XmwEventHandler(activity, attachData, allowNull).menuClickListener);

        button.setLayoutParams(btnParams);
        button.setTag(_tag);

        // A full-width view one pixel high acts as a separator; it is added after the button, so
        // in the vertical row it sits below it.
        View view = new View(activity);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1));
        view.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        btnLayout.addView(button);
        btnLayout.addView(view);
        btnLayout.setLayoutParams(lprms);
        layout.addView(btnLayout);
    }

    /**
     * Inflates the attachment widget from layout_multiple_attachment; that layout's root must be
     * an XMWMultipleAttachments, or the cast below throws. Only the tag, the optional flag from
     * the element definition and the add-attachment listener are set here.
     */
    public void addMultipleAttachments(final XMWActivity activity, final XMWFragment fragment, final XMWLinearLayout layout, final String _tag, final String btnTxt, final String action,final FormDefinition formDefinition,final DotFormPost dotFormPost,
                                       final HashMap inputData,final HashMap pattern,final int rowIndex,final ElementDefinition elementDefinition) {

        // Inflating with a null parent means layout params from the XML root are not applied; the
        // view gets the parent's default params when it is added.
        LayoutInflater linf = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View inflatedView = linf.inflate(R.layout.layout_multiple_attachment, null);

        XMWMultipleAttachments multipleAttachments = (XMWMultipleAttachments) inflatedView;

        multipleAttachments.setTag(_tag);
        multipleAttachments.setOptional(elementDefinition.isOptional());
        // The activity is preferred as the add-attachment listener; the fragment is used only when
        // the activity does not implement the interface, and when neither does, no listener is
        // set.
        if (activity instanceof XMWMultipleAttachments.OnAddAttachmentClickListener) {
            multipleAttachments.setAddAttachmentClickListener((XMWMultipleAttachments.OnAddAttachmentClickListener) activity);
        } else if (fragment instanceof XMWMultipleAttachments.OnAddAttachmentClickListener) {
            multipleAttachments.setAddAttachmentClickListener((XMWMultipleAttachments.OnAddAttachmentClickListener) fragment);
        }

        layout.addView(multipleAttachments);
    }

    /**
     * Builds one checkbox per id inside an XMWRadioGroup container. values and ids are parallel
     * arrays and values must be at least as long as ids, since values[i] is read for every id.
     * Each box keeps its id as attach data and starts checked when dataSet contains its display
     * value, e.g. values {"A","B"}, ids {"1","2"} and dataSet ["B"] give A unchecked and B checked
     * with attach data "2".
     */
    public void addCheckBoxGroup(final XMWActivity activity, final XMWLinearLayout layout, final String _tag, final String labelText, final String[] values, final String[] ids, boolean allowNull, ArrayList dataSet) {
        LinearLayout viewrow = new LinearLayout(activity);
        viewrow.setPadding(5, 10, 5, 10);
        viewrow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Width 0 with weight 1, given to both the label and the input, splits the row evenly:
        // each child gets half of the row width.
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        XMWRadioGroup checkboxGroups = new XMWRadioGroup(activity);
        checkboxGroups.setGravity(Gravity.LEFT);
        checkboxGroups.setTag(_tag);
        checkboxGroups.setLayoutParams(spinnerParams);
        checkboxGroups.setPadding(5, 5, 5, 5);

        for (int i = 0; i < ids.length; i++) {
            XMWCheckBox checkBox = new XMWCheckBox(activity);
            checkBox.setText(values[i]);
            if (dataSet != null) {
                if (dataSet.contains(values[i])) {
                    checkBox.setChecked(true);
                }
            }
            checkBox.setAttachData(ids[i]);
            checkboxGroups.addView(checkBox);
        }

        XMWLabel lbl = new XMWLabel(activity);
        // Required fields get a plain leading asterisk here, e.g. "*Colour"; the contact, search
        // and text-area builders mark them differently.
        if (allowNull == false)
            lbl.setText("*" + labelText);
        else
            lbl.setText(labelText);
        lbl.setLayoutParams(spinnerParams);
        viewrow.addView(lbl);
        viewrow.addView(checkboxGroups);
        viewrow.setLayoutParams(lprms);
        layout.addView(viewrow);
    }

    /**
     * Builds a label above an inflated contact row whose number box and arrow image come from
     * xmw_custom_contact_field. The box takes at most ten letters or digits, gets its keyboard
     * type from dataType and is disabled when status is 1. Tapping the arrow either asks for the
     * contacts permission or, once it is granted, stores the element and layout in
     * FormSelectionHolder and opens the system contact picker with request code 2001.
     */
    public void addContactField(final XMWActivity activity, final XMWLinearLayout layout, final Object attachData, final String _tag, final String labelText, final TextWatcher listener, final boolean allowNull, String dataType, String value, int status, final ElementDefinition elementDefinition) {
        LinearLayout container = new LinearLayout(activity);

        container.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Dimensions are read from resources in pixels and truncated to int. The label gets side
        // margins and a top margin; the input gets side margins, a small gap below the label and a
        // fixed height.
        int MARGIN = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
        int MARGIN_TOP_COMPONENTS = (int) activity.getResources().getDimension(R.dimen.input_box_bottom_margin);
        int MARGIN_BELOW_LABEL = (int) activity.getResources().getDimension(R.dimen.label_input_box_difference);
        int PADDING_LEFT_FOR_TEXTBOX = (int) activity.getResources().getDimension(R.dimen.padding_left_edit_text);
        int HEIGHT_FOR_COMPONENT = (int) activity.getResources().getDimension(R.dimen.input_box_height);
        LinearLayout.LayoutParams inputParamsForLabel = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        inputParamsForLabel.setMargins(MARGIN, MARGIN_TOP_COMPONENTS, MARGIN, 0);

        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                HEIGHT_FOR_COMPONENT);
        inputParams.setMargins(MARGIN, MARGIN_BELOW_LABEL, MARGIN, 0);

        View view = activity.getLayoutInflater().inflate(R.layout.xmw_custom_contact_field, null);

        // The number box is looked up inside the inflated row, so the contact layout must contain
        // an XMWEditText with this id; the tag, attach data, prefill and listener all go onto that
        // inner view.
        final XMWEditText contactNumber = (XMWEditText) view.findViewById(R.id.contactNumber);

        contactNumber.setTag(_tag);
        Log.e("Component Draw", "edittext tag = " + _tag);
        contactNumber.setSingleLine(true);
        contactNumber.setAttachData(attachData);
        if (value != null)
        {
            contactNumber.setText(value);
        }
        if (listener != null) {
            contactNumber.addTextChangedListener(listener);
        }

        if (status == 1) {// if status is 1 then the edittext will be disabled
            contactNumber.setBackgroundColor(activity.getResources().getColor(R.color.disable_text_field));
            contactNumber.setEnabled(false);
        } else {
            contactNumber.setEnabled(true);
        }

        // The length filter runs first, so inserted text is cut to ten characters before the
        // letter-or-digit check; if any inserted character fails that check the whole insertion is
        // dropped, e.g. pasting "98-76" inserts nothing.
        InputFilter lengthFilter = new InputFilter.LengthFilter(10);
        contactNumber.setFilters(new InputFilter[]{lengthFilter, alphanumericFilter});

        // dataType must be non-null, since equals is called on it. NUMERIC gives a digit keyboard,
        // AMOUNT and FLOAT a digit keyboard with a decimal point, PHONE a phone pad; any other
        // value keeps the keyboard from the layout. setRawInputType changes only the keyboard, not
        // how the text is displayed.
        if (dataType.equals("NUMERIC")) {
            contactNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (dataType.equals("AMOUNT")) {
            contactNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (dataType.equals("FLOAT")) {
            contactNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (dataType.equals("PHONE")) {
            contactNumber.setRawInputType(InputType.TYPE_CLASS_PHONE);
        }

        XMWLabel lbl = new XMWLabel(activity);
        if (allowNull == false) {
            // mandatory fields show a red asterisk
            lbl.setText(Html.fromHtml(labelText + "<font color='#cc292c'>*</font>"));
        } else {
            lbl.setText(labelText);
        }
        lbl.setTextColor(ContextCompat.getColor(activity, R.color.label_text_color));
        // AppUtils.getTypeface picks the label font by the index 2; the same index is used for the
        // search field label and the popup search box.
        Typeface tf = AppUtils.getTypeface(activity, 2);
        lbl.setTypeface(tf);

        // The label first gets inputParams and is switched to inputParamsForLabel further down, so
        // only the label params take effect.
        lbl.setLayoutParams(inputParams);
        container.addView(lbl);
        container.addView(view);
        container.setLayoutParams(containerParam);
        lbl.setLayoutParams(inputParamsForLabel);
        ImageView imageViewContact= view.findViewById(R.id.rightArrow);
        imageViewContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the contacts permission the tap only requests it, with request code
                // 1004; the picker does not open on this tap, so the user has to tap the arrow
                // again after granting.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {

                        activity.requestPermissions(
                                new String[]{Manifest.permission.READ_CONTACTS},
                                1004);

                    } else {

                        activity.requestPermissions(
                                new String[]{Manifest.permission.READ_CONTACTS},
                                1004);
                    }
                } else {
                    // The element and layout are kept in the FormSelectionHolder singleton because
                    // the picker's result comes back to the activity later, outside this method;
                    // tapping another contact field's arrow before that result arrives replaces
                    // the stored values.
                    contactNumber.setFocusable(true);
                    FormSelectionHolder.getInstance().setSelectedField(elementDefinition);
                    FormSelectionHolder.getInstance().setLayout(layout);
                    Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                    activity.startActivityForResult(intent, 2001);
                }
            }
        });
        // Only in one named module context does the box get a Done key plus click and touch
        // handlers that make it focusable and show the caret; the touch handler returns false, so
        // normal touch handling still runs afterwards.
        if (ClientVariable.currentModuleContext().equals("lixil_xmw_employee")) {

            contactNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
            contactNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    contactNumber.setCursorVisible(true);
                    contactNumber.requestFocus();
                    contactNumber.setFocusable(true);
                }
            });
            contactNumber.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    contactNumber.setFocusableInTouchMode(true);
                    contactNumber.setCursorVisible(true);
                    return false;
                }
            });
        }
        layout.addView(container);
    }

    /**
     * Builds a label plus an XMWDateField row. The minimum, maximum and today-minimum dates and
     * the future flag go straight to the widget's constructor. status 1 disables the field; any
     * other value leaves the default enabled state.
     */
    public void addDateField(final XMWActivity activity, final XMWLinearLayout layout, final Object attachData, final String _tag, final String labelText, final TextWatcher listener, final boolean allowNull, Calendar minDate, Calendar maxDate,
                             Calendar todayMinDate, boolean future, String decimal, int status) {
        LinearLayout viewrow = new LinearLayout(activity);
        viewrow.setPadding(5, 10, 5, 10);
        viewrow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        XMWDateField dt = new XMWDateField(activity, minDate, maxDate, todayMinDate, future);
        dt.setTag(_tag);
        if (listener != null) {
            dt.addTextChangedListener(listener);
        }
        if (status == 1) {// if status is 1 then the field will be disabled
            dt.setEnabled(false);
        }
        dt.setAttachData(attachData);
        dt.setLayoutParams(spinnerParams);

        XMWLabel lbl = new XMWLabel(activity);
        if (allowNull == false)
            lbl.setText("*" + labelText);
        else
            lbl.setText(labelText);
        lbl.setLayoutParams(spinnerParams);
        viewrow.addView(lbl);
        viewrow.addView(dt);
        viewrow.setLayoutParams(lprms);
        layout.addView(viewrow);
    }

    // Add search edit:
    //SearchEditText
    public void addSearchEdit(final XMWActivity activity, final XMWLinearLayout layout, final Object attachData, final String _tag, final String labelText, final TextWatcher listener, final boolean allowNull, final String placeholder, final Object extra, final String searchName, final String maxLength) {

        // Same full-width, padded, horizontal setup as the barcode field, using XMWSearchEdit with
        // the label, required flag, layout, search name and maximum length passed to its
        // constructor.
        LinearLayout.LayoutParams fprms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        XMWSearchEdit searchEdit = new XMWSearchEdit(activity, _tag, labelText, allowNull, layout, searchName, maxLength);
        searchEdit.setPadding(5, 10, 5, 10);
        searchEdit.setOrientation(LinearLayout.HORIZONTAL);

        searchEdit.setLayoutParams(fprms);
        layout.addView(searchEdit);
    }


    // Add text field:
    public void addTextField(final Context ctx, final XMWLinearLayout layout, final Object attachData, final String _tag, final String labelText, final TextWatcher listener, final boolean allowNull, String dataType, String value, int status) {
        // Builds a label and a single-line XMWEditText that share the row equally. The initial
        // value is set before the listener is attached, so the listener does not see the prefill.
        // status 1 applies the disabled colour and disables the box; any other value enables it.
        LinearLayout viewrow = new LinearLayout(ctx);
        viewrow.setPadding(5, 10, 5, 10);
        viewrow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        XMWEditText input = new XMWEditText(ctx);
        input.setTag(_tag);
        Log.e("Component Draw", "edittext tag = " + _tag);
        input.setSingleLine(true);
        input.setAttachData(attachData);
        if (value != null)
        {
            input.setText(value);
        }
        if (listener != null) {
            input.addTextChangedListener(listener);
        }

        if (status == 1) {// if status is 1 then the edittext will be disabled
            input.setBackgroundColor(ctx.getResources().getColor(R.color.disable_text_field));
            input.setEnabled(false);
        } else {
            input.setEnabled(true);
        }

        input.setLayoutParams(spinnerParams);
        // dataType must be non-null; the mapping is the same as in addContactField, and an unknown
        // value keeps the EditText's default text keyboard.
        if (dataType.equals("NUMERIC")) {
            input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (dataType.equals("AMOUNT")) {
            input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (dataType.equals("FLOAT")) {
            input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (dataType.equals("PHONE")) {
            input.setRawInputType(InputType.TYPE_CLASS_PHONE);
        }

        XMWLabel lbl = new XMWLabel(ctx);
        if (allowNull == false) {
            lbl.setText("*" + labelText);
        } else {
            lbl.setText(labelText);
        }
        lbl.setLayoutParams(spinnerParams);
        viewrow.addView(lbl);
        viewrow.addView(input);
        viewrow.setLayoutParams(lprms);
        layout.addView(viewrow);
    }

    // Add search field:
    //SearchTextField
    protected XMWLinearLayout searchLayout;
    /**
     * Looked up in the target layout by tag at the start of addSearchTextField, before the new
     * field for that tag is added, so it holds a view already in the layout with that tag, or
     * null. searchLayout and this field are overwritten on every call, so they refer to the last
     * call.
     */
    protected XMWSearchField searchField;
    /**
     * Builds a labelled search box: a bordered XMWEditText with a clear icon on its right, the
     * same prefill, listener, status and dataType handling as addTextField, and a watcher that
     * drives the suggestion popup. The element definition is kept by the watcher, because its
     * master value mapping names the document that searchRemoteByField queries.
     */
    public void addSearchTextField(final XMWActivity activity, final XMWLinearLayout layout, final Object attachData, final String _tag, final String labelText, final TextWatcher listener, final boolean allowNull, String dataType, String value, int status, final ElementDefinition elementDefinition) {
        searchLayout=layout;
        searchField=layout.findViewWithTag(_tag);
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int MARGIN = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
        int MARGIN_TOP_COMPONENTS = (int) activity.getResources().getDimension(R.dimen.input_box_bottom_margin);
        int MARGIN_BELOW_LABEL = (int) activity.getResources().getDimension(R.dimen.label_input_box_difference);
        int PADDING_LEFT_FOR_TEXTBOX = (int) activity.getResources().getDimension(R.dimen.padding_left_edit_text);
        int HEIGHT_FOR_COMPONENT = (int) activity.getResources().getDimension(R.dimen.input_box_height);
        LinearLayout.LayoutParams inputParamsForLabel = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        inputParamsForLabel.setMargins(MARGIN, MARGIN_TOP_COMPONENTS, MARGIN, 0);

        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                HEIGHT_FOR_COMPONENT);
        inputParams.setMargins(MARGIN, MARGIN_BELOW_LABEL, MARGIN, 0);

        final XMWEditText contactNumber = new XMWEditText(activity);
        // The delete_chat drawable must stay in the right-hand slot, because setupClearButton
        // reads compound drawable index 2 to decide whether a tap hit it.
        contactNumber.setBackgroundResource(R.drawable.border);
        contactNumber.setPadding(PADDING_LEFT_FOR_TEXTBOX, 0, PADDING_LEFT_FOR_TEXTBOX, 0);
        contactNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.delete_chat, 0);
        setupClearButton(contactNumber);
        contactNumber.setTag(_tag);
        Log.e("Component Draw", "edittext tag = " + _tag);
        contactNumber.setSingleLine(true);
        contactNumber.setAttachData(attachData);
        if (value != null)
        {
            contactNumber.setText(value);
        }
        if (listener != null) {
            contactNumber.addTextChangedListener(listener);
        }
        if (status == 1) {// if status is 1 then the edittext will be disabled
            contactNumber.setBackgroundColor(activity.getResources().getColor(R.color.disable_text_field));
            contactNumber.setEnabled(false);
        } else {
            contactNumber.setEnabled(true);
        }

        contactNumber.setLayoutParams(inputParams);
        if (dataType.equals("NUMERIC")) {
            contactNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (dataType.equals("AMOUNT")) {
            contactNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (dataType.equals("FLOAT")) {
            contactNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (dataType.equals("PHONE")) {
            contactNumber.setRawInputType(InputType.TYPE_CLASS_PHONE);
        }
        // Search remotely at three characters, filter the cached result beyond that
        contactNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The checks use the whole text length, not the edit. For "a", "ab", "abc",
                // "abcd": the first two clear the cache, "abc" sends a remote search, "abcd"
                // filters locally. Deleting from "abcd" back to "abc" sends a new search, and
                // pasting "abcde" into an empty box skips the request and filters whatever result
                // is cached; with nothing cached no popup opens.
                if (s.length() == 0) {

                    SearchState.getInstance().setSearchResult(null);
                } else if (s.length() < 3) {
                    SearchState.getInstance().setSearchResult(null);
                } else if (s.length() == 3) {
                    // The caret is saved before the request, so the popup built later can put its
                    // own caret at the same offset.
                    cursorPosition = contactNumber.getSelectionStart();
                    searchRemoteByField(s.toString(), activity, contactNumber, elementDefinition);
                } else if (s.length() > 3) {
                    cursorPosition = contactNumber.getSelectionStart();
                    filterCustomers(s.toString(), activity, contactNumber);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        XMWLabel lbl = new XMWLabel(activity);
        if (allowNull == false) {
            // mandatory fields show a red asterisk
            lbl.setText(Html.fromHtml(labelText + "<font color='#cc292c'>*</font>"));
        } else {
            lbl.setText(labelText);
        }
        lbl.setTextColor(ContextCompat.getColor(activity, R.color.label_text_color));
        // Same label font as the contact field, so both field kinds look alike.
        Typeface tf = AppUtils.getTypeface(activity, 2);
        lbl.setTypeface(tf);

        lbl.setLayoutParams(inputParams);
        container.addView(lbl);
        container.addView(contactNumber);
        container.setLayoutParams(containerParam);
        lbl.setLayoutParams(inputParamsForLabel);
        layout.addView(container);
    }

    // Set action bar title:
    public void setActionBarTitle(final XMWActivity activity, final XMWLinearLayout layout, final String title) {

        // The spans cover the whole title and set a condensed sans-serif family and bold style.
        // getSupportActionBar must not return null, so the activity needs an action bar.
        SpannableString s = new SpannableString(title);
        s.setSpan(new TypefaceSpan("sans-serif-condensed"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Update the action bar title with the TypefaceSpan instance
        activity.getSupportActionBar().setTitle(s);
    }

    // Add multi select control:
    public XMWMultiSelect addMultiSelect(XMWActivity activity, XMWLinearLayout layout, FormDefinition formDefinition, ElementDefinition elementDefinition, String[] values, String _tag, String _label, String[] _codes, AdapterView.OnItemSelectedListener selectionListener, boolean allowNull) {

        // The inflated root must be an XMWMultiSelect. A fixed background colour is set in code,
        // configure receives the form and element definitions, label, values and codes, and the
        // widget is returned as well as added so the caller keeps a direct reference.
        View view = activity.getLayoutInflater().inflate(R.layout.xmw_custom_multi_select_control, null);
        XMWMultiSelect multiSelect = (XMWMultiSelect) view;
        multiSelect.setBackgroundColor(0xffeeeeee);
        multiSelect.configure(formDefinition, elementDefinition, _label, values, _codes, null, allowNull);
        multiSelect.setTag(_tag);

        layout.addView(multiSelect);
        return multiSelect;
    }

    /**
     * Inflates the searchable multi-select and hands it the activity, the target layout, the
     * label, the value and label field names and refData through configure, then tags it, adds it
     * and returns it.
     */
    public XMWMultiSelectSearch addMultiSelectSearch(XMWActivity activity, XMWLinearLayout layout, String _tag, String _label,
                                                     String valueField, String labelField, HashMap refData, AdapterView.OnItemSelectedListener selectionListener, boolean allowNull) {

        View view = activity.getLayoutInflater().inflate(R.layout.xmw_custom_multi_select_search_control, null);
        XMWMultiSelectSearch multiSelect = (XMWMultiSelectSearch) view;
        multiSelect.configure(activity, layout, _label, null, valueField, labelField, refData, allowNull);
        multiSelect.setTag(_tag);

        layout.addView(multiSelect);
        return multiSelect;

    }

    // Add password edit field:
    public void addPasswordField(final XMWActivity activity, final XMWLinearLayout layout, final Object attachData, final String _tag, final String labelText, final TextWatcher listener, final boolean allowNull, String value) {
        // The listener is attached before the value is set here, so unlike addTextField the
        // listener does receive the prefill.
        LinearLayout viewrow = new LinearLayout(activity);
        viewrow.setPadding(5, 10, 5, 10);
        viewrow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        XMWEditText input = new XMWEditText(activity);
        input.setTag(_tag);
        // Text class with the password variation masks the characters as they are shown.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setAttachData(attachData);
        if (listener != null) {
            input.addTextChangedListener(listener);
        }
        if (value != null)
        {
            input.setText(value);
        }
        input.setLayoutParams(spinnerParams);

        XMWLabel lbl = new XMWLabel(activity);
        if (allowNull == false)
            lbl.setText("*" + labelText);
        else
            lbl.setText(labelText);
        lbl.setLayoutParams(spinnerParams);
        viewrow.addView(lbl);
        viewrow.addView(input);
        viewrow.setLayoutParams(lprms);
        layout.addView(viewrow);
    }

    // Add radio button group:
    public void addRadioGroup(final Context ctx, final XMWLinearLayout layout, final String _tag, final String labelText, final String[] values, final String[] ids, boolean allowNull, String checkedValue) {
        // One XMWRadioButton per id, with values and ids as parallel arrays. Each button is tagged
        // "XMWRadioButton:" plus its index, e.g. "XMWRadioButton:1", and carries its id as attach
        // data. A button is checked when its value equals checkedValue exactly, e.g. values
        // {"Yes","No"} with checkedValue "No" checks index 1; a null checkedValue leaves all
        // unchecked.
        LinearLayout viewrow = new LinearLayout(ctx);
        viewrow.setPadding(5, 10, 5, 10);
        viewrow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        XMWRadioGroup radioGroup = new XMWRadioGroup(ctx);
        radioGroup.setGravity(Gravity.LEFT);
        radioGroup.setTag(_tag);
        radioGroup.setLayoutParams(spinnerParams);
        radioGroup.setPadding(5, 5, 5, 5);

        for (int i = 0; i < ids.length; i++) {
            XMWRadioButton radio = new XMWRadioButton(ctx);
            radio.setText(values[i]);
            radio.setChecked(false);
            radio.setTag("XMWRadioButton:" + i);
            if (checkedValue != null) {
                if (values[i].equals(checkedValue)) {
                    radio.setChecked(true);
                }
            }
            radio.setAttachData(ids[i]);
            // Buttons are inserted at index i with wrap-content params, so they keep array order.
            radioGroup.addView(radio, i, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        XMWLabel lbl = new XMWLabel(ctx);
        if (allowNull == false)
            lbl.setText("*" + labelText);
        else
            lbl.setText(labelText);
        lbl.setLayoutParams(spinnerParams);
        viewrow.addView(lbl);
        viewrow.addView(radioGroup);
        viewrow.setLayoutParams(lprms);
        layout.addView(viewrow);
    }

    // Add a single lookup field:
    public void addLookupField(final XMWActivity activity, final XMWLinearLayout layout, final String _tag, final String labelText, final boolean allowNull, final String searchName, final String maxLength) {

        // Builds a label plus an XMWSearchField spinner. The adapter and the spinner's attach data
        // come from SearchDialogHelper.buildSearchAdapters, whose returned list must hold an
        // ArrayAdapter at index 0 and an ArrayList at index 1.
        LinearLayout viewrow = new LinearLayout(activity);
        viewrow.setPadding(5, 10, 5, 10);
        viewrow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        final XMWSearchField searchField = new XMWSearchField(activity);
        searchField.setTag(_tag);
        Log.e("Component Draw", "search field tag = " + _tag);
        SearchDialogHelper sdh = new SearchDialogHelper();
        ArrayList result = sdh.buildSearchAdapters(activity, maxLength);
        searchField.setAdapter((ArrayAdapter) result.get(0));
        searchField.setAttachData((ArrayList) result.get(1));

        searchField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Choosing position 1 opens the search dialog for this tag, search name and
                // maximum length, then moves the spinner back to position 0. A spinner reports a
                // selection only when it changes, so this reset lets position 1 be picked again
                // later; other positions are kept.
                if (position == 1) {
                    SearchDialogHelper sdh = new SearchDialogHelper();
                    sdh.showSearchForSearchField(activity, layout, _tag, searchName, maxLength);
                    searchField.setSelection(0);
                } else
                    searchField.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        searchField.setLayoutParams(spinnerParams);

        XMWLabel lbl = new XMWLabel(activity);
        if (allowNull == false)
            lbl.setText("*" + labelText);
        else
            lbl.setText(labelText);
        lbl.setLayoutParams(spinnerParams);

        viewrow.addView(lbl);
        viewrow.addView(searchField);
        viewrow.setLayoutParams(lprms);
        layout.addView(viewrow);
    }

    // Add a single checkbox:
    public void addCheckBox(final XMWActivity activity, final XMWLinearLayout layout, final String _tag, final String labelText, final boolean allowNull, final boolean checked) {
        // Label on the left and a single XMWCheckBox on the right, checked at start only when
        // checked is true.
        LinearLayout viewrow = new LinearLayout(activity);
        viewrow.setPadding(5, 10, 5, 10);
        viewrow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        XMWCheckBox checkbox = new XMWCheckBox(activity);
        checkbox.setTag(_tag);
        checkbox.setLayoutParams(spinnerParams);
        if (checked == true)
            checkbox.setChecked(true);

        XMWLabel lbl = new XMWLabel(activity);
        if (allowNull == false)
            lbl.setText("*" + labelText);
        else
            lbl.setText(labelText);
        lbl.setLayoutParams(spinnerParams);

        viewrow.addView(lbl);
        viewrow.addView(checkbox);
        viewrow.setLayoutParams(lprms);
        layout.addView(viewrow);
    }

    // Add spinner prompt box:
    public void addSpinner(final XMWActivity activity, final XMWLinearLayout layout, final Object attachData, final String _tag, final String labelText, final String[] values, final AdapterView.OnItemSelectedListener selectionListener, final boolean allowNull, String defaultValue) {
        LinearLayout viewrow = new LinearLayout(activity);
        viewrow.setPadding(5, 10, 5, 10);
        viewrow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        // Spinner rows use the contact_list_item layout, with the text going into the view whose
        // id matches that name.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.contact_list_item, R.id.contact_list_item, values);
        XMWSpinner input = new XMWSpinner(activity);
        input.setAdapter(dataAdapter);
        input.setTag(_tag);
        Log.e("Component Draw", "spinner tag = " + _tag);
        input.setAttachData(attachData);
        input.setLayoutParams(spinnerParams);
        // The listener is attached before the default selection is applied.
        if (selectionListener != null) {
            input.setOnItemSelectedListener(selectionListener);
        }
        if (defaultValue != null)
        {
            // defaultValue is matched with equals against values, e.g. values {"Red","Blue"} with
            // "Blue" selects position 1.
            input.setSelection(dataAdapter.getPosition(defaultValue));
        }
        XMWLabel lbl = new XMWLabel(activity);
        if (allowNull == false)
            lbl.setText("*" + labelText);
        else
            lbl.setText(labelText);
        lbl.setLayoutParams(spinnerParams);
        viewrow.addView(lbl);
        viewrow.addView(input);
        viewrow.setLayoutParams(lprms);
        layout.addView(viewrow);
    }

    // Add a text view for each entry of the element's master data:
    public void addFieldsFromMasterData(final XMWActivity activity, final XMWLinearLayout layout, final String _tag, final String labelText, boolean allowNull, ElementDefinition elementDefinition) {
        // Looks up the master data under the element id, or under the master value mapping when
        // that is non-null and non-empty, in the client variables of the current module. Each
        // entry becomes a display row with the key as label and the value as text, all rows
        // sharing _tag; allowNull is passed as true, so no asterisk is shown.
        String ref = elementDefinition.getElementId();
        if(elementDefinition.getMasterValueMapping() != null && !elementDefinition.getMasterValueMapping().equals("")){
            ref = elementDefinition.getMasterValueMapping();
        }
        // A missing entry gives null and no rows are added; a present entry must be a HashMap.
        HashMap<String,String> masterData= (HashMap) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_APP_MASTER_DATA().get(ref);

        if(masterData != null) {
            // Rows follow HashMap iteration order, not the order the data was stored in.
            Iterator i = masterData.keySet().iterator(); // Get key iterator

            while (i.hasNext()) {
                String key = (String) i.next(); // Get key
                String value = masterData.get(key); // Get corresponding value

                this.addTextView(activity,layout,null,_tag,key,value,true);

            }
        }
    }

    /**
     * Builds a vertical row with the label on top and a multi-line box of at least five lines
     * below it, with text starting at the top. It takes a focus-change listener instead of a
     * TextWatcher. status 1 gives the disabled colour and disables the box; otherwise a fixed
     * background colour is used and the box is enabled.
     */
    public void addTextArea(final XMWActivity activity, final XMWLinearLayout layout, final Object attachData, final String _tag, final String labelText, final View.OnFocusChangeListener listener, final boolean allowNull, String value, int status) {

        LinearLayout viewrow = new LinearLayout(activity);
        viewrow.setPadding(5, 10, 5, 10);
        viewrow.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // MATCH_PARENT width with 5-pixel margins on every side; the label and the box share this
        // one params object.
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        spinnerParams.leftMargin = 5;
        spinnerParams.rightMargin = 5;
        spinnerParams.topMargin = 5;
        spinnerParams.bottomMargin = 5;

        XMWEditText textArea = new XMWEditText(activity);
        textArea.setTag(_tag);
        Log.e("Componenet Draw", "TextArea tag = " + _tag);
        textArea.setMinLines(5);
        textArea.setSingleLine(false);
        textArea.setAttachData(attachData);
        if (listener != null) {
            textArea.setOnFocusChangeListener(listener);
        }
        if (value != null)
        {
            textArea.setText(value);
        }
        textArea.setLayoutParams(spinnerParams);
        // Clearing the background resource removes the default EditText background before a flat
        // colour is applied below.
        textArea.setBackgroundResource(0);
        if (status == 1) {// if status is 1 then the edittext will be disabled
            textArea.setBackgroundColor(activity.getResources().getColor(R.color.disable_text_field));
            textArea.setEnabled(false);
        } else {
            textArea.setBackgroundColor(Color.parseColor("#eeeeee"));
            textArea.setEnabled(true);
        }
        textArea.setGravity(Gravity.TOP);

        XMWLabel lbl = new XMWLabel(activity);
        if (allowNull == false) {
            // The asterisk span covers only the first character; the label text is appended after
            // it unstyled.
            String first = "*";
            Spannable wordtoSpan = new SpannableString(first);

            wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            lbl.setText(wordtoSpan);
            lbl.append(labelText);
        } else {
            lbl.setText(labelText);
        }
        // The label is tagged with its own text, so it can be found by findViewWithTag using the
        // label string.
        lbl.setTag(labelText);
        lbl.setLayoutParams(spinnerParams);
        viewrow.addView(lbl);
        viewrow.addView(textArea);
        viewrow.setLayoutParams(lprms);
        layout.addView(viewrow);
    }

    // Add a view to display a single value:
    public void addTextView(final XMWActivity activity, final XMWLinearLayout layout, final Object attachData, final String _tag, final String labelText, final String textValue, boolean allowNull) {
        // Display-only row: a label plus an XMWTextView holding textValue, with attachData kept on
        // the view. A null textValue leaves the text empty.
        LinearLayout viewrow = new LinearLayout(activity);
        viewrow.setPadding(5, 10, 5, 10);
        viewrow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        XMWTextView textView = new XMWTextView(activity);
        textView.setTag(_tag);
        Log.e("ComponentDraw", "addTextView tag = " + _tag);
        textView.setAttachData(attachData);
        if (textValue != null) {
            textView.setText(textValue);
        }
        textView.setLayoutParams(spinnerParams);

        XMWLabel lbl = new XMWLabel(activity);
        if (allowNull == false)
            lbl.setText("*" + labelText);
        else
            lbl.setText(labelText);
        lbl.setLayoutParams(spinnerParams);

        viewrow.addView(lbl);
        viewrow.addView(textView);
        viewrow.setLayoutParams(lprms);
        layout.addView(viewrow);
    }

    // Add view to add time value:
    public void addTimeField(final XMWActivity activity, final XMWLinearLayout layout, final Object attachData, final String _tag, final String labelText, final TextWatcher listener, final boolean allowNull, String value) {
        // Label plus XMWTimeField. The listener is attached before the value, so it sees the
        // prefill; an empty value is skipped just like null.
        LinearLayout viewrow = new LinearLayout(activity);
        viewrow.setPadding(5, 10, 5, 10);
        viewrow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        XMWTimeField tm = new XMWTimeField(activity);
        tm.setTag(_tag);
        if (listener != null) {
            tm.addTextChangedListener(listener);
        }
        if (value != null && value.length() > 0) {
            tm.setText(value);
        }
        tm.setAttachData(attachData);
        tm.setLayoutParams(spinnerParams);

        XMWLabel lbl = new XMWLabel(activity);
        if (allowNull == false)
            lbl.setText("*" + labelText);
        else
            lbl.setText(labelText);
        lbl.setLayoutParams(spinnerParams);
        viewrow.addView(lbl);
        viewrow.addView(tm);
        viewrow.setLayoutParams(lprms);
        layout.addView(viewrow);
    }

    // Rejects any input containing characters other than letters and digits
    InputFilter alphanumericFilter = new InputFilter() {
        // Returning null keeps the inserted text as it is; returning an empty string drops the
        // whole insertion. Only the inserted range start to end is checked, so existing text is
        // never touched. Character.isLetterOrDigit is Unicode-aware, so letters from any script
        // pass, e.g. "a1" is accepted and "a-1" typed as one insertion is rejected whole.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            for (int index = start; index < end; index++) {
                if (!Character.isLetterOrDigit(source.charAt(index))) {
                    return "";
                }
            }
            return null;
        }

    };

    // Clears the field when its right-hand drawable is tapped
    private void setupClearButton(final EditText mClearButtonEditText) {
        // Treats an ACTION_UP whose x lies within the right drawable's width of the right edge as
        // a tap on the clear icon, e.g. width 600 and icon width 48 means x of at least 552. That
        // tap empties the field, which also fires the field's own watcher with length zero, drops
        // the cached result, dismisses the popup and returns true so the touch is consumed.
        mClearButtonEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand slot in the left, top, right, bottom array returned by
                // getCompoundDrawables.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (mClearButtonEditText.getWidth() - mClearButtonEditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        mClearButtonEditText.setText("");
                        SearchState.getInstance().setSearchResult(null);
                        if(popupWindow != null)
                            popupWindow.dismiss();
                        return true;
                    }
                }
                // Any other touch returns false and reaches the EditText normally, so typing and
                // caret moves still work.
                return false;
            }
        });
    }

    // Clears both the popup search field and the form field when the right-hand drawable is tapped
    private void setupClearButtonAndPopup(final EditText mClearButtonEditText,final EditText formContactNumberEditText) {
        // Same hit test as setupClearButton, applied to the popup's search box. The form field is
        // emptied first, then the popup box; emptying the popup box fires its watcher with length
        // zero, which empties the form field as well. Dismissing a popup that is already dismissed
        // does nothing.
        mClearButtonEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (mClearButtonEditText.getWidth() - mClearButtonEditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        formContactNumberEditText.setText("");
                        mClearButtonEditText.setText("");
                        SearchState.getInstance().setSearchResult(null);
                        if(popupWindow != null)
                            popupWindow.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }


    /**
     * Posts a silent request for the CUSTOMER_SEARCH document with the search text, a SEARCH_BY
     * code, the current module id and the user name from the encrypted login preferences. The
     * reply reaches the Handler, which passes msg.obj to handleSearchResponse together with the
     * text this request was made for; any exception there is printed and otherwise ignored.
     */
    public void searchCustomersRemote(final String searchTxt, final XMWActivity activity,final XMWEditText formContactNumberEditText) {
        DotFormPost formPostData = new DotFormPost();
        formPostData.getPostData().put("SEARCH_TEXT", searchTxt.toString());
        formPostData.getPostData().put("SEARCH_BY", "SBC");

        // A missing user name is sent as an empty string.
        String username = EncryptedPrefs.getEncryptedPreferences("LoginDetail_V2", activity).getString("uname", "");

        formPostData.getPostData().put("USERNAME", username);

        formPostData.setModuleId(ClientVariable.currentModuleContext());
        formPostData.setDocId("CUSTOMER_SEARCH");

        // A Handler made with no arguments uses the calling thread's looper; from a text watcher
        // that is the UI thread, so the reply is handled where views may be changed.
        Handler callbackHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    handleSearchResponse(activity, msg.obj,searchTxt.toString(),formContactNumberEditText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        HttpRequest request = new HttpRequest();
        request.executeSilently("FOR_SEARCH", formPostData, activity, XmwcsConstant.SERVICE_URL, callbackHander);
    }

    /**
     * Sends the same request as searchCustomersRemote, except that the doc id is the element's
     * master value mapping, so each search field queries the document named in its own definition.
     * The reply goes through the same handler path.
     */
    public void searchRemoteByField(final String searchTxt, final XMWActivity activity,final XMWEditText formContactNumberEditText,final ElementDefinition elementDefinition) {
        DotFormPost formPostData = new DotFormPost();
        formPostData.getPostData().put("SEARCH_TEXT", searchTxt.toString());
        formPostData.getPostData().put("SEARCH_BY", "SBC");

        String username = EncryptedPrefs.getEncryptedPreferences("LoginDetail_V2", activity).getString("uname", "");

        formPostData.getPostData().put("USERNAME", username);

        formPostData.setModuleId(ClientVariable.currentModuleContext());
        formPostData.setDocId(elementDefinition.getMasterValueMapping());

        Handler callbackHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    handleSearchResponse(activity, msg.obj,searchTxt.toString(),formContactNumberEditText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        HttpRequest request = new HttpRequest();
        request.executeSilently("FOR_SEARCH", formPostData, activity, XmwcsConstant.SERVICE_URL, callbackHander);
    }


    /**
     * Runs on the handler's thread with the raw reply object and the text the request was made
     * for.
     */
    protected void handleSearchResponse(final XMWActivity activity, Object responseObject, final String searchTxt, final XMWEditText formContactNumberEditText) {
        // The response must be a ServiceRegistry whose result is a SearchResponse. A failed cast
        // is caught and printed by the handler, and the cache stays as it was.
        // A response for a prefix the field no longer starts with is dropped.
        String currentTxt = formContactNumberEditText.getText().toString();
        // e.g. after a search for "abc": field "abx" drops the reply; field "abcd" keeps it and
        // filters with "abcd"; field "ab" is shorter than the search text, so this check passes
        // and the reply is cached and then filtered with "ab".
        if (currentTxt.length() >= searchTxt.length() && !currentTxt.startsWith(searchTxt))
            return;
        final ServiceRegistry serviceRegistry = (ServiceRegistry) responseObject;
        SearchResponse searchResponse = (SearchResponse) serviceRegistry.getResponseData();
        SearchState.getInstance().setSearchResult(searchResponse);
        // The filter uses the field's current text, not searchTxt, so characters typed while the
        // request was in flight are already applied; an empty field gets no popup.
        if(!formContactNumberEditText.getText().toString().equals(""))
            filterCustomers(formContactNumberEditText.getText().toString(), activity,formContactNumberEditText);
    }

    /**
     * Rebuilds the display list from the cached SearchResponse on every call, keeps the entries
     * that contain searchTxt ignoring case and surrounding spaces, and opens the popup even when
     * nothing matches, so the no-customer text shows. With no cached result it does nothing. The
     * display-string to first-value map replaces the form field's attach data.
     */
    public void filterCustomers(final String searchTxt,final XMWActivity activity,final XMWEditText formContactNumberEditText) {
        SearchResponse searchResponse = SearchState.getInstance().getSearchResult();
        if (searchResponse != null) {
            HashMap customerBySearchText = new HashMap();
            List<String> dataSet = buildSearchList(searchResponse.getSearchRecord(), customerBySearchText);
            if (formContactNumberEditText instanceof XMWEditText) {
                formContactNumberEditText.setAttachData(customerBySearchText);
            }
            filteredItems = new ArrayList();
            for (int i = 0; i < dataSet.size(); i++) {
                // Both sides are trimmed and lower-cased, e.g. searchTxt " ab" matches "C01 Abc
                // Store " because "c01 abc store" contains "ab".
                if (dataSet.get(i).trim().toLowerCase().contains(searchTxt.trim().toLowerCase())) {
                    filteredItems.add(dataSet.get(i));
                }
            }
            if (filteredItems != null && filteredItems.size() > 0  ) {
                showSuggestionPopup(activity,formContactNumberEditText, filteredItems);
            }else if(filteredItems.size() == 0){
                showSuggestionPopup(activity,formContactNumberEditText, filteredItems);
            }
        }
    }

    /**
     * Inflates popup_window, copies the form field's text into the popup's search box, shows
     * either the matches or the no-customer text, and opens a focusable popup at the form field's
     * top edge, replacing any earlier popup. Typing then happens in the popup box: its watcher
     * refilters the cached result and copies text shorter than three characters back to the form
     * field, and picking a row writes that row's string into the form field and closes the popup.
     */
    public void showSuggestionPopup(final XMWActivity activity,final XMWEditText formContactNumberEditText, List list) {
        final EditText searchEditText;
        final TextView noCustomer;
        final ListView listView;
        // Side margin in pixels; the popup is narrowed by twice this value, and centring leaves
        // the margin on each side.
        int maintainSpaces = (int) activity.getResources().getDimension(R.dimen.left_right_margin);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_window, null);

        searchEditText =(EditText) popupView.findViewById(R.id.et_search);
        // The popup's clear icon is also given the form field, so one tap clears both boxes.
        setupClearButtonAndPopup(searchEditText,formContactNumberEditText);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
        searchEditText.setTypeface(AppUtils.getTypeface(activity, 2));

        // The list is found by the tag "listView", not by id, so the popup layout must set that
        // tag.
        listView = (ListView) popupView.findViewWithTag("listView");
        noCustomer = (TextView) popupView.findViewById(R.id.no_customer);

        // The popup field starts as a copy of the form field. Its watcher is added only after
        // this, so the copy does not trigger a search. cursorPosition is capped at this text's
        // length, since the text may have become shorter after it was saved.
        searchEditText.setText(formContactNumberEditText.getText().toString());
        // e.g. a caret saved at 4 with the text now "abc" gives a caret of 3.
        int position = cursorPosition;
        int cursorPos = Math.min(position, searchEditText.getText().length());
        searchEditText.setSelection(cursorPos);
        if(list.size() > 0){
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, R.layout.popup_window_row, R.id.popup_window_row_text, list);
            listView.setAdapter(arrayAdapter);
            listView.setVisibility(View.VISIBLE);
            noCustomer.setVisibility(View.GONE);
        }else{
            listView.setVisibility(View.GONE);
            noCustomer.setVisibility(View.VISIBLE);
        }

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the popup box empties the form field and closes the popup. One or two
                // characters copy the text and caret back to the form field, whose own watcher
                // then clears the cached result, and the popup closes.
                if (s.length() == 0) {
                    SearchState.getInstance().setSearchResult(null);
                    formContactNumberEditText.setText("");
                    if(popupWindow == null)
                        return;
                    popupWindow.dismiss();
                } else if (s.length() < 3) {
                    SearchState.getInstance().setSearchResult(null);
                    formContactNumberEditText.setText(searchEditText.getText().toString());
                    formContactNumberEditText.setSelection(searchEditText.getSelectionStart());
                    if(popupWindow == null)
                        return;
                    popupWindow.dismiss();
                } else if (s.length() == 3) {
                    // At exactly three characters the cached result is refiltered if one exists.
                    // Otherwise searchCustomersRemote is called with the form field as target, and
                    // its reply goes through handleSearchResponse, which can open a fresh popup in
                    // place of this one.
                    SearchResponse searchResponse = SearchState.getInstance().getSearchResult();
                    if (searchResponse != null) {
                        HashMap customerBySearchText = new HashMap();
                        List<String> dataSet = buildSearchList(searchResponse.getSearchRecord(), customerBySearchText);
                        filteredItems = new ArrayList();
                        for (int i = 0; i < dataSet.size(); i++) {
                            if (dataSet.get(i).trim().toLowerCase().contains(s.toString().trim().toLowerCase())) {
                                filteredItems.add(dataSet.get(i));
                            }
                        }
                        // The list is detached before the new adapter is set. No match hides the
                        // list and shows the no-customer text, leaving the old adapter attached.
                        if (filteredItems != null && filteredItems.size() > 0) {
                            listView.setAdapter(null);
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, R.layout.popup_window_row, R.id.popup_window_row_text, filteredItems);
                            listView.setAdapter(arrayAdapter);
                            listView.setVisibility(View.VISIBLE);
                            noCustomer.setVisibility(View.GONE);
                        } else if (filteredItems.size() == 0) {
                            listView.setVisibility(View.GONE);
                            noCustomer.setVisibility(View.VISIBLE);
                        }
                        popupItemClicked = false;

                    } else {
                        searchCustomersRemote(s.toString(),activity,formContactNumberEditText);
                    }
                } else if (s.length() > 3) {
                    // Longer text only refilters; with nothing cached, nothing happens and the
                    // list keeps its last contents.
                    SearchResponse searchResponse = SearchState.getInstance().getSearchResult();
                    if (searchResponse != null) {
                        HashMap customerBySearchText = new HashMap();
                        List<String> dataSet = buildSearchList(searchResponse.getSearchRecord(), customerBySearchText);
                        filteredItems = new ArrayList();
                        for (int i = 0; i < dataSet.size(); i++) {
                            if (dataSet.get(i).trim().toLowerCase().contains(s.toString().trim().toLowerCase())) {
                                filteredItems.add(dataSet.get(i));
                            }
                        }
                        if (filteredItems != null && filteredItems.size() > 0) {
                            listView.setAdapter(null);
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, R.layout.popup_window_row, R.id.popup_window_row_text, filteredItems);
                            listView.setAdapter(arrayAdapter);
                            listView.setVisibility(View.VISIBLE);
                            noCustomer.setVisibility(View.GONE);
                        } else if (filteredItems.size() == 0) {
                            listView.setVisibility(View.GONE);
                            noCustomer.setVisibility(View.VISIBLE);
                        }
                        popupItemClicked = false;

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The chosen row's full display string, trailing space included, becomes the form
                // text and the caret goes to its end. Setting that text fires the form field's own
                // watcher, which for text longer than three characters may open a replacement
                // popup through filterCustomers; popupWindow is read after that, so the dismiss
                // below closes whichever popup is current.
                formContactNumberEditText.setText(listView.getItemAtPosition(position).toString());
                formContactNumberEditText.setSelection(listView.getItemAtPosition(position).toString().length());
                popupItemClicked = true;
                if(popupWindow == null)
                    return;
                popupWindow.dismiss();
            }
        });

        // Only the display width is used, for the popup width and for the touch bounds below.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        final int width = p.x;
        formContactNumberEditText.requestFocus();
        // The popup's top is set to the form field's top on screen as returned by
        // AppUtils.getScreenRect, so the popup starts at the field's row.
        Rect locationOfViewOnScreen = AppUtils.getScreenRect(formContactNumberEditText);
        // The earlier popup is dismissed before the reference is replaced; otherwise it would stay
        // on screen with nothing left to close it.
        if(popupWindow != null)
            popupWindow.dismiss();
        // Height is a fixed 580 pixels, and the width given here is replaced by setWidth below.
        // The true focusable flag lets the popup's search box take keyboard input.
        popupWindow = new PopupWindow(popupView,
                WindowManager.LayoutParams.MATCH_PARENT,
                580, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();

        // e.g. a 1080-pixel display with a 40-pixel margin gives a 1000-pixel popup.
        popupWindow.setWidth(width - maintainSpaces * 2);
        // Horizontal centring with an x offset of 1; y is the field's top in screen pixels.
        popupWindow.showAtLocation(popupView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 1, locationOfViewOnScreen.top);

        popupItemClicked = false;
        // The interceptor's bounds use the full display width and the fixed 580-pixel height;
        // returning true means the popup does nothing more with that touch, and false lets its
        // normal handling run.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("4444444444444444", "onTouch............................");
                Log.e("4444444444444444", "flagPopupListClicked..................." + popupItemClicked);
                // consume touches outside the popup area
                if (event.getX() < 0 || event.getX() > width || event.getY() < 0 || event.getY() > (580) ) {
                    return true;
                }
                return false;
            }
        });
        // The dismiss listener only logs; dismissing changes no field and no cached result.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.e("ComponentDraw2", "setOnDismissListener...................");
                if (!popupItemClicked) {
                    Log.e("ComponentDraw2", "flagPopupListClicked..................." + popupItemClicked);
                }
            }
        });
    }

    // Joins each record's values into one display string and maps it to the record's first value
    public ArrayList buildSearchList(ArrayList dataSet, HashMap map) {
        // Each record must be an ArrayList with at least one element, and its first entry must be
        // a String. Entries are joined with a space after each one, so the string keeps a trailing
        // space, e.g. ["C01","North","Store"] becomes "C01 North Store " and map gets that string
        // mapped to "C01". Records that give the same string share one map entry, the later one
        // winning, but both stay in the list.
        ArrayList list = new ArrayList();
        for (int i = 0; i < dataSet.size(); i++) {
            ArrayList innerList = (ArrayList) dataSet.get(i);
            String listData = "";
            for (int j = 0; j < innerList.size(); j++) {
                listData = listData + innerList.get(j) + " ";
            }
            list.add(listData);
            map.put(listData, (String) innerList.get(0));
        }

        return list;
    }

}
