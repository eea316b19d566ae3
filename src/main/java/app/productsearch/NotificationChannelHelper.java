/*
 * Wraps the NotificationChannel constructor, which needs API 26, in a class targeted at that
 * level. NotificationHelper calls it only after checking the SDK version.
 */
package app.productsearch;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.os.Build;

@TargetApi( Build.VERSION_CODES.O )
public abstract class NotificationChannelHelper
{

    public NotificationChannelHelper()
    {
    }

    public static NotificationChannel createChannel( final String id, final CharSequence name, final int importance )
    {
        return new NotificationChannel( id, name, importance );
    }

}
