/*
 * Shows a web page in a float-menu dialog, under a title and with a close button. The URL and
 * title kept by the constructor are used by the overridden steps: the title is set when the views
 * are found, close is wired to dismiss, and the page loads last.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * A menu entry's web page, under its title.
 */
public class CSFloatWebview extends BaseFloatDialog {
    protected final String url;
    protected final String title;
    protected WebView webView;

    public CSFloatWebview(Context context, String url, String title, String funParams) {
        super(context);
        this.url = url;
        this.title = title;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_webview");
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById("cs_webview_title")).setText(title);
        webView = findViewById("cs_webview");
    }

    @Override
    protected void setListener() {
        findViewById("cs_webview_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void processLogic() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient makes links load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
