// Stand-in for JsBridge for X5 (not served): an X5 WebView (the served tbssdk) whose page can call the
// registered handlers by name through window.WebViewJavascriptBridge (see BridgeWebViewClient); a
// message with no known handler goes to the default handler, and a handler's answer goes back to the
// page's callback.
package cn.get88.jsbridge.x5.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class X5WebView extends WebView {
    static final String INTERFACE = "X5JsBridge";
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler;

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void call(final String name, final String data, final String callbackId) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        BridgeHandler handler = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
                        if (handler != null) {
                            handler.handler(data, new CallBackFunction() {
                                @Override
                                public void onCallBack(String answer) {
                                    loadUrl("javascript:WebViewJavascriptBridge._reply('" + callbackId + "'," + JSONObject.quote(answer) + ");");
                                }
                            });
                        }
                    }
                });
            }
        }, INTERFACE);
    }

    public BridgeHandler getDefaultHandler() {
        return defaultHandler;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }
}
