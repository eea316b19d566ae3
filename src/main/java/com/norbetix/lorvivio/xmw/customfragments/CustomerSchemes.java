/*
 * Shows each report row with a download button and supports drilling down into a row. Tapping the
 * button opens a scheme circular in an outside viewer, using a URL built from the row's first
 * column, the signed-in user name and the OAuth token. A drill-down turns the row's ninth column,
 * a JSON array, into a sub-table with 14 columns. It then fills header and footer maps from
 * columns 0 to 7 and pushes the drill-down fragment onto the back stack. Both paths look up the
 * same row in reportPostResponse table data by its row index.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleDotReportListView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.report.ElementDefinition;

@Keep
public class CustomerSchemes extends SimpleDotReportListView {
    /**
     * Log tag shared by the render and drill-down methods of this instance.
     */
    String TAG = "CustomerSchemes";
    /**
     * Called for each rendered cell. The row index is stored on the button as a string tag so the
     * click listener can recover which row was tapped. Any earlier button with the same tag is
     * removed first, so rendering the cell again leaves one button instead of a stack of them.
     */
    @Override
    public void customRenderElement(ElementDefinition ed, int index, int columnIndex, String value, FrameLayout cellLayout) {
        Log.d(TAG, "customRenderElement");
        // Row 3, for example, gives the tag "3", which is used both to find the old button and to
        // tag the new one.
        String tag = "" + index;
        ImageButton download = (ImageButton)cellLayout.findViewWithTag(tag);
        if(download != null) {
            cellLayout.removeView(download);
        }

        download = new ImageButton(getActivity());
        download.setTag(tag);
        download.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.download));
        download.setBackgroundColor(Color.WHITE);

        cellLayout.addView(download);

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was built from an int above, so parseInt gets back the same row index.
                String idx = (String)v.getTag();
                int view_index = Integer.parseInt(idx);
                downloadPdf(view_index);
            }
        });
    }

    /**
     * The URL has the form SERVICE_URL_BASE_CONTEXT + "/schemecircular?IM_KUNNR=<user
     * name>&IM_AGRMENT=<row column 0>&AUTH_TOKEN=<token>". Column 0 of the row is cast to String,
     * so that column must hold a string.
     */
    private void downloadPdf(int view_index) {
        ArrayList row = (ArrayList) reportPostResponse.getTableData().get(view_index);
        getFordwardedDataPost();
        ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());
        String token = clientVariable.getCLIENT_LOGIN_RESPONSE().getOauthToken();
        String actionString = "schemecircular?IM_KUNNR=" + clientVariable.getCLIENT_USER_LOGIN().getUserName();
        actionString += "&IM_AGRMENT=" + (String)row.get(0) + "&AUTH_TOKEN=" + token;
        String pdfURL = XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/" + actionString;
        try {
            // Only the endpoint is logged, the full URL carries the auth token
            Log.v("CreditNotes", "pdfurl = " + XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/schemecircular");
            // The URL goes to whichever app handles ACTION_VIEW for it. Any exception thrown while
            // starting that app is caught and shown as a short toast.
            Intent viewIntent = new Intent("android.intent.action.VIEW",
                    Uri.parse(pdfURL));
            startActivity(viewIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Unable to open the document", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Columns of the selected row are used by position. Column 0 is the agreement, 1 its name and
     * 2 the description. Columns 3 and 4 are the validity dates, 5 to 7 are the footer values and
     * 8 holds the drill-down rows.
     */
    @Override
    protected void handleDrillDown(int view_index, HashMap displayResponse, HashMap postResponse) {

        Log.d(TAG, "handleDrillDown() for index: " + view_index);

        ArrayList row = (ArrayList) reportPostResponse.getTableData().get(view_index);
        Object drillData = row.get(8);   // Ninth column holds the drill-down rows

        Log.d(TAG, row.get(8).toString());

        ReportPostResponse rep = new ReportPostResponse();

        ArrayList rows = new ArrayList();

        // When column 8 is not a JSONArray, no table data is set on rep, but the header and footer
        // are still built and the fragment is still shown.
        if(drillData instanceof JSONArray) {
            JSONArray rowsArr = (JSONArray) drillData;

            for (int j = 0; j < rowsArr.length(); j++) {
                JSONObject drow = null;
                ArrayList itemrow = new ArrayList();
                try {
                    // If any of the 14 keys is missing, getString throws before rows.add runs.
                    // That row is logged and skipped, so the sub-table keeps only complete rows.
                    drow = rowsArr.getJSONObject(j);

                    // Each sub-table row holds these 14 string values at positions 0 to 13, in
                    // this order.
                    itemrow.add(drow.getString("KLFN1"));
                    itemrow.add(drow.getString("KSTBW"));
                    itemrow.add(drow.getString("KONWS"));
                    itemrow.add(drow.getString("KBETR1"));
                    itemrow.add(drow.getString("KREHT"));
                    itemrow.add(drow.getString("KNUMA_AG"));
                    itemrow.add(drow.getString("IRM_FGNUM"));

                    itemrow.add(drow.getString("KSCHL"));
                    itemrow.add(drow.getString("KRECH"));
                    itemrow.add(drow.getString("KNUMH"));
                    itemrow.add(drow.getString("KBETR"));
                    itemrow.add(drow.getString("KONWA"));
                    itemrow.add(drow.getString("KOPOS"));
                    itemrow.add(drow.getString("KOPOS1"));

                    rows.add(itemrow);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            rep.setTableData(rows);
        }

        HashMap header = new HashMap();
        header.put("AGREEMENT", row.get(0));
        header.put("AGREEMENT_NAME", row.get(1));
        header.put("DESCRIPTION", row.get(2));

        // DIVISION is taken from SPART in the forwarded display data when that map exists, and
        // otherwise from the forwarded post data. If both are null, the header has no DIVISION
        // entry.
        HashMap baseInfo;
        if (this.getFordwardedDataDisplay() != null) {
            baseInfo = this.getFordwardedDataDisplay();
            header.put("DIVISION", (String) baseInfo.get("SPART"));
        } else if (this.getFordwardedDataPost() != null) {
            baseInfo = this.getFordwardedDataPost();
            header.put("DIVISION", (String) baseInfo.get("SPART"));
        }
        header.put("VALID_FROM", row.get(3));
        header.put("VALID_TO", row.get(4));

        HashMap footer = new HashMap();
        footer.put("ACTUAL_SALES_UNIT", row.get(5));
        footer.put("ACTUAL_SALES_VALUE", row.get(6));
        footer.put("ACCRUAL_AMOUNT", row.get(7));

        rep.setFooterData(footer);
        rep.setHeaderData(header);
        // The report id set here and the fragment lookup below both use the current report's
        // drill-down adapter id.
        rep.setViewReportId(getDotReport().getDrilldownAdapterId());

        XMWFragment report_RenderFragment;
        report_RenderFragment = ClientConstants.getClassNameForReport(getDotReport().getDrilldownAdapterId(), requestFormPost, displayResponse, postResponse, rep, activity);

        // The fragment is added on top of menu_detail_container rather than replacing it. It gets
        // a unique back-stack name from the current milliseconds, so Back returns to this list.
        activity.getSupportFragmentManager().beginTransaction().
                add(R.id.menu_detail_container, report_RenderFragment).addToBackStack(System.currentTimeMillis() + "").commit();

    }

}
