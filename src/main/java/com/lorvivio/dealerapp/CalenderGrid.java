/*
 * Shows a calendar of totals read from a local SQLite database, either as a twelve-tile year grid
 * or as a grid with one tile per day of a month. The DashBoard mode flags choose what is summed:
 * redeemed points from Test1 by red_date, sales values from Test, or earned points from Test, both
 * by accdate. Each view builds parallel lists of labels, totals and colors, with a tile blue when
 * its total is positive, and hands them to an adapter. Static mode flags and a year saved in the
 * "MyPrefs1" preferences let a new instance reopen the view last used. Back and up navigation
 * clear that state and return to DashBoard.
 */
package com.lorvivio.dealerapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import app.dealer2.AnimRes;
import app.dealer2.ColorRes;
import app.dealer2.GridByDateAdapter;
import app.dealer2.LayoutRes;
import app.dealer2.MonthAdapter;
import app.dealer2.PointsDatabaseHelper;
import app.dealer2.ResourceIds;
import app.dealer2.ViewIds;

public class CalenderGrid extends AppCompatActivity
{

    GridByDateAdapter dateAdapter;
    MonthAdapter monthAdapter;
    /**
     * dateGrid holds the days of one month and monthGrid the months of one year; the month and
     * year buttons make one visible and hide the other.
     */
    GridView dateGrid, monthGrid;
    Cursor cursor;
    Button monthButton, yearButton;
    /**
     * month is a 0-based Calendar month index (0 = January) and year the full year of the month
     * view; the month button handler, nextMonth and previousMonth change them.
     */
    int month, year;
    /**
     * Only the month button handler sets this field, and a tapped day passes it on as the "days"
     * extra; the load methods compute their own local day count instead.
     */
    public int daysInMonth;
    PointsDatabaseHelper dbHelper;
    ImageView prevButton, nextButton;
   String pendingKey =null;
    TextView headerText, balanceText,reportText;
    /**
     * Static, so the chosen view carries over to the next instance of this activity; onCreate
     * reads them to decide which button to click.
     */
    public static boolean monthMode = false, yearMode = false;
    /**
     * Raw lists fed to the adapters. dayLabels, dayValues and colors run in parallel with one
     * entry per day, and monthNames, totals, monthKeys and monthColors run in parallel with one
     * entry per month.
     */
    ArrayList dayLabels, dayValues, colors, monthNames, monthColors, monthKeys,totals, entries;
    /**
     * Holds the most recent total read from a cursor; every loader reuses it both for the tile
     * color and for the tile text.
     */
    Integer points;
    String monthName = null, currentYear = null, dateKey = null,label = "abc", savedDate;
    /**
     * loadYearView sets this from the "Redeem" extra of the starting intent, or to null when the
     * intent has no extras.
     */
    public static String redeemValue;
    int monthNumber;
    SharedPreferences prefs, sessionPrefs;
    String userName;
    /**
     * Set to true when a month tile opens CategoryList.
     */
    public static boolean categoryOpened = false;
    /**
     * Key under which the viewed year is stored in "MyPrefs1"; the year button handler reads it
     * back.
     */
    public static String dateKeyName= "datekey";

    LinearLayout monthGridLayout;



    /**
     * Advances the month view by one month and reloads it; the three day lists are cleared first
     * because every loader appends to them.
     */
    public void nextMonth()
    {

        colors.clear();
        dayLabels.clear();
        dayValues.clear();

        Calendar rightNow = Calendar.getInstance();
        int currentYear = rightNow.get(Calendar.YEAR);

        // With current year Y, December of Y is the upper bound: from there month and year stay as
        // they are and the same month is simply reloaded.
        if(!((year == currentYear) && (month == Calendar.DECEMBER)))
        {
            // Rolling past December turns month 11 of one year into month 0 of the next.
            if (month == Calendar.DECEMBER) {
                year = year + 1;
                month = Calendar.JANUARY;
            } else {
                month = month + 1;
            }
        }

        updateMonthName();
        headerText.setText(monthName+" "+String.valueOf(year));

        // Redeem mode reads Test1, sales mode sums sales_value, and otherwise earned points are
        // summed.
        if (DashBoard.redeemMode == true)
            loadRedDays();
        else if(DashBoard.salesMode==true)
            loadSalesDays();

        else
            loadMonthDays();


    }

    /**
     * Moves the month view back one month, down to January two years before the current year, then
     * reloads it in the active mode.
     */
    public void previousMonth()
    {
        colors.clear();
        dayLabels.clear();
        dayValues.clear();

        Calendar rightNow = Calendar.getInstance();
        int currentYear = rightNow.get(Calendar.YEAR);

        // With current year Y the lower bound is January of Y-2; at that month, month and year
        // stay unchanged.
        if (!((year==(currentYear -2)) && (month==Calendar.JANUARY))) {
            if ((month) == Calendar.JANUARY) {
                month = Calendar.DECEMBER;
                year = year - 1;
            } else {
                month = month - 1;
            }
        }


        else
        {
            // At the bound the helper is closed; a later getReadableDatabase or
            // getWritableDatabase call opens a new connection.
            dbHelper.close();
        }
        // The header is rebuilt as "<name> <year>" from the month and year, which may have changed
        // above.
        updateMonthName();
        headerText.setText(monthName+" "+String.valueOf(year));

        if (DashBoard.redeemMode)
            loadRedDays();
        else if(DashBoard.salesMode)
            loadSalesDays();
        else
            loadMonthDays();

    }

    /**
     * Fills the year grid for the year currently shown in headerText, with one tile per month, so
     * headerText must hold a bare year before this runs, as the year button handler ensures.
     */
    public void loadYearView()
    {
        // All four month lists are cleared and monthNames is refilled, so repeated calls do not
        // pile up tiles.
        monthNames.clear();
        monthColors.clear();
        monthKeys.clear();
        totals.clear();
        monthNames.add("JAN");
        monthNames.add("FEB");
        monthNames.add("MAR");
        monthNames.add("APR");
        monthNames.add("MAY");
        monthNames.add("JUN");
        monthNames.add("JUL");
        monthNames.add("AUG");
        monthNames.add("SEP");
        monthNames.add("OCT");
        monthNames.add("NOV");
        monthNames.add("DEC");



        Bundle extras = getIntent().getExtras();
        if (extras == null)
        {
            redeemValue = null;
        }
        else
            {
                redeemValue = extras.getString("Redeem");

            }

        // Month keys are "<year>-MM": for i = 3 the key ends in "-03" and matches any stored date
        // that contains that year and month.
        for (int i =1; i<=12; i++)
        {
            if(i < 10)
                dateKey = headerText.getText().toString()+"-0"+i;
            else
                dateKey = headerText.getText().toString()+"-"+i;

            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Table and column follow the DashBoard mode flags; the LIKE pattern '%key%' matches
            // the key anywhere in the stored date text.
            if (DashBoard.redeemMode == true)
                cursor = db.rawQuery("select round(sum(points),0) from Test1 where red_date like'%" + dateKey + "%'", null);
            else
            if(DashBoard.salesMode==true)
                 cursor = db.rawQuery("select round(sum(sales_value)) from Test where accdate like'%" + dateKey + "%'", null);
            else
            cursor = db.rawQuery("select round(sum(points),0) from Test where accdate like'%" + dateKey + "%'", null);



            // An aggregate query without GROUP BY returns a single row, so each month adds one
            // entry to monthColors, monthKeys and totals.
            while (cursor.moveToNext())
            {
                points = cursor.getInt(0);

                if (points > 0)
                {
                    monthColors.add(ColorRes.colorBlue);

                }
                else
                {
                    monthColors.add(ColorRes.colorWhite);
                }

                monthKeys.add(dateKey);
                // BigDecimal.toPlainString writes the total as plain digits, so 1500 stays "1500".
                totals.add(BigDecimal.valueOf(points).toPlainString());
                cursor.close();
            }
        }

        // A new adapter is made each time over the same list objects.
        monthAdapter = new MonthAdapter(this, monthNames,totals,monthKeys,monthColors);
        monthGrid.setAdapter(monthAdapter);
        monthAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the 0-based month index to the header label, so 3 gives "April"; an index outside 0–11
     * leaves monthName unchanged. It also clears colors, so it must run before a day loader
     * refills that list.
     */
    public void updateMonthName()
    {
        colors.clear();

       if (month == 0)
            monthName = "Jan";

        if (month == 1)
            monthName = "Feb";

        if (month == 2)
            monthName = "Mar";

        if (month == 3)
            monthName = "April";

        if (month == 4)
            monthName = "May";

        if (month == 5)
            monthName = "June";

        if (month == 6)
            monthName = "July";

        if (month == 7)
            monthName = "Aug";

        if (month == 8)
            monthName = "Sep";

        if (month == 9)
            monthName = "Oct";

        if (month == 10)
            monthName = "Nov";



        if (month == 11)
            monthName = "Dec";

    }

    /**
     * Builds the day grid of earned points from Test for the current month and year, with one
     * query per day; each day appends to dayLabels, dayValues and colors, which callers clear
     * first.
     */
    public void loadMonthDays()
    {
        GregorianCalendar gcalendar = new GregorianCalendar(year,month, 1);
        // The day count comes from the calendar, so month 1 in a leap year gives 29; this local
        // hides the daysInMonth field.
        int daysInMonth = gcalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Calendar months are 0-based but the stored dates use 1-based months, so month index 2
        // becomes "03".
        monthNumber = (month+1);

      for (int x = 1; x <= daysInMonth ; x++)
        {
            // Month and day are both padded to two digits: month index 2 and day 5 give the year
            // followed by "-03-05", and month index 10 and day 12 give "-11-12".
            if(x<10&&monthNumber<10)
                dateKey = String.valueOf(year)+"-0"+String.valueOf(monthNumber)+"-0"+String.valueOf(x);

            else if (x<10&&monthNumber>9)
                dateKey = String.valueOf(year)+"-"+String.valueOf(monthNumber)+"-0"+String.valueOf(x);

            else if (x>9&&monthNumber<10)
                dateKey = String.valueOf(year)+"-0"+String.valueOf(monthNumber)+"-"+String.valueOf(x);


            else
                dateKey = String.valueOf(year)+"-"+String.valueOf(monthNumber)+"-"+String.valueOf(x);


            // A failing query is only printed; the loop still adds the day's tile from the current
            // points value.
            try
            {


                cursor = db.rawQuery("select round(sum(points),0) from Test where accdate like'%"+dateKey+"%'",null);
                while (cursor.moveToNext())
                {
                    points = cursor.getInt(0);

                }
                cursor.close();

            }


             catch (Exception e)
            {
                e.printStackTrace();
            }



            // A positive total colors the tile blue and zero or less colors it white; the tile
            // text is the same total.
            if(points>0)
                colors.add(ColorRes.colorBlue);

            else
                colors.add(ColorRes.colorWhite);

            dayLabels.add(String.valueOf(x));
            dayValues.add(String.valueOf(points));
        }

        dateAdapter = new GridByDateAdapter(this, dayLabels,dayValues,colors );
        dateGrid.setAdapter(dateAdapter);
        dateAdapter.notifyDataSetChanged();

    }

    /**
     * Builds the same day-by-day grid as loadMonthDays but sums redeemed points from Test1 by
     * red_date, and closes the helper at the end.
     */
    public void loadRedDays()
    {
        GregorianCalendar gcalendar = new GregorianCalendar(year,month, 1);
        int daysInMonth = gcalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        monthNumber = (month+1);

        for (int x = 1; x <= daysInMonth ; x++)
        {
            if(x<10&&monthNumber<10)
                dateKey = String.valueOf(year)+"-0"+String.valueOf(monthNumber)+"-0"+String.valueOf(x);

            else if (x<10&&monthNumber>9)
                dateKey = String.valueOf(year)+"-"+String.valueOf(monthNumber)+"-0"+String.valueOf(x);

            else if (x>9&&monthNumber<10)
                dateKey = String.valueOf(year)+"-0"+String.valueOf(monthNumber)+"-"+String.valueOf(x);


            else
                dateKey = String.valueOf(year)+"-"+String.valueOf(monthNumber)+"-"+String.valueOf(x);

            // The query is issued only while the database handle reports itself open.
            if (db.isOpen())
            {
                try
                {
                    cursor = db.rawQuery("select round(sum(points),0) from Test1 where red_date like'%" + dateKey + "%'", null);

                }

                 catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Reading the cursor is wrapped on its own, so a failure there is printed and the day
            // still gets a tile.
            try
            {

                while (cursor.moveToNext())
                {
                    points = cursor.getInt(0);

                }
                cursor.close();

            }


            catch (Exception e)
            {
                e.printStackTrace();
            }



            if(points>0)
                colors.add(ColorRes.colorBlue);

            else
                colors.add(ColorRes.colorWhite);

            dayLabels.add(String.valueOf(x));
            dayValues.add(String.valueOf(points));
        }

        dateAdapter = new GridByDateAdapter(this, dayLabels,dayValues,colors );
        dateGrid.setAdapter(dateAdapter);
        dateAdapter.notifyDataSetChanged();
        // Because the helper is closed here, the next loader's getWritableDatabase or
        // getReadableDatabase call opens a fresh connection.
        dbHelper.close();

    }

    /**
     * Builds day-by-day totals of sales_value from Test; apart from the query it follows
     * loadRedDays, including closing the helper.
     */
    public void loadSalesDays()
    {
        GregorianCalendar gcalendar = new GregorianCalendar(year,month, 1);
        int daysInMonth = gcalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        monthNumber = (month+1);


        for (int x = 1; x <= daysInMonth ; x++)
        {
            if(x<10&&monthNumber<10)
                dateKey = String.valueOf(year)+"-0"+String.valueOf(monthNumber)+"-0"+String.valueOf(x);

            else if (x<10&&monthNumber>9)
                dateKey = String.valueOf(year)+"-"+String.valueOf(monthNumber)+"-0"+String.valueOf(x);

            else if (x>9&&monthNumber<10)
                dateKey = String.valueOf(year)+"-0"+String.valueOf(monthNumber)+"-"+String.valueOf(x);


            else
                dateKey = String.valueOf(year)+"-"+String.valueOf(monthNumber)+"-"+String.valueOf(x);



                // SQLite's round with one argument rounds to zero decimal places, so getInt reads
                // a whole sales total for each day.
                cursor = db.rawQuery("select round(sum(sales_value)) from Test where accdate like'%" + dateKey + "%'", null);



            try
            {
                while (cursor.moveToNext())
                {
                    points = cursor.getInt(0);

                }
                cursor.close();

            }


            catch (Exception e)
            {
                e.printStackTrace();
            }



            if(points>0)
                colors.add(ColorRes.colorBlue);

            else
                colors.add(ColorRes.colorWhite);

            dayLabels.add(String.valueOf(x));
            dayValues.add(String.valueOf(points));
        }

        dateAdapter = new GridByDateAdapter(this, dayLabels,dayValues,colors );
        dateGrid.setAdapter(dateAdapter);
        dateAdapter.notifyDataSetChanged();
        dbHelper.close();

    }


    /**
     * Going back to DashBoard resets the session: every key in "MyPrefs1" including the saved
     * year, the month position in SalesDetails, and the mode flags here and in DashBoard, so the
     * next calendar opens in the default year view.
     */
    @Override
    public void onBackPressed()
    {
        sessionPrefs = getSharedPreferences("MyPrefs1", MODE_PRIVATE);
        SharedPreferences.Editor editor = sessionPrefs.edit();
        editor.clear();
        editor.apply();
        SalesDetails.days =null;
        SalesDetails.month =null;
        SalesDetails.year =null;

        Intent intent = new Intent(CalenderGrid.this,DashBoard.class);

        DashBoard.redeemMode = false;
        DashBoard.salesMode = false;
        yearMode = false;
        monthMode = false;

        startActivity(intent);
        int right_to_left = AnimRes.right_to_left;
        // The same slide animation is used for entering and for leaving.
        overridePendingTransition(right_to_left,right_to_left);
        finish();
    }


    /**
     * Binds the views and wires the grids and buttons, then clicks the year or month button in
     * code to draw the first grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_calender_grid);

        dbHelper = new PointsDatabaseHelper(this);
        // Shows the up arrow; onOptionsItemSelected handles its press the same way as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dayLabels = new ArrayList();
        dayValues = new ArrayList();
        colors = new ArrayList();
        monthNames = new ArrayList();
        monthKeys = new ArrayList();
        monthColors = new ArrayList();
        balanceText = (TextView)findViewById(ViewIds.txtBalanceC);
        // The balance label is a resource string, a colon and DashBoard.balance.
        balanceText.setText(getResources().getString(ResourceIds.Current_Balance)+":"+DashBoard.balance);

        reportText = (TextView)findViewById(ViewIds.txtReport);
        monthGridLayout = (LinearLayout)findViewById(ViewIds.layMonthGrid);
        monthGrid = (GridView)findViewById(ViewIds.MonthGrid);
        dateGrid = (GridView)findViewById(ViewIds.DateGrid);
        monthButton = (Button)findViewById(ViewIds.btnByMonth);
        yearButton = (Button)findViewById(ViewIds.btnByYear);
        headerText = (TextView)findViewById(ViewIds.textYear);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        sessionPrefs = getSharedPreferences("MyPrefs1", MODE_PRIVATE);
        // userName is read once here for the month report heading, while the year handler reads
        // the name again on each click.
        userName = sessionPrefs.getString("nameKey","NA");
        // The title shows the "retmob" value from "MyPrefs", wrapped in a small tag so it renders
        // in a smaller font.
        String titleText = "DashBoard  (User:-" + prefs.getString("retmob", "") + ")";
        Spanned titleHtml = Html.fromHtml("<small>" + titleText + "</small>");
        setTitle(titleHtml);
        totals = new ArrayList();

        prevButton = (ImageView)findViewById(ViewIds.idprv1);
        nextButton = (ImageView)findViewById(ViewIds.idnext1);


        // Switches to the year grid. It shows the year saved by a month-tile tap if there is one,
        // otherwise the current year, and loadYearView then reads that header text as the year.
        yearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

                sessionPrefs = getSharedPreferences("MyPrefs1", MODE_PRIVATE);

                savedDate = sessionPrefs.getString(dateKeyName, "NA");

                monthGrid.setVisibility(View.VISIBLE);
                dateGrid.setVisibility(View.GONE);
                monthMode = false;
                yearMode = true;
                // "NA" is the default when dateKeyName was never saved or "MyPrefs1" has been
                // cleared.
                if (savedDate.equals("NA"))
                {

                    headerText.setText(String.valueOf(currentYear));
                }

                else
                {

                    headerText.setText(savedDate);
                }
                loadYearView();
                // The active mode button gets the colorBalnce background and the other gets
                // colorPrimary.
                yearButton.setBackgroundColor(getResources().getColor(ColorRes.colorBalnce));
                monthButton.setBackgroundColor(getResources().getColor(ColorRes.colorPrimary));

                sessionPrefs = getSharedPreferences("MyPrefs1", MODE_PRIVATE);
                String Suser_name = sessionPrefs.getString("nameKey","NA");
                reportText.setText(Suser_name +" Report by Year");

            }
        });

        // Tapping a day tile reads its total and day number back from the tile's own text views; a
        // tile with a total of zero or less only shows a toast.
        dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                TextView points = (TextView)view.findViewById(ViewIds.textPoints1);
                TextView day = (TextView)view.findViewById(ViewIds.textMonth1);

                // parseInt needs the tile text to be a plain integer, which the loaders supply
                // through String.valueOf(points).
                if(Integer.parseInt(points.getText().toString())>0)
                {

                    int intDay = Integer.parseInt(day.getText().toString());

                    // Rebuilds the same zero-padded "<year>-MM-DD" key as the loaders, using
                    // monthNumber from the last load, so day 7 in month number 11 ends in
                    // "-11-07".
                    if (intDay < 10 && monthNumber >= 10)
                        dateKey = String.valueOf(year)+"-"+String.valueOf(monthNumber)+"-0"+String.valueOf(intDay);

                    else if (intDay >= 10 && monthNumber < 10)
                        dateKey = String.valueOf(year)+"-0"+String.valueOf(monthNumber)+"-"+String.valueOf(intDay);

                    else if (intDay < 10 && monthNumber <= 9)
                        dateKey = String.valueOf(year)+"-0"+String.valueOf(monthNumber)+"-0"+String.valueOf(intDay);

                    else
                        dateKey = String.valueOf(year)+"-"+String.valueOf(monthNumber)+"-"+String.valueOf(intDay);

                    Intent intent;
                    // Redeem mode opens RedDetails; sales mode and the default mode both open
                    // SalesDetails.
                    if(DashBoard.redeemMode == true)
                        intent = new Intent(CalenderGrid.this,RedDetails.class);
                    else if(DashBoard.salesMode==true)
                        intent = new Intent(CalenderGrid.this,SalesDetails.class);

                    else
                        intent = new Intent(CalenderGrid.this,SalesDetails.class);


                    // The extras are the date key, the tile total, the day, the header text, and
                    // the day count, month index and year, each as a string.
                    intent.putExtra("grpdate",dateKey);

                    intent.putExtra("GroupPoint",points.getText().toString());

                    intent.putExtra("int",String.valueOf(intDay));

                    intent.putExtra("Gdate",headerText.getText().toString());

                    // daysInMonth here is the field, last set by the month button handler.
                    intent.putExtra("days", String.valueOf(daysInMonth));
                    intent.putExtra("month",String.valueOf(month));
                    intent.putExtra("year",String.valueOf(year));

                    startActivity(intent);


                    int left_to_right = AnimRes.left_to_right;
                    overridePendingTransition(left_to_right,left_to_right);
                }

                else
                    Toast.makeText(CalenderGrid.this, "Data not available", Toast.LENGTH_SHORT).show();
            }
        });

        // Tapping a month tile with a positive total opens CategoryList for that month and saves
        // the viewed year, so the year grid comes back to it.
        monthGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // textDate, textMonth and textPoints are views inside the tile that MonthAdapter
                // builds.
                TextView dateView = (TextView)view.findViewById(ViewIds.textDate);
                TextView monthView = (TextView)view.findViewById(ViewIds.textMonth);
                TextView pointsView = (TextView)view.findViewById(ViewIds.textPoints);

                if(Integer.parseInt(pointsView.getText().toString())>0)
                {
                    Intent intent = new Intent(CalenderGrid.this, CategoryList.class);
                    // "date" joins the tile's month label and the header year with a space.
                    intent.putExtra("date", monthView.getText().toString() + " " + headerText.getText().toString());
                    intent.putExtra("date1", dateView.getText().toString());
                    categoryOpened = true;
                    sessionPrefs = getSharedPreferences("MyPrefs1", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sessionPrefs.edit();
                    // Saving the header, a bare year in this view, under dateKeyName is what the
                    // year button reads back later.
                    editor.putString(dateKeyName, headerText.getText().toString());
                    editor.apply();
                    startActivity(intent);

                    int left_to_right = AnimRes.left_to_right;
                    overridePendingTransition(left_to_right, left_to_right);
                }

                else
                    Toast.makeText(CalenderGrid.this, "Data not available", Toast.LENGTH_SHORT).show();
            }
        });


        // In month view this steps back one month; in year view it moves the header back one year,
        // no earlier than the current year minus two, and rebuilds the twelve month tiles.
        prevButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(monthMode==true)
                previousMonth();

                else
                {
                    // monthNames is kept as it is: it still holds the twelve labels from
                    // loadYearView, and the rebuilt lists must line up with it.
                    monthColors.clear();
                    monthKeys.clear();
                    totals.clear();

                    // The header slides in from 1500 pixels to the right; with fillAfter false it
                    // ends at its laid-out position.
                    TranslateAnimation transAnim = new TranslateAnimation(1500, 0, 0, 0);
                    transAnim.setDuration(1000);
                    transAnim.setFillAfter(false);
                    headerText.startAnimation(transAnim);

                    currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

                    // the year view goes back at most two years
                    if (!(headerText.getText().toString()).equals((String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2))))
                    {
                        // In year view the header holds a bare year, which parseInt needs.
                        int Y = Integer.parseInt(headerText.getText().toString());
                        Y = Y - 1;
                        headerText.setText(String.valueOf(Y));
                    }

                    // Same per-month query and list building as loadYearView, now for the new
                    // year.
                    for (int i = 1; i <= 12; i++) {
                        if (i < 10)
                            dateKey = headerText.getText().toString() + "-0" + i;
                        else
                            dateKey = headerText.getText().toString() + "-" + i;

                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                        if (DashBoard.redeemMode == true)
                            cursor = db.rawQuery("select round(sum(points),0) from Test1 where red_date like'%" + dateKey + "%'", null);
                        else if (DashBoard.salesMode == true)
                            cursor = db.rawQuery("select round(sum(sales_value)) from Test where accdate like'%" + dateKey + "%'", null);

                        else
                            cursor = db.rawQuery("select round(sum(points),0) from Test where accdate like'%" + dateKey + "%'", null);
                        while (cursor.moveToNext()) {
                            points = cursor.getInt(0);

                            if (points > 0) {
                                monthColors.add(ColorRes.colorBlue);

                            } else {
                                monthColors.add(ColorRes.colorWhite);
                            }

                            monthKeys.add(dateKey);

                            totals.add(BigDecimal.valueOf(points).toPlainString());
                        }
                        cursor.close();


                    }
                    monthAdapter = new MonthAdapter(CalenderGrid.this, monthNames, totals, monthKeys, monthColors);
                    monthGrid.setAdapter(monthAdapter);
                    monthAdapter.notifyDataSetChanged();
                }
            }
        });

        // In year view this moves the header forward one year, never past the current year, and
        // rebuilds the month tiles; at the current year a new adapter is set over the unchanged
        // lists.
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(monthMode==true)
                    nextMonth();

                else
                {
                        String headerString = headerText.getText().toString();
                        Calendar caledars = Calendar.getInstance();
                        if (!(headerString.equals(String.valueOf(caledars.get(Calendar.YEAR))))) {
                            // The header slides 1500 pixels downward and then returns to its
                            // place, because fillAfter is false.
                            TranslateAnimation transAnim = new TranslateAnimation(0, 0, 0, 1500);
                            transAnim.setDuration(1000);
                            transAnim.setFillAfter(false);
                            headerText.startAnimation(transAnim);

                            monthColors.clear();
                            monthKeys.clear();
                            totals.clear();

                            if (!(headerText.getText().toString()).equals((String.valueOf(Calendar.getInstance().get(Calendar.YEAR)))))
                            {
                                int Y = Integer.parseInt(headerText.getText().toString());
                                Y = Y + 1;
                                headerText.setText(String.valueOf(Y));
                            }

                            for (int i = 1; i <= 12; i++) {
                                if (i < 10)
                                    dateKey = headerText.getText().toString() + "-0" + i;
                                else
                                    dateKey = headerText.getText().toString() + "-" + i;

                                SQLiteDatabase db = dbHelper.getReadableDatabase();
                                if (DashBoard.redeemMode == true)
                                    cursor = db.rawQuery("select round(sum(points),0) from Test1 where red_date like'%" + dateKey + "%'", null);
                                else if (DashBoard.salesMode == true)
                                    cursor = db.rawQuery("select round(sum(sales_value)) from Test where accdate like'%" + dateKey + "%'", null);

                                else
                                    cursor = db.rawQuery("select round(sum(points),0) from Test where accdate like'%" + dateKey + "%'", null);
                                while (cursor.moveToNext()) {
                                    points = cursor.getInt(0);

                                    if (points > 0) {
                                        monthColors.add(ColorRes.colorBlue);

                                    } else {
                                        monthColors.add(ColorRes.colorWhite);
                                    }

                                    monthKeys.add(dateKey);

                                    totals.add(BigDecimal.valueOf(points).toPlainString());
                                }
                                cursor.close();


                            }
                        }
                        monthAdapter = new MonthAdapter(CalenderGrid.this, monthNames, totals, monthKeys, monthColors);
                        monthGrid.setAdapter(monthAdapter);
                        monthAdapter.notifyDataSetChanged();

                }

            }
        });

        entries = new ArrayList<>();
        // Switches to the day grid for the current month, or for the month held in the static
        // SalesDetails fields when they are set, then queries each day.
        monthButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                 monthMode = true;
                 yearMode = false;
                dayLabels.clear();
                dayValues.clear();
                colors.clear();
                dateGrid.setVisibility(View.VISIBLE);
                monthGrid.setVisibility(View.GONE);

                Calendar now = Calendar.getInstance();

                // A null SalesDetails.days means no month position is stored; back and up
                // navigation reset it to null.
                if (SalesDetails.days == null)
                {

                    year = now.get(Calendar.YEAR);
                    month = now.get(Calendar.MONTH);

                }
                else
                {

                    // These strings are parsed as they are, and month is used as a 0-based
                    // Calendar index.
                    year = Integer.parseInt(SalesDetails.year);
                    month = Integer.parseInt(SalesDetails.month);

                }


                GregorianCalendar gcalendar = new GregorianCalendar(year, month, 1);

                if (SalesDetails.days == null)
                {
                    daysInMonth = gcalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                }
                else
                {
                    // The stored day count is used here instead of the one the calendar computes.
                    daysInMonth = Integer.parseInt(SalesDetails.days);
                }

                // Same mapping as updateMonthName, without clearing colors, which was already
                // cleared above.
                if (month == 0)
                    monthName = "Jan";

                if (month == 1)
                    monthName = "Feb";

                if (month == 2)
                    monthName = "Mar";

                if (month == 3)
                    monthName = "April";

                if (month == 4)
                    monthName = "May";

                if (month == 5)
                    monthName = "June";

                if (month == 6)
                    monthName = "July";

                if (month == 7)
                    monthName = "Aug";

                if (month == 8)
                    monthName = "Sep";

                if (month == 9)
                    monthName = "Oct";

                if (month == 10)
                    monthName = "Nov";



                if (month == 11)
                    monthName = "Dec";

                headerText.setText(monthName+" "+String.valueOf(year));
                monthButton.setBackgroundColor(getResources().getColor(ColorRes.colorBalnce));
                yearButton.setBackgroundColor(getResources().getColor(ColorRes.colorPrimary));

                reportText.setText(userName +" Report by Month");
                SQLiteDatabase db = dbHelper.getReadableDatabase();

                monthNumber = (month+1);

                for (int x = 1; x <= daysInMonth ; x++)
                {
                    if(x<10&&monthNumber<10)
                        dateKey = String.valueOf(year)+"-0"+String.valueOf(monthNumber)+"-0"+String.valueOf(x);

                    else if (x<10&&monthNumber>9)
                        dateKey = String.valueOf(year)+"-"+String.valueOf(monthNumber)+"-0"+String.valueOf(x);

                    else if (x>9&&monthNumber<10)
                        dateKey = String.valueOf(year)+"-0"+String.valueOf(monthNumber)+"-"+String.valueOf(x);


                    else
                        dateKey = String.valueOf(year)+"-"+String.valueOf(monthNumber)+"-"+String.valueOf(x);

                    // The mode picks the table and column; this handler checks sales mode before
                    // redeem mode.
                    if (DashBoard.salesMode == true)
                        cursor = db.rawQuery("select round(sum(sales_value)) from Test where accdate like'%" + dateKey + "%'", null);
                    else if(DashBoard.redeemMode==true)
                        cursor = db.rawQuery("select round(sum(points),0) from Test1 where red_date like'%" + dateKey + "%'", null);
                    else
                        cursor = db.rawQuery("select round(sum(points),0) from Test where accdate like'%" + dateKey + "%'", null);


                    while (cursor.moveToNext())
                    {
                        points = cursor.getInt(0);

                    }
                    cursor.close();
                    if(points>0)
                    {
                        colors.add(ColorRes.colorBlue);

                    }

                    else
                        colors.add(ColorRes.colorWhite);

                    dayLabels.add(String.valueOf(x));
                    dayValues.add(String.valueOf(points));
                }

                // The adapter shows one tile per day counted by daysInMonth.
                dateAdapter = new GridByDateAdapter(CalenderGrid.this, dayLabels,dayValues,colors );
                dateGrid.setAdapter(dateAdapter);
                dateAdapter.notifyDataSetChanged();
                cursor.close();


            }
        });

        // The static flags carry the last mode across instances: year mode, or neither flag, opens
        // the year grid and month mode opens the day grid. performClick runs the listeners set
        // above, so they must already be wired.
        if(yearMode)
        {
            yearButton.performClick();
        }
        else
        {
            if(monthMode)
            {
                monthButton.performClick();
            }
            else
                yearButton.performClick();
        }


    }

    /**
     * The up arrow resets the same session state as onBackPressed and returns to DashBoard; every
     * other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            case android.R.id.home:

                sessionPrefs = getSharedPreferences("MyPrefs1", MODE_PRIVATE);
                SharedPreferences.Editor editor = sessionPrefs.edit();
                editor.clear();
                editor.apply();
                SalesDetails.days =null;
                SalesDetails.month =null;
                SalesDetails.year =null;


                Intent intent = new Intent(CalenderGrid.this,DashBoard.class);
                DashBoard.redeemMode = false;
                DashBoard.salesMode = false;
                yearMode = false;
                monthMode = false;

                startActivity(intent);
                int right_to_left = AnimRes.right_to_left;
                overridePendingTransition(right_to_left,right_to_left);
                finish();
                // Returning true marks the item as handled.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
