/*
 * Wraps WebView so that page start, finish and error events reach a Listener, while a client set
 * by the screen still receives them. The constructor installs a private forwarding client through
 * super.setWebViewClient. The overridden setWebViewClient only swaps the delegate, so the
 * forwarding client stays installed. Each event goes to the listener first, if one is set, and
 * then to the delegate. URL override decisions go to the delegate alone.
 */
package com.dortaria.universal.providers.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that reports page events to a {@link Listener}. It keeps its own WebViewClient for
 * that, and hands every other call on to the client that the screen sets.
 */
public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    private Listener listener;
    /**
     * Starts as a plain WebViewClient so forwarding never reaches a null delegate before the
     * screen sets one.
     */
    private WebViewClient customClient = new WebViewClient();

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The call uses super because this class's own setWebViewClient would only store the
        // client as the delegate.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) listener.onPageStarted(url, favicon);
                customClient.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) listener.onPageFinished(url);
                customClient.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) listener.onPageError(errorCode, description, failingUrl);
                customClient.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The listener is not told about URL loads; the delegate's answer decides whether
                // the WebView loads the page.
                return customClient.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * The activity argument is not kept; only the listener is stored, and it may be null.
     */
    public void setListener(Activity activity, Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        customClient = client;
    }
}
