/*
 * Runs a payment page inside a WebView and reacts to where its navigation goes. onCreate reads
 * four addresses from the arguments: the start page, plus three path fragments that mark success,
 * failure and cancel, which are matched with contains against each page address. Every link is
 * loaded in the same WebView, and when a success or failure page finishes loading, a script points
 * the page element with id continueButton at the bridge object registered as MyAndroid. One
 * progress dialog covers the time between page start and page finish. A boolean preference is
 * saved as true on create and cleared on destroy, or when the user confirms cancelling from the
 * back-press dialog, which relaunches the main activity.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import androidx.appcompat.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import app.adapters.JsBridge;
import prefs.AppPrefs;

@Keep
public class PaymentFragment extends XMWFragment implements XMWFragment.OnBackPressInterface {
    static String TAG = "PaymentFragment";
    private XMWActivity activity;
    private WebView webView;
    private String finalUrl;
    private String successUrl;
    private String failUrl;
    private String cancelUrl;
    private View rootView;
    AlertDialog.Builder builder;
    /**
     * Holds at most one progress dialog; null means none is showing, and onPageStarted creates a
     * new one only while this is null.
     */
    ProgressDialog bar;
    /**
     * Name of the boolean preference that onCreate saves as true.
     */
    private String key = "CheckBackButtonClick";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is taken in onCreate, so setHeader and the preference write both need the
        // fragment to be attached at this point.
        activity = (XMWActivity) getActivity();
        setHeader();
        AppPrefs.getInstance(activity).saveBoolean(key, true);

        // The URL fields stay null without arguments, yet the web client passes the three match
        // strings to contains on every page, so a caller is expected to supply all of them.
        if (getArguments() != null) {
            finalUrl = getArguments().getString("finalUrl");
            successUrl = getArguments().getString("sUrl");
            failUrl = getArguments().getString("fUrl");
            cancelUrl = getArguments().getString("cUrl");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment, container, false);
        inflateScreen();
        // The builder is kept for showDialog, which runs only from a back press after the view
        // exists.
        builder = new AlertDialog.Builder(activity);
        return rootView;
    }

    private void inflateScreen() {
        initViews();
        loadWebView();
        // Registers this fragment as its own back handler, so back opens the cancel confirmation
        // instead of leaving the page.
        setOnBackPressListener(this);
    }

    private void initViews() {
        webView = rootView.findViewById(R.id.webView);
    }

    private void loadWebView() {
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(activity), "MyAndroid");
        webView.loadUrl(finalUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based callback forwards to the string-based one, so both callback
                // forms load the address in this WebView.
                shouldOverrideUrlLoading(view, request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("loading", "" + url);
                // Loading the address here and returning true keeps every navigation inside this
                // WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("finished", "" + url);
                if (bar != null) {
                    bar.dismiss();
                    bar = null;
                }
                // contains matches the path fragment anywhere in the address, so for example a
                // full address ending in the success path plus a query string still matches; the
                // success and failure branches inject the same script.
                if (url.contains(successUrl)) {
                    Log.d(TAG, "Matched Success Url");
                    webView.loadUrl("javascript:(function f() { " +
                            "var btns = document.getElementById('continueButton'); " +
                            "btns.setAttribute('onclick', 'MyAndroid.onMyClicked()'); })()");
                } else if (url.contains(failUrl)) {
                    Log.d(TAG, "Matched Failed Url");
                    webView.loadUrl("javascript:(function f() { " +
                            "var btns = document.getElementById('continueButton'); " +
                            "btns.setAttribute('onclick', 'MyAndroid.onMyClicked()'); })()");
                } else if (url.contains(finalUrl)) {
                    // Reaching the start page again is only logged.
                    Log.d(TAG, "Matched Payment Transaction Url");
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("started", "" + url);
                // Success pages get a new dialog only when none exists; failure and cancel pages
                // show no dialog and skip the base method; all other pages call the base method
                // and then show a dialog if none exists, so a dialog is never shown twice.
                if (url.contains(successUrl)) {
                    if (bar == null) {
                        bar = new ProgressDialog(activity);
                    } else {
                        return;
                    }
                } else if (url.contains(failUrl) || url.contains(cancelUrl)) {
                    return;
                } else {
                    super.onPageStarted(view, url, favicon);
                    if (bar == null) {
                        bar = new ProgressDialog(activity);
                    } else {
                        return;
                    }
                }
                // Set-up shared by both branches that created a dialog: back can cancel it, but a
                // touch outside cannot.
                bar.setMessage("Loading...");
                bar.setCanceledOnTouchOutside(false);
                bar.setCancelable(true);
                bar.show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error only the progress dialog is removed; the WebView keeps whatever
                // it shows.
                Log.e("TAG", "Error: " + description);
                if (bar != null) {
                    bar.dismiss();
                    bar = null;
                }
            }
        });
    }

    private void setHeader() {
        // Two-pane layouts also get an action bar title; the header text view is set in every
        // layout, so the activity must contain txt_header.
        if (getResources().getBoolean(R.bool.has_two_panes)) {
            ActionBar actionBar = activity.getSupportActionBar();
            actionBar.setTitle("Payment");
        }
        TextView title = activity.findViewById(R.id.txt_header);
        title.setText("Make Payment");
    }

    private void showDialog() {
        // Yes opens MainFragmentActivity with launchType normal, finishes the current activity and
        // clears the back-button flag; No only closes the dialog. Reusing one builder means each
        // call sets the message and both buttons again.
        builder.setMessage("Do you want to cancel the transaction ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(activity, MainFragmentActivity.class);
                        intent.putExtra("launchType", "normal");
                        activity.startActivity(intent);
                        activity.finish();
                        AppPrefs.getInstance(activity).clearBackButtonFlag();
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed(XMWFragment fragment) {
        // A null fragment does nothing; any other value opens the cancel confirmation.
        if (fragment != null) {
            showDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is also cleared here, so it does not stay set after the fragment is destroyed.
        AppPrefs.getInstance(activity).clearBackButtonFlag();
    }
}
