package support;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finding views the way a user sees them.
 */
public final class Views {
    private Views() {
    }

    /** The first view, depth first, that listens for taps, or null. */
    public static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
