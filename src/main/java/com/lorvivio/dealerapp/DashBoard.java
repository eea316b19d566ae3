package com.lorvivio.dealerapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.dealer2.AnimRes;
import app.dealer2.LayoutRes;
import app.dealer2.PointsDatabaseHelper;
import app.dealer2.ResourceIds;
import app.dealer2.ViewIds;

public class DashBoard extends AppCompatActivity {

    PointsDatabaseHelper dbHelper;
    SharedPreferences prefs, modePrefs;
    LinearLayout accumulationButton, redeemButton, salesButton;
    TextView balanceText, userBalanceText, accumulationText, redemptionText, secondarySalesText, noteText;
    /**
     * Public and static so other screens can read it; it is loaded from "balance" with a null
     * default.
     */
    public static String balance;
    Cursor pointsCursor, redemptionCursor, salesCursor;
    double pointsTotal, redemptionTotal, salesTotal;
    String yearMonth;
    boolean initialized = false;
    /**
     * Both default to false, so accumulation is the mode in effect until a button sets one of
     * them.
     */
    public static boolean redeemMode, salesMode;

    @Override
    public void onBackPressed() {
        Intent i = new Intent(DashBoard.this, MainActivity.class);
        // CLEAR_TOP removes any activities stacked above an existing MainActivity instead of
        // adding another copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(AnimRes.left_to_right, AnimRes.left_to_right);
    }

    /**
     * Calendar.add rolls over month and year boundaries, so on the first of a month this gives the
     * last day of the previous month, formatted day-month-year.
     */
    private String formatYesterday() {
        Date yesterday = getYesterday();
        return new SimpleDateFormat("dd-MM-yyyy").format(yesterday);
    }

    private Date getYesterday() {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent i = new Intent(DashBoard.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                overridePendingTransition(AnimRes.left_to_right, AnimRes.left_to_right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_dash_board);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        balance = prefs.getString("balance", null);
        noteText = (TextView) findViewById(ViewIds.textNote);
        dbHelper = new PointsDatabaseHelper(this);
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        String month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
        String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
        String date1, date2;
        if (month.length() >= 2 || day.length() >= 2) {
            date1 = month;
            date2 = day;
        } else {
            date1 = month;
            date2 = day;
        }

        secondarySalesText = (TextView) findViewById(ViewIds.txtSecSale);
        accumulationText = (TextView) findViewById(ViewIds.txtSumAcc);
        redemptionText = (TextView) findViewById(ViewIds.txtSumRed);
        // The note uses yesterday's date, while the sums below cover every matching row of the
        // current month.
        noteText.setText("* Figure Up to " + formatYesterday());
        String user = prefs.getString("retmob", null);
        String html = "<small>" + "DashBoard (User:-" + user + ")" + "</small>";
        this.setTitle(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        accumulationButton = (LinearLayout) findViewById(ViewIds.btnAcc);
        redeemButton = (LinearLayout) findViewById(ViewIds.btnRedeem);
        salesButton = (LinearLayout) findViewById(ViewIds.btnSales);
        userBalanceText = (TextView) findViewById(ViewIds.textUserBalance);
        // "yyyy-MM" pads the month to two digits, so March gives "-03". The LIKE '%...%' patterns
        // below then match any date text that contains this year-month substring.
        yearMonth = new SimpleDateFormat("yyyy-MM").format(new Date());
        balanceText = (TextView) findViewById(ViewIds.txtBalanceD);
        balanceText.setText(getResources().getString(ResourceIds.Current_Balance) + ":" + balance);
        userBalanceText.setText(balance);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // An aggregate without GROUP BY returns exactly one row, so each loop reads one value.
        // round(...,2) keeps two decimals.
        salesCursor = db.rawQuery("select round(sum(sales_value),2) from Test where accdate like'%" + yearMonth + "%'", null);
        while (salesCursor.moveToNext()) {
            salesTotal = salesCursor.getDouble(0);
        }
        salesCursor.close();
        secondarySalesText.setText(String.valueOf(salesTotal));

        pointsCursor = db.rawQuery("select round(sum(points),2) from Test where accdate like'%" + yearMonth + "%'", null);
        while (pointsCursor.moveToNext()) {
            pointsTotal = pointsCursor.getDouble(0);
        }
        pointsCursor.close();
        accumulationText.setText(String.valueOf(pointsTotal));

        // Redemptions live in a separate table, Test1, and are matched on red_date rather than
        // accdate.
        redemptionCursor = db.rawQuery("select round(sum(points),2) from Test1 where red_date like'%" + yearMonth + "%'", null);
        while (redemptionCursor.moveToNext()) {
            redemptionTotal = redemptionCursor.getDouble(0);
        }
        redemptionCursor.close();
        redemptionText.setText(String.valueOf(redemptionTotal));

        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashBoard.this, CalenderGrid.class);
                // Besides the flags, only this button adds an extra to the CalenderGrid intent.
                intent.putExtra("Redeem", "Redeem");

                // "MyPrefs1" is a separate file from "MyPrefs"; apply() writes in the background
                // and does not block the click.
                modePrefs = getSharedPreferences("MyPrefs1", MODE_PRIVATE);
                SharedPreferences.Editor editor = modePrefs.edit();
                editor.putString("nameKey", "Redemption");
                editor.apply();
                redeemMode = true;
                salesMode = false;

                startActivity(intent);
                overridePendingTransition(AnimRes.left_to_right, AnimRes.left_to_right);
            }
        });

        accumulationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoard.this, CalenderGrid.class);
                modePrefs = getSharedPreferences("MyPrefs1", MODE_PRIVATE);
                SharedPreferences.Editor editor = modePrefs.edit();
                editor.putString("nameKey", "Accumulation");
                editor.apply();

                startActivity(intent);
                // The flags are set after startActivity, yet they still hold before CalenderGrid
                // starts, because startActivity returns at once and the new activity's onCreate
                // runs later on the main thread.
                redeemMode = false;
                salesMode = false;
                overridePendingTransition(AnimRes.left_to_right, AnimRes.left_to_right);
            }
        });

        salesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // redeemMode is cleared here because CategoryList checks redemption first.
                salesMode = true;
                redeemMode = false;
                Intent intent = new Intent(DashBoard.this, CalenderGrid.class);
                modePrefs = getSharedPreferences("MyPrefs1", MODE_PRIVATE);
                SharedPreferences.Editor editor = modePrefs.edit();
                editor.putString("nameKey", "Secondary Sales");
                editor.apply();

                startActivity(intent);
                overridePendingTransition(AnimRes.left_to_right, AnimRes.left_to_right);

            }
        });
    }
}
