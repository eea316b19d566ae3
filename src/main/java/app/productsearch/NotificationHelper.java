/*
 * Stores incoming notifications as JSON in encrypted preferences, counts them, builds the Intent
 * that opens one, and posts it to the status bar. storeNotification writes each message under its
 * key and marks the key in a second count store. buildOpenIntent and buildInvoiceIntent later read
 * that JSON back by key and use its NOTIFY_CONTENT_URL and OPERATION fields to pick a browser
 * view, the message screen, or an invoice or login screen. showNotification posts such an Intent,
 * creating the default channel first on Android O and later.
 */
package app.productsearch;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.webkit.URLUtil;

import com.norbetix.lorvivio.xmw.dealerskonnect.v2.InvoicesListScreen;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.LoginScreen;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.NotificationMessageScreen;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.json.JSONObject;

import java.util.Map;

import app.message.NotifyMessage;

public abstract class NotificationHelper
{

    public NotificationHelper()
    {
    }

    public static void showNotification( final Context context, final Intent intent, final String title, final String message )
    {
        final Vibrator vibrator = (Vibrator) context.getSystemService( Context.VIBRATOR_SERVICE );
        vibrator.vibrate( 300 );
        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
        // The cast keeps the low 32 bits of the clock. This value is both the notification id and
        // the request code, so two calls in the same millisecond replace each other.
        final int time = (int) System.currentTimeMillis();
        // PendingIntents match on action, data and component, not on extras. The same time serves
        // as the request code, so each notification keeps its own PendingIntent and extras.
        final PendingIntent pendingIntent = PendingIntent.getActivity( context, time, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
        final Notification.Builder builder = new Notification.Builder( context );
        builder.setAutoCancel( false );
        builder.setContentTitle( title );
        builder.setContentText( message );
        builder.setSmallIcon( R.drawable.ic_launcher );
        builder.setContentIntent( pendingIntent );
        builder.setOngoing( true );
        builder.setNumber( 0x1234 );
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            final String notificationChannelId = context.getString( R.string.default_notification_channel_id );
            // The channel takes the notification's title as its name. Calling
            // createNotificationChannel again with an existing id updates the name and
            // description, so the channel shows the latest title and message.
            final NotificationChannel notificationChannel = NotificationChannelHelper.createChannel( notificationChannelId, title, NotificationManager.IMPORTANCE_DEFAULT );
            notificationChannel.setDescription( message );
            mNotificationManager.createNotificationChannel( notificationChannel );
            builder.setChannelId( notificationChannelId );
        }
        builder.build();
        final Notification notification = builder.getNotification();
        // The flag is OR-ed into the built notification, so it applies even though the builder was
        // given setAutoCancel(false).
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify( time, notification );
    }

    /**
     * Routing rules: a valid web URL opens a browser view, and any other non-empty URL or an empty
     * one opens the message screen. A missing URL or the text "null" falls through to OPERATION,
     * where VIEW_INVOICES opens the invoice list. A missing key, invalid JSON or missing OPERATION
     * is caught and gives null.
     */
    public static Intent buildOpenIntent( final Context context, final String key ) {
        final SharedPreferences appPrefs = EncryptedPrefs.getEncryptedPreferences( "XmwNotificationsPref", context );
        // A key that was never stored yields "", which JSONObject rejects, so the method returns
        // null.
        final String jsonStr = appPrefs.getString( key, "" );
        String url = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject( jsonStr );
            try {
                // A missing field leaves url null, which sends control to the OPERATION branch
                // below.
                url = jsonObject.getString( "NOTIFY_CONTENT_URL" );
            } catch( Exception flue ) {}
            if( url != null && !url.equalsIgnoreCase( "null" ) && url.length() > 0 ) {
                final boolean isWebUrl = URLUtil.isValidUrl( url );

                if( isWebUrl ) {
                    final Intent intent = new Intent( Intent.ACTION_VIEW );
                    intent.setData( Uri.parse( url ) );
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
                    return intent;
                } else {
                    final Intent intent = new Intent( context, NotificationMessageScreen.class );
                    intent.putExtra( "json", jsonStr );
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
                    return intent;
                }

            } else if( url != null && url.equals( "" ) ) {
                final Intent intent = new Intent( context, NotificationMessageScreen.class );
                intent.putExtra( "json", jsonStr );
                intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
                return intent;
            } else {
                Intent intent;
                if( jsonObject.getString( "OPERATION" ).equals( "VIEW_INVOICES" ) ) {
                    intent = new Intent( context, InvoicesListScreen.class );
                } else {
                    intent = new Intent( context, NotificationMessageScreen.class );
                }
                intent.putExtra( "json", jsonStr );
                intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
                return intent;
            }
        } catch( Exception e ) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Routes like buildOpenIntent, but an empty URL has no branch of its own and falls through to
     * the OPERATION check. There, VIEW_INVOICES opens the login screen and passes INVOICE_PUSH and
     * the preference key as extras.
     */
    public static Intent buildInvoiceIntent( final Context context, final String key ) {
        final SharedPreferences appPrefs = EncryptedPrefs.getEncryptedPreferences( "XmwNotificationsPref", context );
        final String jsonStr = appPrefs.getString( key, "" );
        String url = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject( jsonStr );
            try {
                url = jsonObject.getString( "NOTIFY_CONTENT_URL" );
            } catch( Exception flue ) {}
            if( url != null && !url.equalsIgnoreCase( "null" ) && url.length() > 0 ) {
                final boolean isWebUrl = URLUtil.isValidUrl( url );
                if( isWebUrl ) {
                    final Intent intent = new Intent( Intent.ACTION_VIEW );
                    intent.setData( Uri.parse( url ) );
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
                    return intent;
                } else {
                    final Intent intent = new Intent( context, NotificationMessageScreen.class );
                    intent.putExtra( "json", jsonStr );
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
                    return intent;
                }

            } else {
                Intent intent;
                if( jsonObject.getString( "OPERATION" ).equals( "VIEW_INVOICES" ) ) {
                    intent = new Intent( context, LoginScreen.class );
                    intent.putExtra("INVOICE_PUSH","YES");
                    intent.putExtra("KEY",key);
                } else {
                    intent = new Intent( context, NotificationMessageScreen.class );
                }
                intent.putExtra( "json", jsonStr );
                intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
                return intent;
            }
        } catch( Exception e ) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * After saving, counts the keys in the message store that are also flagged in the count store.
     * With three stored messages that are all flagged, the count is 3. The "count" entry itself
     * lives only in the count store and is not counted. Storing under an existing key replaces the
     * message and leaves the count unchanged.
     */
    public static void storeNotification( final Context context, final String message, final String key )
    {
        final SharedPreferences appPrefs = EncryptedPrefs.getEncryptedPreferences( "XmwNotificationsPref", context );
        final SharedPreferences.Editor edit = appPrefs.edit();
        edit.putString( key, message );
        edit.commit();
        // The new key is flagged before counting, so the total already includes it.
        final SharedPreferences countPrefs = EncryptedPrefs.getEncryptedPreferences( "XmwNotificationsCountPref", context );
        final SharedPreferences.Editor countPrefsEdit = countPrefs.edit();
        countPrefsEdit.putBoolean( key, true );
        countPrefsEdit.commit();
        final Map<String, ?> allEntries = appPrefs.getAll();
        int size = 0;
        for( final String countKey : allEntries.keySet() )
        {
            if( countPrefs.contains( countKey ) )
            {
                size++;
            }
        }
        countPrefsEdit.putInt( "count", size );
        countPrefsEdit.commit();
        System.out.println( "Notification Count:" + size );
    }
    public static void sendWelcomeNotification( final Context context ) {
        final NotifyMessage notifyMessage = new NotifyMessage();
        notifyMessage.setContentTitle( "Sample Connect" );
        notifyMessage.setContentMsg( "Welcome to Sample Connect" );
        notifyMessage.setContentUrl( "" );
        notifyMessage.setContentType( "" );
        notifyMessage.setNotifyId( 0 );
        // The key is the current time in milliseconds as text. The empty content URL makes
        // buildOpenIntent route this message to the message screen.
        storeNotification( context, notifyMessage.toJson().toString(), System.currentTimeMillis() + "" );
    }
}
