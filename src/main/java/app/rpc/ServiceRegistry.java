/*
 * Fills JsonSerializer's structure table with one prototype per message type, so JSON carrying an
 * id decodes into the class registered under it. registerAll has to run before any structure is
 * decoded. The reply handlers in this package cast what they receive to this class.
 */
package app.rpc;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;

import form.FormDefinition;
import app.message.CategoryListRequest;
import app.message.DeviceRegistration;
import app.message.FormCatalog;
import app.message.FormSubmitResponse;
import app.message.LoginRequest;
import app.message.LoginResponse;
import app.message.MasterDataResponse;
import app.message.NotifyMessage;
import app.message.PostDataRequest;
import app.message.ProductListRequest;
import app.message.SearchResponse;
import app.message.SubmitResultResponse;
import app.message.VersionCheckResponse;
import app.report.ElementDefinition;
import app.report.ReportDefinition;

public class ServiceRegistry extends ServiceMessage
{
	/**
	 * Calling this again replaces each prototype with a new instance. JSON with an id not listed
	 * here is returned unchanged by decode.
	 */
	public static void registerAll()
	{
        // Each id must equal what that type returns from getStructId, because encodeStruct writes
        // that value and decode looks it up here; ServiceCallData returns 0.
        JsonSerializer.registerStruct(0, new ServiceCallData());
        
        JsonSerializer.registerStruct(1, new LoginRequest());
        JsonSerializer.registerStruct(2, new LoginResponse());
        JsonSerializer.registerStruct(3, new MasterDataResponse());

        //Forms
        JsonSerializer.registerStruct(4, new DotFormPost()); //FormPost
        JsonSerializer.registerStruct(5, new ReportPostResponse()); //Report Submit Response
        JsonSerializer.registerStruct(6, new SubmitResultResponse());

        JsonSerializer.registerStruct(7, new FormSubmitResponse());
        JsonSerializer.registerStruct(8, new FormCatalog()); 
        JsonSerializer.registerStruct(9, new SearchResponse());
        JsonSerializer.registerStruct(10, new PostDataRequest());

        JsonSerializer.registerStruct(102, new FormDefinition());
        // Two different ElementDefinition classes are registered: the form one under 103 and the
        // report one under 106.
        JsonSerializer.registerStruct(103, new form.ElementDefinition());

        JsonSerializer.registerStruct(105, new ReportDefinition());
        JsonSerializer.registerStruct(106, new ElementDefinition());
        
        JsonSerializer.registerStruct(200, new VersionCheckResponse());

        JsonSerializer.registerStruct(300, new DeviceRegistration());
        JsonSerializer.registerStruct(301, new NotifyMessage());
        
        JsonSerializer.registerStruct(302, new CategoryListRequest());
        JsonSerializer.registerStruct(303, new ProductListRequest());
	}
}
