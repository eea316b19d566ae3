/*
 * Lets the user split one cart item's total quantity across delivery dates and saves that schedule
 * back to the cart. The item is looked up by an id stored in the fragment arguments. Its existing
 * schedule entries are shown through an adapter that is rebuilt whenever entries are added,
 * removed or reset. The balance line shows the total minus everything scheduled and is recomputed
 * on BalanceChangedEvent. The schedule is written to the cart only when it sums to the total, or
 * immediately on reset. Each save posts a CartUpdatedEvent.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import app.productsearch.AppUtils;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.cart.models.CartObject;
import com.norbetix.lorvivio.xmw.cart.models.ScheduledQuantityObject;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import app.adapters.ScheduleAdapter;

import cart.prefs.CartPrefs;

import events.BalanceChangedEvent;
import events.CartUpdatedEvent;
import events.ItemRemovedEvent;

import org.greenrobot.eventbus.ThreadMode;


@Keep
public class ScheduleCartItemFragment extends XMWFragment implements View.OnClickListener {
    private Button button_reset;
    private Button button_schedule;

    private TextView button_add;

    private TextView text_cart_item_details, text_orderQty, text_balanceQty;

    private XMWActivity activity;
    private View rootView;
    private RecyclerView recyclerView;
    private ScheduleAdapter adapter;
    private ArrayList<ScheduledQuantityObject> list = new ArrayList<>();
    private static String TAG = ScheduleCartItemFragment.class.getSimpleName();
    private CartObject existingCartObj;
    private String itemId;
    /**
     * Despite the name, holds the item's total quantity; the shown balance is derived from it in
     * loadBalanceQty.
     */
    private double balanceQty = 0;

    public ScheduleCartItemFragment(String itemId) {
        this.itemId = itemId;
        // Kept in the arguments too, so a screen the system recreates reads it again in onCreate.
        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        setArguments(args);
    }

    public ScheduleCartItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (XMWActivity) getActivity();
        // The itemId is read from the arguments rather than the field, so it is also available
        // when the system recreates the fragment through the no-argument constructor.
        itemId = getArguments().getString("itemId");
        // Paired with EventBus.getDefault().unregister(this) in onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_schedule_cart_item, container, false);
        inflateScreen();
        return rootView;
    }

    /**
     * Parses the dd/MM/yyyy strings stored on schedule entries. Any parse failure falls back to
     * the current moment, so such an entry sorts as if dated now.
     */
    private Calendar getCalendarFromString(String dateString) {
        try {
            // Create a DateFormat and format string
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            // Parse the string into a Date.
            Date date = df.parse(dateString);
            // Get the Calendar object corresponding to the date
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);   // assigns calendar to given date
            return calendar;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Calendar.getInstance();
    }

    /**
     * Produces the same dd/MM/yyyy form that getCalendarFromString reads, and the string that
     * duplicate dates are compared by; it returns an empty string on failure.
     */
    public static String getFormattedDate(Calendar c) {
        try {
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            return formatter.format(c.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    private void inflateScreen() {
        initViews();
        handleRecyclerView();
        loadCartItemDetails();
        handleClicks();
    }

    private void handleClicks() {
        button_add.setOnClickListener(this);
        button_reset.setOnClickListener(this);
        button_schedule.setOnClickListener(this);
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        button_reset = rootView.findViewById(R.id.button_reset);
        button_schedule = rootView.findViewById(R.id.button_schedule);
        button_add = rootView.findViewById(R.id.button_add);
        text_cart_item_details = rootView.findViewById(R.id.text_cart_item_details);
        text_orderQty = rootView.findViewById(R.id.text_orderQty);
        text_balanceQty = rootView.findViewById(R.id.text_balanceQty);
    }

    private void handleRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The schedule list is whatever the cart item returns and may be null for an item never
     * scheduled. The methods that follow check for this before reading it.
     */
    private void loadCartItemDetails() {
        existingCartObj = CartPrefs.getInstance(activity).getCartItem(itemId);

        balanceQty = existingCartObj.getTotalQty();

        String details = existingCartObj.getProdId() + "\n" + existingCartObj.getShortText() + "\n";
        text_cart_item_details.setText(details);
        text_orderQty.setText(existingCartObj.getTotalQty() + " " + existingCartObj.getMeins());

        list = existingCartObj.getScheduledList();

        loadBalanceQty();

        loadScheduledItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BalanceChangedEvent event) {
        loadBalanceQty();
    }

    /**
     * Balance is the total minus the sum of scheduled quantities, shown to at most three decimals.
     * A total of 10 against a scheduled sum of 10.0000001 gives -0.0000001, which formats as "-0"
     * and is shown as "0".
     */
    private void loadBalanceQty() {
        double totalScheduled = 0;
        if (list != null)
            for (ScheduledQuantityObject entry : list) {
                totalScheduled = totalScheduled + entry.getQty();
            }
        DecimalFormat df = new DecimalFormat("###.###");
        double balance = balanceQty - totalScheduled;
        String balanceStr = df.format(balance);
        if(balanceStr.equals("-0")) balanceStr="0";
        text_balanceQty.setText(" " + balanceStr);
    }

    /**
     * Removing a row changes the list, so the adapter is rebuilt from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemRemovedEvent event) {
        loadScheduledItems();
    }

    /**
     * A new adapter is created on each call, so every call fully redraws the list. Nothing is
     * shown while the list is null.
     */
    private void loadScheduledItems() {
        if (list != null) {
            adapter = new ScheduleAdapter(activity, list, existingCartObj.getMeins());
            recyclerView.setAdapter(adapter);
        }
    }

    private void resetItems() {
        // Unlike other edits, a reset is written to the cart right away rather than waiting for
        // the schedule button. An item with nothing scheduled yet has no list to clear.
        if (list != null) list.clear();
        loadScheduledItems();
        loadBalanceQty();
        existingCartObj.setScheduledList(list);
        CartPrefs.getInstance(activity).saveCartItem(existingCartObj);
        EventBus.getDefault().post(new CartUpdatedEvent());
    }

    /**
     * Quantities must match the total when both are scaled by 100000 and truncated, that is to
     * five decimals. A total of 5 against 2.5 + 2.5 passes with 500000 each; 4.99999 gives 499999
     * and is rejected. After that, zero-quantity rows are dropped and the rest are sorted by date
     * before saving and going back.
     */
    private void saveScheduleItems() {
        AppUtils.hideKeyboard(activity);
        if (list != null) {
            double totalScheduled = 0;
            for (ScheduledQuantityObject entry : list) {
                totalScheduled = totalScheduled + entry.getQty();
            }
            if (Math.floor(existingCartObj.getTotalQty() * 100000) != Math.floor(totalScheduled * 100000)) {
                Toast.makeText(activity, "Scheduled items do not match total quantity. Please change.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Loop over an array copy
            for (ScheduledQuantityObject item : new ArrayList<>(list)) {
                if (item.getQty() == 0) {
                    list.remove(item);
                }
            }
            // Sorts ascending by the parsed date; entries with unparsable dates compare as the
            // current moment.
            Collections.sort(list, new Comparator<ScheduledQuantityObject>() {

                @Override
                public int compare(ScheduledQuantityObject shift1, ScheduledQuantityObject shift2) {
                    return compareByDate(shift1, shift2);
                }

                public int compareByDate(ScheduledQuantityObject shift1, ScheduledQuantityObject shift2) {
                    return getCalendarFromString(shift1.getDate()).compareTo(getCalendarFromString(shift2.getDate()));
                }
            });
            existingCartObj.setScheduledList(list);
            CartPrefs.getInstance(activity).saveCartItem(existingCartObj);
            EventBus.getDefault().post(new CartUpdatedEvent());
            activity.onBackPressed();
        } else {
            Toast.makeText(activity, "Scheduled items do not match total quantity. Please change.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds a new schedule date with quantity 0, to be filled in through the adapter rows. The date
     * must not be before today and must not already be in the list.
     */
    private void showAddNewItemDialog() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_schedule_item, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setView(dialogView);
        final DatePicker datePicker = dialogView.findViewById(R.id.date_picker);
        // Taken when the dialog opens. The picked date keeps the click-time hour, so choosing
        // today still passes the before-today check, while any earlier day fails it.
        final Calendar today = Calendar.getInstance();
        datePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        View button_add_line = dialogView.findViewById(R.id.button_add_line);
        button_add_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                Calendar currentDateTime = Calendar.getInstance();
                currentDateTime.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                currentDateTime.set(Calendar.MONTH, datePicker.getMonth());
                currentDateTime.set(Calendar.YEAR, datePicker.getYear());

                if (currentDateTime.before(today)) {
                    Toast.makeText(activity, "Selected date cannot be before today", Toast.LENGTH_LONG).show();
                    return;
                }

                String formattedDate = getFormattedDate(currentDateTime);
                if (list != null) {
                    for (ScheduledQuantityObject entry : list) {
                        if (formattedDate.equals(entry.getDate())) {
                            Toast.makeText(activity, "Selected date already exists", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                // A list created here is only attached to the cart item by a later save or reset.
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(new ScheduledQuantityObject(0, formattedDate));
                loadScheduledItems();
                alertDialog.dismiss();
            }
        });

        View button_cancel = dialogView.findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Unregisters in onDetach to match the register call in onCreate.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_reset) {
            resetItems();
        } else if (v.getId() == R.id.button_schedule) {
            saveScheduleItems();
        } else if (v.getId() == R.id.button_add) {
            showAddNewItemDialog();
        } else {
            Toast.makeText(activity, "To be implemented", Toast.LENGTH_LONG).show();
        }
    }
}
