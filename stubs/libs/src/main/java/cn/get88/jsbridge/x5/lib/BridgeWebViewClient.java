// Stand-in for JsBridge for X5 (not served): puts the page's side of the bridge
// (window.WebViewJavascriptBridge with callHandler and send) into each page that finishes loading.
package cn.get88.jsbridge.x5.lib;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var callbacks={},next=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){var id='cb'+(next++);if(callback)callbacks[id]=callback;"
            + X5WebView.INTERFACE + ".call(name||'',data==null?'':(typeof data=='string'?data:JSON.stringify(data)),id);},"
            + "send:function(data,callback){this.callHandler('',data,callback);},"
            + "_reply:function(id,data){var callback=callbacks[id];delete callbacks[id];if(callback)callback(data);}};"
            + "var event=document.createEvent('Events');event.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(event);})();";
    private final X5WebView webView;

    public BridgeWebViewClient(X5WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView != null) {
            webView.loadUrl(BRIDGE_JS);
        }
    }
}
