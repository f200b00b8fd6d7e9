package org.melnovio.ui;

public final class R {
    public static final class anim {
        public static final int move_out=0x7f040000;
        public static final int move_out2=0x7f040001;
        public static final int night_animation=0x7f040002;
        public static final int push_left_in=0x7f040003;
        public static final int push_left_out=0x7f040004;
        public static final int slide_left_in=0x7f040005;
        public static final int slide_left_out=0x7f040006;
        public static final int slide_right_in=0x7f040007;
        public static final int slide_right_out=0x7f040008;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int Noteback=0x7f05000c;
        public static final int Text=0x7f05000a;
        public static final int ToDayText=0x7f05000b;
        public static final int br0=0x7f050009;
        public static final int calendar_background=0x7f050001;
        public static final int calendar_today=0x7f050003;
        public static final int calendar_zhe_day=0x7f050004;
        public static final int event_center=0x7f050005;
        public static final int forecast_point=0x7f050008;
        public static final int frame=0x7f050007;
        public static final int mGrey=0x7f050010;
        public static final int mOrange=0x7f05000e;
        public static final int mPurple=0x7f05000f;
        public static final int mRed=0x7f05000d;
        public static final int noMonth=0x7f050006;
        public static final int selection=0x7f050002;
        public static final int white=0x7f050000;
    }
    public static final class drawable {
        public static final int bar_thumb=0x7f020000;
        public static final int emptyphoto=0x7f020001;
        public static final int ic_action_search=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int music_pause=0x7f020004;
        public static final int music_play=0x7f020005;
        public static final int player_setting_bright_progressbar=0x7f020006;
        public static final int setting_bright_seekbar_background=0x7f020007;
        public static final int setting_bright_seekbar_progress=0x7f020008;
        public static final int star=0x7f020009;
        public static final int star_0=0x7f02000a;
        public static final int star_1=0x7f02000b;
        public static final int star_2=0x7f02000c;
        public static final int star_3=0x7f02000d;
        public static final int star_4=0x7f02000e;
        public static final int star_5=0x7f02000f;
        public static final int star_6=0x7f020010;
        public static final int star_7=0x7f020011;
    }
    public static final class id {
        public static final int MainLayout=0x7f070006;
        public static final int basic_image=0x7f07000d;
        public static final int bottomTxt1=0x7f07001d;
        public static final int bottomTxt2=0x7f07001c;
        public static final int btnMonth=0x7f070002;
        public static final int btnToday=0x7f070003;
        public static final int calLayoutID=0x7f070005;
        public static final int calendar_view=0x7f07000e;
        public static final int caltitleLayoutID=0x7f070004;
        public static final int centerTxt1=0x7f070019;
        public static final int centerTxt2=0x7f07001a;
        public static final int flipper=0x7f070007;
        public static final int frameLayout=0x7f07000c;
        public static final int iconimage=0x7f07001b;
        public static final int mainLayoutID=0x7f070000;
        public static final int music_button=0x7f070015;
        public static final int nightImage=0x7f070009;
        public static final int nightLayout=0x7f070008;
        public static final int nightText=0x7f07000b;
        public static final int nightView=0x7f07000a;
        public static final int progressBar=0x7f070010;
        public static final int skbProgress=0x7f070016;
        public static final int startimage=0x7f070018;
        public static final int titleLayoutID=0x7f070001;
        public static final int txt_admonition=0x7f070014;
        public static final int txt_day=0x7f07000f;
        public static final int txt_day_special=0x7f070012;
        public static final int txt_location=0x7f070013;
        public static final int txt_month=0x7f070011;
        public static final int txt_music=0x7f070017;
    }
    public static final class layout {
        public static final int canlendar=0x7f030000;
        public static final int main=0x7f030001;
        public static final int nightview=0x7f030002;
        public static final int photoframelayout=0x7f030003;
        public static final int startimage=0x7f030004;
    }
    public static final class string {
        public static final int Fri=0x7f060008;
        public static final int Mon=0x7f060004;
        public static final int Sat=0x7f060009;
        public static final int Sun=0x7f06000a;
        public static final int Thu=0x7f060007;
        public static final int Tue=0x7f060005;
        public static final int Wed=0x7f060006;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060001;
        public static final int menu_settings=0x7f060002;
        public static final int duration_time=0x7f060003;
    }
}
