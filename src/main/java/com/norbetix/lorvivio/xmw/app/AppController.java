/*
 * Application subclass that, on start, stores itself as a static singleton, calls
 * ServiceRegistry.registerAll, parses a menu JSON from the asset menu.txt, installs a default SSL
 * socket factory for HttpsURLConnection, and builds a Volley image loader over a request queue
 * that is created lazily. It also owns two observer lists, one for dashboard refreshes and one for
 * menu pages. Each list is created on first use, so components subscribe and get notified through
 * this single instance. The static accessors work only after onCreate has run.
 */
package com.norbetix.lorvivio.xmw.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.norbetix.lorvivio.xmw.componentDraw.MenuObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Observer;

import app.rpc.ServiceRegistry;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import ssl.TlsSocketFactory;

public class AppController extends Application {
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private static AppController instance;
    /**
     * Static, so getMenu returns the same parsed object from any instance. It stays null if
     * menu.txt could not be parsed.
     */
    private static JSONObject menuConfig;
    private MenuObservable pageObservable = null;
    private DashboardRefreshObservable mainObservable = null;

    /**
     * Throws NullPointerException if called before onCreate has assigned instance.
     */
    public static synchronized Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public JSONObject getMenu() {
        return menuConfig;
    }

    /**
     * Created on the first call and reused afterwards. onCreate calls this, so the queue exists
     * before the image loader uses it.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Reads an asset line by line and joins the lines with no separator, because readLine strips
     * line endings: lines a and b come back as ab. On an IOException the text read so far is
     * returned, which is empty if the file could not be opened. The reader is closed before the
     * raw stream, each in its own try, so one failing close does not skip the other.
     */
    public String readAssetText(String fileName) {
        StringBuffer buf = new StringBuffer();
        InputStream json = null;
        BufferedReader in = null;
        try {
            json = getAssets().open(fileName);
            in = new BufferedReader(new InputStreamReader(json));
            String line;
            while ((line = in.readLine()) != null) {
                buf.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (json != null)
                    json.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buf.toString();
    }

    /**
     * Does nothing if no main observer was ever added, because only the add and remove methods
     * create the observable.
     */
    public void notifyMainObservers() {
        if (mainObservable != null) {
            mainObservable.tellOthers();
        }
    }

    public void addMainObserver(Observer observer) {
        if (mainObservable == null) {
            mainObservable = new DashboardRefreshObservable();
        }
        mainObservable.addObserver(observer);
    }

    public void addPageObserver(Observer observer) {
        if (pageObservable == null) {
            pageObservable = new MenuObservable();
        }
        pageObservable.addObserver(observer);
    }

    /**
     * Creates the observable if needed, so deleteObserver always has an object to act on.
     */
    public void removeMainObserver(Observer observer) {
        if (mainObservable == null) {
            mainObservable = new DashboardRefreshObservable();
        }
        mainObservable.deleteObserver(observer);
    }

    public void removePageObserver(Observer observer) {
        if (pageObservable == null) {
            pageObservable = new MenuObservable();
        }
        pageObservable.deleteObserver(observer);
    }

    public void notifyPageObservers(MenuObject mo) {
        if (pageObservable != null) {
            pageObservable.tellOthers(mo);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that getInstance and getAppContext work for anything the following steps
        // call.
        instance = this;
        ServiceRegistry.registerAll();
        try {
            // If the asset is missing or is not valid JSON, the exception is printed and
            // menuConfig keeps its previous value, which is null on first start.
            menuConfig = new JSONObject(readAssetText("menu.txt"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Any exception from building or installing the factory is ignored, and the previous
            // default stays in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
        } catch (Exception e) {
        }
        imageLoader = new ImageLoader(this.getRequestQueue(),
                new ImageLoader.ImageCache() {
                    // A raw LruCache with the default size of one per entry, so it holds at most
                    // 20 bitmaps keyed by URL and evicts the least recently used beyond that.
                    private final LruCache cache = new LruCache<String, Bitmap>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return (Bitmap)cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                }
        );
    }
}
