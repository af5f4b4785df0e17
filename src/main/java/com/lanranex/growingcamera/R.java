package com.lanranex.growingcamera;

public final class R {
    public static final class anim {
        public static final int slide_in_right=0x7f040000;
        public static final int slide_out_left=0x7f040001;
    }
    public static final class array {
        public static final int growingtype=0x7f050000;
        public static final int growingtypeall=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int a1340199425060=0x7f020000;
        public static final int alerticonshare=0x7f020001;
        public static final int btnbackgroundcolorblue=0x7f020002;
        public static final int btnbackgroundcolorgray=0x7f020003;
        public static final int btnbackgroundcoloryellow=0x7f020004;
        public static final int btndelgrowing=0x7f020005;
        public static final int btndetail=0x7f020006;
        public static final int btnnextphoto=0x7f020007;
        public static final int btnphotodelgrowing=0x7f020008;
        public static final int btnphotolist=0x7f020009;
        public static final int btnpreview=0x7f02000a;
        public static final int btnprevphoto=0x7f02000b;
        public static final int cameracapturebtn=0x7f02000c;
        public static final int foggy_window=0x7f02000d;
        public static final int glowinglisttitle=0x7f02000e;
        public static final int ic_launcher=0x7f02000f;
        public static final int inputform=0x7f020010;
        public static final int kakaolink=0x7f020011;
        public static final int listenlang=0x7f020012;
        public static final int main=0x7f020013;
        public static final int progress_vertical=0x7f020014;
        public static final int seek_thumb=0x7f020015;
        public static final int seek_thumb_normal=0x7f020016;
        public static final int seek_thumb_pressed=0x7f020017;
        public static final int seek_thumb_selected=0x7f020018;
        public static final int thumb=0x7f020019;
    }
    public static final class id {
        public static final int TextView01=0x7f08001a;
        public static final int TextView02=0x7f08001b;
        public static final int adLayout=0x7f080018;
        public static final int adView=0x7f08002d;
        public static final int ads=0x7f080016;
        public static final int alibbanner=0x7f08001f;
        public static final int background=0x7f080000;
        public static final int baseimageforcrop=0x7f080034;
        public static final int btnKakaoTalk=0x7f080041;
        public static final int btnMakeAni=0x7f08003e;
        public static final int btnMakeHtml=0x7f080040;
        public static final int btnPlayAni=0x7f080042;
        public static final int btnShareAni=0x7f08003f;
        public static final int btnappinfo=0x7f080022;
        public static final int btndel=0x7f08002c;
        public static final int btndetail=0x7f080044;
        public static final int btngocapture=0x7f08000f;
        public static final int btngofromlibrary=0x7f080010;
        public static final int btngokakao=0x7f080011;
        public static final int btngomylist=0x7f080021;
        public static final int btngonew=0x7f080017;
        public static final int btngopreview=0x7f080028;
        public static final int btnload=0x7f080039;
        public static final int btnotherfreeapp=0x7f080023;
        public static final int btnreset=0x7f08003c;
        public static final int btnrotate=0x7f08003b;
        public static final int btnsave=0x7f08003a;
        public static final int button1=0x7f080032;
        public static final int button2=0x7f080033;
        public static final int button3=0x7f080025;
        public static final int button4=0x7f080026;
        public static final int cameraoverlayimg=0x7f080001;
        public static final int camerapreview=0x7f080045;
        public static final int customdialog=0x7f080046;
        public static final int dialoglist=0x7f080047;
        public static final int gallery=0x7f08002b;
        public static final int gallery1=0x7f080006;
        public static final int gogocamera=0x7f080024;
        public static final int gophotoedit=0x7f08001d;
        public static final int historylistView1=0x7f080015;
        public static final int imageView1=0x7f080012;
        public static final int imageView12=0x7f08000d;
        public static final int imagebtnNextPhoto=0x7f080030;
        public static final int imagebtnPrevPhoto=0x7f080031;
        public static final int imgbtnphotodel=0x7f08001e;
        public static final int imgcapturecamera=0x7f080004;
        public static final int imgthumb=0x7f080019;
        public static final int l1=0x7f080029;
        public static final int linearLayout1=0x7f080003;
        public static final int linearLayout2=0x7f080002;
        public static final int linearLayout3=0x7f080013;
        public static final int listenlang=0x7f08001c;
        public static final int listviewphoto=0x7f080043;
        public static final int mainmylist=0x7f080020;
        public static final int overlayimage=0x7f080036;
        public static final int photoeditoutbox=0x7f08002e;
        public static final int photopreview=0x7f08003d;
        public static final int prevRy=0x7f080035;
        public static final int seekBar1=0x7f080005;
        public static final int seekBar1he=0x7f080038;
        public static final int seekBar1vertical=0x7f08000a;
        public static final int seekBar1verticalRy=0x7f080037;
        public static final int spinner1=0x7f080014;
        public static final int switcher=0x7f08002a;
        public static final int takepicture=0x7f08000c;
        public static final int textView1=0x7f08000e;
        public static final int textView2=0x7f08002f;
        public static final int txtTitle=0x7f080027;
        public static final int txtazimuth=0x7f080007;
        public static final int txtcamerafocus=0x7f08000b;
        public static final int txtpitch=0x7f080008;
        public static final int txtroll=0x7f080009;
    }
    public static final class layout {
        public static final int control=0x7f030000;
        public static final int control_ori=0x7f030001;
        public static final int dialogchoose=0x7f030002;
        public static final int dialogchooseformain=0x7f030003;
        public static final int freeapp=0x7f030004;
        public static final int khjlablazyhistory=0x7f030005;
        public static final int listview=0x7f030006;
        public static final int main=0x7f030007;
        public static final int mylist=0x7f030008;
        public static final int newform=0x7f030009;
        public static final int photodel=0x7f03000a;
        public static final int photoeditcontrol=0x7f03000b;
        public static final int photoeditview=0x7f03000c;
        public static final int photofromlibrary=0x7f03000d;
        public static final int photolist=0x7f03000e;
        public static final int photolistview=0x7f03000f;
        public static final int previewlayout=0x7f030010;
        public static final int quickstartdialog=0x7f030011;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int dialogchooseselectcategory=0x7f060027;
        public static final int dialogchooseselectcategorycamera=0x7f060028;
        public static final int dialogchooseselectcategorykakao=0x7f06002a;
        public static final int dialogchooseselectcategorylibrary=0x7f060029;
        public static final int fromlibraryload=0x7f060022;
        public static final int fromlibraryrotate=0x7f060024;
        public static final int fromlibrarysave=0x7f060023;
        public static final int fromlibraryshare=0x7f060025;
        public static final int hello=0x7f060000;
        public static final int mainfirstruncomment=0x7f060002;
        public static final int maingrowingmanage=0x7f060005;
        public static final int mainlistviewtitle=0x7f060003;
        public static final int mainotherfreeapp=0x7f060007;
        public static final int mainquickstart=0x7f060004;
        public static final int mainranking=0x7f060006;
        public static final int mylistcomment=0x7f06000e;
        public static final int mylistnewbtn=0x7f06000d;
        public static final int newformmake=0x7f06000c;
        public static final int newformtitle=0x7f06000b;
        public static final int newformtitlecomment=0x7f06000a;
        public static final int photoeditcontroldelete=0x7f06001e;
        public static final int photoeditcontrolshare=0x7f06001d;
        public static final int photoeditdeleteno=0x7f060021;
        public static final int photoeditdeletetitle=0x7f06001f;
        public static final int photoeditdeleteyes=0x7f060020;
        public static final int photolistgifcancle=0x7f060018;
        public static final int photolistgifmakeprivate=0x7f060017;
        public static final int photolistgifmakeshare=0x7f060016;
        public static final int photolistgifmessage=0x7f060015;
        public static final int photolisthtmlcancle=0x7f06001c;
        public static final int photolisthtmlmake=0x7f06001a;
        public static final int photolisthtmlmessage=0x7f060019;
        public static final int photolisthtmlview=0x7f06001b;
        public static final int photolistkakao=0x7f060012;
        public static final int photolistmakegif=0x7f06000f;
        public static final int photolistmakehtml=0x7f060010;
        public static final int photolistplay=0x7f060013;
        public static final int photolistshareani=0x7f060011;
        public static final int photolistviewtitle=0x7f060014;
        public static final int pleasemakehtml=0x7f060026;
        public static final int quickstartdialognewgrowing=0x7f060008;
        public static final int quickstartdialogselectcategory=0x7f060009;
    }
    public static final class style {
        public static final int Dialog=0x7f070000;
    }
    public static final class styleable {
        public static final int[] Gallery1={
            0x0101004c
        };
        public static final int Gallery1_android_galleryItemBackground=0;
    }
}
