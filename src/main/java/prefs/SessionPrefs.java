package prefs;

import android.content.Context;

/**
 * The session data kept in the app's order store (AppPrefs), which logout empties.
 */
public class SessionPrefs {

    private final Context context;

    private SessionPrefs(Context context) {
        this.context = context;
    }

    public static SessionPrefs getInstance(Context context) {
        return new SessionPrefs(context);
    }

    public void clearAll() {
        AppPrefs.getInstance(context).clearAll();
    }
}
