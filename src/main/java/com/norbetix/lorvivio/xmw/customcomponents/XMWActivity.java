package com.norbetix.lorvivio.xmw.customcomponents;

import androidx.fragment.app.Fragment;

import com.norbetix.lorvivio.xmw.dealerskonnect.v2.CustomActionBarActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

/**
 * Base activity of every screen of the app: an AppCompat activity with an action bar.
 */
public class XMWActivity extends CustomActionBarActivity {

    /**
     * The fragment shown in the screen's fragment container, or null.
     */
    public Fragment getTopFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.menu_detail_container);
    }
}
