/*
 * Lets the user split one order line's quantity across delivery dates and save that split back
 * onto the same OrderLine. Data comes only from the OrderLine passed to the constructor: its
 * editable schedule list is shown in the RecyclerView through ScheduleAdapter, and its original
 * LT_SCHEDULE rows are used for Reset and for flagging deleted lines. Add appends a zero-quantity
 * entry for a chosen date, Reset rebuilds the list from LT_SCHEDULE, and Schedule checks the
 * total, drops zero entries, sorts by date, posts CartUpdatedEvent and goes back. Edits go
 * straight into the lists returned by the OrderLine getters rather than into copies made here. The
 * fragment is an EventBus subscriber from onCreate until onDetach, refreshing the balance or the
 * list when the matching events arrive.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import app.productsearch.AppUtils;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.norbetix.lorvivio.xmw.cart.models.EditScheduleObject;
import com.norbetix.lorvivio.xmw.cart.models.LT_SCHEDULE;
import com.norbetix.lorvivio.xmw.cart.models.OrderLine;
import com.norbetix.lorvivio.xmw.cart.models.ScheduledQuantityObject;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import app.adapters.ScheduleAdapter;

import events.BalanceChangedEvent;
import events.CartUpdatedEvent;
import events.ItemRemovedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


@Keep
public class ScheduleLineFragment extends XMWFragment implements View.OnClickListener {

    private static String TAG = ScheduleLineFragment.class.getSimpleName();

    private View rootView;
    private XMWActivity activity;

    /**
     * The line being scheduled; every quantity, date and schedule row shown or changed here is
     * read from or written into this object.
     */
    private OrderLine orderLine;

    private RecyclerView recyclerView;

    private TextView button_add;
    private Button button_reset;
    private Button button_schedule;

    private ScheduleAdapter adapter;
    private TextView text_cart_item_details;

    private TextView text_orderQty;

    private TextView text_balanceQty;

    private double balanceQty = 0.00d;

    /**
     * fromSDF reads the yyyy-MM-dd EDATU values of LT_SCHEDULE rows and toSDF writes the
     * dd/MM/yyyy form held by schedule entries, which is the same pattern used by
     * getCalendarFromString and getFormattedDate, so all entry dates can be compared as strings.
     */
    SimpleDateFormat fromSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    SimpleDateFormat toSDF = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

    /**
     * EventBus delivers this on the main thread, so the balance label can be updated directly;
     * only the label is recomputed and the adapter is left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final BalanceChangedEvent event) {
        loadBalanceQty();
    }

    /**
     * Rebuilds the adapter from the current schedule list so the removed entry disappears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ItemRemovedEvent event) {
        loadScheduledItems();
    }


    /**
     * Only stores the line; views are not touched until onCreateView calls inflateScreen.
     */
    public ScheduleLineFragment(final OrderLine orderLine) {
        this.orderLine = orderLine;
    }

    /**
     * Parses a dd/MM/yyyy entry date; any failure, including a null string, falls back to the
     * current time, so such an entry sorts as if dated now instead of stopping the sort.
     */
    private Calendar getCalendarFromString(final String itemDateString) {
        Calendar calendar = null;
        try {
            Date itemDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(itemDateString);
            calendar = Calendar.getInstance();
            calendar.setTime(itemDate);
        } catch (final Exception ex) {
            ex.printStackTrace();
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    /**
     * Returns an empty string if formatting fails, for example on a null calendar; the result is
     * what the add dialog compares against existing entry dates.
     */
    public static String getFormattedDate(final Calendar calendar) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            return formatter.format(calendar.getTime());
        } catch (final Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    private void handleClicks() {
        button_add.setOnClickListener(this);
        button_reset.setOnClickListener(this);
        button_schedule.setOnClickListener(this);
    }

    private void handleRecyclerView() {
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);
        final RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
    }

    /**
     * initViews must run first because every later step uses the view fields, and the layout
     * manager is set before loadCartItemDetails attaches an adapter.
     */
    private void inflateScreen() {
        initViews();
        handleRecyclerView();
        loadCartItemDetails();
        handleClicks();
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        button_reset = (Button) rootView.findViewById(R.id.button_reset);
        button_schedule = (Button) rootView.findViewById(R.id.button_schedule);
        button_add = (TextView) rootView.findViewById(R.id.button_add);
        text_cart_item_details = (TextView) rootView.findViewById(R.id.text_cart_item_details);
        text_orderQty = (TextView) rootView.findViewById(R.id.text_orderQty);
        text_balanceQty = (TextView) rootView.findViewById(R.id.text_balanceQty);
    }

    /**
     * The base is the edit quantity when it is non-empty, otherwise ORDER_QUAN, and the balance is
     * base minus the sum of entry quantities; for a base of 10 with entries 4 and 6 the label
     * shows 0. A non-numeric quantity string throws NumberFormatException, which is not caught
     * here.
     */
    private void loadBalanceQty() {
        // Set Quantity
        final ArrayList<EditScheduleObject> schedule = orderLine.getScheduledList();
        double sumOfTotalQuantities = 0.00d;
        if (schedule != null) {
            for (EditScheduleObject item : schedule) {
                sumOfTotalQuantities += item.getQty();
            }
        }
        double orderQty = Double.parseDouble(orderLine.getORDER_QUAN());

        double editQty = orderQty;

        if (orderLine.getEditQuantity() != null && orderLine.getEditQuantity().length() > 0) {
            editQty = Double.parseDouble(orderLine.getEditQuantity());
        }
        double balQty = editQty - sumOfTotalQuantities;
        // To handle the negative zero scenario (1-1)
        DecimalFormat df = new DecimalFormat("###.##");
        String formattedQty = df.format(balQty);
        if (formattedQty.equals("-0")) {
            formattedQty = "0";
        }
        text_balanceQty.setText(" " + formattedQty);
    }

    /**
     * Also resets balanceQty and then fills the header, the balance and the list, so it is the
     * single entry point for first display.
     */
    private void loadCartItemDetails() {

        balanceQty = 0.000;

        String orderQty = orderLine.getEditQuantity();

        if (orderQty == null || orderQty.length() == 0) {
            orderQty = orderLine.getORDER_QUAN();
        }

        // Trims the text from the last ".000" onward, so "12.000" is shown as "12"; a value such
        // as "12.500" is shown unchanged.
        if (orderQty.contains(".000")) {
            orderQty = orderQty.substring(0, orderQty.lastIndexOf(".000"));
        }
        // Set cart item details
        final StringBuilder cartMaterialBuilder = new StringBuilder();
        cartMaterialBuilder.append(orderLine.getMATERIAL());
        cartMaterialBuilder.append("\n");
        cartMaterialBuilder.append(orderLine.getMATERIAL_DESC());
        cartMaterialBuilder.append("\n");
        text_orderQty.setText(orderQty + " " + orderLine.getVRKME());
        text_cart_item_details.setText(cartMaterialBuilder.toString());

        // Set Quantity
        loadBalanceQty();

        // Set Scheduled Lines
        loadScheduledItems();
    }

    /**
     * A fresh adapter is built over the live list on every call, so changes made through it land
     * in the OrderLine; when the list is null the previously set adapter, if any, stays.
     */
    private void loadScheduledItems() {
        final ArrayList<EditScheduleObject> loadedScheduledList = orderLine.getScheduledList();
        if (loadedScheduledList != null) {
            adapter = new ScheduleAdapter(activity, loadedScheduledList, orderLine.getVRKME());
            // Removing an entry in the list flags the LT_SCHEDULE row it came from, so the
            // deletion is visible on the original schedule.
            adapter.setRemoveListener(new ScheduleAdapter.RemoveListener() {
                @Override
                public void onRemove(final ScheduledQuantityObject itemToDelete) {
                    markOriginalLineDeleted(itemToDelete);
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Requires a non-null schedule list, since it is cleared without a check; the list is emptied
     * in place so the OrderLine keeps the same list object.
     */
    private void resetItems() {
        // Get Full Load of Scheduled Lines
        final ArrayList<EditScheduleObject> loadedScheduledList = orderLine.getScheduledList();
        loadedScheduledList.clear();

        ArrayList<LT_SCHEDULE> originalSchedule = orderLine.getLT_SCHEDULE();
        for (int index = 0; index < originalSchedule.size(); index++) {
            LT_SCHEDULE item = originalSchedule.get(index);
            try {
                // The flag is cleared before parsing, so a row whose EDATU fails to parse is
                // un-deleted but gets no entry in the rebuilt list.
                item.setUserDeleted(false);
                String edatu = toSDF.format(fromSDF.parse(item.getEDATU()));
                // CMENG becomes both the current and the original quantity, and ETENR links the
                // entry back to its row for markOriginalLineDeleted; a non-numeric CMENG throws
                // NumberFormatException, which this catch does not cover.
                EditScheduleObject restoredLine = new EditScheduleObject(Double.parseDouble(item.getCMENG()), edatu);
                restoredLine.setoScheduleQty(Double.parseDouble(item.getCMENG()));
                restoredLine.setScheduleLineNumber(item.getETENR());
                loadedScheduledList.add(restoredLine);
            } catch (ParseException e) {
            }

        }

        // The list is refreshed before the balance so both reflect the rebuilt entries.
        loadScheduledItems();
        loadBalanceQty();

    }

    /**
     * The sum is checked against ORDER_QUAN only, not the edit quantity used for the balance
     * label, and only an excess is rejected: entries 6 and 5 on an order of 10 total 11 and show
     * the dialog with nothing changed, while a total under 10 is accepted.
     */
    private void saveScheduleItems() {
        // Check if the user has entered anything wrong, if yes show dialog.
        AppUtils.hideKeyboard(activity);
        final ArrayList<EditScheduleObject> loadedScheduledList = orderLine.getScheduledList();
        if (loadedScheduledList != null) {
            double sumOfTotalQuantities = 0.00d;
            for (ScheduledQuantityObject item : loadedScheduledList) {
                sumOfTotalQuantities += item.getQty();
            }
            double orderQty = Double.parseDouble(orderLine.getORDER_QUAN());
            if (sumOfTotalQuantities > orderQty) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final XMWDialog xmwDialog = new XMWDialog(activity);
                        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };
                        xmwDialog.setMessage("Scheduled items do not match total quantity. Please change.");
                        xmwDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", listener);
                        xmwDialog.show();
                    }
                });

                return;
            }
            // Delete items with zero
            final ArrayList<ScheduledQuantityObject> deletedList = new ArrayList<>(loadedScheduledList);
            for (ScheduledQuantityObject item : deletedList) {
                if (item.getQty() == 0.0) {
                    markOriginalLineDeleted(item);
                    loadedScheduledList.remove(item);
                }
            }
            // Sorting by parsed date rather than by string keeps dd/MM/yyyy entries in calendar
            // order, which plain string order (day first) would not.
            Collections.sort(loadedScheduledList, new Comparator<ScheduledQuantityObject>() {
                @Override
                public int compare(final ScheduledQuantityObject object1, final ScheduledQuantityObject object2) {
                    return getCalendarFromString(object1.getDate()).compareTo(getCalendarFromString(object2.getDate()));
                }
            });
            // The cart is told to refresh before the screen is left, and only after every check
            // has passed.
            EventBus.getDefault().post(new CartUpdatedEvent());
            activity.onBackPressed();
        } else {
            // A null schedule list is reported with the same message as an excess total.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final XMWDialog xmwDialog = new XMWDialog(activity);
                    final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    xmwDialog.setMessage("Scheduled items do not match total quantity. Please change.");
                    xmwDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", listener);
                    xmwDialog.show();
                }
            });

        }
    }

    private void showAddNewItemDialog() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_schedule_item, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog alertDialog = builder.create();
        alertDialog.setView(dialogView);
        final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
        // configure date picker
        Calendar calendar = Calendar.getInstance();
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialogView.findViewById(R.id.button_add_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Check that added date is not before today
                AppUtils.hideKeyboard(activity);
                // The picker calendar starts from the current time and only its date fields are
                // replaced, so choosing today gives a slightly later instant than calendar and
                // passes, while any earlier day is rejected.
                final Calendar pickerCalendar = Calendar.getInstance();
                pickerCalendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                pickerCalendar.set(Calendar.MONTH, datePicker.getMonth());
                pickerCalendar.set(Calendar.YEAR, datePicker.getYear());

                if (pickerCalendar.before(calendar)) {
                    Toast.makeText(activity, "Selected date cannot be before today", Toast.LENGTH_LONG).show();
                    return;
                }

                final String pickedDate = getFormattedDate(pickerCalendar);
                final ArrayList<EditScheduleObject> loadedScheduledList = orderLine.getScheduledList();
                if (loadedScheduledList != null) {
                    for (ScheduledQuantityObject object : loadedScheduledList) {
                        // Duplicates are found by exact string match on dd/MM/yyyy, so one entry
                        // per date is allowed.
                        if (pickedDate.equals(object.getDate())) {
                            Toast.makeText(activity, "Selected date already exists", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                // The new entry has zero quantity and no schedule line number, so removing it
                // flags no LT_SCHEDULE row, and if it is never given a quantity, saving drops it.
                loadedScheduledList.add(new EditScheduleObject(0.00, pickedDate));
                loadScheduledItems();
                alertDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Only entries with a non-empty schedule line number map to an original row; the first
     * LT_SCHEDULE row whose ETENR equals it is flagged and the search stops.
     */
    void markOriginalLineDeleted(ScheduledQuantityObject itemToDelete) {
        if (itemToDelete instanceof EditScheduleObject) {

            String scheduleLineNumber = ((EditScheduleObject) itemToDelete).getScheduleLineNumber();

            if (scheduleLineNumber == null || scheduleLineNumber.length() == 0) return;

            ArrayList<LT_SCHEDULE> originalSchedule = orderLine.getLT_SCHEDULE();

            for (int index = 0; index < originalSchedule.size(); index++) {
                LT_SCHEDULE item = originalSchedule.get(index);
                if (item.getETENR().equals(scheduleLineNumber)) {
                    item.setUserDeleted(true);
                    break;
                }
            }

        }
    }

    /**
     * Buttons are told apart by view id; any other id shows a placeholder toast.
     */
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept for adapters, dialogs and toasts, and registration here is paired
        // with the unregister in onDetach.
        activity = (XMWActivity) getActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_schedule_cart_item, container, false);
        inflateScreen();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering stops event handlers from touching views after the fragment leaves its
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
