package com.norbetix.lorvivio.xmw.jsonNetwork;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.SearchResponse;

/**
 * This interface provides the functionality to implement all the methods which are uses to process the response from the server
 */
public interface XMWSearchServiceListener {

	/**
	 * The method uses to process the failure response from the server 
	 * @param reportFormRequest
	 * @param contextId
	 * @param error
	 */
	void postFailed(DotFormPost reportFormRequest, String contextId,
			String error);

	/**
	 * The method uses to process the success response from the server
	 * @param reportFormRequest
	 * @param contextId
	 * @param reportPostResponse
	 */
	void postSuccess(DotFormPost reportFormRequest, String contextId,
			SearchResponse reportPostResponse);

}
