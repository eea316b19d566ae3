package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

/**
 * Server choice, opened from the login screen. The chosen base URL is stored under "PREF_LIST" in
 * the default shared preferences, where the login screen reads it.
 */
public class ServerSettings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        ListPreference server = new ListPreference(this);
        server.setKey("PREF_LIST");
        server.setTitle(R.string.server_settings_title);
        server.setEntries(R.array.server_names);
        server.setEntryValues(new String[]{XmwcsConstant.PRODUSER_URL_BASE_CONTEXT, XmwcsConstant.DEMOUSER_URL_BASE_CONTEXT});
        server.setDefaultValue(XmwcsConstant.PRODUSER_URL_BASE_CONTEXT);
        server.setSummary("%s");
        screen.addPreference(server);
        setPreferenceScreen(screen);
    }
}
