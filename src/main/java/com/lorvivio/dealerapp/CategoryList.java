/*
 * Shows one month's grouped totals for the mode picked on DashBoard: redemption, secondary sales
 * or accumulation. It reads the static flags DashBoard.redeemMode, DashBoard.salesMode and
 * CalenderGrid.yearMode, takes a display label and a query key from the intent, and fills
 * GroupAdapter with three arrays from PointsDatabaseHelper. Tapping a row opens DivBreak for that
 * row's division and scheme, except in redemption mode. Back and up both start CalenderGrid again
 * after setting its static flags.
 */
package com.lorvivio.dealerapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.dealer2.AnimRes;
import app.dealer2.GroupAdapter;
import app.dealer2.LayoutRes;
import app.dealer2.PointsDatabaseHelper;
import app.dealer2.ViewIds;

public class CategoryList extends AppCompatActivity {
    ListView detailsList, categoryList;
    PointsDatabaseHelper dbHelper;
    SharedPreferences prefs;
    LinearLayout detailsLayout, groupLayout;
    TextView typeText, groupAccountText, dataDateText;
    /**
     * Static, so each onCreate overwrites them, and the row click listener reads the values of the
     * most recently created CategoryList.
     */
    public static String queryDate, displayDate;

    GroupAdapter adapter;
    /**
     * The three arrays go to GroupAdapter in a fixed order: scheme groups, then division or
     * product groups, then totals; salesColumnGroup is filled only in sales mode.
     */
    String salesColumnTotal[], salesColumnGroup[], pointsColumnGroup[], pointsColumnTotal[];

    @Override
    public void onBackPressed() {
        // The super call is skipped, so the back key does not finish this activity; a new
        // CalenderGrid is started on top with yearMode set, which onCreate here also needs in
        // order to build a list.
        CalenderGrid.categoryOpened = true;
        CalenderGrid.yearMode = true;
        startActivity(new Intent(CategoryList.this, CalenderGrid.class));
        overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);
    }

    /**
     * The action bar up arrow does the same as the back key.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                CalenderGrid.categoryOpened = true;
                CalenderGrid.yearMode = true;
                startActivity(new Intent(CategoryList.this, CalenderGrid.class));
                overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_category_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String user = prefs.getString("retmob", "");
        String html = "<small>" + "DashBoard (User:-" + user + ")" + "</small>";
        this.setTitle(Html.fromHtml(html));

        //text view
        groupAccountText = (TextView) findViewById(ViewIds.txtGrpAcc);
        typeText = (TextView) findViewById(ViewIds.txtType);
        dataDateText = (TextView) findViewById(ViewIds.textDatadate);
        //Layouts
        detailsLayout = (LinearLayout) findViewById(ViewIds.detailLayout);
        groupLayout = (LinearLayout) findViewById(ViewIds.grpLayout);
        //List Views
        categoryList = (ListView) findViewById(ViewIds.listCategory);
        detailsList = (ListView) findViewById(ViewIds.listDetails);
        //set view visibility
        groupLayout.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.GONE);

        // "date" is the label shown in the header and "date1" is the key handed to every database
        // query; DivBreak sends both back under these same keys.
        displayDate = getIntent().getStringExtra("date");
        queryDate = getIntent().getStringExtra("date1");
        dbHelper = new PointsDatabaseHelper(this);

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // In redemption mode taps do nothing.
                if (!DashBoard.redeemMode) {
                    // The division and scheme are read from the row's rendered text views rather
                    // than the arrays, so DivBreak gets exactly what the adapter displayed.
                    TextView drillText = (TextView) view.findViewById(ViewIds.txtGrpDate);
                    TextView schemeText = (TextView) view.findViewById(ViewIds.txtGrpScheme);
                    Intent i = new Intent(CategoryList.this, DivBreak.class);
                    i.putExtra("div", drillText.getText().toString());
                    // The keys swap here: the query key travels as "div_date" and the display
                    // label as "date1", and DivBreak reverses this when it returns.
                    i.putExtra("div_date", CategoryList.queryDate);
                    i.putExtra("date1", CategoryList.displayDate);
                    i.putExtra("scheme", schemeText.getText().toString());
                    startActivity(i);
                    overridePendingTransition(AnimRes.left_to_right, AnimRes.left_to_right);
                }
            }
        });

        // Redemption is checked before sales, so if both flags were true the redemption branch
        // would win; DashBoard clears the other flag to avoid this.
        if (DashBoard.redeemMode) {
            dataDateText.setText("Redemption of Month:- " + displayDate);
            // When yearMode is false the method returns before setAdapter, leaving only the header
            // text set and the list empty.
            if (CalenderGrid.yearMode) {
                pointsColumnGroup = dbHelper.getRedemptionSchemesGrouped(queryDate);
                pointsColumnTotal = dbHelper.getRedemptionProductsGrouped(queryDate);
                salesColumnTotal = dbHelper.getRedemptionPoints(queryDate);
                adapter = new GroupAdapter(this, pointsColumnGroup, pointsColumnTotal, salesColumnTotal);
            } else return;
        } else if (DashBoard.salesMode) {
            // Only sales mode relabels the type column.
            dataDateText.setText("Secondary Sales of Month:-" + displayDate);
            typeText.setText("Total SecondarySales");
            if (CalenderGrid.yearMode) {
                pointsColumnGroup = dbHelper.getSchemesGrouped(queryDate);
                pointsColumnTotal = dbHelper.getDivisionsGroupedDefault(queryDate);
                salesColumnGroup = dbHelper.getTotalSalesValue(queryDate);
                adapter = new GroupAdapter(this, pointsColumnGroup, pointsColumnTotal, salesColumnGroup);
            } else return;
        } else {
            dataDateText.setText("Accumulation of Month:-" + displayDate);
            if (CalenderGrid.yearMode) {
                pointsColumnGroup = dbHelper.getSchemesGrouped(queryDate);
                pointsColumnTotal = dbHelper.getDivisionsGrouped(queryDate);
                salesColumnTotal = dbHelper.getTotalPoints(queryDate);
                adapter = new GroupAdapter(this, pointsColumnGroup, pointsColumnTotal, salesColumnTotal);
            } else return;
        }
        categoryList.setAdapter(adapter);
    }
}
