// Stand-in for JsBridge for X5 (not served): handles one message that the page sends.
package cn.get88.jsbridge.x5.lib;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
