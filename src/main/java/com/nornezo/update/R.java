package com.nornezo.update;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int install = 2132082688;

        private xml() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131886090;
        public static final int dialogActivity = 2131886889;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820640;
        public static final int update_no = 2131821023;
        public static final int update_title = 2131821024;
        public static final int update_yes = 2131821025;

        private string() {
        }
    }

    public static final class layout {
        public static final int activity_update = 2131558460;

        private layout() {
        }
    }

    public static final class id {
        public static final int dummy = 2131362304;
        public static final int update_msg = 2131363662;
        public static final int update_no = 2131363663;
        public static final int update_yes = 2131363664;

        private id() {
        }
    }

    public static final class drawable {
        public static final int selector_button = 2131231363;
        public static final int update_bg = 2131231944;
        public static final int update_divider = 2131231945;
        public static final int update_icon = 2131231946;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int d_0dp = 2131165282;
        public static final int d_100dp = 2131165293;
        public static final int d_10dp = 2131165393;
        public static final int d_11dp = 2131165504;
        public static final int d_12dp = 2131165596;
        public static final int d_13dp = 2131165608;
        public static final int d_14dp = 2131165619;
        public static final int d_15dp = 2131165630;
        public static final int d_160dp = 2131165631;
        public static final int d_16dp = 2131165641;
        public static final int d_17dp = 2131165653;
        public static final int d_18dp = 2131165664;
        public static final int d_19dp = 2131165675;
        public static final int d_1dp = 2131165676;
        public static final int d_200dp = 2131165677;
        public static final int d_20dp = 2131165687;
        public static final int d_21dp = 2131165698;
        public static final int d_22dp = 2131165709;
        public static final int d_23dp = 2131165720;
        public static final int d_24dp = 2131165731;
        public static final int d_25dp = 2131165742;
        public static final int d_26dp = 2131165753;
        public static final int d_27dp = 2131165764;
        public static final int d_28dp = 2131165775;
        public static final int d_29dp = 2131165786;
        public static final int d_2dp = 2131165787;
        public static final int d_30dp = 2131165798;
        public static final int d_31dp = 2131165809;
        public static final int d_32dp = 2131165820;
        public static final int d_33dp = 2131165831;
        public static final int d_34dp = 2131165842;
        public static final int d_35dp = 2131165853;
        public static final int d_36dp = 2131165864;
        public static final int d_37dp = 2131165875;
        public static final int d_38dp = 2131165886;
        public static final int d_39dp = 2131165897;
        public static final int d_3dp = 2131165898;
        public static final int d_40dp = 2131165909;
        public static final int d_41dp = 2131165920;
        public static final int d_42dp = 2131165931;
        public static final int d_43dp = 2131165942;
        public static final int d_44dp = 2131165953;
        public static final int d_45dp = 2131165964;
        public static final int d_46dp = 2131165975;
        public static final int d_47dp = 2131165986;
        public static final int d_48dp = 2131165997;
        public static final int d_49dp = 2131166008;
        public static final int d_4dp = 2131166010;
        public static final int d_500dp = 2131166011;
        public static final int d_50dp = 2131166021;
        public static final int d_51dp = 2131166032;
        public static final int d_52dp = 2131166043;
        public static final int d_53dp = 2131166054;
        public static final int d_54dp = 2131166065;
        public static final int d_55dp = 2131166076;
        public static final int d_56dp = 2131166087;
        public static final int d_57dp = 2131166098;
        public static final int d_58dp = 2131166109;
        public static final int d_59dp = 2131166120;
        public static final int d_5dp = 2131166121;
        public static final int d_60dp = 2131166132;
        public static final int d_61dp = 2131166143;
        public static final int d_62dp = 2131166154;
        public static final int d_63dp = 2131166165;
        public static final int d_64dp = 2131166176;
        public static final int d_65dp = 2131166187;
        public static final int d_66dp = 2131166198;
        public static final int d_67dp = 2131166209;
        public static final int d_68dp = 2131166220;
        public static final int d_69dp = 2131166231;
        public static final int d_6dp = 2131166232;
        public static final int d_70dp = 2131166243;
        public static final int d_71dp = 2131166254;
        public static final int d_72dp = 2131166265;
        public static final int d_73dp = 2131166276;
        public static final int d_74dp = 2131166287;
        public static final int d_75dp = 2131166298;
        public static final int d_76dp = 2131166309;
        public static final int d_77dp = 2131166320;
        public static final int d_78dp = 2131166331;
        public static final int d_79dp = 2131166342;
        public static final int d_7dp = 2131166343;
        public static final int d_80dp = 2131166354;
        public static final int d_81dp = 2131166365;
        public static final int d_82dp = 2131166376;
        public static final int d_83dp = 2131166387;
        public static final int d_84dp = 2131166398;
        public static final int d_85dp = 2131166409;
        public static final int d_86dp = 2131166420;
        public static final int d_87dp = 2131166431;
        public static final int d_88dp = 2131166442;
        public static final int d_89dp = 2131166453;
        public static final int d_8dp = 2131166454;
        public static final int d_90dp = 2131166465;
        public static final int d_91dp = 2131166476;
        public static final int d_92dp = 2131166487;
        public static final int d_93dp = 2131166498;
        public static final int d_94dp = 2131166509;
        public static final int d_95dp = 2131166520;
        public static final int d_96dp = 2131166531;
        public static final int d_97dp = 2131166542;
        public static final int d_98dp = 2131166553;
        public static final int d_99dp = 2131166564;
        public static final int d_9dp = 2131166565;
        public static final int d__10dp = 2131166566;
        public static final int dd_10dp = 2131166568;
        public static final int dd_20dp = 2131166571;
        public static final int dd_28dp = 2131166572;
        public static final int dd_40dp = 2131166573;
        public static final int dd_50dp = 2131166574;
        public static final int dd_60dp = 2131166575;
        public static final int s_100sp = 2131167538;
        public static final int s_10sp = 2131167539;
        public static final int s_11sp = 2131167540;
        public static final int s_12sp = 2131167541;
        public static final int s_13sp = 2131167542;
        public static final int s_14sp = 2131167543;
        public static final int s_15sp = 2131167544;
        public static final int s_16sp = 2131167546;
        public static final int s_17sp = 2131167547;
        public static final int s_18sp = 2131167548;
        public static final int s_19sp = 2131167549;
        public static final int s_1sp = 2131167550;
        public static final int s_20sp = 2131167551;
        public static final int s_21sp = 2131167552;
        public static final int s_22sp = 2131167553;
        public static final int s_23sp = 2131167554;
        public static final int s_24sp = 2131167555;
        public static final int s_25sp = 2131167556;
        public static final int s_26sp = 2131167557;
        public static final int s_27sp = 2131167558;
        public static final int s_28sp = 2131167559;
        public static final int s_29sp = 2131167560;
        public static final int s_2sp = 2131167561;
        public static final int s_30sp = 2131167562;
        public static final int s_31sp = 2131167563;
        public static final int s_32sp = 2131167564;
        public static final int s_33sp = 2131167565;
        public static final int s_34sp = 2131167566;
        public static final int s_35sp = 2131167567;
        public static final int s_36sp = 2131167568;
        public static final int s_37sp = 2131167569;
        public static final int s_38sp = 2131167570;
        public static final int s_39sp = 2131167571;
        public static final int s_3sp = 2131167572;
        public static final int s_40sp = 2131167573;
        public static final int s_41sp = 2131167574;
        public static final int s_42sp = 2131167575;
        public static final int s_43sp = 2131167576;
        public static final int s_44sp = 2131167577;
        public static final int s_45sp = 2131167578;
        public static final int s_46sp = 2131167579;
        public static final int s_47sp = 2131167580;
        public static final int s_48sp = 2131167581;
        public static final int s_49sp = 2131167582;
        public static final int s_4sp = 2131167583;
        public static final int s_50sp = 2131167584;
        public static final int s_51sp = 2131167585;
        public static final int s_52sp = 2131167586;
        public static final int s_53sp = 2131167587;
        public static final int s_54sp = 2131167588;
        public static final int s_55sp = 2131167589;
        public static final int s_56sp = 2131167590;
        public static final int s_57sp = 2131167591;
        public static final int s_58sp = 2131167592;
        public static final int s_59sp = 2131167593;
        public static final int s_5sp = 2131167594;
        public static final int s_60sp = 2131167595;
        public static final int s_61sp = 2131167596;
        public static final int s_62sp = 2131167597;
        public static final int s_63sp = 2131167598;
        public static final int s_64sp = 2131167599;
        public static final int s_65sp = 2131167600;
        public static final int s_66sp = 2131167601;
        public static final int s_67sp = 2131167602;
        public static final int s_68sp = 2131167603;
        public static final int s_69sp = 2131167604;
        public static final int s_6sp = 2131167605;
        public static final int s_70sp = 2131167606;
        public static final int s_71sp = 2131167607;
        public static final int s_72sp = 2131167608;
        public static final int s_73sp = 2131167609;
        public static final int s_74sp = 2131167610;
        public static final int s_75sp = 2131167611;
        public static final int s_76sp = 2131167612;
        public static final int s_77sp = 2131167613;
        public static final int s_78sp = 2131167614;
        public static final int s_79sp = 2131167615;
        public static final int s_7sp = 2131167616;
        public static final int s_80sp = 2131167617;
        public static final int s_81sp = 2131167618;
        public static final int s_82sp = 2131167619;
        public static final int s_83sp = 2131167620;
        public static final int s_84sp = 2131167621;
        public static final int s_85sp = 2131167622;
        public static final int s_86sp = 2131167623;
        public static final int s_87sp = 2131167624;
        public static final int s_88sp = 2131167625;
        public static final int s_89sp = 2131167626;
        public static final int s_8sp = 2131167627;
        public static final int s_90sp = 2131167628;
        public static final int s_91sp = 2131167629;
        public static final int s_92sp = 2131167630;
        public static final int s_93sp = 2131167631;
        public static final int s_94sp = 2131167632;
        public static final int s_95sp = 2131167633;
        public static final int s_96sp = 2131167634;
        public static final int s_97sp = 2131167635;
        public static final int s_98sp = 2131167636;
        public static final int s_99sp = 2131167637;
        public static final int s_9sp = 2131167638;

        private dimen() {
        }
    }

    public static final class color {
        public static final int text_color_selector = 2131100108;

        private color() {
        }
    }
}
