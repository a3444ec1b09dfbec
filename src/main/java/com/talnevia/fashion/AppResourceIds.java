/*
 * Maps names to fixed int identifiers, all of them inside the nested IdResources class, so other
 * code can use a readable field name in place of a raw number. The values form one unbroken run
 * from 2131361792 to 2131362289. Each field is exactly one above the field before it in source
 * order, so the 498 fields hold 498 distinct numbers. There are no methods, no mutable state and
 * no required order of calls; every member is a static final int set from a literal. Java copies
 * such constant values into each class that reads them, so code compiled against an old value
 * keeps that value until it is recompiled.
 */
package com.talnevia.fashion;

/**
 * The outer class is final, so it cannot be subclassed, and its only member is the nested holder
 * class. It declares no constructor, so Java gives it a default one, but an instance would carry
 * no state. Code should use the static fields through the nested class and never create objects of
 * either class.
 */
public final class AppResourceIds {
    /**
     * Being a static nested class, IdResources needs no enclosing instance; a field is read as
     * AppResourceIds.IdResources.btn_login, which yields 2131361866. Each field is a constant
     * expression, so it can be used as a switch case label. Because every value is distinct, two
     * names can never produce a duplicate-label error in the same switch. A field's value follows
     * from its position: value equals 2131361792 plus its zero-based index in source order.
     */
    public static final class IdResources {
        /**
         * ALT is at index 0 and holds the base of the run, 2131361792. Worked example of the
         * position rule: SYM sits at index 5, so its value is 2131361792 + 5 = 2131361797, which
         * matches its literal. Any field can be checked the same way, for example iv_voucher_code
         * at index 208 gives 2131362000.
         */
        public static final int ALT = 2131361792;
        public static final int CTRL = 2131361793;
        public static final int FUNCTION = 2131361794;
        public static final int META = 2131361795;
        public static final int SHIFT = 2131361796;
        /**
         * SYM is the last all-uppercase name. Every later name starts with a lowercase letter, and
         * lowercase letters all have higher character codes than uppercase letters. The uppercase
         * group therefore takes the six lowest values, 2131361792 to 2131361797, and the first
         * lowercase name takes 2131361798.
         */
        public static final int SYM = 2131361797;
        /**
         * Fields are ordered by plain character-code comparison of their names. Uppercase letters
         * (65 to 90) come before '_' (95) and before lowercase letters (97
         * to 122). That is why ALT through SYM come first, and why action0 comes before
         * action_bar: '0' is 48, which is lower than '_' at 95. Adding a field at its sorted place
         * while keeping the +1 run moves every later value up by one.
         */
        public static final int action0 = 2131361798;
        /**
         * A name that is a full prefix of another sorts before it, because the comparison runs out
         * of characters on the shorter name first. So action_bar (2131361799) comes before
         * action_bar_activity_content (2131361800), which in turn comes before
         * action_bar_container, where 'a' (97) is lower than 'c' (99) at the first differing
         * place.
         */
        public static final int action_bar = 2131361799;
        public static final int action_bar_activity_content = 2131361800;
        public static final int action_bar_container = 2131361801;
        public static final int action_bar_root = 2131361802;
        public static final int action_bar_spinner = 2131361803;
        public static final int action_bar_subtitle = 2131361804;
        public static final int action_bar_title = 2131361805;
        public static final int action_container = 2131361806;
        public static final int action_context_bar = 2131361807;
        public static final int action_divider = 2131361808;
        public static final int action_image = 2131361809;
        public static final int action_menu_divider = 2131361810;
        public static final int action_menu_presenter = 2131361811;
        public static final int action_mode_bar = 2131361812;
        public static final int action_mode_bar_stub = 2131361813;
        public static final int action_mode_close_button = 2131361814;
        public static final int action_text = 2131361815;
        /**
         * The name actions comes after every action_ name even though it is shorter. At the
         * seventh character, '_' (95) in action_text is lower than 's' (115) in actions, so the
         * whole action_ group, ending at action_text with 2131361815, sorts first and actions gets
         * 2131361816.
         */
        public static final int actions = 2131361816;
        public static final int activity_chooser_view_content = 2131361817;
        public static final int add = 2131361818;
        public static final int adjust_height = 2131361819;
        public static final int adjust_width = 2131361820;
        public static final int alertTitle = 2131361821;
        public static final int all = 2131361822;
        public static final int always = 2131361823;
        public static final int async = 2131361824;
        public static final int auto = 2131361825;
        public static final int automatic = 2131361826;
        public static final int barrier = 2131361827;
        public static final int barrier_button = 2131361828;
        public static final int barrier_ib_start = 2131361829;
        public static final int barrier_ib_top = 2131361830;
        public static final int barrier_name = 2131361831;
        public static final int barrier_right = 2131361832;
        public static final int barrier_tab = 2131361833;
        public static final int barrier_tab_bottom = 2131361834;
        public static final int barrier_top = 2131361835;
        public static final int beginning = 2131361836;
        public static final int blocking = 2131361837;
        public static final int bottom = 2131361838;
        public static final int box_count = 2131361839;
        public static final int browser_actions_header_text = 2131361840;
        public static final int browser_actions_menu_item_icon = 2131361841;
        public static final int browser_actions_menu_item_text = 2131361842;
        public static final int browser_actions_menu_items = 2131361843;
        public static final int browser_actions_menu_view = 2131361844;
        /**
         * The name btnLoginGoogle sorts before btn_about even though both start with btn. At the
         * fourth character, 'L' (76) is lower than '_' (95). So btnLoginGoogle takes 2131361845
         * and the whole btn_ group follows from 2131361846, running to btn_white at 2131361889.
         */
        public static final int btnLoginGoogle = 2131361845;
        public static final int btn_about = 2131361846;
        public static final int btn_benefit = 2131361847;
        public static final int btn_change_password = 2131361848;
        public static final int btn_change_pin = 2131361849;
        public static final int btn_check_referee = 2131361850;
        public static final int btn_contact = 2131361851;
        public static final int btn_create_account = 2131361852;
        public static final int btn_directions = 2131361853;
        public static final int btn_earned = 2131361854;
        public static final int btn_evouchers = 2131361855;
        public static final int btn_existing = 2131361856;
        public static final int btn_facebook = 2131361857;
        public static final int btn_faq = 2131361858;
        public static final int btn_forgot_password = 2131361859;
        public static final int btn_gold = 2131361860;
        public static final int btn_google = 2131361861;
        public static final int btn_google_frame = 2131361862;
        public static final int btn_info = 2131361863;
        public static final int btn_instagram = 2131361864;
        public static final int btn_item = 2131361865;
        public static final int btn_login = 2131361866;
        public static final int btn_member_benefits = 2131361867;
        public static final int btn_new_member = 2131361868;
        public static final int btn_next = 2131361869;
        public static final int btn_notification = 2131361870;
        public static final int btn_phone = 2131361871;
        public static final int btn_platinum = 2131361872;
        public static final int btn_privacy_policy = 2131361873;
        public static final int btn_profile = 2131361874;
        public static final int btn_redeem = 2131361875;
        public static final int btn_redeemed = 2131361876;
        public static final int btn_refer = 2131361877;
        public static final int btn_referral_how = 2131361878;
        public static final int btn_referral_tnc = 2131361879;
        public static final int btn_register = 2131361880;
        public static final int btn_save = 2131361881;
        public static final int btn_saved = 2131361882;
        public static final int btn_send = 2131361883;
        public static final int btn_sign_in = 2131361884;
        public static final int btn_terms_conditions = 2131361885;
        public static final int btn_transaction_history = 2131361886;
        public static final int btn_verify = 2131361887;
        public static final int btn_vouchers = 2131361888;
        public static final int btn_white = 2131361889;
        public static final int button = 2131361890;
        public static final int buttonPanel = 2131361891;
        public static final int cancel_action = 2131361892;
        public static final int cancel_button = 2131361893;
        public static final int center = 2131361894;
        /**
         * The name centerCrop (2131361895) comes before center_horizontal (2131361896) because 'C'
         * (67) is lower than '_' (95). The plain name center (2131361894) precedes both, being a
         * prefix of each.
         */
        public static final int centerCrop = 2131361895;
        public static final int center_horizontal = 2131361896;
        public static final int center_vertical = 2131361897;
        public static final int chains = 2131361898;
        public static final int checkbox = 2131361899;
        public static final int chronometer = 2131361900;
        /**
         * The digits in circle1 to circle3 line up with the values only because '1' (49), '2' (50)
         * and '3' (51) sort in numeric order. The values are 2131361901, 2131361902 and
         * 2131361903. A name such as circle10 would sort between circle1 and circle2, since '0'
         * (48) is lower than '2'.
         */
        public static final int circle1 = 2131361901;
        public static final int circle2 = 2131361902;
        public static final int circle3 = 2131361903;
        public static final int cl_card_number = 2131361904;
        public static final int cl_gallery = 2131361905;
        public static final int cl_main = 2131361906;
        public static final int cl_single = 2131361907;
        public static final int cl_tab = 2131361908;
        public static final int clip_horizontal = 2131361909;
        public static final int clip_vertical = 2131361910;
        public static final int collapseActionView = 2131361911;
        public static final int com_facebook_body_frame = 2131361912;
        public static final int com_facebook_button_xout = 2131361913;
        public static final int com_facebook_device_auth_instructions = 2131361914;
        public static final int com_facebook_fragment_container = 2131361915;
        public static final int com_facebook_login_fragment_progress_bar = 2131361916;
        public static final int com_facebook_smart_instructions_0 = 2131361917;
        public static final int com_facebook_smart_instructions_or = 2131361918;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131361919;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131361920;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131361921;
        public static final int confirmation_code = 2131361922;
        /**
         * Java rejects two fields with the same name in one class, so a repeated name fails to
         * compile. A repeated value would compile without complaint, and it would break the rule
         * that each number stands for exactly one name. A new entry must therefore both take a
         * name that is not yet used and keep the +1 run free of gaps and repeats.
         */
        public static final int container = 2131361923;
        public static final int content = 2131361924;
        public static final int contentPanel = 2131361925;
        public static final int coordinator = 2131361926;
        public static final int custom = 2131361927;
        public static final int customPanel = 2131361928;
        public static final int cv_card = 2131361929;
        public static final int dark = 2131361930;
        public static final int dataBinding = 2131361931;
        public static final int decor_content_parent = 2131361932;
        public static final int default_activity_button = 2131361933;
        public static final int design_bottom_sheet = 2131361934;
        public static final int design_menu_item_action_area = 2131361935;
        public static final int design_menu_item_action_area_stub = 2131361936;
        public static final int design_menu_item_text = 2131361937;
        public static final int design_navigation_view = 2131361938;
        public static final int dimensions = 2131361939;
        public static final int direct = 2131361940;
        public static final int disableHome = 2131361941;
        public static final int display_always = 2131361942;
        public static final int edit_query = 2131361943;
        public static final int end = 2131361944;
        public static final int end_padder = 2131361945;
        public static final int enterAlways = 2131361946;
        public static final int enterAlwaysCollapsed = 2131361947;
        public static final int et_email = 2131361948;
        public static final int exitUntilCollapsed = 2131361949;
        public static final int expand_activities_button = 2131361950;
        public static final int expanded_menu = 2131361951;
        public static final int fill = 2131361952;
        public static final int fill_horizontal = 2131361953;
        public static final int fill_vertical = 2131361954;
        public static final int filled = 2131361955;
        public static final int fitCenter = 2131361956;
        public static final int fitXY = 2131361957;
        public static final int fixed = 2131361958;
        public static final int forever = 2131361959;
        public static final int framelayout = 2131361960;
        public static final int ghost_view = 2131361961;
        public static final int glide_custom_view_target_tag = 2131361962;
        public static final int gone = 2131361963;
        public static final int group_divider = 2131361964;
        public static final int groups = 2131361965;
        public static final int guideline = 2131361966;
        public static final int home = 2131361967;
        public static final int homeAsUp = 2131361968;
        public static final int hybrid = 2131361969;
        public static final int ib_inbox = 2131361970;
        public static final int ib_redeem = 2131361971;
        public static final int ib_refresh = 2131361972;
        public static final int ib_scan = 2131361973;
        public static final int icon = 2131361974;
        public static final int icon_group = 2131361975;
        public static final int icon_only = 2131361976;
        public static final int ifRoom = 2131361977;
        public static final int image = 2131361978;
        public static final int inbox_layout = 2131361979;
        public static final int inbox_unread_badge = 2131361980;
        public static final int info = 2131361981;
        public static final int inline = 2131361982;
        public static final int invisible = 2131361983;
        public static final int italic = 2131361984;
        public static final int item_touch_helper_previous_elevation = 2131361985;
        public static final int iv_background = 2131361986;
        public static final int iv_card_code = 2131361987;
        public static final int iv_card_logo = 2131361988;
        public static final int iv_delete = 2131361989;
        public static final int iv_detail = 2131361990;
        public static final int iv_icon = 2131361991;
        public static final int iv_image = 2131361992;
        public static final int iv_latest_news = 2131361993;
        public static final int iv_play = 2131361994;
        public static final int iv_promo = 2131361995;
        public static final int iv_query = 2131361996;
        public static final int iv_read_more = 2131361997;
        public static final int iv_redemption_code = 2131361998;
        public static final int iv_single_image = 2131361999;
        public static final int iv_voucher_code = 2131362000;
        public static final int iv_voucher_logo = 2131362001;
        public static final int iv_x = 2131362002;
        public static final int labeled = 2131362003;
        public static final int large = 2131362004;
        public static final int largeLabel = 2131362005;
        public static final int left = 2131362006;
        public static final int light = 2131362007;
        /**
         * The digit in a name is not an offset. There is no line2 here, so line1 (2131362008) and
         * line3 (2131362009) are adjacent, one apart. Code must not compute one identifier from
         * another by adding the difference of their name suffixes. It must refer to each field by
         * its name.
         */
        public static final int line1 = 2131362008;
        public static final int line3 = 2131362009;
        public static final int listMode = 2131362010;
        public static final int list_item = 2131362011;
        public static final int ll_amount = 2131362012;
        public static final int ll_buttons = 2131362013;
        public static final int ll_change_password = 2131362014;
        public static final int ll_change_pin = 2131362015;
        public static final int ll_location = 2131362016;
        public static final int ll_profile = 2131362017;
        public static final int ll_promo = 2131362018;
        public static final int ll_read_more = 2131362019;
        public static final int ll_single_textbar = 2131362020;
        public static final int ll_textbar = 2131362021;
        public static final int ll_tnc_info = 2131362022;
        public static final int ll_upgrade = 2131362023;
        public static final int lv_products = 2131362024;
        public static final int map = 2131362025;
        public static final int masked = 2131362026;
        public static final int media_actions = 2131362027;
        public static final int menu_refresh = 2131362028;
        public static final int menu_sign_in = 2131362029;
        public static final int menu_sign_out = 2131362030;
        public static final int message = 2131362031;
        public static final int middle = 2131362032;
        public static final int mini = 2131362033;
        public static final int mtrl_child_content_container = 2131362034;
        public static final int mtrl_internal_children_alpha_tag = 2131362035;
        public static final int multiply = 2131362036;
        public static final int navigation = 2131362037;
        public static final int navigation_brands = 2131362038;
        public static final int navigation_header_container = 2131362039;
        public static final int navigation_home = 2131362040;
        public static final int navigation_insider = 2131362041;
        public static final int navigation_privilege = 2131362042;
        public static final int navigation_promotions = 2131362043;
        public static final int nested_scroll_view = 2131362044;
        public static final int never = 2131362045;
        public static final int never_display = 2131362046;
        public static final int none = 2131362047;
        public static final int normal = 2131362048;
        public static final int notification_background = 2131362049;
        public static final int notification_main_column = 2131362050;
        public static final int notification_main_column_container = 2131362051;
        public static final int nsv_profile = 2131362052;
        /**
         * Both on names come before open_graph because 'n' (110) is lower than 'p' (112) at the
         * second character. Within them, onAttachStateChangeListener (2131362053) precedes
         * onDateChanged (2131362054), since 'A' (65) is lower than 'D' (68).
         */
        public static final int onAttachStateChangeListener = 2131362053;
        public static final int onDateChanged = 2131362054;
        public static final int open_graph = 2131362055;
        public static final int outline = 2131362056;
        public static final int packed = 2131362057;
        public static final int page = 2131362058;
        public static final int parallax = 2131362059;
        public static final int parent = 2131362060;
        public static final int parentPanel = 2131362061;
        public static final int parent_matrix = 2131362062;
        public static final int pb_tier = 2131362063;
        public static final int percent = 2131362064;
        public static final int pin = 2131362065;
        public static final int progress_bar = 2131362066;
        public static final int progress_circular = 2131362067;
        public static final int progress_horizontal = 2131362068;
        public static final int progressbar = 2131362069;
        public static final int radio = 2131362070;
        public static final int refer_banner_img = 2131362071;
        public static final int refer_share_now_tv = 2131362072;
        public static final int refer_txt_layout = 2131362073;
        public static final int right = 2131362074;
        public static final int right_icon = 2131362075;
        public static final int right_side = 2131362076;
        public static final int rl_container = 2131362077;
        public static final int rl_image = 2131362078;
        public static final int rl_line = 2131362079;
        public static final int rl_promo = 2131362080;
        public static final int rl_recyclerview = 2131362081;
        public static final int rl_single_image = 2131362082;
        public static final int rl_user = 2131362083;
        public static final int rv_featured = 2131362084;
        public static final int rv_item = 2131362085;
        public static final int rv_location = 2131362086;
        public static final int rv_no_data_tv = 2131362087;
        public static final int rv_products_items = 2131362088;
        public static final int rv_questions = 2131362089;
        public static final int rv_store = 2131362090;
        public static final int satellite = 2131362091;
        public static final int save_image_matrix = 2131362092;
        public static final int save_non_transition_alpha = 2131362093;
        public static final int save_scale_type = 2131362094;
        public static final int screen = 2131362095;
        public static final int scroll = 2131362096;
        /**
         * The scroll names show all three character classes in one place. scroll (2131362096)
         * comes first as the shared prefix, then scrollIndicatorDown and scrollIndicatorUp ('I' is
         * 73), then scrollView ('V' is 86), and last scrollable ('a' is 97, above every uppercase
         * letter), ending at 2131362100.
         */
        public static final int scrollIndicatorDown = 2131362097;
        public static final int scrollIndicatorUp = 2131362098;
        public static final int scrollView = 2131362099;
        public static final int scrollable = 2131362100;
        public static final int search_badge = 2131362101;
        public static final int search_bar = 2131362102;
        public static final int search_button = 2131362103;
        public static final int search_close_btn = 2131362104;
        public static final int search_edit_frame = 2131362105;
        public static final int search_go_btn = 2131362106;
        public static final int search_mag_icon = 2131362107;
        public static final int search_plate = 2131362108;
        public static final int search_src_text = 2131362109;
        public static final int search_voice_btn = 2131362110;
        public static final int seekbar_redeem = 2131362111;
        public static final int select_dialog_listview = 2131362112;
        public static final int selected = 2131362113;
        public static final int shortcut = 2131362114;
        public static final int showCustom = 2131362115;
        public static final int showHome = 2131362116;
        public static final int showTitle = 2131362117;
        public static final int small = 2131362118;
        public static final int smallLabel = 2131362119;
        public static final int snackbar_action = 2131362120;
        public static final int snackbar_text = 2131362121;
        public static final int snap = 2131362122;
        public static final int snapMargins = 2131362123;
        public static final int social_btns_layout = 2131362124;
        public static final int space_image = 2131362125;
        public static final int spacer = 2131362126;
        public static final int spinner_env = 2131362127;
        public static final int split_action_bar = 2131362128;
        public static final int spread = 2131362129;
        public static final int spread_inside = 2131362130;
        public static final int src_atop = 2131362131;
        public static final int src_in = 2131362132;
        public static final int src_over = 2131362133;
        public static final int standard = 2131362134;
        public static final int start = 2131362135;
        public static final int status_bar_latest_event_content = 2131362136;
        public static final int stretch = 2131362137;
        public static final int submenuarrow = 2131362138;
        public static final int submit_area = 2131362139;
        public static final int swipe_refresh_layout = 2131362140;
        public static final int switch_terms = 2131362141;
        public static final int tabMode = 2131362142;
        public static final int tab_dots = 2131362143;
        public static final int tag_transition_group = 2131362144;
        public static final int tag_unhandled_key_event_manager = 2131362145;
        public static final int tag_unhandled_key_listeners = 2131362146;
        public static final int terrain = 2131362147;
        /**
         * The name text (2131362148) precedes text2 (2131362149) because it is a prefix of it.
         * text2 precedes textSpacerNoButtons because '2' (50) is lower than 'S' (83), and the
         * three textS/textW names precede text_input_password_toggle because 'W' (87) is lower
         * than '_' (95).
         */
        public static final int text = 2131362148;
        public static final int text2 = 2131362149;
        public static final int textSpacerNoButtons = 2131362150;
        public static final int textSpacerNoTitle = 2131362151;
        public static final int textStart = 2131362152;
        public static final int textWatcher = 2131362153;
        public static final int text_input_password_toggle = 2131362154;
        /**
         * Names starting with textinput come after text_input_password_toggle (2131362154). At the
         * fifth character, '_' (95) is lower than 'i' (105), so textinput_counter gets the next
         * value, 2131362155. The underscore placement alone decides which of two similar-looking
         * names takes the lower number.
         */
        public static final int textinput_counter = 2131362155;
        public static final int textinput_error = 2131362156;
        public static final int textinput_helper_text = 2131362157;
        public static final int til_address_1 = 2131362158;
        public static final int til_address_2 = 2131362159;
        public static final int til_card_number = 2131362160;
        public static final int til_city = 2131362161;
        public static final int til_confirm_password = 2131362162;
        public static final int til_confirm_pin = 2131362163;
        public static final int til_country = 2131362164;
        public static final int til_country_code = 2131362165;
        public static final int til_current_password = 2131362166;
        public static final int til_current_pin = 2131362167;
        public static final int til_date_of_birth = 2131362168;
        public static final int til_email = 2131362169;
        public static final int til_enter_pin = 2131362170;
        public static final int til_gender = 2131362171;
        public static final int til_identity_number = 2131362172;
        public static final int til_message = 2131362173;
        public static final int til_mobile_number = 2131362174;
        public static final int til_name = 2131362175;
        public static final int til_nationality = 2131362176;
        public static final int til_new_password = 2131362177;
        public static final int til_new_pin = 2131362178;
        public static final int til_password = 2131362179;
        public static final int til_postcode = 2131362180;
        public static final int til_preferred_name = 2131362181;
        public static final int til_race_ethnicity = 2131362182;
        public static final int til_redeem_amount = 2131362183;
        public static final int til_state = 2131362184;
        public static final int til_subject = 2131362185;
        public static final int til_verify = 2131362186;
        /**
         * The name time (2131362187) precedes title (2131362188) because 'm' (109) is lower than
         * 't' (116) at the third character. The til_ group before both ends at til_verify
         * (2131362186), since 'l' (108) is lower than 'm' at that same place.
         */
        public static final int time = 2131362187;
        public static final int title = 2131362188;
        public static final int titleDividerNoCustom = 2131362189;
        public static final int title_template = 2131362190;
        public static final int toolbar = 2131362191;
        public static final int toolbar_title = 2131362192;
        public static final int top = 2131362193;
        public static final int topPanel = 2131362194;
        public static final int touch_outside = 2131362195;
        public static final int transition_current_scene = 2131362196;
        public static final int transition_layout_save = 2131362197;
        public static final int transition_position = 2131362198;
        public static final int transition_scene_layoutid_cache = 2131362199;
        public static final int transition_transform = 2131362200;
        public static final int tv_address = 2131362201;
        public static final int tv_amount = 2131362202;
        public static final int tv_brand = 2131362203;
        public static final int tv_building = 2131362204;
        public static final int tv_card_number = 2131362205;
        public static final int tv_click = 2131362206;
        public static final int tv_content_answer = 2131362207;
        public static final int tv_content_question = 2131362208;
        public static final int tv_current_tier = 2131362209;
        public static final int tv_date = 2131362210;
        public static final int tv_description = 2131362211;
        public static final int tv_detail = 2131362212;
        public static final int tv_empty = 2131362213;
        public static final int tv_expire = 2131362214;
        public static final int tv_gallery_title = 2131362215;
        public static final int tv_header = 2131362216;
        public static final int tv_heading = 2131362217;
        public static final int tv_location = 2131362218;
        public static final int tv_lot = 2131362219;
        public static final int tv_member_id = 2131362220;
        public static final int tv_membership_valid = 2131362221;
        public static final int tv_message = 2131362222;
        public static final int tv_name = 2131362223;
        public static final int tv_next_tier = 2131362224;
        public static final int tv_price = 2131362225;
        public static final int tv_products_name = 2131362226;
        public static final int tv_read_more = 2131362227;
        public static final int tv_redeem_current = 2131362228;
        public static final int tv_redeem_expiry = 2131362229;
        public static final int tv_redeem_max = 2131362230;
        public static final int tv_redeem_zero = 2131362231;
        public static final int tv_redeemed = 2131362232;
        public static final int tv_redemption_amount = 2131362233;
        public static final int tv_redemption_timer = 2131362234;
        public static final int tv_register = 2131362235;
        public static final int tv_resend_otp = 2131362236;
        public static final int tv_reset_pin = 2131362237;
        public static final int tv_section_title = 2131362238;
        public static final int tv_single_description = 2131362239;
        public static final int tv_single_heading = 2131362240;
        public static final int tv_single_title = 2131362241;
        public static final int tv_social_privacy = 2131362242;
        public static final int tv_telephone = 2131362243;
        public static final int tv_tier = 2131362244;
        public static final int tv_title = 2131362245;
        public static final int tv_tnc_faq = 2131362246;
        public static final int tv_tnc_title = 2131362247;
        public static final int tv_token = 2131362248;
        public static final int tv_total = 2131362249;
        public static final int tv_upgrade_description = 2131362250;
        public static final int tv_version = 2131362251;
        public static final int tv_voucher_info = 2131362252;
        public static final int tv_voucher_master_number = 2131362253;
        public static final int tv_voucher_number = 2131362254;
        public static final int tv_welcome = 2131362255;
        public static final int tv_welcome_name = 2131362256;
        public static final int uniform = 2131362257;
        public static final int unknown = 2131362258;
        public static final int unlabeled = 2131362259;
        public static final int up = 2131362260;
        public static final int useLogo = 2131362261;
        public static final int view_bg = 2131362262;
        public static final int view_line_header = 2131362263;
        public static final int view_offset_helper = 2131362264;
        public static final int view_pink_line = 2131362265;
        public static final int view_products_line = 2131362266;
        public static final int visible = 2131362267;
        public static final int vp_banner = 2131362268;
        public static final int vp_gallery = 2131362269;
        public static final int web_view = 2131362270;
        public static final int wide = 2131362271;
        public static final int withText = 2131362272;
        public static final int wrap = 2131362273;
        public static final int wrap_content = 2131362274;
        public static final int wv_map = 2131362275;
        public static final int wv_tnc_info = 2131362276;
        /**
         * Names starting with 'z' close the table because 'z' (122) is the highest lowercase code.
         * The group runs from 2131362277 to 2131362289 over 13 entries. All values stay positive,
         * since the top one is 16121358 below Integer.MAX_VALUE (2147483647), so signed int
         * comparisons and sorting on them behave as expected.
         */
        public static final int zxing_back_button = 2131362277;
        public static final int zxing_barcode_scanner = 2131362278;
        public static final int zxing_barcode_surface = 2131362279;
        public static final int zxing_camera_closed = 2131362280;
        public static final int zxing_camera_error = 2131362281;
        public static final int zxing_decode = 2131362282;
        public static final int zxing_decode_failed = 2131362283;
        public static final int zxing_decode_succeeded = 2131362284;
        public static final int zxing_possible_result_points = 2131362285;
        public static final int zxing_preview_failed = 2131362286;
        public static final int zxing_prewiew_size_ready = 2131362287;
        public static final int zxing_status_view = 2131362288;
        /**
         * This field holds the highest value, 2131362289, which is 497 above the base 2131361792.
         * That difference confirms 498 entries with no gaps. A new name that sorts after this one
         * can take 2131362290 and leave every existing value unchanged. A name inserted anywhere
         * earlier shifts every later value up by one, so all code reading those fields must be
         * recompiled.
         */
        public static final int zxing_viewfinder_view = 2131362289;
    }
}
