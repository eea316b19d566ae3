package cart.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norbetix.lorvivio.xmw.cart.models.CartObject;

import app.productsearch.EncryptedPrefs;

/**
 * The customer's template items: one entry per product id, each saved as Gson JSON in the
 * encrypted store.
 */
public class TemplatePrefs {

    private static final String PREFS_NAME = "template_prefs";
    private static TemplatePrefs instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private TemplatePrefs(Context context) {
        prefs = EncryptedPrefs.getEncryptedPreferences(PREFS_NAME, context.getApplicationContext());
    }

    public static synchronized TemplatePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new TemplatePrefs(context);
        }
        return instance;
    }

    public void saveTemplateItem(CartObject cartObject) {
        prefs.edit().putString(cartObject.getProdId(), gson.toJson(cartObject)).apply();
    }

    /**
     * Returns null when the product is not in the template.
     */
    public CartObject getTemplateItem(String prodId) {
        String json = prefs.getString(prodId, null);
        return json == null ? null : gson.fromJson(json, CartObject.class);
    }

    public void removeTemplateItem(String prodId) {
        prefs.edit().remove(prodId).apply();
    }

    public void clearTemplate() {
        prefs.edit().clear().apply();
    }
}
