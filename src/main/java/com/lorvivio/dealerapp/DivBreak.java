/*
 * Shows the category breakdown for one division and scheme within a month, opened from a row tap
 * in CategoryList. It takes the division, query date, display label and scheme from the intent and
 * fetches four arrays from PointsDatabaseHelper, all filtered by those three values. In sales mode
 * the last array holds sales values; otherwise it holds points. Back and up reopen CategoryList
 * with both dates passed back.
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

import app.dealer2.AnimRes;
import app.dealer2.DetailsAdapter;
import app.dealer2.LayoutRes;
import app.dealer2.PointsDatabaseHelper;
import app.dealer2.ViewIds;

public class DivBreak extends AppCompatActivity {
    ListView breakList;
    TextView descText;
    String[] divisionNames, categoryNames, pointValues, schemeNames, salesValues;
    String divName, divDate, scheme;
    DetailsAdapter adapter;
    /**
     * Holds the display label that arrived as "date1"; it is sent back to CategoryList as "date".
     */
    String monthLabel;
    SharedPreferences prefs;
    PointsDatabaseHelper dbHelper;

    @Override
    public void onBackPressed() {
        // The keys swap back here: the label goes as "date" and the query key as "date1", matching
        // what CategoryList reads.
        Intent i = new Intent(DivBreak.this, CategoryList.class);
        i.putExtra("date", monthLabel);
        i.putExtra("date1", divDate);
        startActivity(i);
        overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent i = new Intent(DivBreak.this, CategoryList.class);
                i.putExtra("date", monthLabel);
                i.putExtra("date1", divDate);
                startActivity(i);
                overridePendingTransition(AnimRes.right_to_left, AnimRes.right_to_left);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_div_break);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String user = prefs.getString("retmob", "");
        String html = "<small>" + "DashBoard (User:-" + user + ")" + "</small>";
        this.setTitle(Html.fromHtml(html));

        descText = (TextView) findViewById(ViewIds.txtdesc);
        dbHelper = new PointsDatabaseHelper(this);
        breakList = (ListView) findViewById(ViewIds.listBreak);

        // The "div" extra must be present, or equals() throws. A "HANDLING CHARGES" row is queried
        // with an empty division name, and the header then shows no division.
        if (getIntent().getStringExtra("div").equals("HANDLING CHARGES")) {
            divName = "";
        } else {
            divName = getIntent().getStringExtra("div");
        }
        divDate = getIntent().getStringExtra("div_date");
        monthLabel = getIntent().getStringExtra("date1");
        scheme = getIntent().getStringExtra("scheme");

        descText.setText("Categories of Div: " + divName + " of Month " + monthLabel);

        // Redemption mode never reaches this screen because CategoryList ignores taps in that
        // mode, so the else branch serves accumulation.
        if (DashBoard.salesMode) {
            // Only sales mode relabels this view.
            TextView label = (TextView) findViewById(ViewIds.Ctext);
            label.setText("Secondary Sales");
            // The scheme list query is the same in both modes; the division, category and value
            // queries differ.
            schemeNames = dbHelper.getSchemesFiltered(divDate, divName, scheme);
            divisionNames = dbHelper.getDivisionNamesByScheme(divDate, divName, scheme);
            categoryNames = dbHelper.getCategoryNamesByScheme(divDate, divName, scheme);
            salesValues = dbHelper.getSalesValues(divDate, divName, scheme);
            adapter = new DetailsAdapter(this, schemeNames, divisionNames, categoryNames, salesValues);

        } else {
            schemeNames = dbHelper.getSchemesFiltered(divDate, divName, scheme);
            divisionNames = dbHelper.getDivisionNames(divDate, divName, scheme);
            categoryNames = dbHelper.getCategoryNames(divDate, divName, scheme);
            pointValues = dbHelper.getPoints(divDate, divName, scheme);
            adapter = new DetailsAdapter(this, schemeNames, divisionNames, categoryNames, pointValues);
        }
        breakList.setAdapter(adapter);
    }

}
