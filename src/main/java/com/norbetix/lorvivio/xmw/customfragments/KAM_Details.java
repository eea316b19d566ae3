/*
 * Draws a report header as a contact card with a name row, a mobile row with a call icon and an
 * email row with a mail icon. drawHeader reads the header map from reportPostResponse and calls
 * the label builders in order, so the rows appear in that order. Each builder adds a horizontal
 * container as wide as the screen in pixels, with a translucent grey background. It fills the
 * container with cells that have 2 px right and bottom margins, so the grey shows between cells as
 * borders. addLabel adds a two-column variant whose left width comes from the report's table
 * column widths.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;

import androidx.annotation.Keep;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleDotReportListView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.report.ElementDefinition;

@Keep
public class KAM_Details extends SimpleDotReportListView {

    /**
     * Adds a row with two cells: a bold grey label on the left and a white value on the right. The
     * left width is the widest computed width among the TABLE report elements plus 3 dp, and the
     * right cell takes the rest of the screen. For example, with a widest column of 200 px, a
     * density of 2 and a 1080 px screen, the left cell is 206 px and the right cell 874 px.
     */
    protected void addLabel(XMWLinearLayout layout, String left, String right, String width) {
        // One text color, chosen to contrast with the cccccc grey, is used for both cells of the
        // row.
        String headerTextColor = ClientConstants.XMW_UTIL.getContrastTextColor("cccccc");
        String header_bg_bor_clr="cccccc";
        ArrayList<String> colKeys = SimpleDotReportListView.sortReportComponents(this.dotReport.getReportElement(), "TABLE");

        int maxAutoLength = 0;

        // Scans every table column and keeps the largest computed width, which becomes the shared
        // left width.
        for(int j = 0; j < colKeys.size(); j++) {
            int columnWidth = this.computeColumnWidth(((ElementDefinition) this.dotReport.getReportElement().get(colKeys.get(j))).getLength());
            if(columnWidth > maxAutoLength) {
                maxAutoLength = columnWidth;
            }
        }

        LinearLayout mainContainer = new LinearLayout(this.getContext());
        mainContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The int is an ARGB color with alpha 0xCC, a translucent grey that shows only through the
        // cell margins.
        mainContainer.setBackgroundColor(0xCCCCCCCC);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        // Converts 3 dp to pixels using the screen density and widens the left column by that
        // amount.
        maxAutoLength += (int)(displayMetrics.density * 3.0f);

        int restLength = displayMetrics.widthPixels - maxAutoLength;

        LinearLayout.LayoutParams mainContainerParams = new LinearLayout.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(maxAutoLength, ViewGroup.LayoutParams.WRAP_CONTENT);
        columnParams.rightMargin  = 2;
        columnParams.bottomMargin = 2;

        LinearLayout.LayoutParams columnParams1 = new LinearLayout.LayoutParams(restLength, ViewGroup.LayoutParams.WRAP_CONTENT);
        columnParams1.rightMargin  = 2;
        columnParams1.bottomMargin = 2;


        LinearLayout row = new LinearLayout(this.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new LinearLayout.LayoutParams(maxAutoLength, LinearLayout.LayoutParams.WRAP_CONTENT));
        row.setTag("column_" + 0);

        XMWTextView textBox = new XMWTextView(this.getContext());
        textBox.setMaxLines(2);

        textBox.setTextSize(13.0f);
        textBox.setText(left);
        textBox.setTag("XMWTextView_" + 0);
        textBox.setBackgroundColor(Color.parseColor("#" + header_bg_bor_clr));
        textBox.setTextColor(Color.parseColor(headerTextColor));
        textBox.setGravity(Gravity.CENTER);

        textBox.setTypeface(textBox.getTypeface(), Typeface.BOLD);

        // TableRow.LayoutParams extends LinearLayout.LayoutParams, so it can be used to add a
        // child to this vertical LinearLayout.
        TableRow.LayoutParams columnParams0 = new TableRow.LayoutParams(maxAutoLength, ViewGroup.LayoutParams.WRAP_CONTENT);
        columnParams0.rightMargin = 2;
        columnParams0.bottomMargin = 2;

        row.addView(textBox, columnParams0);

        LinearLayout row1 = new LinearLayout(this.getContext());
        row1.setOrientation(LinearLayout.VERTICAL);
        row1.setLayoutParams(new LinearLayout.LayoutParams(restLength, LinearLayout.LayoutParams.WRAP_CONTENT));
        row1.setTag("column_" + 1);

        XMWTextView textBox1 = new XMWTextView(this.getContext());
        textBox1.setMaxLines(2);

        textBox1.setTextSize(13.0f);
        textBox1.setText(right);
        textBox1.setTag("XMWTextView_" + 1);
        textBox1.setBackgroundColor(Color.WHITE);
        textBox1.setTextColor(Color.parseColor(headerTextColor));
        textBox1.setGravity(Gravity.CENTER);

        TableRow.LayoutParams columnParams1_1 = new TableRow.LayoutParams(restLength, ViewGroup.LayoutParams.WRAP_CONTENT);
        columnParams1_1.rightMargin  = 2;
        columnParams1_1.bottomMargin = 2;


        row1.addView(textBox1, columnParams1_1);

        // Because addView is given params here, these widths replace the layout params set earlier
        // on row and row1.
        mainContainer.addView(row, columnParams);
        mainContainer.addView(row1, columnParams1);

        layout.addView(mainContainer, mainContainerParams);

    }

    /**
     * Adds one full-width cell with bold 14 sp text, centered vertically and aligned left, with 50
     * px of horizontal padding. Width settings come only from the display metrics.
     */
    protected void addLabelWithNoLeftValue(XMWLinearLayout layout, String right, String width) {
        String headerTextColor = ClientConstants.XMW_UTIL.getContrastTextColor("cccccc");

        LinearLayout mainContainer = new LinearLayout(this.getContext());
        mainContainer.setOrientation(LinearLayout.HORIZONTAL);
        mainContainer.setBackgroundColor(0xCCCCCCCC);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);


        LinearLayout.LayoutParams mainContainerParams = new LinearLayout.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        columnParams.rightMargin  = 2;
        columnParams.bottomMargin = 2;

        LinearLayout row1 = new LinearLayout(this.getContext());
        row1.setOrientation(LinearLayout.VERTICAL);
        row1.setLayoutParams(new LinearLayout.LayoutParams(displayMetrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));
        row1.setTag("column_" + 1);

        XMWTextView textBox1 = new XMWTextView(this.getContext());
        textBox1.setMaxLines(2);

        textBox1.setTextSize(14.0f);
        textBox1.setText(right);
        textBox1.setTag("XMWTextView_" + 1);
        textBox1.setBackgroundColor(Color.WHITE);
        textBox1.setTextColor(Color.parseColor(headerTextColor));
        textBox1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        textBox1.setTypeface(textBox1.getTypeface(), Typeface.BOLD);

        textBox1.setPadding(50, 5, 50, 5);

        TableRow.LayoutParams columnParams1_1 = new TableRow.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        columnParams1_1.rightMargin  = 2;
        columnParams1_1.bottomMargin = 2;


        row1.addView(textBox1, columnParams1_1);

        mainContainer.addView(row1, columnParams);

        layout.addView(mainContainer, mainContainerParams);

    }

    /**
     * Adds a row where a text cell and an icon button sit side by side, which is why row1 is
     * horizontal here. The text takes three quarters of the screen width and the icon one quarter,
     * both 100 px tall; on a 1080 px screen that is 810 px and 270 px. The listener is set only on
     * the icon, and iconId becomes the icon's tag.
     */
    void addLabelWithNoLeftValueWithIcon(XMWLinearLayout layout, String right, String width, int resourceId, String iconId, View.OnClickListener onClickListener) {
        String headerTextColor = ClientConstants.XMW_UTIL.getContrastTextColor("cccccc");

        LinearLayout mainContainer = new LinearLayout(this.getContext());
        mainContainer.setOrientation(LinearLayout.HORIZONTAL);
        mainContainer.setBackgroundColor(0xCCCCCCCC);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);


        LinearLayout.LayoutParams mainContainerParams = new LinearLayout.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        columnParams.rightMargin  = 2;
        columnParams.bottomMargin = 2;

        LinearLayout row1 = new LinearLayout(this.getContext());
        row1.setOrientation(LinearLayout.HORIZONTAL);
        row1.setLayoutParams(new LinearLayout.LayoutParams(displayMetrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));
        row1.setTag("column_" + 1);

        XMWTextView textBox1 = new XMWTextView(this.getContext());
        textBox1.setMaxLines(2);

        textBox1.setTextSize(14.0f);
        textBox1.setText(right);
        textBox1.setTag("XMWTextView_" + 1);
        textBox1.setBackgroundColor(Color.WHITE);
        textBox1.setTextColor(Color.parseColor(headerTextColor));
        textBox1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        textBox1.setTypeface(textBox1.getTypeface(), Typeface.BOLD);

        textBox1.setPadding(50, 1, 50, 1);

        TableRow.LayoutParams columnParams1_1 = new TableRow.LayoutParams((displayMetrics.widthPixels * 3) / 4, 100);
        columnParams1_1.rightMargin  = 2;
        columnParams1_1.bottomMargin = 2;

        row1.addView(textBox1, columnParams1_1);

        ImageButton download = new ImageButton(getActivity());
        download.setTag(iconId);
        download.setImageDrawable(ContextCompat.getDrawable(getContext(), resourceId));
        download.setBackgroundColor(Color.WHITE);

        TableRow.LayoutParams columnParams1_2 = new TableRow.LayoutParams(displayMetrics.widthPixels / 4, 100);
        columnParams1_2.rightMargin  = 2;
        columnParams1_2.bottomMargin = 2;

        row1.addView(download, columnParams1_2);

        download.setOnClickListener(onClickListener);

        mainContainer.addView(row1, columnParams);

        layout.addView(mainContainer, mainContainerParams);

    }


    @Override
    protected void drawHeader(ArrayList dataTable, XMWLinearLayout layout, HashMap reportDisplayResponse, HashMap drillDownPostResponse, HashMap dialogParms) {

        // Swallows clicks on the header area
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The map is final so the listeners below can read MOBILE and EMAIL when clicked. The
        // three calls that follow set the row order: name, mobile, email.
        final HashMap header = reportPostResponse.getHeaderData();

        this.addLabelWithNoLeftValue(layout, (String) header.get("NAME"), null);
        // When CALL_PHONE is not granted, the click asks for it with request code 1005 and returns
        // without dialing. Only a later tap, once the permission is granted, starts the call.
        this.addLabelWithNoLeftValueWithIcon(layout, (String)header.get("MOBILE"), null, R.drawable.call, "call", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + (String)header.get("MOBILE")));
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CALL_PHONE},
                            1005);
                    return;
                }
                startActivity(callIntent);
            }
        });

        // Sends ACTION_SEND with type message/rfc822 and the header address as the single
        // EXTRA_EMAIL recipient. The chooser lets the user pick which app sends it.
        this.addLabelWithNoLeftValueWithIcon(layout, (String)header.get("EMAIL"), null, R.drawable.email, "email", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                String[] recipients={(String)header.get("EMAIL")};
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            }
        });

    }

}
