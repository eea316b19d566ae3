/*
 * Walks the points calendar from the retailer dashboard on a freshly reset backend: month tiles, a
 * month's division groups, a group's categories, the day grid and a day's rows, and then the same
 * steps for redemptions. Each step taps a row through the adapter, then builds whatever activity
 * the tap starts with Points.next. That includes the screens started by back presses, so back
 * navigation here starts a new activity. The second test checks the year view's tile after paging
 * and switching views.
 */
package com.lorvivio.dealerapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dealer2.ViewIds;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class PointsCalendarTest {
    /**
     * This zero-based Calendar month is used directly as the tile position in the month grid, so
     * tiles run from January at 0 to December at 11.
     */
    private static final int THIS_MONTH = Calendar.getInstance().get(Calendar.MONTH);

    @Test
    public void calendarTotalsOpenTheMonthsGroupsAndTheDaysRows() {
        Backend.fresh();
        // accumulation: the year's month tiles, this month -> its division groups -> a group's categories
        CalenderGrid calendar = openAccumulationCalendar();
        View month = tap(calendar, ViewIds.MonthGrid, THIS_MONTH);
        // This month's accumulation total, shown on its tile.
        assertEquals("201", text(month, ViewIds.textPoints));
        CategoryList groups = Points.next(calendar);
        // Two division groups this month; FANS comes first, with 150.5 of the 201.
        assertEquals(2, list(groups, ViewIds.listCategory).getCount());
        View fans = row(groups, ViewIds.listCategory, 0);
        assertEquals("FANS", text(fans, ViewIds.txtGrpDate));
        assertEquals("150.5", text(fans, ViewIds.txtCatPoints));
        tap(groups, ViewIds.listCategory, 0);
        DivBreak categories = Points.next(groups);
        assertEquals("PowerPlus", text(row(categories, ViewIds.listBreak, 0), ViewIds.txtSce));
        assertEquals("CEILING FANS", text(row(categories, ViewIds.listBreak, 0), ViewIds.txtCat));
        assertEquals("30.5", text(row(categories, ViewIds.listBreak, 1), ViewIds.txtCatPoint));
        // Back starts a new CategoryList activity, which Points.next then builds.
        categories.onBackPressed();
        assertEquals(CategoryList.class, Points.next(categories).getClass());

        // the month's days: day 1 -> that day's accumulation rows, and back to the month
        calendar.findViewById(ViewIds.btnByMonth).performClick();
        // After switching to the day view, position 0 of the date grid is day 1, which holds this
        // month's whole 201.
        assertEquals("201", text(tap(calendar, ViewIds.DateGrid, 0), ViewIds.textPoints1));
        SalesDetails day = Points.next(calendar);
        // Day 1 has three accumulation rows; the third earns 50.0.
        assertEquals(3, list(day, ViewIds.lstSales).getCount());
        assertEquals("50.0", text(row(day, ViewIds.lstSales, 2), ViewIds.txtCatPoint));
        day.onBackPressed();
        CalenderGrid again = Points.next(day);
        assertEquals("201", text(row(again, ViewIds.DateGrid, 0), ViewIds.textPoints1));

        // redemption: this month's products, and day 1's redemptions one by one
        again.onBackPressed();
        // Back from the calendar starts the dashboard, whose redeem button reopens the calendar
        // for redemptions.
        DashBoard back = Points.next(again);
        back.findViewById(ViewIds.btnRedeem).performClick();
        CalenderGrid redeemed = Points.next(back);
        assertEquals("150", text(tap(redeemed, ViewIds.MonthGrid, THIS_MONTH), ViewIds.textPoints));
        CategoryList products = Points.next(redeemed);
        assertEquals("GIFT VOUCHER", text(row(products, ViewIds.listCategory, 0), ViewIds.txtGrpDate));
        // Compared as a number, so the label passes as either 150 or 150.0.
        assertEquals(150.0, Double.parseDouble(text(row(products, ViewIds.listCategory, 0), ViewIds.txtCatPoints)), 0);
        redeemed.findViewById(ViewIds.btnByMonth).performClick();
        tap(redeemed, ViewIds.DateGrid, 0);
        RedDetails redemptions = Points.next(redeemed);
        // Day 1 has two redemptions; the second is 50.0.
        assertEquals(2, list(redemptions, ViewIds.RedDetailsList).getCount());
        assertEquals("50.0", text(row(redemptions, ViewIds.RedDetailsList, 1), ViewIds.txtRedPoints));
    }

    @Test
    public void theYearViewShowsItsOwnYearAgainAfterPagingAndTheMonthView() {
        Backend.fresh();
        CalenderGrid calendar = openAccumulationCalendar();
        // Pages back with the previous arrow, switches to the month view and back to the year
        // view; this month's tile must then show 201 again, the current year's figure.
        calendar.findViewById(ViewIds.idprv1).performClick();
        calendar.findViewById(ViewIds.btnByMonth).performClick();
        calendar.findViewById(ViewIds.btnByYear).performClick();
        assertEquals("201", text(row(calendar, ViewIds.MonthGrid, THIS_MONTH), ViewIds.textPoints));
    }

    /** The retailer dashboard's accumulation calendar, reached from the loaded home screen. */
    private static CalenderGrid openAccumulationCalendar() {
        MainActivity home = Points.loadedHome();
        home.findViewById(ViewIds.btnRetailerDash).performClick();
        DashBoard dashboard = Points.next(home);
        dashboard.findViewById(ViewIds.btnAcc).performClick();
        return Points.next(dashboard);
    }

    /**
     * The generic findViewById lets the cast to AdapterView happen at the return.
     */
    private static AdapterView<?> list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * The row is built anew from the adapter with no convertView, so it reflects the adapter's
     * data rather than an on-screen child.
     */
    private static View row(Activity screen, int id, int position) {
        AdapterView<?> list = list(screen, id);
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row or tile as the user does; returns its view. */
    private static View tap(Activity screen, int id, int position) {
        AdapterView<?> list = list(screen, id);
        View view = row(screen, id, position);
        // The position doubles as the item id, and the view passed to the click listener is the
        // one returned.
        list.performItemClick(view, position, position);
        return view;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
