/*
 * Shows the page at a given URL in a WebView with JavaScript enabled, keeping every followed link
 * inside the view. The title and URL come only from the two-argument constructor. The layout is
 * inflated and the page loaded once, and the title is applied on every start.
 */
package com.britenex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;

public class WebViewFragment extends BaseFragment
{


    private MainActivity activity;
    private WebView webView;
    private String url;
    private String title;

    public WebViewFragment() {

    }

    public WebViewFragment(String titles, String urls) {
        this.title = titles;
        this.url = urls;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page loads during this one-time setup, so the URL must be set before the view is
        // first created. With the no-argument constructor, url stays null.
        if (view == null) {
            this.inflater = inflater;
            activity = (MainActivity) getActivity();

            if (MainActivity.isRunning) {
                view = inflater.inflate(R.layout.aaa_aboutus_layout, null);
                setupLayout();
            }
        } else try {
            ((ViewGroup) view.getParent()).removeView(view);
        } catch (Exception e) {
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            activity.setTitleApp(title, MainActivity.INDEX_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupLayout() {
        webView = (WebView) view.findViewById(R.id.aboutus_webview);

        webView.getSettings().setJavaScriptEnabled(true);


        webView.setWebViewClient(new WebViewClient() {
            // Returning true after loading the link here keeps navigation inside this WebView
            // instead of handing it to an outside browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(url);
    }
}
