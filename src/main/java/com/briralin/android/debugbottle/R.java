package com.briralin.android.debugbottle;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f0a006f;

        private string() {
        }
    }
}
