/*
 * Shows a payment page in a WebView, loaded by GET or by POST depending on which constructor built
 * the fragment. setupLayout configures the WebView, starts the load and shows a loading dialog,
 * which the chrome client dismisses once progress reaches 90. The title given through setTitle is
 * applied in onStart, where null or empty becomes an empty string.
 */
package com.britenex.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.global.DialogLoading;

import org.apache.http.util.EncodingUtils;

public class PayWebFragment extends BaseFragment
{
    

    private WebView      webView;
    /**
     * The page address. If it is still null at load time, a fixed default address is loaded
     * instead.
     */
    private String url;
    /**
     * When set, the page is requested with a POST whose body is built from this string. When null,
     * a plain GET is used.
     */
    private String paramPost;

    public PayWebFragment()
    {

    }

    public PayWebFragment(String urls)
    {
        url=urls;
    }
    public PayWebFragment(String urls,String paramP)
    {
        url=urls;
        paramPost =paramP;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Setup and loading run once per instance, so url and paramPost must be set before the
        // view is first created. Later changes are not reloaded.
        if (view == null)
        {
            this.inflater = inflater;
            activity = (MainActivity) getActivity();
            
            if (MainActivity.isRunning)
            {
                view = inflater.inflate(R.layout.aaa_pay_layout, null);
                setupLayout();
                setupListener();
                setupValue();
            }
        }
        else try { ((ViewGroup) view.getParent()).removeView(view); } catch (Exception e) {}
        
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        
        try
        {
            // Null or empty becomes an empty string before it reaches setTitleApp.
            if(TextUtils.isEmpty(title)){
                title="";
            }
            ((MainActivity) activity).setTitleApp(title, MainActivity.INDEX_CURRENT);
        }
        catch (Exception e) { }
    }



    private String title;
    public void setTitle(String title) {
        this.title = title;
    }

    private void setupLayout()
    {
        webView = (WebView) view.findViewById(R.id.pay_webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        
        webView.setWebViewClient(new WebViewClient()
        {
            // Every link followed inside the page loads in this same WebView instead of leaving
            // the app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });
        
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // The dialog closes at 90 percent rather than waiting for 100. Each later progress
                // event calls cancel again.
                if (newProgress >= 90) DialogLoading.cancel();
            }
        });
        
        if(url==null){
            url="https://www.google.com";
        }
        if(paramPost==null){
            webView.loadUrl(url);
        }else{
            // paramPost is turned into bytes by EncodingUtils with the given charset name and sent
            // as the POST body.
            webView.postUrl(url, EncodingUtils.getBytes(paramPost, "BASE64"));
        }


        // The dialog is shown after the load has started and is closed by the progress callback
        // above.
        DialogLoading.showLoading(activity);
    }

    private void setupListener()
    {

    }
    
    private void setupValue()
    {

    }
}
