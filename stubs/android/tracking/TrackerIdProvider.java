// Stand-in for the outside company tracker that supplies the order's "companyUniqueTracker" id.
// No tracker runs here, so there is no id: the order request sends it as "".
package tracking;

import android.content.Context;

public class TrackerIdProvider {

    public String getTrackerId(Context context) {
        return "";
    }
}
