/*
 * Shows the shopping cart and places an order from it. Creating the view starts a chain of
 * requests: divisions first, and once that reply arrives, ship-to addresses and template items,
 * each saved to preferences. The cart is read from CartPrefs into a shared list, and each item
 * fires its own price, scheme and stock requests. Their replies write back into that list and into
 * CartPrefs by position. Placing an order runs local checks, then a VALIDATE request, a
 * confirmation dialog and a CREATE request; a successful reply clears the cart and reloads the
 * form. The PO number, PO date and chosen ship-to are kept in AppPrefs as they change.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import com.android.volley.DefaultRetryPolicy;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.lorvivio.xmw.cart.models.CartObject;
import com.norbetix.lorvivio.xmw.cart.models.ConfirmOrderResponse;
import com.norbetix.lorvivio.xmw.cart.models.DivisionObject;
import com.norbetix.lorvivio.xmw.cart.models.DivisionResponseObject;
import com.norbetix.lorvivio.xmw.cart.models.PriceResponseObject;
import com.norbetix.lorvivio.xmw.cart.models.ScheduledQuantityObject;
import com.norbetix.lorvivio.xmw.cart.models.SchemeResponse;
import com.norbetix.lorvivio.xmw.cart.models.ShipToResponseObject;
import com.norbetix.lorvivio.xmw.cart.models.ShipToResponseObject.ShipToObject;
import com.norbetix.lorvivio.xmw.cart.models.StockResponseObject;
import com.norbetix.lorvivio.xmw.cart.models.TemplatesResponseObject;
import com.norbetix.lorvivio.xmw.cart.models.TemplatesResponseObject.TemplateObject;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.google.gson.Gson;

import app.adapters.CartAdapter;
import app.adapters.ConfirmOrderAdapter2;
import app.adapters.ShipToAdapter;

import events.CartUpdatedEvent;

import network.JsonPostRequest;
import network.RequestQueueManager;

import cart.prefs.CartPrefs;
import prefs.AppPrefs;
import cart.prefs.TemplatePrefs;


import tracking.TrackerIdProvider;

import app.productsearch.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class CreateOrderProdListFragment extends XMWFragment implements View.OnClickListener {

    /**
     * Set in onCreate from getActivity(). Every dialog, preference lookup, request queue call and
     * fragment transaction below goes through it, so none of them may run before onCreate.
     */
    private XMWActivity activity;
    private static String TAG = CreateOrderProdListFragment.class.getSimpleName();

    private View rootView;
    private EditText editPoNumber;
    private TextView editPoDate;
    private TextView editShipToLocation;
    private RecyclerView recyclerView;
    /**
     * The PO date, which is sent as the delivery date. loadDate replaces it, and the date picker
     * changes it in place. Requests send it as a dd/MM/yyyy string.
     */
    private Calendar selectedDate;
    private TextView textNoItems;
    private Button buttonCatalog;
    private Button buttonSearch;
    private Button buttonPlaceOrder;
    private Button buttonTemplate;

    /**
     * Stays null until handleShippingAddresses or the ship-to dialog assigns it. validateCart,
     * createOrder and the division check in openConfirmationScreen dereference it without a null
     * check.
     */
    private ShipToObject selectedShipping;
    /**
     * Replaced by a new CartAdapter on every loadCart call. The price, scheme and stock handlers
     * notify whichever adapter is current, using the item's position.
     */
    CartAdapter adapter;
    /**
     * Replaced as a whole on each ship-to reply. Its first entry is the fallback selection after a
     * successful order and when the saved selection is not in the new list.
     */
    private ArrayList<ShipToObject> shippingList = new ArrayList<>();
    /**
     * The fragment's working copy of the cart. loadCart clears and refills this same instance, so
     * the adapter and the in-flight request callbacks all see one list, addressed by index.
     */
    private ArrayList<CartObject> list = new ArrayList<>();

    /**
     * Written by the global layout listener from addKeyboardListener: false while the root view is
     * much shorter than its window, true otherwise.
     */
    private boolean isKeyboardClosed = true;
    /**
     * Cleared by the layout listener whenever the keyboard is seen closed.
     */
    private boolean shouldRefreshAfterKeyboardClose = false;

    /**
     * Delivered on the main thread because loadCart touches views. It reloads without a reset, so
     * items whose price, scheme or stock flags are already saved in CartPrefs keep those values,
     * and only the missing ones are requested again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CartUpdatedEvent event) {
        loadCart(false);
        setHeader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflateScreen runs after every view creation. Returning to this fragment with a new view
        // therefore repeats the division, ship-to and template requests, as well as the cart item
        // requests.
        rootView = inflater.inflate(R.layout.fragment_create_order_prod_list, container, false);
        inflateScreen();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so activity is set by the time inflateScreen uses it.
        activity = (XMWActivity) getActivity();
        // Registration here is matched by unregistration in onDetach rather than in onDestroy.
        EventBus.getDefault().register(this);
        setHeader();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            // Posted on recyclerView, which onCreateView has already assigned before onResume
            // runs. The 100 ms delay lets the keyboard be hidden after the resumed screen has
            // settled, not while it is still laying out.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.hideKeyboard(activity);
                }
            }, 100);
        }
    }
    /**
     * Shows the server's message from a ConfirmOrderResponse; OK only dismisses the dialog.
     */
    private void showFailureDialog(ConfirmOrderResponse response) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle("Error");
        dialog.setMessage(response.getMessage());
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same dialog as the ConfirmOrderResponse overload, but with a message written locally, for
     * failures that have no parsed response.
     */
    private void showFailureDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle("Error");
        dialog.setMessage(message);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void addKeyboardListener() {
        // The listener fires on every layout pass of the fragment's view tree. It compares the
        // height of the window's root view with that of this fragment's root, which shrinks when
        // the soft keyboard takes space.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (rootView != null) {
                            // a large height difference means the soft keyboard is shown
                            int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                            // The threshold is 200 dp converted by dpToPx. On a screen reporting
                            // an xdpi of 320, the ratio is 320 / 160 = 2, so the keyboard counts
                            // as open when the difference exceeds 400 px.
                            if (heightDiff > dpToPx(200)) {
                                isKeyboardClosed = false;
                            } else {
                                isKeyboardClosed = true;
                                if (shouldRefreshAfterKeyboardClose) {
                                    shouldRefreshAfterKeyboardClose = false;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds the same payload as validateCart but with action CREATE, then posts it. It needs
     * selectedShipping and selectedDate to be non-null and the view fields to exist. It is reached
     * only from the Order button of the confirmation dialog.
     */
    private void createOrder(ArrayList<CartObject> list) {
        String authToken = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getOauthToken();

        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put("opcode", "salesOrderAction");
            rootObject.put("authToken", authToken);
            rootObject.put("action", "CREATE");

            // data
            JSONObject dataObject = new JSONObject();

            // shipTo is the chosen address code, deliveryDate is the PO date formatted as
            // dd/MM/yyyy, and description carries the trimmed PO number text.
            dataObject.put("shipTo", selectedShipping.getSHIP_TO_CODE());
            dataObject.put("deliveryDate", getFormattedDate(selectedDate));
            dataObject.put("description", editPoNumber.getText().toString().trim());

            // The tracker id, device type and device id are placed on the root object beside
            // opcode and authToken, not inside data.
            addOrderTrackingInfo(rootObject);

            JSONArray itemsArray = new JSONArray();
            for (CartObject cartItem: list) {
                JSONObject objItem = new JSONObject();
                // The codes come from the division stored on the cart item itself. The readable
                // names further down come from the saved division list.
                objItem.put("divisionCode", cartItem.getDivision().getDivision());
                objItem.put("distrChannelCode", cartItem.getDivision().getDc());

                objItem.put("itemCode", cartItem.getProdId());
                objItem.put("quantity", cartItem.getTotalQty());
                objItem.put("unit", cartItem.getMeins());

                // getDivisionProfile returns the saved entry with the same division code, or the
                // item's own division when none is saved. That fallback keeps this reference
                // non-null as long as the item has a division.
                DivisionObject divisionProfile = getDivisionProfile(cartItem);
                objItem.put("divisionName", divisionProfile.getDivisionName());
                objItem.put("distrChannelName", divisionProfile.getDcName());
                objItem.put("itemName", cartItem.getShortText());


                // Every item gets a schedules key: one entry per scheduled date and quantity, or
                // an empty array when the item has no schedule.
                if (cartItem.getScheduledList() != null &&
                        !cartItem.getScheduledList().isEmpty()) {
                    JSONArray scheduledArray = new JSONArray();
                    for (ScheduledQuantityObject scheduledObj: cartItem.getScheduledList()) {
                        JSONObject scheduledItem = new JSONObject();
                        scheduledItem.put("scheduleDate", scheduledObj.getDate());
                        scheduledItem.put("quantity", scheduledObj.getQty());
                        scheduledArray.put(scheduledItem);
                    }
                    objItem.put("schedules", scheduledArray);
                } else {
                    objItem.put("schedules", new JSONArray());
                }
                itemsArray.put(objItem);
            }
            dataObject.put("items", itemsArray);
            rootObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog cannot be dismissed by touching outside it. It stays up until the success or
        // error callback dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        JsonPostRequest jsObjRequest = new JsonPostRequest(
                Request.Method.POST,
                XmwcsConstant.URL_API_V3, rootObject,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // Volley delivers this callback on the main thread, so the dialogs and
                        // views touched in handleCreateOrderResponse can be updated directly.
                        JSONObject rep = (JSONObject) response;
                        handleResponse(rep);
                    }
                    public void handleResponse(JSONObject response) {
                        Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + response.toString());
                        progressDialog.dismiss();
                        ConfirmOrderResponse object = null;
                        try {
                            Gson gson = new Gson();
                            // If parsing or handleCreateOrderResponse throws, the exception is
                            // only printed, and the progress dialog has already been dismissed.
                            object =
                                    gson.fromJson(response.toString(), ConfirmOrderResponse.class);

                            handleCreateOrderResponse(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // The message asks the user to check existing orders rather than retry, because a
                // failed or missing reply does not show whether the server carried out the CREATE.
                showFailureDialog("Unable to confirm whether the order was placed. Please check your orders before trying again.");
            }
        });
        // A 60 second timeout with zero retries and a backoff multiplier of 1, so each request is
        // sent once.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        jsObjRequest.setTag(new Date());

        // The request queue is a shared instance obtained through the activity. Requests added
        // here run in parallel with the per-item requests.
        RequestQueueManager.getInstance(activity).addToRequestQueue(jsObjRequest);
    }

    private void filterPoNumber() {
        editPoNumber.setFilters(new InputFilter[]{new MaterialCodeFilter()});
        // Input is cut off at 22 characters, including pasted text.
        editPoNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(22)});
    }

    /**
     * Parses day/month/year with an English locale. Unparseable input, or a null string, is
     * caught, and the current date and time are returned instead.
     */
    private Calendar getCalendarFromString(String dateStr) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            Date convertedDate = simpleDateFormat.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(convertedDate);
            return calendar;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Calendar.getInstance();
    }

    /**
     * Formats as two-digit day, two-digit month and four-digit year separated by slashes. A null
     * calendar throws inside the try and yields an empty string.
     */
    private String getFormattedDate(Calendar calendar) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            return simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * One listener, this fragment, serves all six views. onClick tells them apart by view id.
     */
    private void handleClicks() {
        editShipToLocation.setOnClickListener(this);
        editPoDate.setOnClickListener(this);
        buttonCatalog.setOnClickListener(this);
        buttonSearch.setOnClickListener(this);
        buttonTemplate.setOnClickListener(this);
        buttonPlaceOrder.setOnClickListener(this);
    }

    private void handleCreateOrderResponse(ConfirmOrderResponse response) {
        // Only the exact status "SUCCESS" counts as placed; any other status shows the server
        // message as an error. A null status throws here, and the response callback catches that.
        if (response.getStatus().equals("SUCCESS")) {
            // Clears the stored cart and PO data first, so that loadDate and loadPoNumber then
            // read the emptied preferences back into the form.
            CartPrefs.getInstance(activity).clearCart();
            AppPrefs.getInstance(activity).clearSelectedPo();
            loadDate();
            loadPoNumber();
            // Resets the ship-to to the first address in the list and shows it as code and
            // address. The saved ship-to preference is not changed.
            selectedShipping = shippingList.get(0);
            editShipToLocation.setText(selectedShipping.getSHIP_TO_CODE() + " - " + selectedShipping.getSHIP_TO_ADDRESS());
            // loadCart(true) now finds an empty cart, shows the no-items text and hides the list.
            loadCart(true);
            // The success dialog is shown last, on top of the refreshed, empty form.
            showPositiveDialog(response);
        } else showFailureDialog(response);
    }

    private void handleDivision(DivisionResponseObject response) {
        // A null or empty division list leaves the previously saved divisions in place.
        if (response.getResponseData() != null &&
                response.getResponseData().size() > 0) {

            ArrayList<DivisionObject> list = response.getResponseData();
            // Sorted ascending by division name using String.compareTo, which is case-sensitive.
            // For example, "Beta" sorts before "alpha" because uppercase letters come before
            // lowercase. A null name throws, and the response callback catches and prints it.
            Collections.sort(list, new Comparator<DivisionObject>() {
                public int compare(DivisionObject o1, DivisionObject o2) {
                    return compareByName(o1, o2);
                }

                public int compareByName(DivisionObject o1, DivisionObject o2) {
                    return o1.getDivisionName().compareTo(o2.getDivisionName());
                }
            });
            response.setResponseData(list);
            // Saved so that getDivisionProfile and handleTemplateResponse can look divisions up by
            // code later.
            AppPrefs.getInstance(activity).saveDivisions(response);
        }
    }

    /**
     * index is the item's position when the request was sent. Replies can arrive after the cart
     * was reloaded or shrank, so a reply whose index is past the end is dropped. For example, if
     * the cart was [A, B] and B was removed, B's reply at index 1 meets a list of size 1 and is
     * ignored.
     */
    private void handleItemPrice(PriceResponseObject object, CartObject cartItem, int index) {
        if (index < this.list.size()) {
            // Updates the list entry only if the item at that position still has the same product
            // id. loadCart refills the list with new objects, so the captured cartItem may no
            // longer be the one the adapter shows.
            if (this.list.get(index) != null
                    && Objects.equals(this.list.get(index).getProdId(), cartItem.getProdId())) {
                this.list.get(index).setPriceSet(true);
                // Stores the net value from the response; a null inner response throws, and the
                // callback catches and prints it.
                this.list.get(index).setPrice(object.getResponse().getNetValue());
            }
            cartItem.setPriceSet(true);
            cartItem.setPrice(object.getResponse().getNetValue());

            // Saves only items still present in CartPrefs, so a reply for an item removed
            // meanwhile does not put it back into the cart. The adapter is notified only in that
            // case.
            if (CartPrefs.getInstance(activity).getCartItem(cartItem.getProdId()) != null) {
                CartPrefs.getInstance(activity).saveCartItem(cartItem);
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Follows the same rules as handleItemPrice: drop a reply whose index is past the end, update
     * the list entry only on a matching product id, and save and notify only when the item is
     * still in CartPrefs. The stored value is the whole SchemeResponse.
     */
    private void handleItemScheme(SchemeResponse response, CartObject item, int index) {
        if (index < this.list.size()) {
            if (this.list.get(index) != null
                    && Objects.equals(this.list.get(index).getProdId(), item.getProdId())) {
                this.list.get(index).setSchemeSet(true);
                this.list.get(index).setScheme(response);
            }
            item.setSchemeSet(true);
            item.setScheme(response);

            if (CartPrefs.getInstance(activity).getCartItem(item.getProdId()) != null) {
                CartPrefs.getInstance(activity).saveCartItem(item);
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Follows the same index, product id and CartPrefs checks as handleItemPrice. The whole
     * StockResponseObject is stored on the item.
     */
    private void handleItemStock(StockResponseObject object, CartObject cartItem, int index) {
        if (index < this.list.size()) {
            if (this.list.get(index) != null
                    && Objects.equals(this.list.get(index).getProdId(), cartItem.getProdId())) {
                this.list.get(index).setStockSet(true);
                this.list.get(index).setStock(object);
            }
            cartItem.setStockSet(true);
            cartItem.setStock(object);

            if (CartPrefs.getInstance(activity).getCartItem(cartItem.getProdId()) != null) {
                CartPrefs.getInstance(activity).saveCartItem(cartItem);
                adapter.notifyItemChanged(index);
            }
        }
    }

    private void handleRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // A vertical linear layout. loadCart sets the adapter, so this must run before the first
        // loadCart.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void handleShippingAddresses(ShipToResponseObject object) {
        // A null or empty address list leaves shippingList, the saved addresses and the current
        // selection unchanged.
        if (object.getResponseData() != null &&
                object.getResponseData().size() > 0) {

            // The response is saved before its entries are converted by setSpartListFromSPART
            // below.
            AppPrefs.getInstance(activity).saveShipToAddresses(object);

            for (ShipToObject shipToObject: object.getResponseData()) {
                // Fills each address's spart list, the division codes it supports.
                // openConfirmationScreen checks every cart item's division against this list.
                shipToObject.setSpartListFromSPART();
            }
            shippingList.clear();
            shippingList.addAll(object.getResponseData());

            ShipToObject savedShipping = AppPrefs.getInstance(activity).getSelectedShipping();
            // contains relies on ShipToObject.equals. A saved ship-to that is missing from the
            // fresh list falls back to the first address, and that fallback is not written back to
            // preferences.
            if (savedShipping == null || !shippingList.contains(savedShipping)) {
                selectedShipping = shippingList.get(0);
            } else {
                selectedShipping = savedShipping;
            }
            editShipToLocation.setText(selectedShipping.getSHIP_TO_CODE() + " - " + selectedShipping.getSHIP_TO_ADDRESS());
        }
    }

    private void handleTemplateResponse(TemplatesResponseObject object) {
        // A null or empty template list saves nothing and leaves existing template items as they
        // are.
        if (object.getResponseData() != null &&
                object.getResponseData().size() > 0) {

            ArrayList<TemplateObject> list = object.getResponseData();
            for (int i = 0; i < list.size(); i++) {
                TemplateObject tempObj = list.get(i);
                // Each template row becomes a cart item built from its material code, text and
                // unit.
                CartObject templateItem = new CartObject(tempObj.getMATNR(),
                        tempObj.getMAKTX(),
                        tempObj.getMEINS());
                // The division is looked up among the divisions saved by handleDivision and is
                // null when the code is not there. Templates are requested only after the
                // divisions reply has been handled, so on success the saved list is already
                // current.
                templateItem.setDivision(this.getDivisionProfile(tempObj.getDIVISION()));
                TemplatePrefs.getInstance(activity).saveTemplateItem(templateItem);
            }
        }
    }

    private void handleValidateCartResponse(ConfirmOrderResponse response) {
        // SUCCESS opens the confirmation dialog, which has an Order button. FAILURE, PARTIAL and
        // BUSINESS_FAILURE open the same layout with that button hidden, so the returned orders
        // are shown but cannot be placed. Any other status shows a plain error dialog.
        if (response.getStatus().equals("SUCCESS")) {
            showConfirmOrderDialog(response);
        } else {
            if (response.getStatus().equals("FAILURE")) {
                showConfirmOrderErrorDialog(response);
            } else if (response.getStatus().equals("PARTIAL")) {
                showConfirmOrderErrorDialog(response);
            } else if (response.getStatus().equals("BUSINESS_FAILURE")) {
                showConfirmOrderErrorDialog(response);
            } else {
                showFailureDialog(response);
            }
        }
    }

    private void inflateScreen() {
        // initViews must run first, since every later step reads the views it looks up.
        // handleRecyclerView must run before loadCart, which attaches the adapter.
        initViews();
        // Starts the request chain. The ship-to and template requests are sent from its reply, not
        // from here.
        loadDivision();
        filterPoNumber();
        loadPoNumber();
        loadDate();
        handleRecyclerView();
        loadCart(true);
        handleClicks();
        addKeyboardListener();
        // On single-pane layouts the action bar title is cleared. On two-pane layouts setHeader
        // sets it to "Cart".
        if (!getResources().getBoolean(R.bool.has_two_panes)) {
            activity.getSupportActionBar().setTitle("");
        }
    }

    private void initViews() {
        editPoNumber = rootView.findViewById(R.id.edit_po_no);
        editPoDate = rootView.findViewById(R.id.edit_po_date);
        editShipToLocation = rootView.findViewById(R.id.edit_ship_to_address);
        textNoItems = rootView.findViewById(R.id.no_items_added);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        buttonCatalog = rootView.findViewById(R.id.button_catalog);
        buttonSearch = rootView.findViewById(R.id.button_search);
        buttonTemplate = rootView.findViewById(R.id.button_template);
        buttonPlaceOrder = rootView.findViewById(R.id.button_place_order);
    }

    private void loadCart(boolean reset) {
        // This local list shadows the field of the same name. The field is cleared and refilled
        // rather than replaced, so older adapters and pending callbacks keep pointing at the same
        // ArrayList.
        ArrayList<CartObject> list = CartPrefs.getInstance(activity).getAllCartItems();
        if (list != null && !list.isEmpty()) {
            this.list.clear();
            this.list.addAll(list);

            for (int i = 0; i < this.list.size(); i++) {
                CartObject cartItem = this.list.get(i);
                // A reset clears the cached price, scheme and stock on every item, so all of them
                // are fetched again. Without a reset, only items whose flags are false are
                // fetched.
                if (reset) {
                    cartItem.setPriceSet(false);
                    cartItem.setPrice(0f);
                    cartItem.setSchemeSet(false);
                    cartItem.setScheme(null);
                    cartItem.setStockSet(false);
                    cartItem.setStock(null);
                }

                // Each missing value costs one request. A reset cart of four items sends twelve
                // requests, all in flight at once, and each carries its item's current index.
                if (!cartItem.isPriceSet()) {
                    loadItemPrice(cartItem, i);
                }
                if (!cartItem.isSchemeSet()) {
                    loadItemScheme(cartItem, i);
                }
                if (!cartItem.isStockSet()) {
                    loadItemStock(cartItem, i);
                }
            }

            textNoItems.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            this.list.clear();
            textNoItems.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the list's layout space while the no-items text is shown.
            recyclerView.setVisibility(View.INVISIBLE);
        }

        // A new adapter is created on every call, even when the cart is empty. Both callbacks hide
        // the keyboard before opening the next fragment.
        adapter = new CartAdapter(activity, this.list,
                new CartAdapter.CartListener() {
                    @Override
                    public void onScheduleClicked(String itemId) {
                        AppUtils.hideKeyboard(activity);
                        openScheduleFragment(itemId);
                    }

                    @Override
                    public void onSchemeClicked(CartObject item) {
                        AppUtils.hideKeyboard(activity);
                        openSchemeFragment(item);
                    }
                });
        recyclerView.setAdapter(adapter);
    }

    private void loadDate() {
        // isEmpty is called directly on the result, so AppPrefs must return a non-null string. An
        // empty value means today's date; a stored string is parsed, and a string that cannot be
        // parsed also gives today.
        String savedPoDate = AppPrefs.getInstance(activity).getSelectedPoDate();
        if (!savedPoDate.isEmpty()) {
            selectedDate = getCalendarFromString(savedPoDate);
        } else {
            selectedDate = Calendar.getInstance();
        }

        editPoDate.setText(getFormattedDate(selectedDate));
    }

    /**
     * Asks the store API for the customer's divisions. Whatever the reply holds, even if it cannot
     * be parsed, the success callback then sends the ship-to and template requests. If the request
     * itself fails, neither follow-up is sent, and the ship-to list stays empty until the screen
     * is created again.
     */
    private void loadDivision() {
        String authToken = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getOauthToken();

        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put("opcode", "customerDivisions");
            rootObject.put("authToken", authToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        JsonPostRequest jsObjRequest = new JsonPostRequest(
                Request.Method.POST,
                XmwcsConstant.URL_STORE_API, rootObject,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject rep = (JSONObject) response;
                        handleResponse(rep);
                    }
                    public void handleResponse(JSONObject response) {
                        Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + response.toString());
                        progressDialog.dismiss();


                        DivisionResponseObject object = null;
                        try {
                            Gson gson = new Gson();
                            object =
                                    gson.fromJson(response.toString(), DivisionResponseObject.class);
                            handleDivision(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs after handleDivision, so the saved divisions are up to date before
                        // the ship-to and template replies are handled.
                        loadShippingAddress();


                        loadTemplates();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        jsObjRequest.setTag(new Date());

        RequestQueueManager.getInstance(activity).addToRequestQueue(jsObjRequest);
    }

    /**
     * Requests a net price for one item, filtered by its division code, material code, unit and
     * distribution channel. It shows no progress dialog, so many of these can run at once without
     * blocking the screen.
     */
    private void loadItemPrice(CartObject cartItem, int index) {
        String authToken =
                ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getOauthToken();

        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put("opcode", "salesOrderViewAction");
            rootObject.put("authToken", authToken);
            rootObject.put("action", "GET_PRICE");

            JSONObject dataObject = new JSONObject();
            JSONObject filters = new JSONObject();
            filters.put("divisionCode", cartItem.getDivision().getDivision());
            filters.put("materialCode", cartItem.getProdId());
            filters.put("unit", cartItem.getMeins());
            filters.put("distrChannelCode", cartItem.getDivision().getDc());
            dataObject.put("filters", filters);

            rootObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonPostRequest jsObjRequest = new JsonPostRequest(
                Request.Method.POST,
                XmwcsConstant.URL_API_V3, rootObject,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject rep = (JSONObject) response;
                        handleResponse(rep);
                    }
                    public void handleResponse(JSONObject response) {
                        Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + response.toString());
                        PriceResponseObject object = null;
                        try {
                            Gson gson = new Gson();
                            object =
                                    gson.fromJson(response.toString(), PriceResponseObject.class);
                            handleItemPrice(object, cartItem, index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored. The item keeps priceSet false, so the next loadCart without a
            // reset, such as after a cart update event, asks again.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        jsObjRequest.setTag(new Date());

        RequestQueueManager.getInstance(activity).addToRequestQueue(jsObjRequest);
    }

    /**
     * Filters schemes by division code and material code only; unit and channel are not sent.
     */
    private void loadItemScheme(CartObject cartItem, int index) {
        String authToken =
                ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getOauthToken();

        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put("opcode", "schemeAction");
            rootObject.put("authToken", authToken);
            rootObject.put("action", "VIEW");

            JSONObject dataObject = new JSONObject();
            JSONObject filters = new JSONObject();
            filters.put("divisionCode", cartItem.getDivision().getDivision());
            filters.put("materialCode", cartItem.getProdId());
            dataObject.put("filters", filters);

            rootObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonPostRequest jsObjRequest = new JsonPostRequest(
                Request.Method.POST,
                XmwcsConstant.URL_API_V3, rootObject,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject rep = (JSONObject) response;
                        handleResponse(rep);
                    }
                    public void handleResponse(JSONObject response) {
                        Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + response.toString());
                        SchemeResponse object = null;
                        try {
                            Gson gson = new Gson();
                            object =
                                    gson.fromJson(response.toString(), SchemeResponse.class);
                            handleItemScheme(object, cartItem, index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored, and schemeSet stays false so a later loadCart retries the
            // request.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        jsObjRequest.setTag(new Date());

        RequestQueueManager.getInstance(activity).addToRequestQueue(jsObjRequest);
    }

    /**
     * Sends the material code inside a one-element materials array, together with division, unit
     * and distribution channel.
     */
    private void loadItemStock(CartObject cartItem, int index) {
        String authToken =
                ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getOauthToken();

        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put("opcode", "materialViewAction");
            rootObject.put("authToken", authToken);
            rootObject.put("action", "STOCK");

            JSONObject dataObject = new JSONObject();
            JSONObject filters = new JSONObject();
            filters.put("divisionCode", cartItem.getDivision().getDivision());

            JSONArray materialsArray = new JSONArray();
            materialsArray.put(cartItem.getProdId());
            filters.put("materials", materialsArray);

            filters.put("unit", cartItem.getMeins());
            filters.put("distrChannelCode", cartItem.getDivision().getDc());

            dataObject.put("filters", filters);

            rootObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonPostRequest jsObjRequest = new JsonPostRequest(
                Request.Method.POST,
                XmwcsConstant.URL_API_V3, rootObject,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject rep = (JSONObject) response;
                        handleResponse(rep);
                    }
                    public void handleResponse(JSONObject response) {
                        Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + response.toString());
                        StockResponseObject object = null;
                        try {
                            Gson gson = new Gson();
                            object =
                                    gson.fromJson(response.toString(), StockResponseObject.class);
                            handleItemStock(object, cartItem, index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored, and stockSet stays false so a later loadCart retries the
            // request.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        jsObjRequest.setTag(new Date());

        RequestQueueManager.getInstance(activity).addToRequestQueue(jsObjRequest);
    }

    private void loadPoNumber() {
        String poNumber = AppPrefs.getInstance(activity).getSelectedPoNumber();
        // Like loadDate, this calls isEmpty directly, so the saved PO number must be non-null.
        if (!poNumber.isEmpty()) {
            editPoNumber.setText(poNumber);
        } else {
            editPoNumber.setText("");
        }

        // Each call adds a TextWatcher to the field.
        editPoNumber.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                // Saves the trimmed text after every change, so the PO number is kept across
                // screens. Setting the text programmatically triggers the watchers too.
                AppPrefs.getInstance(activity).saveSelectedPoNumber(editable.toString().trim());
            }
        });
    }

    /**
     * Asks the store API for all ship-to addresses of the customer. It is sent only from the
     * divisions reply.
     */
    private void loadShippingAddress() {
        String authToken = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getOauthToken();

        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put("opcode", "allCustomerShipTo");
            rootObject.put("authToken", authToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        JsonPostRequest jsObjRequest = new JsonPostRequest(
                Request.Method.POST,
                XmwcsConstant.URL_STORE_API, rootObject,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject rep = (JSONObject) response;
                        handleResponse(rep);
                    }
                    public void handleResponse(JSONObject response) {
                        Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + response.toString());
                        progressDialog.dismiss();
                        ShipToResponseObject object = null;
                        try {
                            Gson gson = new Gson();
                            object =
                                    gson.fromJson(response.toString(), ShipToResponseObject.class);
                            handleShippingAddresses(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        jsObjRequest.setTag(new Date());

        RequestQueueManager.getInstance(activity).addToRequestQueue(jsObjRequest);
    }

    /**
     * Asks the store API for the customer's template items. Unlike the other requests, this reply
     * is not logged.
     */
    private void loadTemplates() {
        String authToken = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getOauthToken();

        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put("opcode", "customerTemplateItems");
            rootObject.put("authToken", authToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        JsonPostRequest jsObjRequest = new JsonPostRequest(
                Request.Method.POST,
                XmwcsConstant.URL_STORE_API, rootObject,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject rep = (JSONObject) response;
                        handleResponse(rep);
                    }
                    public void handleResponse(JSONObject response) {
                        progressDialog.dismiss();

                        try {
                            Gson gson = new Gson();
                            TemplatesResponseObject object =
                                    gson.fromJson(response.toString(), TemplatesResponseObject.class);
                            handleTemplateResponse(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        jsObjRequest.setTag(new Date());

        RequestQueueManager.getInstance(activity).addToRequestQueue(jsObjRequest);
    }

    private void openCatalogFragment() {
        // add, rather than replace, places the catalog on top of this fragment in the detail
        // container, and the back stack entry returns here on Back. It passes selectedShipping as
        // it stands, which is null while addresses are still loading.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.menu_detail_container, new CatalogBrowseFragment(selectedShipping),
                        "CatalogBrowseFragment")
                .addToBackStack("CatalogBrowseFragment")
                .commit();
    }

    private void openConfirmationScreen() {
        // Checks run in order and stop at the first failure: PO number, PO date and ship-to text,
        // then an empty cart. After that, every item goes through its schedule, division and
        // quantity checks before the next item is checked.
        if (editPoNumber.getText().toString().isEmpty()) {
            editPoNumber.requestFocus();
            editPoNumber.setError("PO number cannot be empty");
            return;
        }
        if (editPoDate.getText().toString().isEmpty()) {
            editPoDate.requestFocus();
            editPoDate.setError("PO date cannot be empty");
            return;
        }
        // In this code the ship-to text is only set together with selectedShipping, so a non-empty
        // field here means selectedShipping is set for the division check below.
        if (editShipToLocation.getText().toString().isEmpty()) {
            editShipToLocation.requestFocus();
            editShipToLocation.setError("Shipping location cannot be empty");
            return;
        }
        if (list.isEmpty()) {
            Toast.makeText(activity, "No items added", Toast.LENGTH_SHORT).show();
            return;
        }

        for (CartObject cartItem : list) {
            if (cartItem.getScheduledList() != null &&
                    !cartItem.getScheduledList().isEmpty()) {
                double totalScheduledQty = 0;
                for (ScheduledQuantityObject qtyObj :
                        cartItem.getScheduledList()) {
                    totalScheduledQty += qtyObj.getQty();
                }

                // Quantities are compared after scaling by 100000 and rounding, so the schedule
                // total must match the item total to five decimal places. For example, a total of
                // 10.5 split as 4.25 + 6.25 gives 1050000 on both sides and passes. A split of
                // 4.25 + 6.2 gives 1045000 and is rejected.
                if (Math.round(cartItem.getTotalQty() * 100000) != Math.round(totalScheduledQty * 100000)) {
                    showFailureDialog("Scheduled items do not match total quantity " +
                            "for : " +
                            cartItem.getProdId());
                    return;
                }
            }
            // The item's division code must be in the spart list that handleShippingAddresses
            // built for the chosen address. For example, an address listing only codes 10 and 20
            // rejects a cart item in division 30.
            if (!selectedShipping.getSpartList().contains(cartItem.getDivision().getDivision())) {
                showFailureDialog("Your Ship-To location is not extended for the selected division " +
                        "for " + cartItem.getProdId() + ". Please contact Northwind branch.");
                return;
            }
            // An exact comparison with zero. It runs after the schedule and division checks for
            // the same item.
            if (cartItem.getTotalQty() == 0) {
                showFailureDialog("Quantity cannot be zero, either enter valid " +
                        "quantity or remove the item.");
                return;
            }
        }
        // Only a cart that passes every local check is sent to the server for validation.
        validateCart(list);
    }

    private void openDatePickerDialog() {
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, like Calendar.MONTH, so they are passed
                // through unchanged. selectedDate is changed in place, then shown and saved in
                // dd/MM/yyyy form.
                selectedDate.set(year, month, dayOfMonth);
                editPoDate.setText(getFormattedDate(selectedDate));
                AppPrefs orderPrefs = AppPrefs.getInstance(activity);
                orderPrefs.saveSelectedPoDate(getFormattedDate(selectedDate));
            }
        };

        DatePickerDialog dialog = new DatePickerDialog(activity, dateSetListener,
                selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH));
        // The maximum date is now, so no future date can be picked. The dialog opens on the
        // current selectedDate.
        if (dialog.getDatePicker() != null)
            dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    private void openScheduleFragment(String itemId) {
        // Opens the schedule editor for one cart item by its id, on top of this fragment with a
        // back stack entry.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.menu_detail_container, new ScheduleCartItemFragment(itemId),
                        "ScheduleCartItemFragment")
                .addToBackStack("ScheduleCartItemFragment")
                .commit();
    }

    private void openSchemeFragment(CartObject item) {
        // Passes the item together with the scheme that the scheme request stored on it. The
        // scheme may still be null if that reply has not arrived.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.menu_detail_container, new SchemesFragment(item, item.getScheme()),
                        "SchemesFragment")
                .addToBackStack("SchemesFragment")
                .commit();
    }

    private void openSearchFragment() {
        // Like the catalog, search is added on top with a back stack entry and gets the current
        // ship-to, which may be null.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.menu_detail_container, new SearchProductFragment(selectedShipping),
                        "SearchProductFragment")
                .addToBackStack("SearchProductFragment")
                .commit();
    }

    private void openShipToDialog() {
        // With no addresses loaded, the user only sees a toast.
        if (!shippingList.isEmpty()) {
            View v = LayoutInflater.from(activity)
                    .inflate(R.layout.dialog_select_ship_to, null);
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setView(v);

            RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);

            ShipToAdapter shipToAdapter = new ShipToAdapter(activity, shippingList,
                    new ShipToAdapter.ShipToSelectListener() {
                        @Override
                        public void onShipToSelected(ShipToObject shipTo, int position) {
                            // Picking an address sets it as the selection, saves it to preferences
                            // and updates the field text before closing the dialog.
                            selectedShipping = shipTo;
                            AppPrefs orderPrefs = AppPrefs.getInstance(activity);
                            orderPrefs.saveSelectedShipping(selectedShipping);
                            editShipToLocation.setText(selectedShipping.getSHIP_TO_CODE() + " - " + selectedShipping.getSHIP_TO_ADDRESS());
                            dialog.dismiss();
                        }
                    });
            recyclerView.setAdapter(shipToAdapter);

            v.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            Toast.makeText(activity, "No addresses found", Toast.LENGTH_SHORT).show();
        }
    }

    private void openTemplateFragment() {
        // Adds the template browser on top of this fragment with the current ship-to.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.menu_detail_container, new TemplateBrowseFragment(selectedShipping),
                        "TemplateBrowseFragment")
                .addToBackStack("ScheduleCartItemFragment")
                .commit();
    }

    private void setHeader() {
        // On two-pane layouts the title is set on the action bar; on single-pane layouts
        // inflateScreen clears it.
        if (getResources().getBoolean(R.bool.has_two_panes)) {
            activity.getSupportActionBar().setTitle("Cart");
        }
        // A screen the system recreates comes back before the activity has its layout again.
        TextView header = (TextView) activity.findViewById(R.id.txt_header);
        if (header != null) header.setText("Cart");
    }

    /**
     * Lists the orders returned by validation. The Order button sends createOrder with the field
     * list as it is at the time of the tap, not a copy taken when validation ran.
     */
    private void showConfirmOrderDialog(ConfirmOrderResponse object) {
        View v = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_confirm_order, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(v);

        TextView tvMessage = v.findViewById(R.id.text_message);
        tvMessage.setText(object.getMessage());
        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ConfirmOrderAdapter2 adapter =
                new ConfirmOrderAdapter2(
                        activity, object.getResponse().getOrders());
        recyclerView.setAdapter(adapter);

        v.findViewById(R.id.button_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createOrder(list);
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A transparent window background lets the inflated layout's own background and shape
        // show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Uses the same layout as the confirmation dialog but hides the Order button and relabels
     * Cancel as Back, so the user can see the result but not submit it.
     */
    private void showConfirmOrderErrorDialog(ConfirmOrderResponse object) {
        View v = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_confirm_order, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(v);

        TextView tvMessage = v.findViewById(R.id.text_message);
        tvMessage.setText(object.getMessage());
        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ConfirmOrderAdapter2 adapter =
                new ConfirmOrderAdapter2(
                        activity, object.getResponse().getOrders());
        recyclerView.setAdapter(adapter);
        Button orderButton = v.findViewById(R.id.button_order);
        orderButton.setVisibility(View.GONE);
        Button cancelButton = v.findViewById(R.id.button_cancel);
        cancelButton.setText("Back");
        v.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Shows the success message with OK and a Copy button. Copy puts the message on the clipboard,
     * echoes it in a toast and closes the dialog.
     */
    private void showPositiveDialog(ConfirmOrderResponse response) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setMessage(response.getMessage());
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Copy", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {

                String message = response.getMessage();
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(message);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends the same payload as createOrder with action VALIDATE, built from the same fields, cart
     * list and division names. Unlike createOrder, a reply that cannot be parsed or handled also
     * shows an error dialog.
     */
    private void validateCart(ArrayList<CartObject> list) {
        String authToken = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_LOGIN_RESPONSE().getOauthToken();
        JSONObject rootObject = new JSONObject();
        try {
            rootObject.put("opcode", "salesOrderAction");
            rootObject.put("authToken", authToken);
            rootObject.put("action", "VALIDATE");

            // data
            JSONObject dataObject = new JSONObject();

            // selectedShipping must be non-null here; openConfirmationScreen's ship-to text check
            // stands in for that.
            dataObject.put("shipTo", selectedShipping.getSHIP_TO_CODE());
            dataObject.put("deliveryDate", getFormattedDate(selectedDate));
            dataObject.put("description", editPoNumber.getText().toString().trim());
            addOrderTrackingInfo(rootObject);

            JSONArray itemsArray = new JSONArray();
            for (CartObject cartItem: list) {
                JSONObject objItem = new JSONObject();
                objItem.put("divisionCode", cartItem.getDivision().getDivision());
                objItem.put("distrChannelCode", cartItem.getDivision().getDc());
                objItem.put("itemCode", cartItem.getProdId());
                objItem.put("quantity", cartItem.getTotalQty());
                objItem.put("unit", cartItem.getMeins());

                // The names come from the divisions saved by handleDivision.
                DivisionObject divisionProfile = getDivisionProfile(cartItem);
                objItem.put("divisionName", divisionProfile.getDivisionName());
                objItem.put("distrChannelName", divisionProfile.getDcName());
                objItem.put("itemName", cartItem.getShortText());

                if (cartItem.getScheduledList() != null &&
                        !cartItem.getScheduledList().isEmpty()) {
                    JSONArray scheduledArray = new JSONArray();
                    for (ScheduledQuantityObject scheduledObj: cartItem.getScheduledList()) {
                        JSONObject scheduledItem = new JSONObject();
                        scheduledItem.put("scheduleDate", scheduledObj.getDate());
                        scheduledItem.put("quantity", scheduledObj.getQty());
                        scheduledArray.put(scheduledItem);
                    }
                    objItem.put("schedules", scheduledArray);
                } else {
                    objItem.put("schedules", new JSONArray());
                }
                itemsArray.put(objItem);
            }
            dataObject.put("items", itemsArray);
            rootObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        JsonPostRequest jsObjRequest = new JsonPostRequest(
                Request.Method.POST,
                XmwcsConstant.URL_API_V3, rootObject,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject rep = (JSONObject) response;
                        handleResponse(rep);
                    }
                    public void handleResponse(JSONObject response) {
                        Log.e(TAG, "networkrequest" + TAG + " : onResponse = " + response.toString());
                        progressDialog.dismiss();

                        ConfirmOrderResponse object = null;
                        try {
                            Gson gson = new Gson();
                            object =
                                    gson.fromJson(response.toString(), ConfirmOrderResponse.class);
                            handleValidateCartResponse(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showFailureDialog("Unable to validate the cart. Please try again.");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // On a network error or timeout the cart is left unchanged, so the user can tap
                // Place Order again.
                showFailureDialog("Unable to validate the cart. Please try again.");
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
        jsObjRequest.setTag(new Date());

        RequestQueueManager.getInstance(activity).addToRequestQueue(jsObjRequest);
    }

    /**
     * A null or empty tracker id is sent as an empty string. A JSONException is ignored, so some
     * of the three fields may be missing from the request.
     */
    void addOrderTrackingInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            TrackerIdProvider trackerIdProvider = new TrackerIdProvider();
            String companyTracker = trackerIdProvider.getTrackerId(activity);
            try {
                jsonObject.put("companyUniqueTracker", (TextUtils.isEmpty(companyTracker) ? "" : companyTracker));
                jsonObject.put("deviceType", "Android");
                jsonObject.put("deviceId", AppUtils.getDeviceId(getActivity()));
            } catch (JSONException ignore) {
            }
        }
    }

    /**
     * Converts using the horizontal physical dpi divided by the default density of 160. For
     * example, an xdpi of 480 gives a ratio of 3, so 200 dp rounds to 600 px.
     */
    public int dpToPx(int dp) {
        float ratio = activity.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(dp * ratio);
    }

    /**
     * The saved division of the cart item's division code. A division missing from the saved ones
     * (their request failed) falls back to the item's own division.
     */
    DivisionObject getDivisionProfile(CartObject cartItem) {
        DivisionObject divisionProfile = getDivisionProfile(cartItem.getDivision().getDivision());
        return divisionProfile != null ? divisionProfile : cartItem.getDivision();
    }

    /**
     * A linear search by division code through the saved divisions. It returns null when nothing
     * is saved or nothing matches. A saved entry with a null division code throws.
     */
    DivisionObject getDivisionProfile(String division) {
        DivisionResponseObject object = AppPrefs.getInstance(activity).getDivisions();
            if (object != null && object.getResponseData() != null &&
                    object.getResponseData().size() > 0) {
                for (int i = 0; i < object.getResponseData().size(); i++) {
                    if (object.getResponseData().get(i).getDivision().equals(division)) {
                        return object.getResponseData().get(i);
                    }
                }
            }
        return null;
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any dialog or fragment opens, whichever view was tapped.
        AppUtils.hideKeyboard(activity);
        if (view.getId() == R.id.edit_ship_to_address) {
            openShipToDialog();
        } else if (view.getId() == R.id.edit_po_date) {
            openDatePickerDialog();
        } else if (view.getId() == R.id.button_catalog) {
            openCatalogFragment();
        } else if (view.getId() == R.id.button_search) {
            openSearchFragment();
        } else if (view.getId() == R.id.button_place_order) {
            openConfirmationScreen();
        } else if (view.getId() == R.id.button_template) {
            openTemplateFragment();
        } else {
            Toast.makeText(activity, "To be implemented", Toast.LENGTH_SHORT).show();
        }
    }

    private static class MaterialCodeFilter implements InputFilter {
        String pattern = "[A-Z]{5}[0-9]{4}[a-z]{1}";
        Pattern compiledPattern = Pattern.compile(pattern);
        @Override
        public CharSequence filter(CharSequence s, int start, int end, Spanned dst,
                                   int dstart, int dend) {
            return null;
        }
    }
}
