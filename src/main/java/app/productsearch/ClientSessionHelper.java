/*
 * After login, copies the LoginResponse and its master detail into the current module's
 * ClientVariable and derives the form, report and master-data maps from them. It then reconciles
 * the highest document number from the server with the one stored on the device. saveLoginResponse
 * drives this flow, and buildRequestParams and updateMaxDocId read what it has just stored, so
 * they depend on it running first. updateMaxDocId also reads the logged-in user name from
 * ClientVariable, which this code does not set.
 */
package app.productsearch;

import com.norbetix.lorvivio.xmw.storage.utils.MaxDocNoUtils;
import android.app.Activity;

import com.norbetix.lorvivio.xmw.constants.ClientVariable;

import java.util.HashMap;

import app.message.LoginResponse;

/**
 * Helper class for client XMW-based Activities to update app session data,
 * after the user login
 */

public class ClientSessionHelper {

    /** Merges the master data with the extra parameters and the user id */
    public static HashMap buildRequestParams( final String loginId ) {
        final ClientVariable cv = ClientVariable.getInstance( ClientVariable.currentModuleContext() );
        // Entries are put into the map that getMasterData returns rather than into a new map. A
        // refresh key that matches an existing key, USER_ID included, replaces that value.
        final HashMap<String, Object> requestParams = cv.getCLIENT_MASTERDETAIL().getMasterData();
        final HashMap<String, Object> parameters = cv.getCLIENT_MASTERDETAIL().getMasterDataRefresh();
        requestParams.put( "USER_ID", loginId );
        for( final String key : parameters.keySet() ) {
            requestParams.put( key, parameters.get( key ) );
        }
        return requestParams;
    }

    public static void logStorageInfo() {
        System.out.println( "In the client Login Respose for getting Module Storage Data 0000000000: ===> " + "xsampledealer" );
        final String namePostFix = "xsampledealer" + "_" + "en";
        System.out.println( "namePostFix  for getting Storage Data" + namePostFix );
    }

    public boolean saveLoginResponse( LoginResponse loginResponse, Activity activity, String loginId ) {
        ClientVariable cv = ClientVariable.getInstance( ClientVariable.currentModuleContext() );
        if( cv != null ) {
            cv.setCLIENT_LOGIN_RESPONSE( loginResponse );
            cv.setCLIENT_MASTERDETAIL( loginResponse.getClientMasterDetail() );
            // When the XML data is absent, the form and report maps keep whatever values they held
            // before.
            if( cv.getCLIENT_MASTERDETAIL().getDotClientXmlData() != null ) {
                cv.setDOT_FORM_MAP( cv.getCLIENT_MASTERDETAIL().getDotClientXmlData().getDotForms() );
                cv.setDOT_REPORT_MAP( cv.getCLIENT_MASTERDETAIL().getDotClientXmlData().getDotReports() );
            }
            if( cv.getCLIENT_MASTERDETAIL().getMasterData() != null ) {
                cv.setCLIENT_APP_MASTER_DATA( buildRequestParams( loginId ) );
            }
        }
        // updateMaxDocId reads the login response set above, so it has to run after that
        // assignment.
        if( cv != null ) {
            updateMaxDocId( activity );
        }
        logStorageInfo();
        return true;
    }

    /**
     * Keeps the larger of the server and local maximum document numbers. With server 50, a local
     * 57 gives 57 and a local 40 leaves 50. A local result of -1, meaning nothing saved, gives
     * server plus one, which is 51.
     */
    public void updateMaxDocId( Activity activity ) {
        ClientVariable cv = ClientVariable.getInstance( ClientVariable.currentModuleContext() );
        cv.setMAX_DOC_ID_CREATED( cv.getCLIENT_LOGIN_RESPONSE().getMaxDocNo() );
        MaxDocNoUtils docIdSaver = new MaxDocNoUtils( activity );
        int maxDocLocal = docIdSaver.getMaxDocNo( cv.getCLIENT_USER_LOGIN().getUserName() );
        System.out.println( "maxDocLocal:===> " + maxDocLocal );
        if( maxDocLocal != -1 )
        {
         if(maxDocLocal >  cv.getMAX_DOC_ID_CREATED() ){
           cv.setMAX_DOC_ID_CREATED( maxDocLocal );
        }
        }
        else
        {   
            maxDocLocal = cv.getMAX_DOC_ID_CREATED()+1;
            cv.setMAX_DOC_ID_CREATED( maxDocLocal );
        }
        System.out.println( "maxDocLocal Number:===> " + cv.getMAX_DOC_ID_CREATED() );
    }

}
