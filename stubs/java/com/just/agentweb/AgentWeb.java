// Stand-in for AgentWeb (com.just.agentweb): puts a WebView with JavaScript on and a progress bar into a parent
// view and loads a URL.
package com.just.agentweb;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {

    private final WebCreator mWebCreator;
    private final JsInterfaceHolder mJsInterfaceHolder;

    private AgentWeb(AgentBuilder builder) {
        Activity activity = builder.mActivity;
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        WebChromeClient chromeClient = builder.mWebChromeClient != null ? builder.mWebChromeClient : new WebChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(builder.mWebViewClient != null ? builder.mWebViewClient : new WebViewClient());

        FrameLayout frame = new FrameLayout(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        // This stub's indicator is a plain horizontal ProgressBar, 3 dp high, whereas AgentWeb
        // draws its own indicator view.
        if (builder.mIndicator) {
            ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            int height = (int) (3 * activity.getResources().getDisplayMetrics().density);
            frame.addView(bar, new FrameLayout.LayoutParams(-1, height, Gravity.TOP));
            chromeClient.mIndicator = bar;
        }
        builder.mParent.addView(frame, builder.mLayoutParams);

        mWebCreator = new WebCreator(webView);
        mJsInterfaceHolder = new JsInterfaceHolder(webView);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    /**
     * ready() does no work in this stub, since the constructor has already built and attached the
     * web view. In AgentWeb, ready() performs the setup that go() depends on.
     */
    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        mWebCreator.getWebView().loadUrl(url);
        return this;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return mJsInterfaceHolder;
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mIndicator;
        private WebChromeClient mWebChromeClient;
        private WebViewClient mWebViewClient;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            mIndicator = true;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
