package com.jalvinor.makeup;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 0x7f050021;
        public static int white = 0x7f05035b;

        private color() {
        }
    }

    public static final class dimen {
        public static int fab_margin = 0x7f060095;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int icon = 0x7f070103;
        public static int logo_background = 0x7f07010b;
        public static int logo_foreground = 0x7f07010c;
        public static int push = 0x7f07019b;
        public static int push_small = 0x7f07019c;
        public static int splash = 0x7f0701ac;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int logo = 0x7f0e000d;
        public static int logo_round = 0x7f0e000e;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f11001c;
        public static int dcloud_appkey = 0x7f11004a;
        public static int wx_appid = 0x7f110274;
        public static int wx_secret = 0x7f110275;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_Shalimakeupapp = 0x7f12007c;
        public static int DCloudActivityTheme = 0x7f120128;
        public static int Theme_Shalimakeupapp = 0x7f120292;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f140000;
        public static int data_extraction_rules = 0x7f140001;

        private xml() {
        }
    }

}
