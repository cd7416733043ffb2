// Stand-in for LoadSir (not served): one state view (loading, empty, error …) shown over a target; the
// subclass names its layout.
package com.kingja.loadsir.callback;

import android.view.View;

public abstract class Callback {
    public abstract int onCreateView();

    public interface OnReloadListener {
        void onReload(View v);
    }
}
