package cart.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norbetix.lorvivio.xmw.cart.models.CartObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.productsearch.EncryptedPrefs;

/**
 * The cart: one entry per product id, each saved as Gson JSON in the encrypted store.
 */
public class CartPrefs {

    private static final String PREFS_NAME = "cart_prefs";
    private static CartPrefs instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private CartPrefs(Context context) {
        prefs = EncryptedPrefs.getEncryptedPreferences(PREFS_NAME, context.getApplicationContext());
    }

    public static synchronized CartPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new CartPrefs(context);
        }
        return instance;
    }

    /**
     * Adds the item, or replaces the saved item with the same product id.
     */
    public void saveCartItem(CartObject cartObject) {
        prefs.edit().putString(cartObject.getProdId(), gson.toJson(cartObject)).apply();
    }

    /**
     * Returns null when the product is not in the cart.
     */
    public CartObject getCartItem(String prodId) {
        String json = prefs.getString(prodId, null);
        return json == null ? null : gson.fromJson(json, CartObject.class);
    }

    public void removeCartItem(String prodId) {
        prefs.edit().remove(prodId).apply();
    }

    /**
     * All items in the order they were added (by their count).
     */
    public ArrayList<CartObject> getAllCartItems() {
        ArrayList<CartObject> items = new ArrayList<>();
        for (Object json : prefs.getAll().values()) {
            items.add(gson.fromJson((String) json, CartObject.class));
        }
        Collections.sort(items, new Comparator<CartObject>() {
            @Override
            public int compare(CartObject o1, CartObject o2) {
                return Integer.compare(o1.getCount(), o2.getCount());
            }
        });
        return items;
    }

    public void clearCart() {
        prefs.edit().clear().apply();
    }
}
