package com.app.http;

public final class R {
    private R() {
    }

    /**
     *  自动生成String   资源
     */
    public static final class string {
        private string() {
        }

        public static final int knowledge_app_name = 2131689666;
    }
}
