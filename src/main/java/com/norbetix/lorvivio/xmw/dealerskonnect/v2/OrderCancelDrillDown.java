/*
 * Shows a report's order line items as a list with a tick box on each row, and posts the ticked
 * items to a store API as an order cancellation. drawTable draws the header through
 * drawTableHeaderRow, which also adds a select-all box. It then gives the row adapter a five-part
 * list: display data, post data, element types, the id-to-length map and the element ids. The
 * adapter draws each record from recordsInTable and keeps each row's tick in tickedRows by
 * position. The CANCEL ITEMS button set up in onCreateView calls networkCallOrderCancel only when
 * a row is ticked; that method builds the body with createJson and answers with showDialog or
 * showDialogError. When drill-down is allowed, tapping a row runs handleDrillDown, which opens a
 * menu or a new fragment, either directly or after a report or submit request.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import com.android.volley.DefaultRetryPolicy;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableRow;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.message.SubmitResultResponse;
import app.productsearch.AppUtils;
import app.report.ElementDefinition;
import app.rpc.JsonSerializer;
import app.rpc.ServiceMessage;


import network.JsonPostRequest;
import network.RequestQueueManager;

@Keep
public class OrderCancelDrillDown extends SimpleDotReportListView {

	/**
	 * Filled by the row adapter as rows are drawn and read by the header check box. It stays null
	 * until drawTable finds at least one record.
	 */
	ArrayList<CheckBox> listCheckBox = null;

	/** The ticks by row position, kept apart from the boxes the list recycles as it scrolls. */
	boolean[] tickedRows = null;


	/**
	 * Builds the request body: opcode "orderCancellation", the login OAuth token, and
	 * data.lineItems with one object per ticked row holding VBELN, POSNR and an empty STATUS. For
	 * example, with rows 0 and 2 of three ticked, lineItems holds two objects in row order. It
	 * reads tickedRows as drawTable sized it. A JSONException is printed and the body built up to
	 * that point is still returned.
	 */
	public JSONObject createJson() {

		 Log.e("OrderCancel", "onClick...........");

		String authToken = null;
		String vbeln = null;
		String posNo = null;
		JSONObject main_body = new JSONObject();


		// Reloads the table rows so that index i here is the same record that tickedRows[i] was
		// sized for in drawTable.
		recordsInTable = reportPostResponse.getTableData();
		// VBELN comes from the data forwarded by the previous screen, so every line item in one
		// request carries the same value.
		vbeln = (String) forwardedDataDisplay.get("VBELN");

	  ClientVariable cs = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		 // The token is taken from the login response held for the current module context.
		 authToken =  cs.getCLIENT_LOGIN_RESPONSE().getOauthToken();

		// Only whether a token exists goes to the log, not the token itself.
		Log.e("OrderCancel", "AuthToken present.............."+(authToken != null));

		try{


			main_body.put("opcode", "orderCancellation");
			main_body.put("authToken", authToken);


			JSONObject data_obj = new JSONObject();

			JSONArray array_subItem = new JSONArray();


			// tickedRows is indexed by adapter position, which is also the index into
			// recordsInTable, so row i's cells are read for box i.
			for (int i = 0; i < tickedRows.length; i++) {

				if (tickedRows[i]) {
					JSONObject object_subItem = new JSONObject();


					// The fourth column (index 3) of the ticked row is sent as POSNR.
					posNo =  recordsInTable.get(i).get(3);

					Log.e("OrderCancel", "posNo................"+posNo);


					object_subItem.put("VBELN", vbeln);
					object_subItem.put("POSNR", posNo);

					// STATUS goes out empty; the response's IT_TAB entries carry a STATUS per
					// POSNR, which showDialog lists.
					object_subItem.put("STATUS", "");

					array_subItem.put(object_subItem);

				}
			}

			 // Nesting is data.lineItems, next to opcode and authToken at the top level.
			 data_obj.put("lineItems", array_subItem);

			 main_body.put("data", data_obj);

			 Log.e("OrderCanecl", "Submit objectMain................."+data_obj.toString());

		}catch (JSONException e){
			e.printStackTrace();
		}

		return main_body;
	}

	/**
	 * With no records, draws a no-records label. Otherwise it draws the header, gives every record
	 * an unticked flag and sets the adapter on the list.
	 */
	@Override
	protected void drawTable( ArrayList elementAssignment,
							  HashMap<String, ElementDefinition> elementDefinition, HashMap forwardedDataPost,
							  HashMap forwardedDataDisplay) {
		recordsInTable = reportPostResponse.getTableData();

		Log.v("Debug", "nmber of records:  " + recordsInTable.size());

		// In this branch listCheckBox and tickedRows are not set, so when nothing was drawn
		// before, the cancel button's null check treats nothing as ticked and shows its toast.
		if (recordsInTable.isEmpty()) {
			XMWLabel tvNoData = new XMWLabel(activity);
			tvNoData.setText(getResources().getString(R.string.no_records));

			tableLayout.addView(tvNoData);

		} else {
			ArrayList rowHeaderTagsReturned = drawTableHeaderRow(
					elementAssignment, tableLayout, elementDefinition);

			listCheckBox = new ArrayList<CheckBox>();
			// One flag per record, all false, so each fresh draw starts with no row ticked.
			tickedRows = new boolean[recordsInTable.size()];

			// The order matters: the adapter reads rowList.get(0) to get(4) as display data, post
			// data, element types, id-to-length map and element ids.
			mainList = new ArrayList<Object>();
			mainList.add(forwardedDataDisplay);

			mainList.add(forwardedDataPost);

			mainList.add(rowHeaderTagsReturned.get(0));

			mainList.add(rowHeaderTagsReturned.get(1));

			mainList.add(rowHeaderTagsReturned.get(2));

			reportListView.setAdapter(new OrderCancelRowAdapter(mainList));

		}
	}

	/**
	 * Walks the assigned element ids and adds a header label for each visible column. It returns a
	 * three-part list: the types of all elements, a map from id to length string, and the ids of
	 * all elements. The first and last lists keep every element, hidden ones included, so their
	 * indices match the cell columns of a record. hiddenElements is rebuilt on each call.
	 */
	@Override
	protected ArrayList drawTableHeaderRow( ArrayList elementAssignment, XMWTableLayout tableLayout,
											HashMap elementDefinition) {
		hiddenElements = new ArrayList();
		XMWTableRow rowHeader = null;
		CheckBox checkBox = null;
		HashMap<String, String> elementDisplayWidth = new HashMap<String, String>();

		ArrayList elementDefinitionRow = new ArrayList();
		ArrayList displayWidth = new ArrayList();
		ArrayList elementAssignmentRow = new ArrayList();
		ArrayList elementDisplay = new ArrayList();
		ArrayList elementInfo = new ArrayList();

		for (int i = 0; i < elementAssignment.size(); i++) {

			ElementDefinition elementDefToBePlaced = (ElementDefinition) elementDefinition
					.get((String) elementAssignment.get(i));

			// SPEC_CHAR_IND columns get a blank header but still take a width slot. HIDDEN,
			// EXPAND, COLOR, CLICK, URL and COLOR_CLICK get no header cell at all. Every element, shown
			// or not, is still recorded in the type and id lists.
			if (elementDefToBePlaced.getElementType().equals("SPEC_CHAR_IND")) {
				// The blank header keeps the SPEC_CHAR_IND column's slot, so the header's weights
				// still line up with the row cells below.
				elementDisplay.add("");

				if (elementDefToBePlaced.getLength() != null) {
					elementDisplayWidth.put(
							elementDefToBePlaced.getElementId(),
							elementDefToBePlaced.getLength());
				}

				displayWidth.add(elementDefToBePlaced.getElementId());

			} else if (elementDefToBePlaced.getElementType().equals("HIDDEN")
					|| elementDefToBePlaced.getElementType().equals("EXPAND")
					|| elementDefToBePlaced.getElementType().equals("COLOR")
					|| elementDefToBePlaced.getElementType().equals("CLICK")
					|| elementDefToBePlaced.getElementType().equals("URL")
					|| elementDefToBePlaced.getElementType().equals(
					"COLOR_CLICK")) {
				if (elementDefToBePlaced.getElementType().equals("HIDDEN")) {
					hiddenElements.add(elementDefToBePlaced
							.getElementId());
				}
			} else {
				elementDisplay.add(elementDefToBePlaced.getDisplayText());

				if (elementDefToBePlaced.getLength() != null) {
					elementDisplayWidth.put(
							elementDefToBePlaced.getElementId(),
							elementDefToBePlaced.getLength());
				}

				displayWidth.add(elementDefToBePlaced.getElementId());
			}

			// Added for every element whatever its type, unlike elementDisplay and displayWidth.
			elementDefinitionRow.add(elementDefToBePlaced.getElementType());

			elementAssignmentRow.add(elementDefToBePlaced.getElementId());

		}

		// Creating the table Header component dynamically
		rowHeader = new XMWTableRow(activity);
		rowHeader.setBackgroundResource(R.color.header_bg_color);

		Log.v("SimpleDotReportListView", "elementDisplay size" + elementDisplay.size());

		for (int headerLabelTextView = 0; headerLabelTextView < elementDisplay
				.size(); headerLabelTextView++) {

			XMWLabel txtLabel = new XMWLabel(activity);

			txtLabel.setPadding(5, 10, 5, 10);

			txtLabel.setTypeface(AppUtils.getTypeface(activity,
					Typeface.BOLD));

			txtLabel.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);

			txtLabel.setText((String) elementDisplay.get(headerLabelTextView));
			Log.v("SimpleDotReportListView", "elementDisplay = " + elementDisplay.get(headerLabelTextView));

			txtLabel.setTextColor(activity.getResources().getColor(
					R.color.header_body_color));

			// The element is looked up by the id at the same index as the label. AMOUNT, NUMERIC
			// and FLOAT headers are right-aligned to match the right-aligned cells in getView.
			ElementDefinition element = (ElementDefinition) dotReport.getReportElement().get(displayWidth.get(headerLabelTextView));
			String dataType = element.getDataType() == null ? ""
					: element.getDataType();
			if (dataType.equals("AMOUNT")
					|| dataType.equals("NUMERIC")
					|| dataType.equals("FLOAT")) {
				txtLabel.setGravity(Gravity.RIGHT);
			}
			Log.v("SimpleDotReportListView", "headerElementId = " + headerLabelTextView + " " + displayWidth);
			TableRow.LayoutParams params;
			// The weight is length / 100 * 4, so lengths that add up to 100 give a total weight of
			// 4. For example, "25" gives 1.0 and "50" gives 2.0; a column with no length gets 1. A
			// length that is not an integer makes parseInt throw out of this method.
			if (displayWidth.get(headerLabelTextView) == null || elementDisplayWidth.get(displayWidth.get(headerLabelTextView)) == null) {
				// total weight is 4
				params = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
			} else {
				// total weight is 4
				params = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, (float) (Integer.parseInt(elementDisplayWidth.get(displayWidth.get(headerLabelTextView))) / 100.0 * 4.0));

			}
			params.bottomMargin = 2;

			rowHeader.addView(txtLabel, params);



			// The select-all box goes after the last label only, so it sits at the right end of
			// the header. If no column is visible, no header box is made.
			if(headerLabelTextView == elementDisplay .size()-1){
				checkBox = new CheckBox(activity);
				checkBox.setTag("Header");
				rowHeader.addView(checkBox);


				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						// tickedRows is filled first so that rows whose boxes are not bound at the
						// moment also take the new state. Setting each bound box then fires that
						// box's own listener, which writes the same value back at its tagged
						// position.
						java.util.Arrays.fill(tickedRows, isChecked);
						if (buttonView.isChecked()) {
							for (int j = 0; j < listCheckBox.size(); j++) {
								listCheckBox.get(j).setChecked(true);
							}
						}else {
							for (int j = 0; j < listCheckBox.size(); j++) {
								listCheckBox.get(j).setChecked(false);
							}
						}
					}
				});
			}

		}

		// Adds the header to the table layout above the list.
		tableLayout.addView(rowHeader);

		elementInfo.add(elementDefinitionRow);
		elementInfo.add(elementDisplayWidth);
		elementInfo.add(elementAssignmentRow);

		return elementInfo;
	}

	/**
	 * Copies the tapped record's values into the forwarded display and post maps for elements
	 * marked for forwarding, and into the form post for elements named in the network field table.
	 * Column i of the record is paired with the i-th id from sortReportComponents, so that order
	 * must match the table's column order. SIMPLE_LINK opens a menu. Any other drill-down type
	 * either opens a fragment at once or sends a request and opens the result.
	 */
	@Override
	protected void handleDrillDown(final int rowNumberToDisplay,
								   final HashMap<String, Object> forwardedDataDisplay,
								   final HashMap<String, Object> forwardedDataPost) {
		final DotFormPost dotFormPost = new DotFormPost();

		ArrayList listElement = SimpleDotReportListView.sortReportComponents(dotReport.getReportElement(), "TABLE");
		ArrayList<String> row = (ArrayList<String>) reportPostResponse.getTableData().get(rowNumberToDisplay);
		String elmentId;
		for (int rowElementNumber = 0; rowElementNumber < listElement.size(); rowElementNumber++) {
			elmentId = (String) listElement.get(rowElementNumber);
			ElementDefinition element = (ElementDefinition) dotReport.getReportElement().get(elmentId);
			if (element.isUseForward()) {
				forwardedDataDisplay.put(element.getElementId(), row.get(rowElementNumber));
				forwardedDataPost.put(element.getElementId(), row.get(rowElementNumber));
			}
			if ((dotReport.getNetworkFieldTable().indexOf(elmentId) >= 0)) {
				dotFormPost.getPostData().put(element.getElementId(), row.get(rowElementNumber));
			}
		}
		if (dotReport.getDrilldownType().equals(
				"SIMPLE_LINK")) {
			openMenu(rowNumberToDisplay, forwardedDataDisplay, forwardedDataPost);
		} else {
			dotFormPost.setAdapterId(dotReport.getDrilldownAdapterId());
			dotFormPost.setAdapterType(dotReport.getDrilldownAdapterType());
			dotFormPost.setModuleId(ClientVariable.currentModuleContext());
			dotFormPost.setDocId(dotReport.getDrilldownAdapterType());
			dotFormPost.setReportCacheRefresh("true");
			HashMap<String, String> dataPost = dotFormPost.getPostData();
			// Forwarded post values are put after the record values, so a key present in both ends
			// up with the forwarded value.
			for (String keyOfMap : forwardedDataPost.keySet()) {
				dataPost.put(keyOfMap, (String) forwardedDataPost.get(keyOfMap));

				Log.v(
						"Debug",
						"hanldeDrillDown:  keyOfMap:  " + keyOfMap
								+ "  (String) forwardedDataPost.get(keyOfMap):  "
								+ (String) forwardedDataPost.get(keyOfMap));
			}
			// Handles only message code 1, the result of sendRequest. A SubmitResultResponse shows
			// its message in a copy dialog. A ReportPostResponse opens SimpleEditDotForm when the
			// drill-down type is VIEW_EDIT with a non-empty form id; otherwise it opens the
			// fragment ClientConstants picks for the adapter id. Any exception is printed and
			// nothing opens.
			final Handler messageReceiveHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {

						switch (msg.what) {
							// result delivered by the network call
							case 1:
								ServiceMessage object = (ServiceMessage) msg.obj;
								if (object.getResponseData() instanceof SubmitResultResponse){
									SubmitResultResponse response = (SubmitResultResponse) object.getResponseData();
									ClientConstants.XMW_UTIL.showCopyDialog(activity, response.getSubmitMessage(), true, false, null);
								}

								else if (object.getResponseData() instanceof ReportPostResponse) {
									/**
									 * if there is no 'form to be lauched' set then it will take the
									 * default handling else it will be treated as a FORM as thsi
									 * will be used to build the form
									 */
									if (dotReport.getDrilldownType() != null
											&& dotReport.getDrilldownType().equals(
											"VIEW_EDIT")
											&& dotReport.getDrilldownFormId() != null
											&& dotReport.getDrilldownFormId().length() > 0) {

										// The report response and the form post are passed as JSON
										// strings in the arguments; an encoding failure is
										// rethrown and then caught and printed by the outer
										// handler.
										ReportPostResponse loadDynaFormIndicator = (ReportPostResponse) object
												.getResponseData();
										HashMap<String, Object> displayAttach = new HashMap<String, Object>();
										displayAttach.put("FORM_ID",
												dotReport.getDrilldownFormId());
										Bundle args = new Bundle();
										args.putSerializable("dataForNextScreenDisplay",
												forwardedDataDisplay);
										args.putSerializable("dataForNextScreenPost",
												forwardedDataPost);
										String jsonData = null;
										try {
											jsonData = JsonSerializer.encode(
													loadDynaFormIndicator)
													.toString();
										} catch (Exception e) {
											throw new RuntimeException(e);
										}
										args.putString("reportPostResponse",
												jsonData);

										try {
											jsonData = JsonSerializer.encode(
													dotFormPost).toString();

										} catch (Exception e) {

											throw new RuntimeException(e);
										}

										args.putString("dotFormPost", jsonData);
										args.putSerializable("buttonAttachData",
												displayAttach);
										// setNeedRefresh only for this objects
										setNeedRefresh(true);
										XMWFragment loadFormForEdit = new SimpleEditDotForm(
												dotFormPost,
												forwardedDataDisplay,
												forwardedDataPost, displayAttach);

										loadFormForEdit.setArguments(args);
										FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

										ft.add(
												R.id.menu_detail_container,
												loadFormForEdit,
												"SimpleDotReportListView->SimpleEditForm");
										// Each drill-down fragment is pushed on the back stack, so
										// Back returns to this list.
										ft.addToBackStack("" + System.currentTimeMillis());
										ft.commit();
										return;
									}

									/**
									 * this below code will be EXECUTED when
									 * there is no 'formtobelaunched' relationship
									 */
									ReportPostResponse loadDynaForm = (ReportPostResponse) object
											.getResponseData();
									String formOrReportId = dotFormPost
											.getAdapterId();
									XMWFragment dynaReport = ClientConstants
											.getClassNameForReport(formOrReportId,
													dotFormPost,
													forwardedDataDisplay,
													forwardedDataPost,
													loadDynaForm, activity);
									FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
									ft.add(R.id.menu_detail_container,
											dynaReport);
									ft.addToBackStack("" + System.currentTimeMillis());
									ft.commit();

								}
								break;


						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			};
			// When the report needs no network call, the next fragment is opened at once with an
			// empty response that carries only the report id, and no request is sent.
			if (!dotReport.isNetworkCall()) {
				ReportPostResponse loadDynaForm = new ReportPostResponse();
				loadDynaForm.setViewReportId(dotFormPost.getAdapterId());
				XMWFragment dynaReport = ClientConstants.getClassNameForReport(
						dotFormPost.getAdapterId(), dotFormPost,
						forwardedDataDisplay, forwardedDataPost, loadDynaForm,
						activity);
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				ft.add(R.id.menu_detail_container, dynaReport);
				ft.addToBackStack("" + System.currentTimeMillis());
				ft.commit();
				return;

			}

			final DotFormPost dotFormPostG = dotFormPost;
			// FOR_SUBMIT is used only when the drill-down call name is exactly that value; any
			// other name sends FOR_REPORT. The confirm dialog below makes the same choice.
			boolean isSubmitFilter = dotReport.getDrilldownCallName().equals("FOR_SUBMIT") ? true
					: false;
			String submitRequestType = null;
			if (isSubmitFilter) {
				submitRequestType = "FOR_SUBMIT";
			} else {
				submitRequestType = "FOR_REPORT";
			}
			XMWDialog alert = null;
			// A non-empty middle-screen message means the request waits for OK; Cancel closes the
			// dialog and sends nothing.
			if (dotReport.getDrilldownMiddleScrMsg() != null
					&& !dotReport.getDrilldownMiddleScrMsg().equals("")) {

				alert = new XMWDialog(activity);
				alert.setMessage(dotReport.getDrilldownMiddleScrMsg())
						;

				DialogInterface.OnClickListener positiveButtonClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int whichButton) {
						if (dotReport.getDrilldownCallName().equals(
								"FOR_SUBMIT")) {
							ClientConstants.NETWORK_UTIL.sendRequest(
									"FOR_SUBMIT", dotFormPostG,
									activity,
									XmwcsConstant.SERVICE_URL,
									messageReceiveHandler);
						} else {
							ClientConstants.NETWORK_UTIL.sendRequest(
									"FOR_REPORT", dotFormPostG,
									activity,
									XmwcsConstant.SERVICE_URL,
									messageReceiveHandler);
						}

					}// onClick
				};// DialogInterface

				DialogInterface.OnClickListener negativeButtonClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}

				};

				alert.setButton(
						activity.getResources().getString(R.string.ok),
						positiveButtonClickListener);
				alert.setButton2(
						activity.getResources()
								.getString(R.string.cancel),
						negativeButtonClickListener);
				alert.show();

			} else {

				ClientConstants.NETWORK_UTIL.sendRequest(submitRequestType,
						dotFormPost, activity,
						XmwcsConstant.SERVICE_URL,
						messageReceiveHandler);

			}

		}
	}

	/**
	 * Shows a modal progress dialog and posts the body from createJson to the store API. A status
	 * of "SUCCESS" opens showDialog with the message and responseData; any other status opens
	 * showDialogError with the message. If a key is missing, the JSONException is printed and no
	 * dialog appears. A network error only closes the progress dialog.
	 */
	public void networkCallOrderCancel() {

		JSONObject objectToBeSubmit = null;
		objectToBeSubmit = createJson();
		Log.e("OrderCancel", "networkCallOrderCancel request : objectToBeSubmit = " + objectToBeSubmit.optJSONObject("data"));

		final ProgressDialog progress = new ProgressDialog(activity);
		progress.setCanceledOnTouchOutside(false);
		progress.setMessage("Please wait..");
		progress.show();

		JsonPostRequest jsonPostRequest = new JsonPostRequest(Request.Method.POST,   XmwcsConstant.URL_STORE_API
				, objectToBeSubmit, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e("OrderCancel",
						"networkCallOrderCancel : onResponse = " + response.toString());

				progress.dismiss();

				try {
					if(response.getString("status").equals("SUCCESS")){

						showDialog(response.getString("message"), response.getJSONObject("responseData"));

					}else{
						showDialogError(response.getString("message"));

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}


		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progress.dismiss();
			}
		});


		// The timeout is 60 seconds with zero retries, so Volley sends the post once and a timeout
		// goes to the error listener.
		int socketTimeout = 60 * 1000;
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				0,
				1.0F);
		jsonPostRequest.setRetryPolicy(policy);
		jsonPostRequest.setTag(new Date());
		RequestQueueManager.getInstance(
				activity).addToRequestQueue(jsonPostRequest);
	}


	/**
	 * Draws one record per position with a tick box. Each bind rebuilds the row's cells from the
	 * element types and widths that drawTable passed in.
	 */
	class OrderCancelRowAdapter extends RecordAdapter {

		public OrderCancelRowAdapter( ArrayList rowData) {
			super(rowData);
		}

		@Override
		public int getCount() {
			// The row count is the number of records, or 0 before any table data is loaded.
			return recordsInTable != null ? recordsInTable.toArray().length : 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ArrayList elementTypes = null;
			ArrayList elementIDAndLengthS = null;

			/** Holds the information for each row */

			View row;
			final RowViewHolder viewHolder;

			int elementIndex = 0;
			// A new view builds its holder once. A recycled view keeps its holder but gets an
			// empty container and a new table row, so cells from the earlier position do not
			// remain.
			if (convertView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				row = inflater.inflate(R.layout.xmw_report_row_view_order_cancel, null);
				viewHolder = new RowViewHolder();
				viewHolder.table = (XMWTableLayout) row.findViewById(R.id.tableLayout);
				viewHolder.checkBox = (CheckBox) row.findViewById(R.id.checkbox);
				viewHolder.rowContainer = new XMWLinearLayout(activity);
				viewHolder.rowContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				viewHolder.rowContainer.setOrientation(LinearLayout.VERTICAL);
				int rowHeight = ClientConstants.COMPONENT_HEIGHT_SMALL / 2;
				viewHolder.rowContainer.setMinimumHeight(rowHeight);
				viewHolder.table.addView(viewHolder.rowContainer);
				viewHolder.row = new XMWTableRow(activity);
				viewHolder.row.setMinimumHeight(rowHeight);
				viewHolder.rowContainer.addView(viewHolder.row);
				row.setTag(viewHolder);
			} else {
				row = convertView;
				viewHolder = (RowViewHolder) row.getTag();
				viewHolder.rowContainer.removeAllViews();
				viewHolder.row = new XMWTableRow(activity);
				int rowHeight = ClientConstants.COMPONENT_HEIGHT_SMALL / 2;
				viewHolder.row.setMinimumHeight(rowHeight);
				viewHolder.rowContainer.addView(viewHolder.row);
			}

			// The tag is set before setChecked because, on a recycled view, the previous listener
			// is still attached and fires on setChecked. That listener reads the tag, so it writes
			// the new position's own value back and leaves other rows as they were.
			viewHolder.checkBox.setTag(position);
			viewHolder.checkBox.setChecked(tickedRows[position]);


			// Every bind appends the box, so listCheckBox can hold one recycled box more than
			// once; the header loop just sets it again.
			listCheckBox.add(viewHolder.checkBox);


			try {
				HashMap elementIDAndLength = null;
				// Up to the local declaration further down, rowList names a member, not that
				// local. It supplies the five parts in the order drawTable added them.
				if (rowList.size() > 1) {
					forwardedDataDisplay = (HashMap) rowList.get(0);
					forwardedDataPost = (HashMap) rowList.get(1);
					elementTypes = (ArrayList) rowList.get(2);

					elementIDAndLength = (HashMap) rowList.get(3);
					elementIDAndLengthS = (ArrayList) rowList.get(4);

				}

	  			// From here on, this local, holding the cell strings of the record at this
	  			// position, hides the member of the same name.
	  			ArrayList<String> rowList = recordsInTable.get(position);

				boolean isItemClickable = dotReport.isDrilldown();

				String cellBgColor = "#000000";

				String backgroundColor = "";

				for (elementIndex = 0; elementIndex < elementIDAndLengthS.size(); elementIndex++) {

					float cellWidth;

					// Uses the same weight as the header: a length of "50" gives 50 / 100 * 4 =
					// 2.0, and no length gives 1.
					if (elementIDAndLengthS.get(elementIndex) == null || elementIDAndLength.get(elementIDAndLengthS.get(elementIndex)) == null) {
						// total weight is 4
						cellWidth = 1f;
					} else {
						// total weight is 4
						cellWidth = (float) (Integer.parseInt((String) elementIDAndLength.get(elementIDAndLengthS.get(elementIndex))) / 100.0 * 4.0);

					}

					// backgroundColor is set only by a COLOR or COLOR_CLICK column earlier in this
					// loop, so it tints the row from the cells after that column onward; text
					// stays black until then.
					if (backgroundColor != null && backgroundColor.length() > 0) {
						viewHolder.row.setBackgroundDrawable(AppUtils.createButtonBackground(activity, backgroundColor));
					}

					// Types with no branch here, HIDDEN among them, add no cell, so that column is
					// skipped in the row.
					if (elementTypes.get(elementIndex).equals("LABEL")) {


						XMWTextView cell = new XMWTextView(activity);


						cell.setBackgroundColor(Color.TRANSPARENT);
						cell.setText((CharSequence) (rowList.get(elementIndex) ));
						cell.setMaxLines(3);
						cell.setTextSize(TypedValue.COMPLEX_UNIT_SP,
								ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
						int rowHeight = ClientConstants.COMPONENT_HEIGHT_SMALL / 2;
						cell.setMinHeight(rowHeight);


						if (backgroundColor != null && backgroundColor.length() > 0) {
							cellBgColor = ClientConstants.XMW_UTIL.getContrastTextColor(backgroundColor);
						}
						cell.setTextColor(Color.parseColor(cellBgColor));

						ElementDefinition element = (ElementDefinition) dotReport.getReportElement().get(elementIDAndLengthS.get(elementIndex));
						String dataType = element.getDataType() == null ? ""
								: element.getDataType();
						if (dataType.equals("AMOUNT")
								|| dataType.equals("NUMERIC")
								|| dataType.equals("FLOAT")) {
							cell.setGravity(Gravity.RIGHT);
						}
						viewHolder.params = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, cellWidth);
						viewHolder.params.bottomMargin = 1;

						viewHolder.row.addView(cell, viewHolder.params);

					} else if (elementTypes.get(elementIndex).equals("COLOR")) {
						// The cell value is a key into the master-data map named by the report's
						// legend setting, and the colour found there becomes the row background.
						String keyColor = rowList.get(elementIndex);
						backgroundColor = ((HashMap<String, String>) ClientVariable.getInstance(
								ClientVariable.currentModuleContext())
								.getCLIENT_APP_MASTER_DATA().get(
										dotReport.getLegendColorOn())).get(
								keyColor);

					} else if (elementTypes.get(elementIndex).equals("CLICK")) {
						// using the key check from map of colorMap get the boolean;

						String keyColor = rowList.get(elementIndex);
						String clickValue = ((HashMap<String, String>) ClientVariable.getInstance(
								ClientVariable.currentModuleContext())
								.getCLIENT_APP_MASTER_DATA().get(
										dotReport.getClickEventOn())).get(keyColor);
						// Only the value "0" turns off drill-down for this row; any other value,
						// or a missing key, leaves the report's setting as it is.
						if ("0".equals(clickValue)) {
							isItemClickable = false;
						}
						continue;
					} else if (elementTypes.get(elementIndex).equals("COLOR_CLICK")) {
						// using the key check from map of colorMap get the boolean;

						String keyColor = rowList.get(elementIndex);
						String clickValue = ((HashMap<String, String>) ClientVariable.getInstance(
								ClientVariable.currentModuleContext())
								.getCLIENT_APP_MASTER_DATA().get(
										dotReport.getClickEventOn())).get(keyColor);
						if ("0".equals(clickValue)) {
							isItemClickable = false;
						}

						keyColor = rowList.get(elementIndex);
						backgroundColor = ((HashMap<String, String>) ClientVariable.getInstance(
								ClientVariable.currentModuleContext())
								.getCLIENT_APP_MASTER_DATA().get(
										dotReport.getLegendColorOn())).get(
								keyColor);

						continue;
					} else if (elementTypes.get(elementIndex).equals("SPEC_CHAR_IND")) {

						XMWTextView cell = new XMWTextView(activity);
						cell.setText((CharSequence) rowList.get(elementIndex) );
						cell.setBackgroundColor(Color.TRANSPARENT);
						cell.setMaxLines(3);
						cell.setTextSize(TypedValue.COMPLEX_UNIT_SP,
								ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
							int rowHeight = ClientConstants.COMPONENT_HEIGHT_SMALL / 2;
						cell.setMinHeight(rowHeight);

						if (backgroundColor != null && backgroundColor.length() > 0) {
							cellBgColor = ClientConstants.XMW_UTIL.getContrastTextColor(backgroundColor);
						}
						cell.setTextColor(Color.parseColor(cellBgColor));
						// Tapping this cell opens the expandable text saved for this position,
						// when there is one.
						cell.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (expandValue != null && expandValue.get(position).length() > 0) {
									addExpandableView(cell, expandValue.get(position));
								}

							}
						});

						TableRow.LayoutParams param = new TableRow.LayoutParams(
								0, LayoutParams.MATCH_PARENT,
								cellWidth);
						param.bottomMargin = 1;
						viewHolder.row.addView(cell, param);
						continue;
					} else if (elementTypes.get(elementIndex).equals("EXPAND")) {
						// Pads expandValue with empty strings up to this position so that set does
						// not go out of range. For example, with size 2 and position 4, three
						// blanks are added and index 4 is set.
						while (expandValue.size() <= position) {
							expandValue.add("");
						}
						expandValue.set(position, rowList.get(elementIndex));
						continue;
					}
				}

				// Attached after the state is restored, so restoring never goes through this
				// listener. From then on, a tap stores the tick at the position held in the tag.
				viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						tickedRows[(Integer) buttonView.getTag()] = isChecked;
						if (buttonView.isChecked()){
							Log.e("OrderCancel", "checked position................."+position);
						}else {
							Log.e("OrderCancel", "unchecked position................."+position);
						}
					}
				});




				// Drill-down is attached only when the report allows it and no CLICK or
				// COLOR_CLICK column turned it off for this record.
				if (isItemClickable == true) {
					viewHolder.row.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// pls note here data passed to next screen comes from the report post response
							handleDrillDown(position, forwardedDataDisplay, forwardedDataPost);
						}
					});
				}
				if (viewHolder.row.getParent() == null) {
					viewHolder.rowContainer.addView(viewHolder.row);
				}
				// A new divider is added under the row on each bind; the container is cleared on
				// reuse, so dividers do not pile up.
				viewHolder.divider = new XMWLinearLayout(activity);
				viewHolder.divider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
				viewHolder.divider.setBackgroundResource(R.color.light_divider);
				viewHolder.rowContainer.addView(viewHolder.divider);

				if (viewHolder.rowContainer.getParent() == null) {
					viewHolder.table.addView(viewHolder.rowContainer);
				}

			} catch (Exception e) {
				// Any failure while drawing is printed, and the row is returned with whatever
				// cells were added before it.
				e.printStackTrace();
			}

			return row;
		}

	}


	/**
	 * Kept in the view's tag. table and checkBox come from the inflated layout and rowContainer is
	 * made once per inflated view, while row and divider are replaced on every bind.
	 */
	static class RowViewHolder {
		XMWTableLayout table;
		XMWLinearLayout rowContainer;
		XMWTableRow row;
		TableRow.LayoutParams params;
		XMWLinearLayout divider;
		CheckBox checkBox;
	}



	/**
	 * Inflates the screen and turns the button tagged ORDER_CANCEL into the cancel action. The
	 * action runs the request only when at least one row is ticked.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(this.getLayoutResourceId(), container, false);

		inflateScreen(rootView);

		setHasOptionsMenu(true);

	   XMWButton topMiddleBtn = (XMWButton) mainLayoutDown.findViewWithTag("ORDER_CANCEL");


		topMiddleBtn.setText("CANCEL ITEMS");


		topMiddleBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				 Log.e("OrderCancel", "onClick...........");
				int flag=0;
				// The null check covers the case where no records were drawn, so the toast is
				// shown instead of a request.
				for (int i = 0; tickedRows != null && i < tickedRows.length; i++) {
					if (tickedRows[i]) {
						flag = 1;
						break;
					}
				}

				if (flag == 1) {
					networkCallOrderCancel();
				} else {
					XMWToast.makeText(activity,"Please select any item",Toast.LENGTH_LONG).show();
				}
			}
		});


		return rootView;

	}

	/**
	 * Lists each IT_TAB entry of the response as a POSNR and STATUS row under the bold message.
	 * The dialog can't be cancelled, and OK closes it and goes back from this screen. If filling
	 * the rows fails, the exception is ignored, and rows added before the failure still show.
	 */
	public void showDialog( String message, JSONObject responseData) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		LayoutInflater layoutInflaterAndroid = getActivity().getLayoutInflater();
		View mView = layoutInflaterAndroid.inflate(R.layout.cancel_order_alert_dialog, null);

		builder.setView(mView);
		LinearLayout linear = (LinearLayout) mView.findViewById(R.id.layout);
		try {

			for (int i = 0; i < responseData.getJSONArray("IT_TAB").length(); i++) {
				TextView  pos, status;
				 View inflatedLayout = layoutInflaterAndroid.inflate(R.layout.cancel_order_row_inflate, null);
				pos = (TextView) inflatedLayout.findViewById(R.id.line_item_no);
				status = (TextView) inflatedLayout.findViewById(R.id.status);
				pos.setText(responseData.getJSONArray("IT_TAB").getJSONObject(i).getString("POSNR"));
				status.setText(responseData.getJSONArray("IT_TAB").getJSONObject(i).getString("STATUS"));
				linear.addView(inflatedLayout);
			}

		} catch (Exception e) {
		}


		builder.create();
		// The message is wrapped in bold tags and parsed as HTML, so any markup in the server
		// message is rendered.
		Spanned title = Html.fromHtml("<b>" + message + "</b>", Html.FROM_HTML_MODE_LEGACY);
		builder.setMessage(title);
		builder.setCancelable(false);
		builder.setPositiveButton(
				"OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// After a successful cancellation, OK leaves this list rather than
						// redrawing it.
						activity.onBackPressed();
					}
				});




	   builder.show();
	}




	/**
	 * Shows the server's message in bold in a dialog that can't be cancelled; OK only closes it,
	 * so the ticks stay and the user can retry.
	 */
	public void showDialogError(String message) {

		final AlertDialog errorDialog = (new AlertDialog.Builder(activity)).create();
		Spanned title = Html.fromHtml("<b>" + message + "</b>", Html.FROM_HTML_MODE_LEGACY);
		errorDialog.setMessage(title);
		errorDialog.setCancelable(false);
		errorDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				"OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		errorDialog.show();

	}

}
