/*
 * A MainFragmentActivity whose empty onBackPressed makes the Back button do nothing.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import androidx.annotation.Keep;

@Keep
public class ChangePasswordFragmentActivity extends MainFragmentActivity {

    @Override
    public void onBackPressed() {

    }
}
