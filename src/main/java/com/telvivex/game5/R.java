package com.telvivex.game5;

public final class R {
    public static final class id {
        public static final int play_layout = 2131099648;

        public id() {
        }
    }

    public static final class drawable {
        public static final int icon = 2130837594;

        public drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131165184;

        public string() {
        }
    }
}
