/*
 * Sends the search dialog's input to the server as one request. When the search button is clicked,
 * onClick reads the query text and the checked search-by option from the dialog layout. It adds
 * any extra parameters held by the SearchDialogHelper, tags the post with the current module and
 * the form id, and hands it to the shared network utility with a SearchResultHandler. That handler
 * later passes the reply back to the same helper, along with this listener's activity, form id and
 * text-field flag.
 */
package app.productsearch;

import android.os.Handler;
import android.view.View;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWRadioButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWRadioGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

class SearchClickListener implements View.OnClickListener {
    final SearchDialogHelper searchDialogHelper;
    final XMWLinearLayout layout;
    /**
     * Sent as the post's document description; addSearchButton passes the docId of the show method
     * here, not the view tag of the field that opened the dialog.
     */
    final String formId;
    final XMWActivity activity;
    /**
     * Decides, once the results arrive, whether the picked row is also written into the search
     * edit text.
     */
    final boolean isForTextField;

    SearchClickListener(SearchDialogHelper searchDialogHelper, XMWLinearLayout layout, String formId, XMWActivity activity, boolean isForTextField) {
        this.searchDialogHelper = searchDialogHelper;
        this.layout             = layout;
        this.formId             = formId;
        this.activity           = activity;
        this.isForTextField     = isForTextField;
    }

    @Override
    public void onClick(View view) {
        DotFormPost sendForm = new DotFormPost();
        // The listener holds the dialog layout, not the form layout, so the query field and radio
        // group are found among the dialog's own views.
        XMWEditText textFld = (XMWEditText) layout.findViewWithTag(searchDialogHelper.textFieldIdKey);
        //Set text value in com.norbetix.lorvivio.xmw.clientStruct.DotFormPost
        sendForm.getPostData().put("SEARCH_TEXT", textFld.getText());

        //Get "SEARCH BY value"
        XMWRadioGroup searchBy = (XMWRadioGroup) layout.findViewWithTag(searchDialogHelper.searchByKey);
        // Default search type when no radio button is checked; the loop does not stop early, so if
        // several report checked the last one wins.
        String searchType = "SBC";
        XMWRadioButton childRadioBtn = null;
        for (int index = 0; index < searchBy.getChildCount(); index++) {
            childRadioBtn = (XMWRadioButton) searchBy.getChildAt(index);
            if (childRadioBtn.isChecked()) {
                searchType = (String) childRadioBtn.getAttachData();
            }
        }

        //"SEARCH By"
        sendForm.getPostData().put("SEARCH_BY", searchType);

        //If extra params
        final HashMap extraParams = searchDialogHelper.extraParams;
        // Extra parameters are copied after SEARCH_TEXT and SEARCH_BY, so an extra entry with
        // either key replaces the value set above.
        if (extraParams != null) {
            Set keyValues = extraParams.keySet();
            for (Iterator itr = keyValues.iterator(); itr.hasNext(); ) {
                String element = (String) itr.next();
                sendForm.getPostData().put(element, searchDialogHelper.extraParams.get(element));
            }
        }

        //Set model context and form name
        sendForm.setModuleId(ClientVariable.currentModuleContext());
        sendForm.setDocDesc(formId);

        //Prepare handler for  structure return value handler
        Handler handler = new SearchResultHandler(this);

        //Drive network request for  'FOR_SEARCH' and execute handler connected
        ClientConstants.NETWORK_UTIL.sendRequest("FOR_SEARCH", sendForm, activity, XmwcsConstant.SERVICE_URL, handler);

    }

}
