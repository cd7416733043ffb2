// Stand-in for JsBridge for X5 (not served): answers the page's message.
package cn.get88.jsbridge.x5.lib;

public interface CallBackFunction {
    void onCallBack(String data);
}
