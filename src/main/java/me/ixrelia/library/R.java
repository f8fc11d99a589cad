package me.ixrelia.library;

public final class R {
    public static final class drawable {
        public final static int pl_blue = 2130837860;
        public final static int pl_red = 2130837861;
        public final static int pl_yellow = 2130837862;
    }
    public static final class string {
        public final static int app_name = 2131165217;
    }
}
