/*
 * Shows the entries of one redemption group. The group date, total points, redeemed item and date
 * arrive as extras on the launching intent and fill the two header texts. The group date is the
 * key for three lookups in PointsDatabaseHelper, whose arrays feed a RedSchemeAdapter on the list.
 * The year, month and days extras are passed on to static fields of SalesDetails. Both Up and Back
 * go to CalenderGrid with its static monthMode flag set.
 */
package com.lorvivio.dealerapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.dealer2.PointsDatabaseHelper;
import app.dealer2.RedSchemeAdapter;
import app.dealer2.LayoutRes;
import app.dealer2.ViewIds;

public class RedDetails extends AppCompatActivity {


    String[] redeemNames;
    String[] redeemPoints;
    String[] redeemStatuses;
    String redeemDate;
    String redeemItem;
    String groupDate;
    String groupPoint;
    RedSchemeAdapter adapter;
    ListView listView;
    PointsDatabaseHelper dbHelper;
    TextView redDateView;
    TextView pointsView;

    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_red_details);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        // The title shows the mobile number stored under "retmob" in MyPrefs, or nothing after
        // "User:-" when none is stored.
        String userMobile = prefs.getString("retmob", "");
        String titleText = "DashBoard (User:-" + userMobile + ")";
        String titleHtml = "<small>" + titleText + "</small>";
        setTitle(Html.fromHtml(titleHtml));


        listView = findViewById(ViewIds.RedDetailsList);
        dbHelper = new PointsDatabaseHelper(this);
        redDateView = findViewById(ViewIds.redDate);
        pointsView = findViewById(ViewIds.redGrpPoint);


        groupDate = getIntent().getStringExtra("grpdate");
        groupPoint = getIntent().getStringExtra("GroupPoint");
        redeemDate = getIntent().getStringExtra("Gdate");
        redeemItem = getIntent().getStringExtra("int");

        redDateView.setText("Redemption of:"+redeemItem+" "+redeemDate);
        pointsView.setText("Total Points:"+groupPoint);

        // These extras go into SalesDetails' static fields, so they outlive this activity; a
        // missing extra stores null there.
        SalesDetails.year = getIntent().getStringExtra("year");
        SalesDetails.month = getIntent().getStringExtra("month");
        SalesDetails.days = getIntent().getStringExtra("days");



        // All three lookups use the same group date, and the adapter takes the three arrays side
        // by side.
        redeemNames = dbHelper.getRedemptionSchemes(groupDate);
        redeemPoints = dbHelper.getRedemptionProducts(groupDate);
        redeemStatuses = dbHelper.getRedemptionPointsByDate(groupDate);

        adapter = new RedSchemeAdapter(this, redeemNames, redeemPoints, redeemStatuses);
        listView.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, CalenderGrid.class);
                CalenderGrid.monthMode = true;
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back does not call super, so this activity is not finished here; CalenderGrid is started
        // on top of it.
        Intent intent = new Intent(this, CalenderGrid.class);
        CalenderGrid.monthMode = true;
        startActivity(intent);
    }
}
