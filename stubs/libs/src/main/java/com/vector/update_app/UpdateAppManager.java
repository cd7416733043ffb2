// Stand-in for UpdateAppManager (not served): asks the HttpManager for the update answer, hands it to
// the callback, and shows the update dialog that the callback asks for. Its update button opens the
// download address; a forced update (constraint) can be neither cancelled nor dismissed.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {
    private final Activity activity;
    private final HttpManager httpManager;
    private final String updateUrl;
    private final Map<String, String> params;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        params = builder.params;
    }

    public void checkNewApp(final UpdateCallback callback) {
        httpManager.asyncGet(updateUrl, params, new HttpManager.Callback() {
            @Override
            public void onResponse(final String result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateAppBean bean = callback.parseJson(result);
                        if (bean != null && "Yes".equals(bean.getUpdate())) {
                            callback.hasNewApp(bean, UpdateAppManager.this);
                        } else {
                            callback.noNewApp("没有新版本");
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.noNewApp(error);
                    }
                });
            }
        });
    }

    void showDialog(final UpdateAppBean bean) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("是否升级到" + bean.getNewVersion() + "版本？")
                .setMessage(bean.getUpdateLog())
                .setCancelable(!bean.isConstraint())
                .setPositiveButton("升级", null);
        if (!bean.isConstraint()) {
            builder.setNegativeButton("以后再说", null);
        }
        final AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update button only hands the address to a view intent in this stub, and
                // nothing is downloaded or installed, unlike the library, which fetches the
                // package itself.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getApkFileUrl())));
                if (!bean.isConstraint()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private Map<String, String> params = new HashMap<>();

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
