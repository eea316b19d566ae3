package com.norbetix.lorvivio.xmw.jsonNetwork;

import android.os.Handler;
import android.os.Message;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;

/**
 * This class is use to post the DotFormPost Object to server for Processing.
 */
public class XmwReportService {

	/**
	 * This field is use DotFormPost Object
	 */
	DotFormPost formPost = null;

	/**
	 * This field is use to store the value contextId.
	 */
	String contextId = "";

	/**
	 * This field is use to store the reference of the XmwReportServiceListener.
	 */
	XmwReportServiceListener serviceListener = null;

	/**
	 * The constructor uses to initialize all the variables and store the
	 * values.
	 * 
	 * @param reportFormRequest
	 * @param contextId
	 * @param listener
	 */
	public XmwReportService(DotFormPost reportFormRequest, String contextId,
			XmwReportServiceListener listener) {
		this.formPost = reportFormRequest;
		this.contextId = contextId;
		this.serviceListener = listener;
	}

	/**
	 * The method uses to send the Object to the server for processing.
	 * 
	 * @param compActivity
	 */
	public void execute(XMWActivity compActivity) {

		// The Handler binds to the calling thread's Looper. Call this on a thread that has one,
		// such as the UI thread, and expect the listener to run there.
		Handler reportResponseHandler = new Handler() {

			public void handleMessage(Message msg) {
				try {
					// Only a what value of 1 counts as success. Other values reach postFailed with
					// msg.toString() as the error text.
					if (msg.what == 1) {
						NetworkHelperImpl msgObject = (NetworkHelperImpl) msg.obj;
						// If a success carries data that is not a ReportPostResponse, neither
						// listener method is called.
						if (msgObject.getResponseData() instanceof ReportPostResponse) {
							ReportPostResponse reportPostResponse = (ReportPostResponse) msgObject
									.getResponseData();
							if (serviceListener != null) {
								serviceListener.postSuccess(formPost,
										contextId, reportPostResponse);
							}
						}
					} else {
						if (serviceListener != null) {
							serviceListener.postFailed(formPost, contextId,
									msg.toString());
						}
					}
				} catch (Exception e) {
					// Exceptions, including a failed cast of msg.obj, are reported through
					// postFailed. The message may be null.
					if (serviceListener != null) {
						serviceListener.postFailed(formPost, contextId,
								e.getMessage());
					}
				}
			}
		};

		// This path sends through onlineRequestWithoutProgressBar. withProgressDialogExecute sends
		// through sendObjectOverNetwork instead.
		ClientConstants.NETWORK_UTIL.onlineRequestWithoutProgressBar("FOR_REPORT",
				formPost, compActivity, XmwcsConstant.SERVICE_URL,
				reportResponseHandler);
	}

	/**
	 * The method uses to send the Object to the server for processing.
	 * 
	 * @param compActivity
	 */
	public void withProgressDialogExecute(XMWActivity compActivity) {

		// The response handling matches execute. Only the sending call differs.
		Handler reportResponseHandler = new Handler() {

			public void handleMessage(Message msg) {
				try {
					if (msg.what == 1) {
						NetworkHelperImpl msgObject = (NetworkHelperImpl) msg.obj;
						if (msgObject.getResponseData() instanceof ReportPostResponse) {
							ReportPostResponse reportPostResponse = (ReportPostResponse) msgObject
									.getResponseData();
							if (serviceListener != null) {
								serviceListener.postSuccess(formPost,
										contextId, reportPostResponse);
							}
						}
					} else {
						if (serviceListener != null) {
							serviceListener.postFailed(formPost, contextId,
									msg.toString());
						}
					}
				} catch (Exception e) {
					if (serviceListener != null) {
						serviceListener.postFailed(formPost, contextId,
								e.getMessage());
					}
				}
			}
		};

		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_REPORT",
				formPost, compActivity, XmwcsConstant.SERVICE_URL,
				reportResponseHandler);
	}

	/**
	 * The method uses to set the dotFormPost Reference
	 * 
	 * @param reportFormRequest
	 */
	void setDotFormPost(DotFormPost reportFormRequest) {
		// The handlers read these fields at callback time. Setting them after sending changes what
		// postSuccess and postFailed receive.
		this.formPost = reportFormRequest;
	}

	/**
	 * The method uses to set the contextId Reference
	 * 
	 * @param contextId
	 */
	void setContextId(String contextId) {
		this.contextId = contextId;
	}

	/**
	 * The method uses to set the service listener Reference
	 * 
	 * @param listener
	 */
	void setServiceListener(XmwReportServiceListener listener) {
		this.serviceListener = listener;
	}

	/**
	 * The method uses to get the DotFormPost Reference
	 * 
	 * @return DotFormPost
	 */
	DotFormPost getDotFormPost() {
		return formPost;
	}

	/**
	 * The method uses to get the contextId Reference
	 * 
	 * @return String
	 */
	String getContextId() {
		return contextId;
	}

}
