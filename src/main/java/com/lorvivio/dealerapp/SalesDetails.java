package com.lorvivio.dealerapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.dealer2.DetailsAdapter;
import app.dealer2.LayoutRes;
import app.dealer2.PointsDatabaseHelper;
import app.dealer2.ViewIds;

/**
 * Shows one day's accumulation rows, or its sales values in secondary-sales mode: the header comes
 * from intent extras and the list rows come from the local points database, looked up by the day.
 */
public class SalesDetails extends AppCompatActivity {

    /**
     * The period of the last day opened here or in RedDetails ("month" is the 0-based Calendar
     * month). CalenderGrid's month view reopens on it and clears it when leaving for DashBoard.
     */
    public static String days, month, year;

    String[] schemes;
    String[] divisions;
    String[] categories;
    String[] values;
    String groupDate;
    DetailsAdapter adapter;
    ListView listView;
    PointsDatabaseHelper dbHelper;
    TextView saleDateView;

    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_sales_details);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setTitle(Html.fromHtml("<small>" + "DashBoard (User:-" + prefs.getString("retmob", "") + ")" + "</small>"));

        listView = findViewById(ViewIds.lstSales);
        dbHelper = new PointsDatabaseHelper(this);
        saleDateView = findViewById(ViewIds.txtSaleDate);

        groupDate = getIntent().getStringExtra("grpdate");
        String kind = DashBoard.salesMode ? "Secondary Sales" : "Accumulation";
        saleDateView.setText(kind + " of:" + getIntent().getStringExtra("int") + " " + getIntent().getStringExtra("Gdate")
                + "\nTotal " + (DashBoard.salesMode ? "Sales" : "Points") + ":" + getIntent().getStringExtra("GroupPoint"));

        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        days = getIntent().getStringExtra("days");

        // One entry per Test row of the day, so the four arrays line up by index.
        schemes = dbHelper.getSchemesByDate(groupDate);
        divisions = dbHelper.getDivisionsByDate(groupDate);
        categories = dbHelper.getCategoriesByDate(groupDate);
        values = DashBoard.salesMode ? dbHelper.getSalesValuesByDate(groupDate) : dbHelper.getTotalRedemptionPoints(groupDate);

        adapter = new DetailsAdapter(this, schemes, divisions, categories, values);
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
        Intent intent = new Intent(this, CalenderGrid.class);
        CalenderGrid.monthMode = true;
        startActivity(intent);
    }
}
