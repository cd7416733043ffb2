package com.white.countdownbutton;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }
        public static final int app_name = 2131361903;
    }

    public static final class styleable {
        public static final int[] CountDownButton = {2130772491, 2130772492, 2130772493, 2130772494, 2130772495};
        public static final int CountDownButton_cdFinishText = 4;
        public static final int CountDownButton_countDown = 1;
        public static final int CountDownButton_countDownFormat = 0;
        public static final int CountDownButton_countDownInterval = 2;
        public static final int CountDownButton_enableCountDown = 3;

        private styleable() {
        }
    }

    public static final class attr {
        private attr() {
        }

        public static final int cdFinishText = 2130772495;
        public static final int countDown = 2130772492;
        public static final int countDownFormat = 2130772491;
        public static final int countDownInterval = 2130772493;
        public static final int enableCountDown = 2130772494;
    }
}
