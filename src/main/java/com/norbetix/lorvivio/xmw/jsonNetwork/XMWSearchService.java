package com.norbetix.lorvivio.xmw.jsonNetwork;

import android.os.Handler;
import android.os.Message;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.SearchResponse;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;

/**
 * This class is use to post the DotFormPost Object to server for Processing
 */
public class XMWSearchService {

	/** This field is use DotFormPost Object */
	DotFormPost formPost = null;

	/** This field is use to store the value contextId */
	String contextId = "";

	/**
	 * This field is use to store the reference of the XMWSearchServiceListener
	 */
	XMWSearchServiceListener serviceListener = null;

	/**
	 * The constructor uses to initialize all the variables and store the values
	 * @param reportFormRequest
	 * @param contextId
	 * @param listener
	 */
	public XMWSearchService(DotFormPost reportFormRequest, String contextId,XMWSearchServiceListener listener) {
		this.formPost = reportFormRequest;
		this.contextId = contextId;
		this.serviceListener = listener;
	}

	/**
	 * The method uses to send the Object to the server for processing
	 * @param compActivity current activity reference
	 */
	public void execute(XMWActivity compActivity) {

		// The Handler is built without a Looper, so it binds to the calling thread. execute must
		// therefore run on a thread with a Looper, such as the UI thread, and the listener is
		// called on that thread.
		Handler reportResponseHandler = new Handler() {

			public void handleMessage(Message msg) {
				try {
					// A what value of 1 means success. Any other value is reported to the listener
					// as a failure, with msg.toString() as the error text.
					if (msg.what == 1) {
						NetworkHelperImpl msgObject = (NetworkHelperImpl) msg.obj;
						// If a success carries response data that is not a SearchResponse, neither
						// listener method is called.
						if (msgObject.getResponseData() instanceof SearchResponse) {
							SearchResponse reportPostResponse = (SearchResponse) msgObject.getResponseData();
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
					// Any exception during handling, including a ClassCastException when msg.obj
					// is not a NetworkHelperImpl, is reported as a failure. Its message may be
					// null.
					if (serviceListener != null) {
						serviceListener.postFailed(formPost, contextId,
								e.getMessage());
					}
				}
			}
		};

		// The response reaches the handler above. Both methods in this class send through
		// sendObjectOverNetwork.
		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH", formPost,
				compActivity, XmwcsConstant.SERVICE_URL,
				reportResponseHandler);
	}
	/**
	 * The method uses to send the Object to the server for processing
	 * @param compActivity current activity reference
	 */
	public void withProgressDialogExecute(XMWActivity compActivity) {

		// The handling here matches execute, except that an exception message is also printed when
		// a listener is set.
		Handler reportResponseHandler = new Handler() {

			public void handleMessage(Message msg) {
				try {
					if (msg.what == 1) {
						NetworkHelperImpl msgObject = (NetworkHelperImpl) msg.obj;
						if (msgObject.getResponseData() instanceof SearchResponse) {
							SearchResponse reportPostResponse = (SearchResponse) msgObject.getResponseData();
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
						System.out.println("Errop: " + e.getMessage());
					}
				}
			}
		};

		ClientConstants.NETWORK_UTIL.sendObjectOverNetwork("FOR_SEARCH", formPost,
				compActivity, XmwcsConstant.SERVICE_URL,
				reportResponseHandler);
	}

	/**
	 * The method uses to set the dotFormPost Reference
	 * @param reportFormRequest
	 */
	void setDotFormPost(DotFormPost reportFormRequest) {
		// The handlers read these fields when the response arrives, not when the request is sent.
		// Setting them after execute changes what the listener receives.
		this.formPost = reportFormRequest;
	}

	/**
	 * The method uses to set the contextId Reference
	 * @param contextId
	 */
	void setContextId(String contextId) {
		this.contextId = contextId;
	}

	/**
	 * The method uses to set the service listener Reference
	 * @param listener
	 */
	void setServiceListener(XMWSearchServiceListener listener) {
		this.serviceListener = listener;
	}

	/**
	 * The method uses to get the DotFormPost Reference
	 * @return DotFormPost
	 */
	DotFormPost getDotFormPost() {
		return formPost;
	}

	/**
	 * The method uses to get the contextId Reference
	 * @return String
	 */
	String getContextId() {
		return contextId;
	}
}
