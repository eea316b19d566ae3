/*
 * Drives an order-creation form in which picking a division reloads the ship-to choices from the
 * server. onCreateView reads the saved username, draws the form through the parent, finds both
 * spinners and pre-selects the first real ship-to entry. Choosing a division other than the
 * placeholder stores its key and calls networkCallShipTo, which posts a search carrying that key
 * and the username. The reply comes back through a Handler to handleSearchResult, which refills
 * the ship-to spinner with a placeholder followed by one entry per record.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;

import app.message.SearchResponse;

import app.productsearch.EncryptedPrefs;

import app.rpc.ServiceRegistry;

@Keep
public class CreateOrderForm extends SimpleDotForm {

    XMWSpinner division;
    XMWSpinner shipTo;
    String keyDivision;
    /**
     * Loaded in onCreateView and sent with every ship-to search; it is "" when no username was
     * saved.
     */
    String savedUname;
    String pref_Name = "LoginDetail_V2";
    private SharedPreferences prefs;

    /**
     * keyDivision must already be set, which the division listener does before calling
     * fetchShipTo.
     */
    private void networkCallShipTo() {
        DotFormPost dotShipToPost = new DotFormPost();
        dotShipToPost.getPostData().put("SEARCH_BY", "SBC");
        dotShipToPost.getPostData().put("SPART", keyDivision);
        dotShipToPost.getPostData().put("USERNAME", savedUname);
        dotShipToPost.setModuleId(ClientVariable.currentModuleContext());
        dotShipToPost.setDocId("CUSTOMER_DIVISION_SHIPTO");

        // A Handler built without a Looper uses the creating thread's Looper. This code runs from
        // the spinner callback on the UI thread, so the reply updates the spinner there.
        // Exceptions while handling are printed and the ship-to spinner is reset to its placeholder.
        Handler networkShipToHandler = new Handler() {
            @Override
            public void handleMessage(Message m) {
                try {
                    handleSearchResult(activity, m.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    setShipToInitially();
                    if (shipTo != null)
                        shipTo.setAttachData(new String[] {"Select Ship To"});
                }
            }
        };
        ClientConstants.NETWORK_UTIL.sendRequest("FOR_SEARCH", dotShipToPost, activity,
                XmwcsConstant.SERVICE_URL, networkShipToHandler);
    }

    /**
     * Leaves only the placeholder as the spinner's item, with no real choices.
     */
    private void setShipToInitially() {
        ArrayAdapter<String> dataAdapterShipTo;
        String[] itemsShipTo  = new String[] {"Select Ship To"};
        dataAdapterShipTo = new ArrayAdapter<String>(activity, R.layout.contact_list_item, R.id.contact_list_item,itemsShipTo);
        if(shipTo != null)
            shipTo.setAdapter(dataAdapterShipTo);
    }

    /**
     * Column 0 of each record is the key and column 1 is the shown text. For example, [["S1","Shop
     * A"],["S2","Shop B"]] gives items [placeholder, Shop A, Shop B], keys [placeholder, S1, S2]
     * and listSize 3, so index 1 is selected.
     */
    protected void handleSearchResult(Activity activity, Object response) {
        ArrayList<ArrayList<String>> al_searchRecords = null;
        String[] a_serachDescption = null;
        String[] a_searchkey = null;
        ArrayAdapter<String> searchAdapter;

        // A response of another type throws a ClassCastException, which the handler catches before
        // resetting the spinner.
        ServiceRegistry serviceRequestPost = (ServiceRegistry) response;
        SearchResponse searchResponse = (SearchResponse) serviceRequestPost.getResponseData();
        al_searchRecords = searchResponse.getSearchRecord();
        int listSize = al_searchRecords.size() +1;
            a_serachDescption = new String[listSize];
            a_searchkey = new String[al_searchRecords.size()+1];
            a_serachDescption[0] = "Select Ship To";
            a_searchkey[0] = "Select Ship To";
            for (int i = 0; i < al_searchRecords.size(); i++) {
                a_searchkey[i + 1] = (al_searchRecords.get(i)).get(0);
                a_serachDescption[i + 1] = (al_searchRecords.get(i)).get(1);
            }

            searchAdapter = new ArrayAdapter<String>(activity, R.layout.contact_list_item, R.id.contact_list_item, a_serachDescption);
            if (shipTo != null) {
                shipTo.setAdapter(searchAdapter);
                shipTo.setAttachData(a_searchkey);
                // listSize is always at least 1 because of the placeholder. With no records, the
                // placeholder itself is selected.
                if(listSize > 1)
                    shipTo.setSelection(1);
                else if(listSize == 1)
                    shipTo.setSelection(0);
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.xmw_simple_form_screen, container, false);
        Log.e("CreateOrderForm", "onCreateView");
        // The username must be loaded before any division change can start a search.
        prefs = EncryptedPrefs.getEncryptedPreferences(pref_Name, getActivity());
        savedUname = prefs.getString("uname", "");
        this.inflateScreen(rootView);


        // The spinners are found by their tags. The division spinner must exist, or registering
        // its listener throws.
        division = (XMWSpinner) this.mainLayout.findViewWithTag("SPART");
        shipTo = (XMWSpinner) this.mainLayout.findViewWithTag("SHIP_TO");
        if (shipTo != null) {
            // Attach data must be a String[]. If it holds more than the placeholder, the first
            // real ship-to is preselected.
            String [] shipToAttachedData = (String [])shipTo.getAttachData();
            if(shipToAttachedData.length > 1)
                shipTo.setSelection(1);
            else if(shipToAttachedData.length == 1)
                shipTo.setSelection(0);
        }
        division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the placeholder entry
                if(position!=0){
                    // Keys are indexed by spinner position, so the division's attach data must
                    // line up one-to-one with its shown items.
                    String a_spart[] = (String[]) division.getAttachData();
                    keyDivision = a_spart[position];
                    Log.e("CreateOrderForm", "Division keyDivision........................." + keyDivision);
                    fetchShipTo(CreateOrderForm.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return rootView;


    }

    /**
     * Static entry point that the anonymous listener uses to start the ship-to search.
     */
    static void fetchShipTo(CreateOrderForm createOrderForm) {
        createOrderForm.networkCallShipTo();

    }
}
