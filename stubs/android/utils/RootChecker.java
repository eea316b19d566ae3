// Stand-in for the app's device-integrity checks (rooted device / emulator detection), which inspect the device
// itself: this stand-in reports a plain, non-rooted, real device.
package utils;

import android.content.Context;

public class RootChecker {

    public static boolean isEmulator() {
        return false;
    }

    public static boolean isRootEnabled(Context context) {
        return false;
    }
}
