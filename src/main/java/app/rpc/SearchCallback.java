/*
 * Receives the outcome of a search post, along with the form and request key it was sent with.
 */
package app.rpc;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;

import app.message.SearchResponse;

public interface SearchCallback {

	public abstract void onSuccess(DotFormPost form, String requestKey, SearchResponse resp);

	public abstract void postFailed(DotFormPost form, String requestKey, String message);

}
