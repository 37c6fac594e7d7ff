/*
 * Sets up a WebView to host an HTML5 game. Both constructors run the same setup routine. It turns
 * on JavaScript, DOM storage, cookies, the app cache and database storage under the app's files
 * directory, and hides all scrolling. It also attaches a HonorJsInterface bridge that page script
 * reaches as the global ZKNWKT.
 */
package com.zk.chameleon.channel.honor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class H5GameWebview extends WebView {

    /**
     * The bridge is built in initSetting and is given this view, so it can write its results back
     * into this view through returnjs.
     */
    private HonorJsInterface jsInterface;

    public H5GameWebview(Context context) {
        super(context);
        initSetting();
    }

    public H5GameWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSetting();
    }

    private void initSetting() {
        WebSettings settings = getSettings();
        settings.setAppCacheEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置适应Html5的一些方法
        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(getContext().getFilesDir().getAbsolutePath() + "cache/");
        // 1024*1024*200 bytes, which caps the app cache at 200 MiB.
        settings.setAppCacheMaxSize(1024*1024*200);
        settings.setAppCacheEnabled(true);

        settings.setDatabasePath(getContext().getFilesDir().getAbsolutePath() + "db/");
        settings.setDatabaseEnabled(true);

        // Default clients make links load inside this view instead of an external browser, and let
        // page dialogs be handled.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollContainer(false);
        setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        // The bridge is registered in the constructor, before any page can load, so scripts can
        // call ZKNWKT.postMessage from the first page.
        jsInterface = new HonorJsInterface(getContext(), this);
        addJavascriptInterface(jsInterface,"ZKNWKT");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ApplicationInfo applicationInfo = getContext().getApplicationInfo();
            // FLAG_DEBUGGABLE masks out the debuggable bit, so remote inspection of page content
            // is enabled only for debuggable builds.
            int flags = applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE;
            if (flags != 0) WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // on Lollipop and later.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

}
