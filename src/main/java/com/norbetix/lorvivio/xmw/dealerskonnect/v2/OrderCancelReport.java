/*
 * Handles a tap on one row of a table report. It copies that row's cells into the caller's forward
 * maps and into a new form post, then chooses one of three paths. "SIMPLE_LINK" reports open a
 * menu. Network reports send a submit or report request, and the local Handler turns the reply
 * into a dialog or a new fragment. Other reports open the drill-down view at once without a server
 * call.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import app.rpc.ServiceRegistry;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentTransaction;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.message.SubmitResultResponse;
import app.report.ElementDefinition;
import app.rpc.JsonSerializer;
import app.rpc.ServiceMessage;

@Keep
public class OrderCancelReport extends SimpleDotReportListView {

	@Override
	protected void handleDrillDown(int i, final HashMap<String, Object> forwardedDataDisplay, final HashMap<String, Object> forwardedDataPost) {

		final DotFormPost dotFormPostNext = new DotFormPost();
		// The TABLE element ids come back ordered by position, and index j is taken as column j of
		// the row, so rowValue.get(j) is that element's cell.
		ArrayList tablePlaceComponents = sortReportComponents(dotReport.getReportElement(), "TABLE");
		// i is the tapped position and picks row i of the current response's table data.
		ArrayList rowValue = (ArrayList) reportPostResponse.getTableData().get(i);
		for (int j = 0; j < tablePlaceComponents.size(); j++) {
			String idComponent = (String) tablePlaceComponents.get(j);
			ElementDefinition elementTemp = (ElementDefinition) dotReport.getReportElement().get(idComponent);
			// The two forward maps belong to the caller and are changed in place, and the next
			// screen gets both of them.
			if (elementTemp.isUseForward()) {
				forwardedDataDisplay.put(elementTemp.getElementId(), rowValue.get(j));
				forwardedDataPost.put(elementTemp.getElementId(), rowValue.get(j));
			}
			// Only fields listed in the network field table go into the request body, and an
			// element can land both here and in the forward maps.
			if (dotReport.getNetworkFieldTable().indexOf(idComponent) >= 0) {
				dotFormPostNext.getPostData().put(elementTemp.getElementId(), rowValue.get(j));
			}
		}
		// For "SIMPLE_LINK" no request is built, and the menu gets the forward maps filled above.
		if (dotReport.getReportType().equals("SIMPLE_LINK")) {
			openMenu(i, forwardedDataDisplay, forwardedDataPost);
		} else {
			dotFormPostNext.setAdapterId(dotReport.getDrilldownAdapterId());
			dotFormPostNext.setAdapterType(dotReport.getDrilldownAdapterType());
			dotFormPostNext.setModuleId(ClientVariable.currentModuleContext());
			dotFormPostNext.setDocId(dotReport.getDrilldownAdapterType());
			dotFormPostNext.setReportCacheRefresh("true");
			// The forwarded post values are copied after the row values, so on a shared key the
			// forwarded value wins. The String cast throws ClassCastException if any value is not
			// a String.
			for (String keyOfMap : forwardedDataPost.keySet()) {
				dotFormPostNext.getPostData().put(keyOfMap, (String) forwardedDataPost.get(keyOfMap));
				Log.v("Debug", "hanldeDrillDown:  keyOfMap:  " + keyOfMap + "  (String) forwardedDataPost.get(keyOfMap):  " + (String) forwardedDataPost.get(keyOfMap));
			}
			// Replies from sendRequest arrive here with msg.obj holding the service message; what
			// 0 does nothing and what 1 carries the response.
			Handler invokeReport = new Handler() {
				public void handleMessage(Message msg) {
					try {
						switch (msg.what) {
						case 0:

							break;
						case 1:
							ServiceMessage serviceData = (ServiceRegistry) msg.obj;
							// A submit result only shows the server's message in a dialog and does
							// not navigate.
							if (serviceData.getResponseData() instanceof SubmitResultResponse) {
								SubmitResultResponse submitResultResponse = (SubmitResultResponse) serviceData.getResponseData();
								ClientConstants.XMW_UTIL.showCopyDialog(activity, submitResultResponse.getSubmitMessage(), true, false, null);
							} else if (serviceData.getResponseData() instanceof ReportPostResponse) {
								FragmentTransaction fragmentTx = null;
								// "VIEW_EDIT" with a non-empty form id opens an edit form. Any
								// other drill-down type opens a report view chosen by the adapter
								// id.
								if (dotReport.getDrilldownType() != null && dotReport.getDrilldownType().equals("VIEW_EDIT") && dotReport.getDrilldownFormId() != null && dotReport.getDrilldownFormId().length() > 0) {
									ReportPostResponse newReportPostTemp = (ReportPostResponse) serviceData.getResponseData();
									HashMap<String, Object> buttonAttachData = new HashMap<String, Object>();
									buttonAttachData.put("FORM_ID", dotReport.getDrilldownFormId());
									Bundle bundle = new Bundle();
									bundle.putSerializable("dataForNextScreenDisplay", forwardedDataDisplay);
									bundle.putSerializable("dataForNextScreenPost", forwardedDataPost);
									// The response and the post also travel as JSON strings in the
									// bundle, next to the constructor arguments.
									bundle.putString("reportPostResponse", JsonSerializer.encode(newReportPostTemp).toString());
									bundle.putString("dotFormPost", JsonSerializer.encode(dotFormPostNext).toString());
									bundle.putSerializable("buttonAttachData", buttonAttachData);
									setNeedRefresh(true);
									XMWFragment xmwFragment = new SimpleEditDotForm(dotFormPostNext, forwardedDataDisplay, forwardedDataPost, buttonAttachData);
									xmwFragment.setArguments(bundle);
									// The fragment is added, not replaced, into
									// menu_detail_container, so Back returns to this report. The
									// back-stack name is the current millisecond time, so each
									// entry gets its own name.
									fragmentTx = activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, xmwFragment, "SimpleDotReportListView->SimpleEditForm").addToBackStack(System.currentTimeMillis() + "");
								} else {
									ReportPostResponse newReportPostTemp = (ReportPostResponse) serviceData.getResponseData();
									dotFormPostNext.getAdapterId();
									XMWFragment drillViewFragment = ClientConstants.getClassNameForReport(dotFormPostNext.getAdapterId(), dotFormPostNext, forwardedDataDisplay, forwardedDataPost, newReportPostTemp, activity);
									fragmentTx = activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, drillViewFragment).addToBackStack(System.currentTimeMillis() + "");
								}
								fragmentTx.commit();
							}
							break;
						}
					} catch (Exception fn) {
						fn.printStackTrace();
					}
				}
			};
			// Only reports flagged for a network call contact the server.
			if (dotReport.isNetworkCall()) {
				// A non-empty middle-screen message asks the user first, and the request goes out
				// only on OK; Cancel just closes the dialog.
				if (dotReport.getDrilldownMiddleScrMsg() != null && !dotReport.getDrilldownMiddleScrMsg().equals("")) {
					XMWDialog alert = new XMWDialog(activity);
					alert.setMessage(dotReport.getDrilldownMiddleScrMsg());
					DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// A call name of "FOR_SUBMIT" sends a submit request, and any other
							// name sends a report request.
							if (dotReport.getDrilldownCallName().equals("FOR_SUBMIT")) {
								ClientConstants.NETWORK_UTIL.sendRequest("FOR_SUBMIT", dotFormPostNext, activity, XmwcsConstant.SERVICE_URL, invokeReport);
							} else {
								ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", dotFormPostNext, activity, XmwcsConstant.SERVICE_URL, invokeReport);
							}
						}
					};
					DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					};
					alert.setButton(activity.getResources().getString(R.string.ok), ok);
					alert.setButton2(activity.getResources().getString(R.string.cancel), cancel);
					alert.show();
				} else {
					if (dotReport.getDrilldownCallName().equals("FOR_SUBMIT")) {
						ClientConstants.NETWORK_UTIL.sendRequest("FOR_SUBMIT", dotFormPostNext, activity, XmwcsConstant.SERVICE_URL, invokeReport);
					} else {
						ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", dotFormPostNext, activity, XmwcsConstant.SERVICE_URL, invokeReport);
					}
				}
			} else {
				// Without a server call, the view is built from an empty response that carries
				// only the view report id, which is the drill-down adapter id.
				ReportPostResponse postReportResponseTemp = new ReportPostResponse();
				postReportResponseTemp.setViewReportId(dotFormPostNext.getAdapterId());
				XMWFragment drillViewFragment = ClientConstants.getClassNameForReport(dotFormPostNext.getAdapterId(), dotFormPostNext, forwardedDataDisplay, forwardedDataPost, postReportResponseTemp, activity);
				activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, drillViewFragment).addToBackStack(System.currentTimeMillis() + "").commit();
			}
		}

	}

}
