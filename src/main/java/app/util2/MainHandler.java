package app.util2;

import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;

public abstract class MainHandler {
	private static volatile Handler mainHandler;

	// Lazily creates a single asynchronous handler bound to the main looper.
	public static Handler getMainHandler() {
		if (mainHandler != null) {
			return mainHandler;
		}
		// Checked again under the lock so racing threads create only one handler; volatile lets
		// the unlocked fast path see it fully built.
		synchronized (MainHandler.class) {
			if (mainHandler == null) {
				mainHandler = HandlerCompat.createAsync(Looper.getMainLooper());
			}
		}
		return mainHandler;
	}
}
