/*
 * Handles a click on the search button by building a search request from the dialog's form and
 * sending it. The search text comes from the edit text tagged with the owner's text-field id, and
 * the search-by code comes from the radio group tagged with its search-by id. Both go into a new
 * DotFormPost together with any component parameters, the current module id, and the field key as
 * document id. The reply goes to a ProductSearchResultHandler, which passes it back to the owning
 * dialog with this listener's activity, field key and document post.
 */
package app.productsearch;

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
import java.util.Set;

class ProductSearchClickListener implements View.OnClickListener {
    final ProductSearchDialog owner;
    final XMWLinearLayout parentLayout;
    final HashMap componentParams;
    final String fieldKeyString;
    final XMWActivity activity;
    final DotFormPost docPDataObj;

    ProductSearchClickListener(final ProductSearchDialog owner,
            final XMWLinearLayout parentLayout,
            final HashMap componentParams,
            final String fieldKeyString,
            final XMWActivity activity,
            final DotFormPost docPDataObj) {
        this.owner = owner;
        this.parentLayout = parentLayout;
        this.componentParams = componentParams;
        this.fieldKeyString = fieldKeyString;
        this.activity = activity;
        this.docPDataObj = docPDataObj;
    }

    @Override
    public void onClick(View v) {
        DotFormPost post = new DotFormPost();

        XMWEditText searchTextField =
                (XMWEditText) parentLayout.findViewWithTag(owner.searchTextFieldId);

        post.getPostData().put("SEARCH_TEXT", searchTextField.getText());

        XMWRadioGroup searchByGroup =
                (XMWRadioGroup) parentLayout.findViewWithTag(owner.searchByFieldId);
        // Used when no radio button is checked; if several are checked, the last one in child
        // order wins.
        String searchBy = "SBC";

        for (int i = 0; i < searchByGroup.getChildCount(); i++) {
            XMWRadioButton radioButton = (XMWRadioButton) searchByGroup.getChildAt(i);
            if (radioButton.isChecked()) {
                searchBy = (String) radioButton.getAttachData();

            }

        }
        post.getPostData().put(owner.searchByFieldId, searchBy);

        // Copied after the text and search-by values, so a parameter named SEARCH_TEXT or
        // SEARCH_BY replaces them.
        if (componentParams != null) {
            for (String keyVal : (Set<String>) componentParams.keySet()) {
                post.getPostData().put(keyVal, componentParams.get(keyVal));
            }
        }

        post.setModuleId(ClientVariable.currentModuleContext());

        post.setDocId(fieldKeyString);
        // The handler keeps this listener so the reply can reach the owner, activity, field key
        // and document post.
        ProductSearchResultHandler handler = new ProductSearchResultHandler(this);

        ClientConstants.NETWORK_UTIL.sendRequest(
                "FOR_SEARCH",
                post,
                activity,
                XmwcsConstant.SERVICE_URL,
                handler);
    }
}
