// Stand-in for JsBridge for X5 (not served): takes the messages that no registered handler names and
// answers each with an empty reply.
package cn.get88.jsbridge.x5.lib;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
