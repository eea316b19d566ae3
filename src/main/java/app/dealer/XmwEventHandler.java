/*
 * Handles menu taps and server replies for the dealer screens. menuClickListener first pops the
 * "MainMenu" back stack on a two-pane, dual-pane layout, then handleAction reads FORM_TYPE from
 * the payload map and opens a form fragment, fetches a report, launches a URL or email intent,
 * finishes the activity or lists recent records from the local database. messageHandler takes the
 * FOR_LOGIN and FOR_FORGOT_PASSWORD replies: a good login saves the response, reinitialises
 * ClientVariable and starts the next activity, and push-token registration runs on an AsyncTask.
 */
package app.dealer;

import com.norbetix.lorvivio.xmw.sql.RecentRequestDB;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.FragmentManager;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer;
import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.AddRowDotForm;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.ChangePasswordFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MenuScreen;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.RecentRecordsScreen;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.ServerUtilities;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleDotReport;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import form.FormDefinition;
import app.message.LoginResponse;
import app.message.SubmitResultResponse;
import app.productsearch.EncryptedPrefs;
import app.report.ReportDefinition;
import app.rpc.ServiceMessage;

public class XmwEventHandler
{
    XMWActivity activity = null ;
    /**
     * Read by handleAction as a HashMap holding FORM_TYPE and FORM_ID; a null payload makes taps
     * do nothing.
     */
    Object payload = null ;
    /**
     * Passed to saveLoginResponse on login; it stays "" when the dual-pane constructor is used.
     */
    String userId = "" ;
    /**
     * Read only by menuClickListener; it stays false when the userId constructor is used.
     */
    boolean isDualPane = false ;

    public XmwEventHandler(XMWActivity activity, Object payload, String userId)
    {
        super();
        this.activity = activity;
        this.payload = payload;
        this.userId = userId ;

    }

    public XmwEventHandler(XMWActivity activity, Object payload, boolean isDualPane)
    {
        super();
        this.activity = activity;
        this.payload = payload;
        this.isDualPane = isDualPane;

    }

    /**
     * Each null argument is replaced with an empty map or post, so callers may pass null for any
     * of them. FORM_ID then selects a definition from the current module's DOT_FORM_MAP, and its
     * sub type picks the screen; a sub type outside the listed ones opens nothing.
     */
    private void openForm(HashMap formAttributes , DotFormPost formPost , HashMap formValues , HashMap extraValue)
    {
        if( formValues == null )
            formValues = new HashMap();

        if( extraValue == null )
            extraValue = new HashMap();


        if( formAttributes == null )
            formAttributes = new HashMap() ;

        if( formPost == null )
            formPost = new DotFormPost() ;

        String formId = (String)formAttributes.get("FORM_ID") ;

        FormDefinition formDefinition = (FormDefinition)ClientVariable.getInstance( ClientVariable.currentModuleContext()).getDOT_FORM_MAP().get( formId );

        if( formDefinition.getFormSubType().equals("SIMPLE") || formDefinition.getFormSubType().equals("CHANGE_PASSWORD") || formDefinition.getFormSubType().equals("SIMPLEADDROW") || formDefinition.getFormSubType().equals("SIMPLEADDROW_SAMEFORM") )
        {
            // The four simple sub types share one path: ClientConstants returns the fragment for
            // formId, which is tagged and back-stacked under formId.
            XMWFragment frag = ClientConstants.getClassNameForForm( formId ,formPost, formValues, extraValue, formAttributes, activity);
            activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, frag, formId).addToBackStack( formId ).commit();
        }
        else if( formDefinition.getFormSubType().equals("BUTTON") )
        {
            // Builds the menu items for a BUTTON form from its formId; MenuScreen takes them with
            // the form's screen header.
            HashMap menuItemsMap = DotFormDrawer.makeMenuForButtonScreen(formId);

            MenuScreen menuScreen = new MenuScreen( menuItemsMap , formDefinition.getScreenHeader(), false , false ) ;

            // On a two-pane layout the button menu is added to the menu container, otherwise to
            // the detail pane; the back-stack name is the current time in milliseconds, so each
            // entry gets its own name.
            if( activity.getResources().getBoolean(R.bool.has_two_panes )  )
                activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_container, menuScreen).addToBackStack( "" + System.currentTimeMillis() ).commit();
            else
            {
                activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, menuScreen).addToBackStack( "" + System.currentTimeMillis() ).commit();
            }
        }
        else if( formDefinition.getFormSubType().equals("ADD_ROW") )
        {
            // ADD_ROW builds AddRowDotForm directly from the caller's post and maps instead of
            // going through ClientConstants.
            AddRowDotForm addRowScreen = new AddRowDotForm(formPost, formValues, extraValue, formAttributes);
            activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, addRowScreen , formId ).addToBackStack( formId ).commit();
        }
    }

    // Returns [rows of column values, MAX_DOC_ID of each row]
    private ArrayList collectRecentRecords( HashMap recentValues , ArrayList columns ){
        ArrayList finalValues = new ArrayList();
        ArrayList maxDocId = new ArrayList();
        ArrayList rows = new ArrayList();
        // Rows follow the HashMap's key order, which is not fixed, but index i of rows and of
        // maxDocId always describe the same record because both grow in the same pass.
        Set set = recentValues.keySet() ;
        Iterator iter = set.iterator() ;
        while(iter.hasNext()){
            String key = (String)iter.next();
            HashMap recentMap = (HashMap)recentValues.get(key);
            maxDocId.add((String)recentMap.get( "MAX_DOC_ID"));
            ArrayList row = new ArrayList();
            // A column missing from a record leaves null in that cell, so every row has
            // columns.size() entries. Example: columns [A, B] and record {A:"x", MAX_DOC_ID:"7"}
            // give row ["x", null] and id "7".
            for(int i=0; i<columns.size(); i++){
                String columnName = (String)columns.get(i);
                String value = (String)recentMap.get(columnName);
                row.add(value);
            }
            rows.add(row);
        }
        finalValues.add(rows);
        finalValues.add(maxDocId);

        return finalValues;
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built this object; an
     * exception while handling a reply is printed and swallowed.
     */
    public Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {
                    case 0 :
                        break;

                    case 1 :

                        // what 1 carries the ServiceMessage of a finished request; a null obj is
                        // ignored.
                        if( msg.obj != null )
                        {
                            Log.d("XmwelementeventHandler", "msg.obj = "+msg.obj.toString());

                            ServiceMessage serviceMessage = (ServiceMessage)msg.obj ;

                            if( serviceMessage.getCallName().equals("FOR_LOGIN") )
                            {

                                // The call name decides the response type: FOR_LOGIN carries a
                                // LoginResponse.
                                LoginResponse currLoginResponse = (LoginResponse) serviceMessage.getResponseData() ;

                                // Login status "0" shows the server's message in a dialog and
                                // leaves the user on the current screen.
                                if( currLoginResponse.getLoginStatus().equals("0") )
                                {
                                    ClientConstants.XMW_UTIL.showCopyDialog(activity, currLoginResponse.getLoginMessage(), false , false , null ) ;
                                }
                                else
                                {

                                    // When saveLoginResponse returns false the login message is
                                    // shown as a toast and no activity is started.
                                    if(ClientConstants.LOGIN_REQUEST_PROCESS_UTIL.saveLoginResponse(currLoginResponse, activity, userId)){
                                        // Reinitialisation happens only after a successful save
                                        // and before either next screen starts.
                                        ClientVariable.init("xhavellsdealer",false);

                                        // Pass state "1" opens the change-password screen with
                                        // DOT_FORM_1 as its form; the password field is cleared
                                        // after the start and before this activity finishes.
                                        if( currLoginResponse.getPassState().equals("1") )
                                        {
                                            HashMap formAttributes = new HashMap();
                                            formAttributes.put("FORM_ID", "DOT_FORM_1" );

                                            Intent i = new Intent(activity, ChangePasswordFragmentActivity.class);
                                            i.putExtra( "launchType" ,  "changepassword" );
                                            i.putExtra( "attachData" , formAttributes );

                                            activity.startActivity(i);
                                            clearPasswordField();
                                            activity.finish();
                                        }
                                        else
                                        {
                                            SharedPreferences pref = EncryptedPrefs.getEncryptedPreferences( "LoginDetail_V2", activity);
                                            String username = pref.getString("uname", "");

                                            // A stored name longer than seven characters, other
                                            // than "demouser", goes to the menu screen and
                                            // registers any token already saved; a six-character
                                            // name such as "ab1234" takes the normal launch and
                                            // asks Firebase for a fresh token first.
                                            if( username.trim().length() > 7 && !username.equals("demouser") )
                                            {
                                                Intent i = new Intent(activity, MainFragmentActivity.class);
                                                if( ClientConstants.isNotificationsButtonShown ) {
                                                    i.putExtra( "notify","true" );
                                                }
                                                i.putExtra( "launchType" , "menu_screen" );

                                                // Sends the token saved by an earlier run; with none
                                                // saved registerPushToken does nothing.
                                                registerPushToken(activity);

                                                activity.startActivity(i);
                                                activity.finish();
                                            }
                                            else
                                            {
                                                pref.getString("Keep_Signin", "");

                                                // The normal launch differs from the branch above
                                                // only in its launchType and in sorting the login
                                                // menu before starting.
                                                Intent i = new Intent(activity, MainFragmentActivity.class);
                                                if( ClientConstants.isNotificationsButtonShown ) {
                                                    i.putExtra( "notify","true" );
                                                }
                                                i.putExtra( "launchType" , "normal" );

                                                HashMap menuMap = ClientVariable.getInstance( ClientVariable.currentModuleContext() ).getCLIENT_LOGIN_RESPONSE().getMenuDetail() ;
                                                ClientConstants.XMW_UTIL.sortMapValues(menuMap, 1 );

                                                // The callback returns without storing or
                                                // registering when task is null or the isSuccessful() check
                                                // fails. registerPushToken still runs if storing the
                                                // token threw.
                                                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                                                    @Override
                                                    public void onComplete(Task<String> task) {
                                                        if (task == null || !task.isSuccessful()) {
                                                            return;
                                                        }
                                                        try {
                                                            String token = task.getResult();
                                                            Log.e("AppConstants", "onComplete: new Token got");
                                                            SharedPreferences pref = EncryptedPrefs.getEncryptedPreferences("LoginDetail_V2", activity);
                                                            SharedPreferences.Editor editor = pref.edit();
                                                            editor.putString("PUSH_TOKEN", token);
                                                            editor.commit();
                                                        }
                                                        catch (Exception ee){
                                                            ee.printStackTrace();
                                                        }

                                                        registerPushToken(activity);
                                                    }
                                                });


                                                // startActivity and finish run at once without
                                                // waiting for getToken, so the listener above may
                                                // fire after this activity is finishing; it uses
                                                // activity only as a Context for preferences and
                                                // registration.
                                                activity.startActivity(i);
                                                activity.finish();
                                                clearPasswordField();
                                            }
                                        }
                                    }else{
                                        ClientConstants.XMW_UTIL.showToast(activity, currLoginResponse.getLoginMessage()) ;
                                    }
                                }

                            }
                            else if( serviceMessage.getCallName().equals("FOR_FORGOT_PASSWORD") )
                            {
                                // A forgot-password reply only shows its submit message in a
                                // dialog.
                                SubmitResultResponse result = (SubmitResultResponse)serviceMessage.getResponseData() ;
                                ClientConstants.XMW_UTIL.showCopyDialog( activity, result.getSubmitMessage() , false , false , null ) ;
                            }
                        }

                        break;

                    default :
                        break;


                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

    };

    /**
     * The back-stack pop and handleAction sit in separate try blocks, so a failure popping still
     * lets the action run.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view)
        {
            try
            {
                if( activity.getResources().getBoolean(R.bool.has_two_panes )  )
                {
                    if( isDualPane )
                    {
                        // POP_BACK_STACK_INCLUSIVE removes the "MainMenu" entry together with
                        // everything above it.
                        activity.getSupportFragmentManager().popBackStack("MainMenu", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                handleAction();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };


    /**
     * Replaced on each registerPushToken call; a task started earlier keeps running.
     */
    AsyncTask registerTask = null ;
    /**
     * Reads the token from "LoginDetail_V2" and does nothing when it is empty. registerTask holds the
     * running task and is set back to null when it finishes.
     */
    private void registerPushToken(final Context context)
    {
        String token = "" ;
        try
        {
            SharedPreferences pref = EncryptedPrefs.getEncryptedPreferences( "LoginDetail_V2", context);
            token = pref.getString( "PUSH_TOKEN" , "" );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        // An exception while reading the preferences leaves token as "", so no task starts.
        if( token != null && token.length() > 0  )
        {
            try
            {
                // Copied into a final local so the anonymous task can capture it.
                final String pushToken = token ;
                // Register the token on the server off the main thread; the task clears itself when done

                registerTask = new AsyncTask() {
                    // ServerUtilities.register runs on a background thread, keeping the network
                    // call off the main thread.
                    protected Object doInBackground(Object... params) {
                        ServerUtilities.register(context, pushToken);
                        return null;
                    }

                    protected void onPostExecute(Object result) {
                        XmwEventHandler.this.registerTask = null;
                    }

                };

                // execute must be called on the main thread; the three null arguments reach
                // doInBackground as params, which it ignores.
                registerTask.execute(new Void[]{null, null, null});

            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    protected void clearPasswordField()
    {
        // Expects the activity's layout to contain editText3; both login paths that call this
        // reach it before finish.
        EditText password = (EditText)activity.findViewById( R.id.editText3 );
        password.setText( "" );
    }

    /**
     * Builds the default email text from the current module's master data and the "mydetail"
     * dashboard report. If a lookup throws, the text appended so far is returned, which is "" when
     * the failure comes before the first append.
     */
    String buildEmailBody()
    {
        ClientVariable clientVariable = null ;

        String userName = "" ;
        String customerCode = "" ;

        StringBuffer sb = new StringBuffer();

        clientVariable = ClientVariable.getInstance( ClientVariable.currentModuleContext()) ;

        try{

            userName = (String)clientVariable.getCLIENT_MASTERDETAIL().getMasterData().get("USER_NAME") ;

            // Both branches read USER_ID, so customerCode is the same whatever USER_NAME holds.
            if(userName==null)
                customerCode = (String)clientVariable.getCLIENT_MASTERDETAIL().getMasterData().get("USER_ID") ;
            else
                customerCode = (String)clientVariable.getCLIENT_MASTERDETAIL().getMasterData().get("USER_ID") ;

            String customerName = "" ;
            ReportPostResponse userReport = (ReportPostResponse)clientVariable.getCLIENT_LOGIN_RESPONSE().getDashboardData().get("mydetail") ;
            if( userReport != null )
            {
                // A missing E_CUSTOMER_NAME leaves customerName null, which StringBuffer appends
                // as the text "null".
                customerName = (String)userReport.getHeaderData().get("E_CUSTOMER_NAME") ;

            }

            // Example result: "Enter your query.", a blank line, "Thanks, and regards,", then
            // "Customer Code: C1" and "Customer Name: N" on their own lines, joined with CRLF.
            sb.append("Enter your query.") ;
            sb.append("\r\n") ;
            sb.append("\r\n") ;
            sb.append("Thanks, and regards,") ;
            sb.append("\r\n") ;
            sb.append("Customer Code: " ) ;
            sb.append(customerCode);
            sb.append("\r\n") ;
            sb.append("Customer Name: ") ;
            sb.append(customerName) ;
        }
        catch (Exception e) {
        }

        return sb.toString() ;
    }


    public void handleAction()
    {
        // A null payload skips every branch; a FORM_TYPE matching no branch also does nothing.
        HashMap dataValue = (HashMap) payload ;

        if( dataValue != null )
        {
            String actionType = (String) dataValue.get("FORM_TYPE") ;

            if( actionType.equals("SUBMIT") || actionType.equals("VIEW") )
            {
                // SUBMIT and VIEW pass the payload itself as the form attributes, so its FORM_ID
                // picks the form.
                openForm( dataValue , null , null , null );
            }
            else if( actionType.equals("VIEW_DIRECT") )
            {
                String formId = (String)dataValue.get("FORM_ID");

                // FORM_ID holds docId and docType joined by "$"; "R12$T1" gives docId "R12" and
                // docType "T1", and only the first "$" splits, so "A$B$C" gives "A" and "B$C".
                String docId = formId.substring(0 , formId.indexOf("$") ) ;
                String docType = formId.substring( formId.indexOf("$") + 1 )  ;

                final DotFormPost dotForm = new DotFormPost();
                dotForm.setAdapterId(docId);
                dotForm.setAdapterType(docType);
                dotForm.setModuleId(ClientVariable.currentModuleContext());
                // docId is used both as the adapter id and as the document id of the request.
                dotForm.setDocId(docId);

                // This local handler, not the messageHandler field, receives the FOR_REPORT reply;
                // on what 1 it shows the report fragment for the adapter id in the detail pane
                // under a time-based back-stack name.
                Handler messageHandler = new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        if( msg.what == 1 )
                        {
                            ServiceMessage serviceMessage = (ServiceMessage)msg.obj ;
                            ReportPostResponse reportResponse = (ReportPostResponse)serviceMessage.getResponseData();

                            XMWFragment frag = ClientConstants.getClassNameForReport( dotForm.getAdapterId(), dotForm, new HashMap() , new HashMap(), reportResponse , activity);
                            activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, frag).addToBackStack( "" + System.currentTimeMillis() ).commit();
                        }
                    }
                };

                ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", dotForm , activity, XmwcsConstant.SERVICE_URL , messageHandler );
            }
            else if( actionType.equals("VIEW_DIRECT_EDIT") )
            {
                // Builds the same FOR_REPORT request as VIEW_DIRECT and shows the reply the same
                // way.
                String formId = (String)dataValue.get("FORM_ID");

                String docId = formId.substring(0 , formId.indexOf("$") ) ;
                String docType = formId.substring( formId.indexOf("$") + 1 )  ;

                final DotFormPost dotForm = new DotFormPost();
                dotForm.setAdapterId(docId);
                dotForm.setAdapterType(docType);
                dotForm.setModuleId(ClientVariable.currentModuleContext());
                dotForm.setDocId(docId);

                Handler messageHandler = new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        if( msg.what == 1 )
                        {
                            ServiceMessage serviceMessage = (ServiceMessage)msg.obj ;
                            ReportPostResponse reportResponse = (ReportPostResponse)serviceMessage.getResponseData();

                            XMWFragment frag = ClientConstants.getClassNameForReport( dotForm.getAdapterId(), dotForm, new HashMap() , new HashMap(), reportResponse , activity);
                            activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, frag).addToBackStack( "" + System.currentTimeMillis() ).commit();
                        }
                    }
                };

                ClientConstants.NETWORK_UTIL.sendRequest("FOR_REPORT", dotForm , activity, XmwcsConstant.SERVICE_URL , messageHandler );
            }
            else if( actionType.equals("URL_LAUNCH") )
            {
                String formId = (String)dataValue.get("FORM_ID");

                Log.v( "Debug" , "DOC_TYPE_URL_LAUNCH formId: " + formId ) ;

                // Here FORM_ID is a key into master data whose value is the URL opened with
                // ACTION_VIEW.
                String url = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_MASTERDETAIL().getMasterData().get(formId);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
            else if( actionType.equals("EMAIL_LAUNCH") )
            {
                String formId = (String)dataValue.get("FORM_ID");

                Log.v( "Debug" , "DOC_TYPE_URL_LAUNCH formId: " + formId ) ;

                String emailIds = (String) ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_MASTERDETAIL().getMasterData().get(formId);

                // The master-data value is a comma-separated list, so "p,q" gives two recipients;
                // split does not trim, so a space after a comma stays at the start of the next
                // entry.
                String[] emailId = emailIds.split(",") ;

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailId);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, buildEmailBody() );

                // An ActivityNotFoundException from the chooser is caught and ignored, so the tap
                // has no visible effect.
                try {
                    activity.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                } catch (ActivityNotFoundException ex) {

                }
            }
            else if( actionType.equals("CONTENT_FORM") )
            {
            }
            else if( actionType.equals("LOGOUT") )
            {
                // Logout only finishes the current activity.
                activity.finish();
            }
            else if( actionType.equals("RECENT_REPORT") )
            {

                // FORM_ID names a report in DOT_REPORT_MAP; the report's elements sorted for
                // "TABLE" give the column list for each recent record.
                String contentForm = (String)dataValue.get("FORM_ID");
                ReportDefinition reportDefinition = null ;
                ArrayList recentHeaders = null ;
                HashMap recentValues = new HashMap();

                ReportPostResponse postResponse = new ReportPostResponse() ;
                postResponse.setViewReportId(contentForm);
                ClientVariable clientVariable = ClientVariable.getInstance(ClientVariable.currentModuleContext());

                reportDefinition = (ReportDefinition) clientVariable.getDOT_REPORT_MAP().get(contentForm);
                recentHeaders = SimpleDotReport.sortReportComponents( reportDefinition.getReportElement() , "TABLE");
                // Any Throwable from the database is printed and recentValues stays the empty map,
                // so the screen opens with no rows.
                try{
                    RecentRequestDB request=RecentRequestDB.getInstance(activity);
                    recentValues = request.getRecentRequestData(clientVariable.getCLIENT_USER_LOGIN().getUserName(),clientVariable.getCLIENT_USER_LOGIN().getModuleId());
                }catch(Throwable e){
                    e.printStackTrace();
                }

                ArrayList recentRecords = collectRecentRecords(recentValues,recentHeaders);

                // Rows become the response's table data while the parallel MAX_DOC_ID list goes to
                // the screen, keeping row i matched with id i.
                postResponse.setTableData( (ArrayList) recentRecords.get(0) );

                RecentRecordsScreen recentReport = new RecentRecordsScreen((ArrayList) recentRecords.get(1) , new HashMap() , new HashMap() , postResponse );
                activity.getSupportFragmentManager().beginTransaction().add(R.id.menu_detail_container, recentReport).addToBackStack( "" + System.currentTimeMillis() ).commit();
            }
        }
    }
}
