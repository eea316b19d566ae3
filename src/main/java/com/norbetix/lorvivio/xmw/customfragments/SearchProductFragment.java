/*
 * Lets the user search products by name or code within a chosen division and opens the results on
 * a new screen. onCreate keeps the host activity. onCreateView inflates the layout, binds views,
 * fills the division list from divisions stored in AppPrefs, wires clicks, then restores the
 * division last saved under "search". The search button validates the text and division, builds a
 * DotFormPost and sends it through ClientConstants.NETWORK_UTIL; a Handler takes the reply and,
 * for a SearchResponse, adds a ProductBrowseFragment on top. Picking a division in the dialog
 * checks it against the ship-to's division list, then updates the label and saves it for later
 * searches.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import app.productsearch.AppUtils;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.cart.models.DivisionObject;
import com.norbetix.lorvivio.xmw.cart.models.DivisionResponseObject;
import com.norbetix.lorvivio.xmw.cart.models.ShipToResponseObject;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.DivisionAdapter;

import prefs.AppPrefs;

import app.message.SearchResponse;

import app.rpc.ServiceMessage;
import app.rpc.ServiceRegistry;


@Keep
public class SearchProductFragment extends XMWFragment implements View.OnClickListener{
    private static String TAG = SearchProductFragment.class.getSimpleName();
    private View rootView;

    private RadioGroup radio_group;
    private RadioButton radio_name;
    private RadioButton radio_code;
    private EditText edit_search;
    private Button button_search;
    private TextView editDivision;
    private XMWActivity activity;
    /**
     * Once loaded, index 0 is the "PLEASE_SELECT" placeholder, and the dialog listener relies on
     * that position.
     */
    private ArrayList<DivisionObject> divisionList = new ArrayList<>();
    /**
     * Null when the no-argument constructor is used, and then the ship-to check in the division
     * dialog is skipped.
     */
    private ShipToResponseObject.ShipToObject selectedShipping;
    private DivisionObject selectedDivision;

    public SearchProductFragment() {}

    /**
     * The ship-to is kept only as a field and not in the arguments, so an instance the system
     * re-creates has it null.
     */
    public SearchProductFragment(ShipToResponseObject.ShipToObject selectedShipping) {
        this.selectedShipping = selectedShipping;
    }

    private void doSearch(){
        // Only a zero-length string is rejected here, so text made of spaces passes.
        if (edit_search.getText().toString().isEmpty()) {
            showFailureDialog("Please enter a valid search term");
            return;
        }
        // Rejects both "nothing loaded yet" and the placeholder row, whose division code is
        // "PLEASE_SELECT".
        if (selectedDivision == null || selectedDivision.getDivision().equals("PLEASE_SELECT")) {
            showFailureDialog("Please select a division");
            return;
        }
        HashMap<String, String> fixedParams = new HashMap<>();
        // SPART takes the division saved under "search" when one exists, otherwise the in-memory
        // selection. A dialog pick saves to that key, so the two normally agree.
        fixedParams.put("SPART", AppPrefs.getInstance(activity).getDivision("search") == null ? selectedDivision.getDivision() : AppPrefs.getInstance(activity).getDivision("search").getDivision());
        // The code radio button selects "SBC"; any other state, including the name button, sends
        // "SBN".
        fetchSearchProducts(edit_search.getText().toString(), "MATERIAL_DIVISION", fixedParams, radio_code.isChecked() ? "SBC" : "SBN");
    }

    /**
     * Fixed params are copied after SEARCH_TEXT and SEARCH_BY, so a fixed key with either name
     * would overwrite it.
     */
    private void fetchSearchProducts(String searchText, String docID, HashMap<String, String> fixedParamsMap, String searchBy){
        DotFormPost postData = new DotFormPost();
        postData.getPostData().put("SEARCH_TEXT", searchText);
        postData.getPostData().put("SEARCH_BY", searchBy);
        if(fixedParamsMap != null){
            for (String key : fixedParamsMap.keySet()) {
                postData.getPostData().put(key, fixedParamsMap.get(key));
            }
        }
        postData.setModuleId(ClientVariable.currentModuleContext());
        postData.setDocId(docID);

        // A Handler built without a Looper binds to the calling thread's Looper, here the main
        // thread, so handleMessage can touch the UI.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Only what == 1 carrying a SearchResponse opens results. Any other message,
                    // or any exception while handling it, is dropped with no feedback.
                    if (msg.what == 1) {
                        ServiceMessage message = (ServiceMessage) msg.obj;
                        if(message.getResponseData() instanceof SearchResponse) {
                            SearchResponse searchResponse = (SearchResponse) message.getResponseData();
                            openProductList(searchResponse);
                        }
                    }
                } catch (Exception e) {

                }
            }
        };
        ClientConstants.NETWORK_UTIL.sendRequest("FOR_SEARCH", postData, activity, XmwcsConstant.SERVICE_URL, handler);
    }

    /**
     * add, not replace, keeps this screen under the results, and the back-stack entry lets Back
     * return to it with its inputs intact.
     */
    private void openProductList(SearchResponse searchResponse){
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.menu_detail_container, new ProductBrowseFragment(searchResponse, selectedDivision), "ProductBrowseFragment")
                .addToBackStack("ProductBrowseFragment")
                .commit();
    }

    private void handleClicks() {
        button_search.setOnClickListener(this);
        editDivision.setOnClickListener(this);
    }

    /**
     * Nothing changes when the stored list is null or empty. Otherwise the placeholder is put
     * first and selected, so the label reads "Please Select" until a real division is picked.
     */
    private void handleDivision(DivisionResponseObject divisionObject) {
        if (divisionObject.getResponseData() != null && divisionObject.getResponseData().size() > 0) {
            divisionList.clear();
            divisionList.add(new DivisionObject("", "PLEASE_SELECT", "Please Select"));
            divisionList.addAll(divisionObject.getResponseData());
            selectedDivision = divisionList.get(0);
            editDivision.setText(selectedDivision.getDivisionName());
        }
    }

    /**
     * initViews must precede loadDivision, because handleDivision writes into editDivision.
     */
    private void inflateScreen() {
        initViews();
        loadDivision();
        handleClicks();
        activity.getSupportActionBar().setTitle("");
    }

    private void initViews() {
        radio_group = (RadioGroup) rootView.findViewById(R.id.radio_group);
        radio_name = (RadioButton) rootView.findViewById(R.id.radio_name);
        radio_code = (RadioButton) rootView.findViewById(R.id.radio_code);
        edit_search = (EditText) rootView.findViewById(R.id.edit_search);
        button_search = (Button) rootView.findViewById(R.id.button_search);
        editDivision = (TextView) rootView.findViewById(R.id.edit_division);
    }

    /**
     * Divisions come only from AppPrefs; nothing is fetched from the network here.
     */
    private void loadDivision() {
        if (AppPrefs.getInstance(activity).getDivisions() != null) {
            DivisionResponseObject divisionObject = AppPrefs.getInstance(activity).getDivisions();
            handleDivision(divisionObject);
        } else {
            XMWToast.makeText(activity, "No Divisions Available", Toast.LENGTH_LONG).show();
        }
    }

    private void openDivisionDialog() {
        if (!divisionList.isEmpty()) {
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_division, null);
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setView(view);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(new DivisionAdapter(activity, divisionList, new DivisionAdapter.DivisionSelectListener() {
                @Override
                public void onDivisionSelected(DivisionObject division, int position) {
                    // Tapping the placeholder row does nothing and leaves the dialog open.
                    if(position == 0){
                        return;
                    }
                    if (selectedShipping != null) {
                        // The division code must appear in the ship-to's SPART list. If it does
                        // not, an error is shown, the previous selection stays and the dialog
                        // remains open.
                        if (!selectedShipping.getSpartList().contains(division.getDivision())) {
                            showFailureDialog("Your Ship-To location is not extended for the selected division. Please contact Examplecorp branch.");
                            return;
                        }
                    }
                    selectedDivision = division;
                    editDivision.setText(selectedDivision.getDivisionName());
                    // Saving under "search" is what onCreateView restores and what doSearch reads
                    // for SPART.
                    AppPrefs.getInstance(activity).saveDivision(selectedDivision, "search");
                    dialog.dismiss();
                }
            }));
            view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            XMWToast.makeText(activity, "No Divisions Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a fresh one-button dialog per call, so repeated failures each open their own dialog.
     */
    private void showFailureDialog(String message){
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle("Error");
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before every click is routed, including unknown views.
        AppUtils.hideKeyboard(activity);
        if (view.getId() == R.id.button_search) {
            doSearch();
        } else if (view.getId() == R.id.edit_division) {
            openDivisionDialog();
        } else {
            Toast.makeText(activity, "To be implemented", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (XMWActivity)getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_products, container, false);
        inflateScreen();
        // This runs after inflateScreen, so a saved division replaces the placeholder that
        // handleDivision selected.
        if (AppPrefs.getInstance(activity).getDivision("search") != null) {
            selectedDivision = AppPrefs.getInstance(activity).getDivision("search");
            editDivision.setText(selectedDivision.getDivisionName());
        }
        return rootView;
    }
}
