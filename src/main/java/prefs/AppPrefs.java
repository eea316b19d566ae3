/*
 * Keeps order-entry state in one encrypted SharedPreferences file named app_prefs, reached through
 * a lazily created synchronized singleton. Objects go through saveObject and getObject, which
 * write Gson JSON strings and read them back into the requested class. The PO number, PO date and
 * flags are stored as plain strings or booleans. Every write uses apply, so it is queued
 * asynchronously rather than committed before the method returns, and clearAll wipes every key of
 * the file at once.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norbetix.lorvivio.xmw.cart.models.DivisionObject;
import com.norbetix.lorvivio.xmw.cart.models.DivisionResponseObject;
import com.norbetix.lorvivio.xmw.cart.models.ShipToResponseObject;
import com.norbetix.lorvivio.xmw.cart.models.ShipToResponseObject.ShipToObject;

import app.productsearch.EncryptedPrefs;

/**
 * The app's order store in the encrypted prefs: the customer's divisions, the division picked on
 * each screen, the PO being entered, the ship-to addresses and the selected one, and flags.
 * Objects are saved as Gson JSON. SessionPrefs empties it on logout.
 */
public class AppPrefs {

    static final String PREFS_NAME = "app_prefs";
    private static final String KEY_DIVISIONS = "divisions";
    /**
     * Prefix joined to a caller's key, so "division_" plus "order" gives "division_order" and each
     * screen keeps its own stored division.
     */
    private static final String KEY_DIVISION = "division_";
    private static final String KEY_PO_NUMBER = "po_number";
    private static final String KEY_PO_DATE = "po_date";
    private static final String KEY_SHIPPING = "selected_shipping";
    private static final String KEY_SHIP_TO_ADDRESSES = "ship_to_addresses";
    private static final String KEY_BACK_BUTTON = "CheckBackButtonClick";

    private static AppPrefs instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private AppPrefs(Context context) {
        // The application context is kept instead of the caller's, so the long-lived singleton
        // does not hold on to an activity.
        prefs = EncryptedPrefs.getEncryptedPreferences(PREFS_NAME, context.getApplicationContext());
    }

    public static synchronized AppPrefs getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context opens the file; contexts passed on later calls are
            // ignored.
            instance = new AppPrefs(context);
        }
        return instance;
    }

    private void saveObject(String key, Object object) {
        prefs.edit().putString(key, gson.toJson(object)).apply();
    }

    private <T> T getObject(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        // A key never written returns null rather than an empty object, so callers must handle the
        // absent case.
        return json == null ? null : gson.fromJson(json, type);
    }

    public void saveDivisions(DivisionResponseObject divisions) {
        saveObject(KEY_DIVISIONS, divisions);
    }

    /**
     * Returns null when no divisions were saved.
     */
    public DivisionResponseObject getDivisions() {
        return getObject(KEY_DIVISIONS, DivisionResponseObject.class);
    }

    /**
     * Saves the division chosen on one screen, under that screen's key.
     */
    public void saveDivision(DivisionObject division, String key) {
        saveObject(KEY_DIVISION + key, division);
    }

    public DivisionObject getDivision(String key) {
        return getObject(KEY_DIVISION + key, DivisionObject.class);
    }

    public String getSelectedPoNumber() {
        // An unset PO number reads as "" rather than null.
        return prefs.getString(KEY_PO_NUMBER, "");
    }

    public void saveSelectedPoNumber(String poNumber) {
        prefs.edit().putString(KEY_PO_NUMBER, poNumber).apply();
    }

    /**
     * The PO date as dd/MM/yyyy, or "" when none was picked.
     */
    public String getSelectedPoDate() {
        return prefs.getString(KEY_PO_DATE, "");
    }

    public void saveSelectedPoDate(String poDate) {
        prefs.edit().putString(KEY_PO_DATE, poDate).apply();
    }

    public void clearSelectedPo() {
        // Both removals share one edit, so the number and date are cleared together.
        prefs.edit().remove(KEY_PO_NUMBER).remove(KEY_PO_DATE).apply();
    }

    public ShipToObject getSelectedShipping() {
        return getObject(KEY_SHIPPING, ShipToObject.class);
    }

    public void saveSelectedShipping(ShipToObject shipTo) {
        saveObject(KEY_SHIPPING, shipTo);
    }

    public void saveShipToAddresses(ShipToResponseObject addresses) {
        saveObject(KEY_SHIP_TO_ADDRESSES, addresses);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void clearBackButtonFlag() {
        prefs.edit().remove(KEY_BACK_BUTTON).apply();
    }

    public void clearAll() {
        // clear() drops every key in this file, including divisions, ship-to addresses and flags.
        prefs.edit().clear().apply();
    }
}
