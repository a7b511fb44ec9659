package apps.vcast.bop.bookmyop;

public final class R {

  private R() {}

  public static final class anim {
    private anim() {}

    public static final int left_in = 0x7f01001d;

    public static final int left_out = 0x7f01001e;

    public static final int right_in = 0x7f01002c;

    public static final int right_out = 0x7f01002d;

    public static final int splash = 0x7f01002e;

    public static final int up_down = 0x7f01002f;
  }

  public static final class array {
    private array() {}

    public static final int cluster_array = 0x7f030000;
  }

  public static final class color {
    private color() {}

    public static final int app_logo_background = 0x7f06001d;

    public static final int bg_green1 = 0x7f060023;

    public static final int bg_green2 = 0x7f060024;

    public static final int bg_grey = 0x7f060025;

    public static final int bg_white = 0x7f060026;

    public static final int black = 0x7f060027;

    public static final int blue_dark = 0x7f060028;

    public static final int brown = 0x7f06002f;

    public static final int custom_black = 0x7f060042;

    public static final int dark_blue = 0x7f060043;

    public static final int dark_red = 0x7f060044;

    public static final int dark_yellow = 0x7f060045;

    public static final int et_bg = 0x7f060072;

    public static final int fb_blue = 0x7f060074;

    public static final int fb_blue1 = 0x7f060075;

    public static final int field_color = 0x7f060076;

    public static final int green_dark = 0x7f06007a;

    public static final int green_dark1 = 0x7f06007b;

    public static final int green_dark5 = 0x7f06007c;

    public static final int green_dark6 = 0x7f06007d;

    public static final int green_light = 0x7f06007e;

    public static final int green_transparent = 0x7f06007f;

    public static final int grey = 0x7f060080;

    public static final int grey2 = 0x7f060081;

    public static final int grey_dark = 0x7f060082;

    public static final int grey_light = 0x7f060083;

    public static final int hint_text = 0x7f060086;

    public static final int hospital_blue = 0x7f060088;

    public static final int hospital_green = 0x7f060089;

    public static final int hospital_sky_blue = 0x7f06008a;

    public static final int light_blue = 0x7f06008e;

    public static final int light_brown = 0x7f06008f;

    public static final int light_yellow = 0x7f060090;

    public static final int medium_blue = 0x7f0602c9;

    public static final int orange = 0x7f060303;

    public static final int pink = 0x7f060306;

    public static final int pink1 = 0x7f060307;

    public static final int pink2 = 0x7f060308;

    public static final int purple_200 = 0x7f060311;

    public static final int purple_500 = 0x7f060312;

    public static final int purple_700 = 0x7f060313;

    public static final int red = 0x7f060314;

    public static final int red_2 = 0x7f060315;

    public static final int red_dark = 0x7f060316;

    public static final int red_dark_1 = 0x7f060317;

    public static final int sea_green = 0x7f06031a;

    public static final int step_color = 0x7f06031f;

    public static final int teal_200 = 0x7f060326;

    public static final int teal_700 = 0x7f060327;

    public static final int text_black = 0x7f060328;

    public static final int text_hint = 0x7f060329;

    public static final int text_view = 0x7f06032a;

    public static final int weather_color = 0x7f06033a;

    public static final int white = 0x7f06033b;

    public static final int yellow = 0x7f06033c;

    public static final int yellow_bg = 0x7f06033d;
  }

  public static final class dimen {
    private dimen() {}

    public static final int default_font_size = 0x7f07005f;

    public static final int font_10 = 0x7f070097;

    public static final int font_11 = 0x7f070098;

    public static final int font_12 = 0x7f070099;

    public static final int font_13 = 0x7f07009a;

    public static final int font_14 = 0x7f07009b;

    public static final int font_15 = 0x7f07009c;

    public static final int font_16 = 0x7f07009d;

    public static final int font_17 = 0x7f07009e;

    public static final int font_18 = 0x7f07009f;

    public static final int font_19 = 0x7f0700a0;

    public static final int font_20 = 0x7f0700a1;

    public static final int font_21 = 0x7f0700a2;

    public static final int font_22 = 0x7f0700a3;

    public static final int font_23 = 0x7f0700a4;

    public static final int font_24 = 0x7f0700a5;

    public static final int font_25 = 0x7f0700a6;

    public static final int font_26 = 0x7f0700a7;

    public static final int font_27 = 0x7f0700a8;

    public static final int font_28 = 0x7f0700a9;

    public static final int font_29 = 0x7f0700aa;

    public static final int font_30 = 0x7f0700ab;

    public static final int font_7 = 0x7f0700ac;

    public static final int font_8 = 0x7f0700ad;

    public static final int font_9 = 0x7f0700ae;
  }

  public static final class drawable {
    private drawable() {}

    public static final int about_us = 0x7f080078;

    public static final int age = 0x7f080079;

    public static final int age_group = 0x7f08007a;

    public static final int announcement = 0x7f08007b;

    public static final int app_logo = 0x7f08007c;

    public static final int associate = 0x7f08007d;

    public static final int baseline_access_time_24 = 0x7f080080;

    public static final int baseline_arrow_back_ios_24 = 0x7f080081;

    public static final int baseline_arrow_drop_down_24 = 0x7f080082;

    public static final int baseline_arrow_forward_ios_18 = 0x7f080083;

    public static final int baseline_arrow_forward_ios_24 = 0x7f080084;

    public static final int baseline_assignment_24 = 0x7f080085;

    public static final int baseline_circle_24 = 0x7f080086;

    public static final int baseline_close_24 = 0x7f080087;

    public static final int baseline_contact_mail_20 = 0x7f080088;

    public static final int baseline_contact_phone_20 = 0x7f080089;

    public static final int baseline_currency_rupee_24 = 0x7f08008a;

    public static final int baseline_date_range_24 = 0x7f08008b;

    public static final int baseline_done_24 = 0x7f08008c;

    public static final int baseline_email_24 = 0x7f08008d;

    public static final int baseline_file_download_24 = 0x7f08008e;

    public static final int baseline_home_24 = 0x7f08008f;

    public static final int baseline_location_on_18 = 0x7f080090;

    public static final int baseline_message_24 = 0x7f080091;

    public static final int baseline_person_24 = 0x7f080092;

    public static final int baseline_phone_android_24 = 0x7f080093;

    public static final int baseline_search_24 = 0x7f080094;

    public static final int baseline_web_24 = 0x7f080095;

    public static final int bop = 0x7f080096;

    public static final int circle_blue_shade = 0x7f08009f;

    public static final int clinic = 0x7f0800a0;

    public static final int contact_us = 0x7f0800b4;

    public static final int cursor = 0x7f0800b5;

    public static final int divider = 0x7f0800bb;

    public static final int doctor = 0x7f0800bc;

    public static final int doctor_booking = 0x7f0800bd;

    public static final int doctor_profile = 0x7f0800be;

    public static final int doctor_profile_new = 0x7f0800bf;

    public static final int done = 0x7f0800c0;

    public static final int heart = 0x7f0800c4;

    public static final int history = 0x7f0800c5;

    public static final int home_health = 0x7f0800c6;

    public static final int home_health_care = 0x7f0800c7;

    public static final int hospital = 0x7f0800c8;

    public static final int hospital_card = 0x7f0800c9;

    public static final int hospital_choose = 0x7f0800ca;

    public static final int hospital_loc = 0x7f0800cb;

    public static final int ic_launcher_background = 0x7f0800d3;

    public static final int ic_launcher_foreground = 0x7f0800d4;

    public static final int id_card = 0x7f0800de;

    public static final int invest_with_us = 0x7f0800df;

    public static final int investors = 0x7f0800e0;

    public static final int lab = 0x7f0800e2;

    public static final int logo = 0x7f0800e3;

    public static final int logo_bop = 0x7f0800e4;

    public static final int medicine = 0x7f0800fa;

    public static final int outline_location_on_18 = 0x7f08012d;

    public static final int outline_location_on_24 = 0x7f08012e;

    public static final int outline_timer_18 = 0x7f08012f;

    public static final int patient_stay = 0x7f080130;

    public static final int pin_background = 0x7f080133;

    public static final int playstore = 0x7f080134;

    public static final int profile = 0x7f080135;

    public static final int radio_btn = 0x7f080136;

    public static final int radio_normal = 0x7f080137;

    public static final int radio_selected = 0x7f080138;

    public static final int radio_selector = 0x7f080139;

    public static final int rect_button = 0x7f08013a;

    public static final int rect_button_corner = 0x7f08013b;

    public static final int rect_oval_blue = 0x7f08013c;

    public static final int rect_oval_book = 0x7f08013d;

    public static final int rect_oval_date = 0x7f08013e;

    public static final int rect_oval_days = 0x7f08013f;

    public static final int rect_oval_finished = 0x7f080140;

    public static final int rect_oval_next = 0x7f080141;

    public static final int rect_oval_red = 0x7f080142;

    public static final int rect_oval_time = 0x7f080143;

    public static final int rectangle_bg = 0x7f080144;

    public static final int rectangle_bg_blue = 0x7f080145;

    public static final int rectangle_bg_list = 0x7f080146;

    public static final int rectangle_bg_profile = 0x7f080147;

    public static final int rectangle_bg_white = 0x7f080148;

    public static final int review = 0x7f080149;

    public static final int sample = 0x7f080153;

    public static final int scan = 0x7f080155;

    public static final int search_box_background = 0x7f080156;

    public static final int service_provider = 0x7f080158;

    public static final int text_change_color = 0x7f08015d;

    public static final int xc_res_round_logo_new = 0x7f08015e;
  }

  public static final class font {
    private font() {}

    public static final int inter_light = 0x7f090000;

    public static final int inter_medium = 0x7f090001;

    public static final int inter_regular = 0x7f090002;

    public static final int inter_semibold = 0x7f090003;

    public static final int regular = 0x7f090004;
  }

  public static final class id {
    private id() {}

    public static final int bottomSheetListview = 0x7f0a0068;

    public static final int bottom_sheet = 0x7f0a0069;

    public static final int btnGetOtp = 0x7f0a006e;

    public static final int btnVerifyOtp = 0x7f0a006f;

    public static final int btn_book_again = 0x7f0a0070;

    public static final int btn_book_appointment = 0x7f0a0071;

    public static final int btn_book_now = 0x7f0a0072;

    public static final int btn_cancel = 0x7f0a0073;

    public static final int btn_dismiss = 0x7f0a0074;

    public static final int btn_download = 0x7f0a0075;

    public static final int btn_home = 0x7f0a0076;

    public static final int btn_invoice_download = 0x7f0a0077;

    public static final int btn_next = 0x7f0a0078;

    public static final int btn_pay_at_hospital = 0x7f0a0079;

    public static final int btn_payment_submit = 0x7f0a007a;

    public static final int btn_shift = 0x7f0a007b;

    public static final int btn_status = 0x7f0a007c;

    public static final int btn_submit = 0x7f0a007d;

    public static final int btn_update = 0x7f0a007e;

    public static final int btn_yes = 0x7f0a007f;

    public static final int buttonDetail = 0x7f0a0080;

    public static final int calendarView1 = 0x7f0a0087;

    public static final int card_view_layout = 0x7f0a008a;

    public static final int card_view_main = 0x7f0a008b;

    public static final int card_view_profile = 0x7f0a008c;

    public static final int card_view_reg_type = 0x7f0a008d;

    public static final int card_view_revisit = 0x7f0a008e;

    public static final int card_view_scheme = 0x7f0a008f;

    public static final int category_image = 0x7f0a0091;

    public static final int doctor_image = 0x7f0a00ce;

    public static final int dotsIndicator = 0x7f0a00d2;

    public static final int et_address = 0x7f0a00e9;

    public static final int et_age = 0x7f0a00ea;

    public static final int et_amount = 0x7f0a00eb;

    public static final int et_email = 0x7f0a00ec;

    public static final int et_emailId = 0x7f0a00ed;

    public static final int et_mobile_number = 0x7f0a00ee;

    public static final int et_name = 0x7f0a00ef;

    public static final int et_patient_id = 0x7f0a00f0;

    public static final int et_scheme = 0x7f0a00f1;

    public static final int et_select_ticket = 0x7f0a00f2;

    public static final int horizontal_recycler_view = 0x7f0a0125;

    public static final int hospital_address = 0x7f0a0126;

    public static final int hospital_category = 0x7f0a0127;

    public static final int hospital_image = 0x7f0a0128;

    public static final int hospital_name = 0x7f0a0129;

    public static final int ib_labs = 0x7f0a012b;

    public static final int ib_med_at_home = 0x7f0a012c;

    public static final int ib_patient_stay = 0x7f0a012d;

    public static final int ib_scans = 0x7f0a012e;

    public static final int imageView = 0x7f0a0136;

    public static final int img_btn_about_us = 0x7f0a0137;

    public static final int img_btn_announcement = 0x7f0a0138;

    public static final int img_btn_associate = 0x7f0a0139;

    public static final int img_btn_back = 0x7f0a013a;

    public static final int img_btn_booking_history = 0x7f0a013b;

    public static final int img_btn_choose = 0x7f0a013c;

    public static final int img_btn_clinic = 0x7f0a013d;

    public static final int img_btn_close = 0x7f0a013e;

    public static final int img_btn_contact_us = 0x7f0a013f;

    public static final int img_btn_home = 0x7f0a0140;

    public static final int img_btn_home_health_care = 0x7f0a0171;

    public static final int img_btn_hospital = 0x7f0a0141;

    public static final int img_btn_investors = 0x7f0a0142;

    public static final int img_btn_profile = 0x7f0a0143;

    public static final int img_btn_reviews = 0x7f0a0144;

    public static final int img_btn_select_city = 0x7f0a0145;

    public static final int img_selected_item = 0x7f0a0146;

    public static final int layout = 0x7f0a0154;

    public static final int ll_active_status = 0x7f0a015e;

    public static final int ll_bottom_layout = 0x7f0a015f;

    public static final int ll_clinic = 0x7f0a0160;

    public static final int ll_container = 0x7f0a0161;

    public static final int ll_doctor_message = 0x7f0a0162;

    public static final int ll_header_content = 0x7f0a0163;

    public static final int ll_horizontal_recyclerview = 0x7f0a0164;

    public static final int ll_hospital = 0x7f0a0165;

    public static final int ll_labs = 0x7f0a0166;

    public static final int ll_location = 0x7f0a0168;

    public static final int ll_notification = 0x7f0a0169;

    public static final int ll_patient_id = 0x7f0a016a;

    public static final int ll_profile = 0x7f0a016b;

    public static final int ll_refund_policy = 0x7f0a016c;

    public static final int ll_resend_otp = 0x7f0a016d;

    public static final int ll_scans = 0x7f0a016e;

    public static final int ll_select_city = 0x7f0a016f;

    public static final int ll_token_container = 0x7f0a0170;

    public static final int lottie_contact_us = 0x7f0a0172;

    public static final int lottie_home = 0x7f0a0173;

    public static final int lottie_reg = 0x7f0a0175;

    public static final int lottie_token_status = 0x7f0a0176;

    public static final int pin_view1 = 0x7f0a01db;

    public static final int progress_bar = 0x7f0a01e1;

    public static final int rb_evng = 0x7f0a01e6;

    public static final int rb_female = 0x7f0a01e7;

    public static final int rb_male = 0x7f0a01e8;

    public static final int rb_mng = 0x7f0a01e9;

    public static final int recyclerView = 0x7f0a01eb;

    public static final int rg_booking_for = 0x7f0a01ef;

    public static final int rg_gender = 0x7f0a01f0;

    public static final int rg_op_timings = 0x7f0a01f1;

    public static final int rg_reg_type = 0x7f0a01f2;

    public static final int rg_revisit = 0x7f0a01f3;

    public static final int rl_head = 0x7f0a01f8;

    public static final int rl_header_view = 0x7f0a01f9;

    public static final int rl_submit = 0x7f0a01fa;

    public static final int scrollView = 0x7f0a020b;

    public static final int search_view = 0x7f0a0217;

    public static final int sp_service = 0x7f0a023a;

    public static final int sp_sub_location = 0x7f0a023b;

    public static final int swipeRefreshLayout = 0x7f0a0257;

    public static final int text_spinner = 0x7f0a0272;

    public static final int timerTextView = 0x7f0a027a;

    public static final int tl_emailId = 0x7f0a027e;

    public static final int tl_mobile_no = 0x7f0a027f;

    public static final int tl_patient_id = 0x7f0a0280;

    public static final int tl_select_ticket = 0x7f0a0281;

    public static final int tvMessage = 0x7f0a028e;

    public static final int tvTitle = 0x7f0a028f;

    public static final int tv_alert_header = 0x7f0a0290;

    public static final int tv_appointment_date = 0x7f0a0291;

    public static final int tv_bop_details = 0x7f0a0292;

    public static final int tv_category_name = 0x7f0a0293;

    public static final int tv_content = 0x7f0a0294;

    public static final int tv_convenient_fee_amount = 0x7f0a0295;

    public static final int tv_desc = 0x7f0a0296;

    public static final int tv_doctor_departement = 0x7f0a0297;

    public static final int tv_doctor_message = 0x7f0a0298;

    public static final int tv_doctor_name = 0x7f0a0299;

    public static final int tv_doctor_specialisation = 0x7f0a029a;

    public static final int tv_error = 0x7f0a029b;

    public static final int tv_evng_op_time = 0x7f0a029c;

    public static final int tv_ext_counter_timer = 0x7f0a029d;

    public static final int tv_head = 0x7f0a029e;

    public static final int tv_header = 0x7f0a029f;

    public static final int tv_hospital = 0x7f0a02a0;

    public static final int tv_hospital_address = 0x7f0a02a1;

    public static final int tv_hospital_name = 0x7f0a02a2;

    public static final int tv_invoice_no = 0x7f0a02a3;

    public static final int tv_location_name = 0x7f0a02a4;

    public static final int tv_mng_op_time = 0x7f0a02a5;

    public static final int tv_mob_information = 0x7f0a02a6;

    public static final int tv_mr_no = 0x7f0a02a7;

    public static final int tv_no_data = 0x7f0a02a8;

    public static final int tv_notification = 0x7f0a02a9;

    public static final int tv_op_booked_date = 0x7f0a02aa;

    public static final int tv_op_date = 0x7f0a02ab;

    public static final int tv_op_day = 0x7f0a02ac;

    public static final int tv_op_no = 0x7f0a02ad;

    public static final int tv_op_time = 0x7f0a02ae;

    public static final int tv_patient_name = 0x7f0a02af;

    public static final int tv_progress = 0x7f0a02b0;

    public static final int tv_resend_otp = 0x7f0a02b1;

    public static final int tv_revisit_condition = 0x7f0a02b2;

    public static final int tv_revisit_time = 0x7f0a02b3;

    public static final int tv_token = 0x7f0a02b6;

    public static final int tv_token_no = 0x7f0a02b7;

    public static final int tv_token_status = 0x7f0a02b8;

    public static final int tv_total_amount = 0x7f0a02b9;

    public static final int tv_year = 0x7f0a02ba;

    public static final int viewPager = 0x7f0a02c2;

    public static final int view_header_container = 0x7f0a02c3;

    public static final int view_no_data = 0x7f0a02c4;

    public static final int view_no_internet = 0x7f0a02c5;

    public static final int webView = 0x7f0a02ce;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_about_us = 0x7f0d001c;

    public static final int activity_advertisement_details = 0x7f0d001d;

    public static final int activity_booking_history = 0x7f0d001e;

    public static final int activity_cancel = 0x7f0d001f;

    public static final int activity_choose_location = 0x7f0d0020;

    public static final int activity_contact_us = 0x7f0d0021;

    public static final int activity_doctor_list = 0x7f0d0022;

    public static final int activity_download_invoice = 0x7f0d0023;

    public static final int activity_home = 0x7f0d0024;

    public static final int activity_home_health = 0x7f0d0025;

    public static final int activity_hospital_associate = 0x7f0d0026;

    public static final int activity_hospital_list = 0x7f0d0027;

    public static final int activity_invetors = 0x7f0d0028;

    public static final int activity_opbooking = 0x7f0d0029;

    public static final int activity_otp_registration = 0x7f0d002a;

    public static final int activity_otp_verification = 0x7f0d002b;

    public static final int activity_payment_confirmation = 0x7f0d002c;

    public static final int activity_profile = 0x7f0d002d;

    public static final int activity_profile_basic_detail = 0x7f0d002e;

    public static final int activity_splash = 0x7f0d002f;

    public static final int add_op_time = 0x7f0d0030;

    public static final int alert_box_confirmation = 0x7f0d0031;

    public static final int alert_box_pay_at_hospital = 0x7f0d0032;

    public static final int alert_confirmation = 0x7f0d0033;

    public static final int alert_op_timings = 0x7f0d0034;

    public static final int alert_pay_at_hospital_convinient_fee = 0x7f0d0035;

    public static final int app_review = 0x7f0d0036;

    public static final int appointment_details = 0x7f0d0037;

    public static final int booking_history_list_item = 0x7f0d0038;

    public static final int bottom_sheet_content = 0x7f0d0039;

    public static final int bottom_sheet_content_booking = 0x7f0d003a;

    public static final int bottom_sheet_scheme = 0x7f0d003b;

    public static final int category_list_item = 0x7f0d003c;

    public static final int dialog_progress = 0x7f0d004d;

    public static final int dialog_update = 0x7f0d004e;

    public static final int doctor_list_item = 0x7f0d004f;

    public static final int hospital_list_item = 0x7f0d0053;

    public static final int item_image = 0x7f0d0054;

    public static final int layout_header = 0x7f0d0056;

    public static final int location_list_item = 0x7f0d0057;

    public static final int no_data = 0x7f0d008c;

    public static final int no_internet = 0x7f0d008d;

    public static final int payment_error = 0x7f0d0094;

    public static final int simple_spinner_dropdown_item = 0x7f0d009b;

    public static final int simple_spinner_item = 0x7f0d009c;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int app_logo = 0x7f0f0000;

    public static final int app_logo_foreground = 0x7f0f0001;

    public static final int app_logo_round = 0x7f0f0002;

    public static final int ic_launcher = 0x7f0f0003;

    public static final int ic_launcher_round = 0x7f0f0004;
  }

  public static final class raw {
    private raw() {}

    public static final int active = 0x7f110000;

    public static final int contact_us = 0x7f110001;

    public static final int done = 0x7f110002;

    public static final int hospital_home = 0x7f110003;

    public static final int no_data_found = 0x7f110004;

    public static final int no_token = 0x7f110005;

    public static final int otp_ver = 0x7f110006;

    public static final int send_otp = 0x7f110008;
  }

  public static final class string {
    private string() {}

    public static final int Rs = 0x7f120000;

    public static final int about_us = 0x7f12001c;

    public static final int accept_terms_condition = 0x7f12001d;

    public static final int add = 0x7f12001e;

    public static final int address = 0x7f12001f;

    public static final int age = 0x7f120020;

    public static final int announcement = 0x7f120022;

    public static final int app_name = 0x7f120023;

    public static final int app_name_head = 0x7f120024;

    public static final int app_update = 0x7f120025;

    public static final int appointment_date = 0x7f120027;

    public static final int appointment_day = 0x7f120028;

    public static final int appointment_doctor = 0x7f120029;

    public static final int appointment_time = 0x7f12002a;

    public static final int approximate_op_time = 0x7f12002b;

    public static final int book_again = 0x7f12002c;

    public static final int book_appointment = 0x7f12002d;

    public static final int booking_for = 0x7f12002e;

    public static final int booking_history = 0x7f12002f;

    public static final int bop_details = 0x7f120030;

    public static final int cancel = 0x7f120037;

    public static final int cancel_op_ticket_request = 0x7f120038;

    public static final int categories = 0x7f120039;

    public static final int check_internet = 0x7f12003d;

    public static final int choose_hospital = 0x7f12003e;

    public static final int choose_location = 0x7f12003f;

    public static final int clinic = 0x7f120041;

    public static final int com_crashlytics_android_build_id = 0x7f120042;

    public static final int common_msg_internetNotAvailable = 0x7f120052;

    public static final int complete_booking_process = 0x7f120056;

    public static final int contact_address = 0x7f120057;

    public static final int contact_email = 0x7f120058;

    public static final int contact_no = 0x7f120059;

    public static final int contact_us = 0x7f12005a;

    public static final int contact_web = 0x7f12005b;

    public static final int contactus_sentence = 0x7f12005c;

    public static final int doc_name = 0x7f12005d;

    public static final int doctors = 0x7f12005e;

    public static final int dont_receive_otp = 0x7f12005f;

    public static final int email = 0x7f120060;

    public static final int enter_email_id = 0x7f120061;

    public static final int enter_mobile_no = 0x7f120062;

    public static final int exist_patient = 0x7f120065;

    public static final int failed_page_return = 0x7f120069;

    public static final int female = 0x7f12006b;

    public static final int find_your_doctor = 0x7f12006c;

    public static final int first_time_hospital = 0x7f12006d;

    public static final int for_investors = 0x7f12006e;

    public static final int gcm_defaultSenderId = 0x7f12006f;

    public static final int generate_otp = 0x7f120070;

    public static final int google_api_key = 0x7f120071;

    public static final int google_app_id = 0x7f120072;

    public static final int google_crash_reporting_api_key = 0x7f120073;

    public static final int google_storage_bucket = 0x7f120074;

    public static final int home_health = 0x7f120076;

    public static final int home_health_care = 0x7f120077;

    public static final int home_page_return = 0x7f120078;

    public static final int hospital = 0x7f120079;

    public static final int hospital_associate = 0x7f12007a;

    public static final int hospital_healthcare = 0x7f12007b;

    public static final int hospital_healthcare_contact = 0x7f12007c;

    public static final int id_card_no = 0x7f12007e;

    public static final int investors = 0x7f12007f;

    public static final int labs = 0x7f120081;

    public static final int male = 0x7f120091;

    public static final int medicine_at_home = 0x7f1200a8;

    public static final int mobile_no = 0x7f1200a9;

    public static final int myself = 0x7f1200e8;

    public static final int name = 0x7f1200e9;

    public static final int new_patient = 0x7f1200ea;

    public static final int next = 0x7f1200eb;

    public static final int no_data_found = 0x7f1200ec;

    public static final int no_internet = 0x7f1200ed;

    public static final int op_booked_date = 0x7f1200ee;

    public static final int op_date = 0x7f1200ef;

    public static final int op_id_mr_no = 0x7f1200f0;

    public static final int others = 0x7f1200f1;

    public static final int otp_reg = 0x7f1200f2;

    public static final int otp_verification = 0x7f1200f3;

    public static final int patient_id = 0x7f1200f9;

    public static final int patient_id_condition = 0x7f1200fa;

    public static final int patient_name = 0x7f1200fb;

    public static final int patient_stay = 0x7f1200fc;

    public static final int pay_at_hospital_confirmation = 0x7f1200fd;

    public static final int pay_at_hospital_confirmation_with_fee = 0x7f1200fe;

    public static final int payment_done = 0x7f1200ff;

    public static final int payment_failed = 0x7f120100;

    public static final int please_sel_appointment = 0x7f120101;

    public static final int please_update_profile = 0x7f120102;

    public static final int profile = 0x7f120103;

    public static final int project_id = 0x7f120104;

    public static final int re_visit_14days = 0x7f120105;

    public static final int re_visit_condition = 0x7f120106;

    public static final int re_visit_condition_1 = 0x7f120107;

    public static final int received_message = 0x7f120108;

    public static final int refund_policy = 0x7f120109;

    public static final int reg_type = 0x7f12010a;

    public static final int resend_otp = 0x7f12010b;

    public static final int reviews = 0x7f12010c;

    public static final int scans = 0x7f12010d;

    public static final int search_hospital = 0x7f12010e;

    public static final int select_city = 0x7f120113;

    public static final int select_ticket = 0x7f120114;

    public static final int selected_date_op_timings = 0x7f120115;

    public static final int send_otp = 0x7f120116;

    public static final int send_otp_msg = 0x7f120117;

    public static final int shift = 0x7f120118;

    public static final int signup = 0x7f12011b;

    public static final int specialist_doctors = 0x7f12011c;

    public static final int submit = 0x7f12011e;

    public static final int termsandcondition = 0x7f12011f;

    public static final int ticket_Details = 0x7f120120;

    public static final int tickets_available = 0x7f120121;

    public static final int token_no = 0x7f120122;

    public static final int token_taken = 0x7f120123;

    public static final int txt_investor = 0x7f120124;

    public static final int txt_investors_1_answer = 0x7f120125;

    public static final int txt_investors_1_question = 0x7f120126;

    public static final int txt_investors_2_answer = 0x7f120127;

    public static final int txt_investors_2_question = 0x7f120128;

    public static final int update = 0x7f120129;

    public static final int verify_otp = 0x7f12012a;
  }

  public static final class style {
    private style() {}

    public static final int AlertDialogStyle = 0x7f130002;

    public static final int AppTextAppearance_Button = 0x7f13000a;

    public static final int AppTheme = 0x7f13000b;

    public static final int BottomSheetDialogTheme = 0x7f13011c;

    public static final int BottomSheetStyle = 0x7f13011d;

    public static final int CheckBoxTheme = 0x7f130121;

    public static final int CustomSearchView = 0x7f130123;

    public static final int CustomWeekDayTextAppearance = 0x7f130124;

    public static final int Cut = 0x7f130125;

    public static final int Dialog_Theme = 0x7f130126;

    public static final int DialogeTheme = 0x7f130127;

    public static final int MyAlertDialogStyle = 0x7f13013c;

    public static final int MyMaterialTheme = 0x7f13013d;

    public static final int NavDrawerTextStyle = 0x7f13013e;

    public static final int Rounded = 0x7f13014d;

    public static final int SeekBarColor = 0x7f13015f;

    public static final int SundayDateTextAppearance = 0x7f13019b;

    public static final int TextLabel = 0x7f130214;

    public static final int Theme_BOOKMYOP = 0x7f13022b;

    public static final int Theme_DarkActionBar = 0x7f1302ec;

    public static final int Theme_NoActionBar = 0x7f1302ed;

    public static final int WhiteDrawerIconStyle = 0x7f1302f2;

    public static final int cursorColor = 0x7f130469;

    public static final int error_appearance = 0x7f13046a;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f150000;

    public static final int data_extraction_rules = 0x7f150001;
  }
}
