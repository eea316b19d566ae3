/*
 * Shows one existing sales order in a list and lets the user change line quantities, schedules and
 * deletion marks, then posts the changes as a single update request. onCreate reads the order into
 * the shared response field, and onCreateView builds the screen. Building the screen starts a
 * division request; its reply caches sorted divisions in AppPrefs and then fires one scheme
 * request and one stock request per order line. Each of those replies writes into that line and
 * refreshes its row. The edit button runs validationCheck and then checkExplicitDeleteOrderLines
 * before updateOrder builds the payload from the same OrderLine objects the adapter and child
 * fragments edited.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import app.productsearch.AppUtils;
import com.android.volley.DefaultRetryPolicy;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.lorvivio.xmw.cart.models.CartObject;
import com.norbetix.lorvivio.xmw.cart.models.CustomerSalesOrderResponse;
import com.norbetix.lorvivio.xmw.cart.models.DivisionObject;
import com.norbetix.lorvivio.xmw.cart.models.DivisionResponseObject;
import com.norbetix.lorvivio.xmw.cart.models.EditScheduleObject;
import com.norbetix.lorvivio.xmw.cart.models.LT_SCHEDULE;
import com.norbetix.lorvivio.xmw.cart.models.OrderLine;
import com.norbetix.lorvivio.xmw.cart.models.ScheduledQuantityObject;
import com.norbetix.lorvivio.xmw.cart.models.SchemeResponse;
import com.norbetix.lorvivio.xmw.cart.models.StockResponseObject;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import com.google.gson.Gson;

import app.adapters.EditOrderAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import events.MessageEvent;

import network.JsonPostRequest;
import network.RequestQueueManager;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.AppPrefs;
import app.report.ReportDefinition;

@Keep
public class EditOrderNewFragment extends XMWFragment implements  View.OnClickListener {
    /**
     * Log tag used by every network and debug log call in this fragment.
     */
    private static String  TAG = "EditOrderNewFragment";
    private XMWActivity activity;
    private View rootView;
    private TextView editOrderno;
    private TextView editOrderdate;
    private TextView editPodate;
    private TextView editPono;
    private TextView editOrderStstus;
    private RecyclerView recyclerView;
    private Button buttonSubmit;
    private EditOrderAdapter adapter;

    private DotFormPost dotFormPost;
    private ReportPostResponse reportPostResponse;
    private HashMap<String, Object> dataForNextScreenPost;
    private HashMap<String, Object> dataForNextScreenDisplay;
    private ReportDefinition dotReport;
    /**
     * The order being edited, filled by setData. Its OrderLines are the objects the adapter, the
     * scheme and stock handlers and the update payload all read and write.
     */
    CustomerSalesOrderResponse.Response response = null;
    /**
     * Replaced as a whole by any HashMap that arrives through onMessageEvent.
     */
    private HashMap<String,ArrayList<ScheduledQuantityObject>> scheduleMapping = new HashMap<>();
    /**
     * fromSDF parses server schedule dates in yyyy-MM-dd form, and toSDF re-formats them as
     * dd/MM/yyyy for display and for the update payload.
     */
    SimpleDateFormat fromSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    SimpleDateFormat toSDF = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

    /**
     * Runs on the main thread for every posted MessageEvent. Only a HashMap payload is taken, and
     * the cast to the schedule map is unchecked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.value != null && event.value instanceof HashMap<?, ?>) {
            scheduleMapping = (HashMap<String, ArrayList<ScheduledQuantityObject>>)event.value;
        }
    }

    private void handleClicks(){
        (rootView.findViewById(R.id.button_edit)).setOnClickListener(this);
    }

    /**
     * Sorts divisions by name and saves them to AppPrefs, where findDistributionChannel and
     * findDivisionObject read them later. A null or empty list leaves any previously saved
     * divisions in place.
     */
    private void handleDivision(DivisionResponseObject response) {
        if (response.getResponseData() !=  null && response.getResponseData().size() >0) {
            ArrayList<DivisionObject> divisions = response.getResponseData();
            Collections.sort(divisions, new Comparator<DivisionObject>()
            {
                @Override
                public int compare(DivisionObject en1, DivisionObject en2) {
                    return en1.getDivisionName().compareTo(en2.getDivisionName());
                }
            });
            response.setResponseData(divisions);
            AppPrefs.getInstance(activity).saveDivisions(response);
        }
    }

    /**
     * Stores a scheme reply on the line at position in the order and on the passed line, which
     * loadSchemes takes from that same list. A position at or beyond the list size is ignored, so
     * no row refresh is requested for it.
     */
    private void handleItemScheme(SchemeResponse response, OrderLine orderLine, int position) {
        ArrayList<OrderLine> orderLines = this.response.getOrderLines();

        if (position < orderLines.size()) {
             if (orderLines.get(position) != null) {
                 orderLines.get(position).setSchemeSet(true);
                 orderLines.get(position).setScheme(response);
             }

            orderLine.setSchemeSet(true);
            orderLine.setScheme(response);

            // The row refresh is posted to the UI thread so the adapter redraws that single item
            // with its new scheme state.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemChanged(position);
                }
            });
        }
    }

    /**
     * Same pattern as handleItemScheme for stock: marks the line as having stock data, stores the
     * reply and refreshes only that row.
     */
    private void handleItemStock(StockResponseObject response, OrderLine orderLine, int position) {
        ArrayList<OrderLine> orderLines = this.response.getOrderLines();

        if (position < orderLines.size()) {
            if (orderLines.get(position) != null) {
                orderLines.get(position).setStockSet(true);
                orderLines.get(position).setStock(response);
            }

            orderLine.setStockSet(true);
            orderLine.setStock(response);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyItemChanged(position);
                }
            });
        }
    }

    /**
     * A vertical linear list with default add, remove and change animations.
     */
    private void handleRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * initViews must run before loadCart, because loadCart writes into the TextViews it binds.
     * initViews also starts the division request, so the per-line requests begin asynchronously
     * while the list is being built.
     */
    private void inflateScreen() {
        initViews();
        handleRecyclerView();
        handleClicks();
        loadCart();
        if (!getResources().getBoolean(R.bool.has_two_panes)) {
            activity.getSupportActionBar().setTitle("");
        }
    }

    /**
     * Binds the header views and the list from rootView, then starts loadDivision.
     */
    private void initViews() {
        editOrderno = (TextView) rootView.findViewById(R.id.edit_orderno);
        editPodate = (TextView) rootView.findViewById(R.id.edit_po_date);
        editOrderStstus = (TextView) rootView.findViewById(R.id.edit_order_status);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        buttonSubmit = (Button) rootView.findViewById(R.id.button_submit);
        loadDivision();
    }

    /**
     * Fills the header from the order and attaches an adapter over the order's own line list, so
     * edits made in rows change the objects later sent by updateOrder.
     */
    private void loadCart() {

        editOrderno.setText(response.getOrderNumber());
        editPodate.setText(response.getOrderAmount());
        editOrderStstus.setText(response.getOrderStatus());
        adapter = new EditOrderAdapter(activity, response.getOrderLines(), new EditOrderAdapter.EditOrderListener() {
            @Override
            public void onScheduleClicked(
                    OrderLine orderLine) {

                AppUtils.hideKeyboard(activity);
                 // The editable schedule list is built only on the first tap for a line, so later
                 // taps keep the user's edits. Each server schedule line becomes an
                 // EditScheduleObject whose current and original quantity both start at CMENG, for
                 // example CMENG "10" gives 10 and 10. newAndUpdatedSchedule later compares these
                 // two values to detect changes.
                 if (orderLine.getScheduledList() == null) {
                     orderLine.setScheduledList(new ArrayList<EditScheduleObject>());
                     ArrayList<LT_SCHEDULE> lScheduleObjects = orderLine.getLT_SCHEDULE();
                     for (int i = 0; i < lScheduleObjects.size(); i++) {
                         LT_SCHEDULE schedule = lScheduleObjects.get(i);
                         try {
                             // A schedule whose date fails to parse is skipped entirely and does
                             // not appear in the editable list.
                             String sDate =  toSDF.format(fromSDF.parse(schedule.getEDATU()));
                             EditScheduleObject scheduleObject= new EditScheduleObject(Double.parseDouble(schedule.getCMENG()), sDate);
                             scheduleObject.setoScheduleQty(Double.parseDouble(schedule.getCMENG()));
                             scheduleObject.setScheduleLineNumber(schedule.getETENR());
                             orderLine.getScheduledList().add(scheduleObject);
                         } catch (ParseException e) {
                         }
                     }
                 }

                    openScheduleFragment(orderLine);

            }


            @Override
            public void onSchemeClicked(
                    OrderLine orderLine) {

                AppUtils.hideKeyboard(activity);
                    openSchemeFragment(orderLine);

            }

            // Removal changes need no handling here; checkExplicitDeleteOrderLines and
            // fillOrderDetailsForUpdate read isToBeDeleted from the line at submit time.
            @Override
            public void onRemoveChanged(
                    OrderLine orderLine, boolean removed) {

            }

        });
        recyclerView.setAdapter(adapter);
    }

     /**
      * Posts customerDivisions to the store API behind a blocking progress dialog. On success it
      * caches divisions and then always starts the scheme and stock loads, even if parsing threw.
      * On a network error only the dialog is closed, so no schemes or stock are requested.
      */
     private void loadDivision() {
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        String authToken = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();
        String opcode = "customerDivisions";

        // Prepare your JSON Object to send to server
        JSONObject margData = new JSONObject();
        try {
            margData.put("opcode", opcode);
            margData.put("authToken", authToken);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ProgressDialog progDialog = new ProgressDialog(activity);
        progDialog.setCanceledOnTouchOutside(false);
        progDialog.setMessage("Please wait..");
        progDialog.show();
        // Prepare the Request
        Request margReq = new JsonPostRequest(Request.Method.POST,
                XmwcsConstant.URL_STORE_API, margData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + response.toString());
                progDialog.dismiss();
                try {

                    Gson gson = new Gson();

                    DivisionResponseObject divisionResponse = gson.fromJson(response.toString(), DivisionResponseObject.class);
                    handleDivision(divisionResponse);


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Stock is requested only after divisions are cached, because loadItemStock looks
                // up the distribution channel through findDistributionChannel.
                loadSchemes();
                loadStock();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progDialog.dismiss();
            }
        });
        // 60 second timeout with zero retries and a backoff multiplier of 1.0, so each request is
        // sent once.
        margReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        margReq.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(margReq);
    }
    /**
     * Requests the schemes for one line, filtered by its division (SPART) and material. Errors are
     * ignored, so that line simply stays without scheme data.
     */
    private void loadItemScheme(OrderLine orderLine, int position) {
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        String authToken = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();
        String opcode = "schemeAction";

        // Prepare your JSON Object to send to server
        JSONObject margData = new JSONObject();
        String action = "VIEW";
        try {
            margData.put("opcode", opcode);
            margData.put("authToken", authToken);
            margData.put("action", action);

            JSONObject data = new JSONObject();
            JSONObject filter = new JSONObject();
            filter.put("divisionCode", orderLine.getSPART());
            filter.put("materialCode", orderLine.getMATERIAL());
            data.put("filters",filter);
            margData.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Prepare the Request
        Request margReq = new JsonPostRequest(Request.Method.POST,
              XmwcsConstant. URL_API_V3, margData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + response.toString());
                 try {

                    Gson gson = new Gson();

                      SchemeResponse schemeResponse = gson.fromJson(response.toString(), SchemeResponse.class);
                     handleItemScheme(schemeResponse, orderLine, position );


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
             }
        });
        margReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        margReq.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(margReq);
    }

    /**
     * Requests stock for one material of the line in its sales unit, with the distribution channel
     * resolved from the cached divisions. An empty string is sent when no division matches.
     */
    private void loadItemStock(OrderLine orderLine, int position) {
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        String authToken = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();
        String opcode = "materialViewAction";

        // Prepare your JSON Object to send to server
        JSONObject margData = new JSONObject();
        String action = "STOCK";
        try {
            margData.put("opcode", opcode);
            margData.put("authToken", authToken);
            margData.put("action", action);

            JSONObject data = new JSONObject();
            JSONObject filter = new JSONObject();
            filter.put("divisionCode", orderLine.getSPART());
            JSONArray materialArray = new JSONArray();
            materialArray.put(orderLine.getMATERIAL());
            filter.put("materials", materialArray);
            filter.put("unit",  orderLine.getVRKME());
            filter.put("distrChannelCode", findDistributionChannel(orderLine.getSPART()));

            data.put("filters",filter);

            margData.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
         // Prepare the Request
        Request margReq = new JsonPostRequest(Request.Method.POST,
                XmwcsConstant. URL_API_V3, margData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + response.toString());
                try {

                    Gson gson = new Gson();

                    StockResponseObject stockResponse = gson.fromJson(response.toString(), StockResponseObject.class);
                    handleItemStock(stockResponse, orderLine, position);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
             }
        });
        margReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        margReq.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(margReq);
    }

    /**
     * Adds the schedule editor above this fragment on the back stack and passes it the OrderLine
     * itself, so this screen reads its scheduled list at submit time.
     */
    private void openScheduleFragment(OrderLine    orderLine) {
        if (orderLine.getScheduledList() == null) {
            orderLine.setScheduledList(new ArrayList<EditScheduleObject>());
        }

        ScheduleLineFragment scheduleLineFragment = new ScheduleLineFragment(orderLine);
         FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction()
                .add(R.id.menu_detail_container, scheduleLineFragment, "ScheduleCartItemFragment")
                .addToBackStack("ScheduleCartItemFragment").commit();

    }

    /**
     * Converts the line to a CartObject carrying the scheme already fetched, and stacks
     * SchemesFragment in the same container with a back-stack entry.
     */
    private void openSchemeFragment(OrderLine orderLine) {
         CartObject cartObject = orderLineToCartObject(orderLine);
        SchemesFragment schemesFragment = new SchemesFragment(cartObject, cartObject.getScheme());
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction()
                .add(R.id.menu_detail_container, schemesFragment, "SchemesFragment")
                .addToBackStack("SchemesFragment").commit();
    }

    private void setData(){
        // From OrderFragment the order to edit arrives under the "response" key as a serialized
        // CustomerSalesOrderResponse.Response. Opened as DOT_REPORT_33_1 from the order list, it
        // is the header of the report reply.
        response = (CustomerSalesOrderResponse.Response) getArguments().getSerializable(
                "response");
        // The header data is serialised to JSON and read back as a Response, so its fields map by
        // their JSON names.
        if (response == null) {
            reportPostResponse = (ReportPostResponse) getArguments().getSerializable("reportPostResponse");
            response = new Gson().fromJson(new Gson().toJson(reportPostResponse.getHeaderData()), CustomerSalesOrderResponse.Response.class);
        }
    }

    /**
     * In two-pane layouts the action bar gets the title. The txt_header view is set in every
     * layout and must exist in the activity.
     */
    private void setHeader(){
        if (getResources().getBoolean(R.bool.has_two_panes)) {

            activity.getSupportActionBar().setTitle("View/Edit order");
        }
        ((TextView) activity.findViewById(R.id.txt_header)).setText("View/Edit order");
    }

    /**
     * Considers only lines whose status is "Not yet processed", ignoring case. It returns true
     * when none of them is marked for deletion. Otherwise it throws with a message listing the
     * 1-based positions; for example, marks on the second and fifth lines build "2, 5, ", which is
     * trimmed to "2, 5".
     */
    boolean checkExplicitDeleteOrderLines() throws ExplicitDeleteException {
        boolean nothingMarked = true;
        int numberOfItemForDeletion = 0;
         String lineItemList = "";

        ArrayList<OrderLine> orderLines = response.getOrderLines();
        for (int i = 0; i < orderLines.size(); i++) {

            JSONObject itemObject = new JSONObject();
            OrderLine orderLine = orderLines.get(i);
            if (orderLine.getSTATUS().equalsIgnoreCase("Not yet processed")) {
                boolean toBeDeleted = orderLine.isToBeDeleted();

                if (toBeDeleted) {
                    ++numberOfItemForDeletion;
                     lineItemList += (i+1) + ", ";
                    nothingMarked = false;

                }
            }

        }
         if (nothingMarked == false && numberOfItemForDeletion > 0){
            // Drops the trailing ", " left by the loop.
            lineItemList = lineItemList.substring( 0, lineItemList.length() -2);
            String msg = "You have selected " + (numberOfItemForDeletion == 1? " order line: " : " order lines: ") + lineItemList +" for deletion, do you want to continue!";
             throw new ExplicitDeleteException(0, msg);

         }
         return nothingMarked;
    }

    /**
     * Sums the user's edited schedule quantities when that list is non-empty. Otherwise it sums
     * the server CMENG values; for example, schedules of 4 and 6 give 10. A line with neither list
     * gives 0.
     */
    double computeScheduledQuantity(OrderLine orderLine) {
        double  scheduledQuantity = 0;
        ArrayList<EditScheduleObject> lScheduleObjects = orderLine.getScheduledList();
        if (lScheduleObjects != null && lScheduleObjects.size() > 0) {

            for (ScheduledQuantityObject schdObj : lScheduleObjects) {
                scheduledQuantity += schdObj.getQty();
            }
        } else {

            ArrayList<LT_SCHEDULE> ltSchedules = orderLine.getLT_SCHEDULE();
            if (ltSchedules != null && ltSchedules.size() > 0) {
                for (LT_SCHEDULE schd : ltSchedules) {
                    scheduledQuantity += Double.parseDouble(schd.getCMENG());
                }
            }
        }
        return  scheduledQuantity;
    }
    /**
     * Builds the salesOrderUpdate request with one item per order line, in list order and
     * including unchanged lines. JSON errors are swallowed, which can leave keys missing.
     */
    JSONObject createUpdateRequestPayload() {
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());

        String authToken = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();
        // Prepare your JSON Object to send to server
        String opcode = "salesOrderUpdate";
        String action = "UPDATE";
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("opcode", opcode);
            requestData.put("authToken", authToken);
            requestData.put("action", action);
        } catch (JSONException e) {
        }
        JSONObject data = new JSONObject();
        JSONArray jsonArray = new JSONArray();
         ArrayList<OrderLine> orderLines = response.getOrderLines();

         for (int i =0; i< orderLines.size(); i++) {
             JSONObject itemObject = new JSONObject();
             fillOrderDetailsForUpdate(orderLines.get(i), itemObject);
             jsonArray.put(itemObject);
         }
        try {
            data.put("orderNumber", response.getOrderNumber());
            data.put("items",jsonArray);
            requestData.put("data", data);
        }catch (JSONException e) {
        }

        return requestData;

    }
    /**
     * Marks every server schedule line of the order line for deletion with its original quantity.
     * When the date fails to parse, the entry is still added but without scheduleDate.
     */
    JSONArray deleteScheduleComplete(OrderLine orderLine) {
         ArrayList<LT_SCHEDULE> ltSchedules = orderLine.getLT_SCHEDULE();
        ArrayList<EditScheduleObject> scheduledList= orderLine.getScheduledList();
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < ltSchedules.size(); i++) {
            LT_SCHEDULE itemObject = ltSchedules.get(i);
            JSONObject scheduleObject = new JSONObject();
            try {
                scheduleObject.put("updateFlag", "D");
                scheduleObject.put("scheduleLine", itemObject.getETENR());
                scheduleObject.put("quantity", Double.parseDouble(itemObject.getCMENG()));
                scheduleObject.put("scheduleDate", toSDF.format(fromSDF.parse(  itemObject.getEDATU())));
            } catch (JSONException e) {
            } catch (ParseException pe) {}

            jsonArray.put(scheduleObject);

        }
        return jsonArray;

    }
    /**
     * Builds one item of the update request. The item starts with an empty updateFlag and the
     * original quantity, and each branch below may override them. An unset edit quantity falls back
     * to ORDER_QUAN. Both must parse as numbers: a NumberFormatException or a null value is not caught by the
     * JSONException handler here.
     */
    void fillOrderDetailsForUpdate(OrderLine orderLine, JSONObject object) {

        try {
            object.put("numberInt", orderLine.getITEM());
            object.put("itemCode", orderLine.getMATERIAL());
            object.put("itemName", orderLine.getMATERIAL_DESC());
           object.put("unit", orderLine.getVRKME());

           String orderQuantity = orderLine.getORDER_QUAN();
           object.put("updateFlag", "");
           object.put("quantity", Double.parseDouble(orderQuantity));
           // A line marked for removal is sent with flag D, its original quantity and an empty
           // schedules array.
           if (orderLine.isToBeDeleted()) {
             object.put("updateFlag", "D");
             JSONArray jsonArray = new JSONArray();
             object.put("schedules", jsonArray);
            return;
           }
           double oQty = Double.parseDouble(orderQuantity);

           String editQuantity = orderLine.getEditQuantity();
           if (editQuantity == null || editQuantity.length() == 0) {
               editQuantity = orderQuantity;
           }
           double eQuantity = Double.parseDouble(editQuantity);
           // An edited quantity of zero is also treated as deleting the line.
           if (eQuantity == 0) {
               object.put("updateFlag", "D");
               JSONArray jsonArray = new JSONArray();
               object.put("schedules", jsonArray);

            return;
           } else if(eQuantity < oQty){
               object.put("updateFlag", "U");
               object.put("quantity", eQuantity);
          } else {
               // An increase returns here with flag "", the original quantity and no schedules
               // key. An equal quantity falls through, so schedule-only changes are still sent
               // under flag "".
               if (eQuantity != oQty) {
                   return;
               }
           }
           JSONArray jsonArray = newAndUpdatedSchedule(orderLine);
           object.put("schedules", jsonArray);


        } catch (JSONException e) {
        }
    }

    /**
     * Returns the distribution channel of the first cached division whose code equals the
     * argument, or "" when none match. It relies on handleDivision having saved divisions.
     */
    String findDistributionChannel(String division) {
        String dc = "";
        ArrayList<DivisionObject> divisions =  AppPrefs.getInstance(activity).getDivisions().getResponseData();
        for (int i = 0; i < divisions.size() ; i++) {
            if (divisions.get(i).getDivision().equals(division)) {
                dc = divisions.get(i).getDc();
                break;
            }
        }
        return dc;
    }

    /**
     * Same lookup as findDistributionChannel but returns the whole division, or null when none
     * match.
     */
    DivisionObject findDivisionObject(String division) {
        DivisionObject dc = null;
        ArrayList<DivisionObject> divisions =  AppPrefs.getInstance(activity).getDivisions().getResponseData();
        for (int i = 0; i < divisions.size() ; i++) {
            if (divisions.get(i).getDivision().equals(division)) {
                dc = divisions.get(i);
                break;
            }
        }
        return dc;
    }

    /**
     * Returns the first server schedule line whose ETENR equals the given number, or null.
     */
    LT_SCHEDULE findOldScheduleLineIdentifiedBy(String scheduleLineNumber, ArrayList<LT_SCHEDULE> ltSchedules){
        LT_SCHEDULE schedule = null;

        for (int i = 0; i < ltSchedules.size(); i++) {
            if (ltSchedules.get(i).getETENR().equals(scheduleLineNumber)) {
                schedule = ltSchedules.get(i);
                break;
            }
        }
        return schedule;
    }
    /**
     * One independent request per line, each carrying its index so its reply refreshes that row.
     * Replies may arrive in any order.
     */
    void loadSchemes() {
        for (int i = 0; i < response.getOrderLines().size(); i++) {
            loadItemScheme(response.getOrderLines().get(i), i);
        }
    }

    /**
     * Stock counterpart of loadSchemes, issued in the same division-response callback.
     */
    void loadStock() {
        for (int i = 0; i < response.getOrderLines().size(); i++) {
            loadItemStock(response.getOrderLines().get(i), i);
        }
    }

    JSONArray newAndUpdatedSchedule(OrderLine orderLine) {
        JSONArray jsonArray = new JSONArray();
        ArrayList<LT_SCHEDULE> ltSchedules = orderLine.getLT_SCHEDULE();
        ArrayList<EditScheduleObject> scheduledList= orderLine.getScheduledList();

        for (int i = 0; i < ltSchedules.size(); i++) {
           LT_SCHEDULE  itemObject = ltSchedules.get(i);
            if (itemObject.isUserDeleted()) {
                JSONObject scheduleObject = new JSONObject();
                try {
                    scheduleObject.put("updateFlag", "D");
                    scheduleObject.put("scheduleLine", itemObject.getETENR());
                    scheduleObject.put("quantity", Double.parseDouble(itemObject.getCMENG()));
                    scheduleObject.put("scheduleDate", toSDF.format(fromSDF.parse(  itemObject.getEDATU())));
                } catch (JSONException e) {
                } catch (ParseException pe) {}
                jsonArray.put(scheduleObject);
            }

        }
        if (scheduledList != null) {
            for (int i = 0; i < scheduledList.size(); i++) {
                 EditScheduleObject itemObject = scheduledList.get(i);
                if (itemObject.getScheduleLineNumber() != null &&  itemObject.getScheduleLineNumber().length() > 0) {
                    //existing schedule line
                    if  (itemObject.getQty() == itemObject.getoScheduleQty()) {
                        // nothing to be done
                    } else {

                        JSONObject scheduleObject = new JSONObject();
                        double  itemQty = itemObject.getQty();

                        try {
                            if (itemQty == 0.0d) {
                                scheduleObject.put("updateFlag", "D");
                                scheduleObject.put("quantity", itemObject.getoScheduleQty());
                                scheduleObject.put("scheduleLine", itemObject.getScheduleLineNumber());
                            } else {
                                scheduleObject.put("updateFlag", "U");
                                scheduleObject.put("quantity", itemObject.getQty());
                                scheduleObject.put("scheduleLine", itemObject.getScheduleLineNumber());
                            }
                            // getDate is already dd/MM/yyyy here, because onScheduleClicked
                            // formatted it when the list was built, so it is not converted again.
                            scheduleObject.put("scheduleDate", itemObject.getDate());
                        } catch (JSONException e) {
                        }
                        jsonArray.put(scheduleObject);
                    }

                } else {
                    JSONObject scheduleObject = new JSONObject();
                    try {
                        scheduleObject.put("updateFlag", "I");
                        scheduleObject.put("scheduleLine", new Integer(0));
                        scheduleObject.put("quantity", itemObject.getQty());
                        scheduleObject.put("scheduleDate", itemObject.getDate());
                    } catch (JSONException e) {
                    }
                    jsonArray.put(scheduleObject);
                }

            }
        }
        return jsonArray;

    }


    /**
     * Only button_edit is handled, and an order with no lines does nothing. A quantity mismatch
     * shows the message and stops. Marked deletions ask for confirmation, and only the dialog's OK
     * then calls updateOrder. With no deletions marked, the update is sent at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_edit:
                Log.d(TAG, "Click Received");
                if (response == null || response.getOrderLines() == null || response.getOrderLines().size() <= 0) {
                    return;
                }
                boolean proceed = false;
                try {
                    proceed = validationCheck();
                } catch (QuantityMismatchException qe) {
                    final XMWDialog dialog = new XMWDialog(activity);
                    android.content.DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    };
                    dialog.setMessage(qe.getMessage());
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", positiveListener);
                    dialog.show();
                    return;
                }

                if (!proceed) {
                    return;
                }

                 try {
                      proceed = checkExplicitDeleteOrderLines();
                 } catch(ExplicitDeleteException ee) {
                     final XMWDialog dialog = new XMWDialog(activity);
                     android.content.DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialogInterface, int i) {
                             dialogInterface.dismiss();
                             updateOrder();
                         }
                     };
                     android.content.DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialogInterface, int i) {
                             dialogInterface.dismiss();
                         }
                     };
                     dialog.setMessage(ee.getMessage());
                     dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", negativeListener);
                     dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", positiveListener);
                     dialog.show();
                     // Prevents an immediate update; updateOrder now runs only from the
                     // confirmation dialog.
                     proceed = false;
                  }

                 if (!proceed) {
                     return;
                 }
                 updateOrder();
                 break;
        }
    }
    /**
     * Registers with EventBus, and onDetach unregisters. setData must run here, before
     * onCreateView, because loadCart reads response.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (XMWActivity) getActivity();
        EventBus.getDefault().register(this);
         if (getArguments() != null) {
            setData();
        }
        setHeader();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without attaching it, then wires views, adapter and network loads
        // through inflateScreen.
        rootView =  inflater.inflate(R.layout.fragment_edit_order_new, container, false);
        inflateScreen();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Copies the line's fetched scheme and stock state into the CartObject so SchemesFragment sees
     * data the background requests already loaded. The division is null if it was not cached.
     */
    CartObject orderLineToCartObject(OrderLine orderLine) {
        CartObject cartObject = new CartObject( orderLine.getMATERIAL(), orderLine.getMATERIAL_DESC(),  orderLine.getVRKME());
        cartObject.setDivision(findDivisionObject(orderLine.getSPART()));
        cartObject.setSchemeSet(orderLine.isSchemeSet());
        cartObject.setScheme(orderLine.getScheme());
        cartObject.setStock(orderLine.getStock());
        cartObject.setStockSet(orderLine.isStockSet());
        return cartObject;
    }

    /**
     * Sends the payload once behind a blocking dialog. On success it shows the non-empty
     * "response" text, or else "message". OK goes back and posts "Refresh" on EventBus. If either
     * key is missing, getString throws, the error is caught and no dialog appears.
     */
    void updateOrder() {
        JSONObject updateObject = createUpdateRequestPayload();

        final ProgressDialog progDialog = new ProgressDialog(activity);
        progDialog.setCanceledOnTouchOutside(false);
        progDialog.setMessage("Please wait..");
        progDialog.show();
        // Prepare the Request
        Request margReq = new JsonPostRequest(Request.Method.POST,
                XmwcsConstant.URL_API_V3, updateObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + response.toString());
                progDialog.dismiss();
                 try {
                    String status = response.getString("status");
                    String message = response.getString("message");
                    String  megJson = "";
                    String responseD = response.getString("response");
                    if (responseD != null && responseD.length() > 0) {
                        megJson = responseD;
                    } else {
                        megJson = message;
                    }
                    final XMWDialog dialog = new XMWDialog(activity);
                    android.content.DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            activity.onBackPressed();
                            EventBus.getDefault().post(new String("Refresh"));
                        }
                    };
                    dialog.setMessage(megJson);
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", positiveListener);
                    dialog.show();

                 } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progDialog.dismiss();
                final XMWDialog dialog = new XMWDialog(activity);
                dialog.setMessage("The order could not be updated, please try again.");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }
        });
        margReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        margReq.setTag(new Date());
        RequestQueueManager.getInstance(activity).addToRequestQueue(margReq);
    }
    /**
     * Checks only lines with status "Not yet processed". The quantity comes from the edit field,
     * falling back to ORDER_QUAN. The check applies only when both the server and the edited
     * schedule lists have more than one entry, and it needs exact equality. For example, quantity
     * 10 against schedules 4 and 5 on index 2 throws for line number 3. It returns true whenever
     * nothing throws.
     */
    boolean validationCheck() throws QuantityMismatchException {
        boolean valid = true;
        double  orderQuantity = 0.0;
        double  scheduledQuantity  = 0.0;

        ArrayList<OrderLine> orderLines = response.getOrderLines();
        for (int i = 0; i < orderLines.size(); i++) {


             JSONObject itemObject = new JSONObject();
            OrderLine orderLine = orderLines.get(i);
            if (orderLine.getSTATUS().equalsIgnoreCase("Not yet processed")) {
                orderQuantity = 0;
                String orderQuan = null;
                String oQuantity = orderLine.getEditQuantity();
                if (oQuantity != null && oQuantity.length() >0) {
                    orderQuan = oQuantity;
                } else {
                    orderQuan = orderLine.getORDER_QUAN();
                }
                orderQuantity = Double.parseDouble(orderQuan);
                ArrayList<LT_SCHEDULE> lScheduleObjects = orderLine.getLT_SCHEDULE();
                if (lScheduleObjects != null && lScheduleObjects.size() > 1) {


                    ArrayList<EditScheduleObject> schdQty = orderLine.getScheduledList();
                    if (schdQty != null && schdQty.size() > 1) {
                        scheduledQuantity = computeScheduledQuantity(orderLine);
                        Log.d(TAG, "Order Quantity = " + orderQuantity);
                        Log.d(TAG, "Schedule Quantity = " + scheduledQuantity);

                        if (orderQuantity != scheduledQuantity) {
                            throw new QuantityMismatchException(i,"Order quantity is not matching schedule quantity for the line number = " + (i + 1));

                        }

                    }
                }
            }
        }
        return valid;
    }

    /**
     * Carries the 0-based index of the first line whose quantity and schedules disagree, along
     * with the message shown to the user.
     */
    class QuantityMismatchException extends Exception {
        int position;

        QuantityMismatchException(int position, String msg) {
            super(msg);
            this.position = position;
        }
    }

    /**
     * Thrown by checkExplicitDeleteOrderLines with position 0. The message lists every line marked
     * for deletion.
     */
    class ExplicitDeleteException extends Exception {
        int position;

        ExplicitDeleteException(int position, String msg) {
            super(msg);
            this.position = position;
        }
    }

}
