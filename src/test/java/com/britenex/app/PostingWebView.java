/*
 * Stands in for WebView.postUrl under Robolectric: nothing is sent, and the last URL and its
 * UTF-8-decoded body are kept in static fields the tests read. The @Resetter method clears both
 * between tests.
 */
package com.britenex.app;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWebView;

/** Records what the app posts to a payment page (Robolectric's WebView loads nothing). */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {
    /**
     * Static, so a test reads them without a handle on the shadow; each later post overwrites
     * both.
     */
    public static String url, body;

    @Implementation
    protected void postUrl(String url, byte[] data) {
        PostingWebView.url = url;
        body = new String(data, UTF_8);
    }

    @Resetter
    public static void forget() {
        url = null;
        body = null;
    }
}
