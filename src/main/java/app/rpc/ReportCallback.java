/*
 * Receives the outcome of a report post, along with the submitted form and request key so the
 * caller can tell requests apart.
 */
package app.rpc;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;

public interface ReportCallback {

	public abstract void postSuccess(DotFormPost form, String requestKey, ReportPostResponse resp);

	public abstract void postFailed(DotFormPost form, String requestKey, String message);

}
