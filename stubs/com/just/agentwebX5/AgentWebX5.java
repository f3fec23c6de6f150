// Stand-in for AgentWebX5 over android.webkit.WebView: builder, creator, JS access, loader and holder in one object.
package com.just.agentwebX5;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

public class AgentWebX5 {
    private final WebView webView;

    private AgentWebX5(Activity activity) {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    public static AgentWebX5 with(Activity activity) {
        return new AgentWebX5(activity);
    }

    public AgentWebX5 setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        parent.addView(webView, layoutParams);
        return this;
    }

    /**
     * Does nothing here, unlike AgentWeb, which adds a progress indicator.
     */
    public AgentWebX5 useDefaultIndicator() { return this; }
    public AgentWebX5 createAgentWeb() { return this; }
    public AgentWebX5 ready() { return this; }
    public AgentWebX5 getWebCreator() { return this; }
    public AgentWebX5 getJsEntraceAccess() { return this; }
    /**
     * Returns this object rather than a separate loader.
     */
    public AgentWebX5 getLoader() { return this; }
    public AgentWebX5 getJsInterfaceHolder() { return this; }
    public WebView get() { return webView; }

    public AgentWebX5 go(String url) {
        loadUrl(url);
        return this;
    }

    // on the main thread now, else posted to it
    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else webView.post(runnable);
    }

    public void loadUrl(String url) { onMain(() -> webView.loadUrl(url)); }
    public void reload() { onMain(webView::reload); }

    // runs fn(args...) in the page
    public void quickCallJs(String fn, String... args) {
        StringBuilder js = new StringBuilder(fn + "(");
        for (int i = 0; i < args.length; i++) js.append(i > 0 ? "," : "").append(JSONObject.quote(args[i]));
        onMain(() -> webView.evaluateJavascript(js + ")", null));
    }

    public void addJavaObject(String name, Object object) { webView.addJavascriptInterface(object, name); }
}
