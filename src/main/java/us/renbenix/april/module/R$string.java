/*
 * Maps string names to fixed int values: each public static final field pairs one name with one
 * int, and the class holds no other state or behaviour. Every initializer is an int literal, so
 * each field is a compile-time constant that Java copies into any class that reads it when that
 * class is compiled. Changing a value here therefore does not reach callers compiled earlier until
 * they are rebuilt. In this listing the values rise strictly as the names rise in character order,
 * though they are not contiguous.
 */
package us.renbenix.april.module;

/**
 * Declared final with a private constructor so it serves only as a holder of static constants: it
 * can be neither subclassed nor instantiated, and it adds no instance state or methods a caller
 * could depend on.
 */
public final class R$string {
    /**
     * Values start at 2131689472 and step by one through the names with this prefix, up to
     * abc_toolbar_collapse_description at 2131689510. Callers should use the field name, not the
     * number, because the number is inlined at compile time and any renumbering here would leave
     * stale copies in unrebuilt code.
     */
    public static final int abc_action_bar_home_description = 2131689472;
    public static final int abc_action_bar_up_description = 2131689473;
    public static final int abc_action_menu_overflow_description = 2131689474;
    public static final int abc_action_mode_done = 2131689475;
    public static final int abc_activity_chooser_view_see_all = 2131689476;
    public static final int abc_activitychooserview_choose_application = 2131689477;
    public static final int abc_capital_off = 2131689478;
    public static final int abc_capital_on = 2131689479;
    public static final int abc_font_family_body_1_material = 2131689480;
    public static final int abc_font_family_body_2_material = 2131689481;
    public static final int abc_font_family_button_material = 2131689482;
    public static final int abc_font_family_caption_material = 2131689483;
    public static final int abc_font_family_display_1_material = 2131689484;
    public static final int abc_font_family_display_2_material = 2131689485;
    public static final int abc_font_family_display_3_material = 2131689486;
    public static final int abc_font_family_display_4_material = 2131689487;
    public static final int abc_font_family_headline_material = 2131689488;
    public static final int abc_font_family_menu_material = 2131689489;
    public static final int abc_font_family_subhead_material = 2131689490;
    public static final int abc_font_family_title_material = 2131689491;
    public static final int abc_menu_alt_shortcut_label = 2131689492;
    public static final int abc_menu_ctrl_shortcut_label = 2131689493;
    public static final int abc_menu_delete_shortcut_label = 2131689494;
    public static final int abc_menu_enter_shortcut_label = 2131689495;
    public static final int abc_menu_function_shortcut_label = 2131689496;
    public static final int abc_menu_meta_shortcut_label = 2131689497;
    public static final int abc_menu_shift_shortcut_label = 2131689498;
    public static final int abc_menu_space_shortcut_label = 2131689499;
    public static final int abc_menu_sym_shortcut_label = 2131689500;
    public static final int abc_prepend_shortcut_label = 2131689501;
    public static final int abc_search_hint = 2131689502;
    public static final int abc_searchview_description_clear = 2131689503;
    public static final int abc_searchview_description_query = 2131689504;
    public static final int abc_searchview_description_search = 2131689505;
    public static final int abc_searchview_description_submit = 2131689506;
    public static final int abc_searchview_description_voice = 2131689507;
    public static final int abc_shareactionprovider_share_with = 2131689508;
    public static final int abc_shareactionprovider_share_with_application = 2131689509;
    public static final int abc_toolbar_collapse_description = 2131689510;
    /**
     * Ordering follows the characters of the whole name, not word boundaries:
     * abc_toolbar_collapse_description (2131689510) comes before about (2131689511) because 'c'
     * sorts before 'o' in the third position.
     */
    public static final int about = 2131689511;
    public static final int about_feedback = 2131689512;
    public static final int about_information_share = 2131689513;
    public static final int about_information_use = 2131689514;
    public static final int about_license = 2131689515;
    public static final int about_permission_use = 2131689516;
    public static final int about_privacy = 2131689517;
    public static final int about_service = 2131689518;
    /**
     * The sequence is not gap-free: about_service is 2131689518 and app_name is 2131689525, a jump
     * of 7, so no code can find the next constant by adding 1 to a known one. app_name also
     * precedes appbar_scrolling_view_behavior because '_' (95) sorts before 'b' (98).
     */
    public static final int app_name = 2131689525;
    public static final int appbar_scrolling_view_behavior = 2131689526;
    public static final int bottom_sheet_behavior = 2131689527;
    public static final int camera_clear = 2131689528;
    public static final int camera_rephotograph = 2131689529;
    public static final int camera_use_photo = 2131689530;
    public static final int category_adv_desc = 2131689531;
    public static final int category_adv_name = 2131689532;
    public static final int category_download_wait = 2131689533;
    public static final int character_counter_content_description = 2131689534;
    public static final int character_counter_pattern = 2131689535;
    /**
     * Another break in the run: character_counter_pattern is 2131689535 and this is 2131689537,
     * skipping 2131689536, so the values cannot serve as dense array indexes without a lookup that
     * allows holes.
     */
    public static final int copy_right = 2131689537;
    public static final int course = 2131689538;
    public static final int course_content_desc1 = 2131689539;
    public static final int course_content_desc2 = 2131689540;
    public static final int course_content_desc3 = 2131689541;
    public static final int course_content_desc4 = 2131689542;
    public static final int course_content_name1 = 2131689543;
    public static final int course_content_name2 = 2131689544;
    public static final int course_content_name3 = 2131689545;
    public static final int course_content_name4 = 2131689546;
    public static final int course_end = 2131689547;
    public static final int course_name = 2131689548;
    public static final int deny_permission_msg = 2131689549;
    public static final int download_fail = 2131689550;
    public static final int edit_color = 2131689551;
    public static final int edit_filter = 2131689552;
    public static final int edit_filter_none = 2131689553;
    public static final int edit_frame = 2131689554;
    public static final int edit_keyboard_color_alpha = 2131689555;
    public static final int edit_keyboard_edit_hint = 2131689556;
    public static final int edit_layout = 2131689557;
    public static final int edit_metro = 2131689558;
    public static final int edit_mirror = 2131689559;
    public static final int edit_modify_text = 2131689560;
    public static final int edit_more = 2131689561;
    public static final int edit_poster = 2131689562;
    public static final int edit_remove = 2131689563;
    public static final int edit_replace = 2131689564;
    public static final int edit_replace_title = 2131689565;
    public static final int edit_rotation = 2131689566;
    public static final int edit_stick = 2131689567;
    public static final int edit_stick_out_amount = 2131689568;
    public static final int edit_text = 2131689569;
    public static final int edit_texture = 2131689570;
    public static final int edit_title = 2131689571;
    public static final int edit_toast_drag = 2131689572;
    public static final int edit_toast_select = 2131689573;
    public static final int edit_turn = 2131689574;
    public static final int fab_transformation_scrim_behavior = 2131689575;
    public static final int fab_transformation_sheet_behavior = 2131689576;
    /**
     * The run of filter names begins after a one-value gap (fab_transformation_sheet_behavior is
     * 2131689576, this is 2131689578). Within the run, filter_a6 (2131689583) precedes filter_as1
     * (2131689584) because '6' sorts before 's'.
     */
    public static final int filter_a1 = 2131689578;
    public static final int filter_a2 = 2131689579;
    public static final int filter_a3 = 2131689580;
    public static final int filter_a4 = 2131689581;
    public static final int filter_a5 = 2131689582;
    public static final int filter_a6 = 2131689583;
    public static final int filter_as1 = 2131689584;
    public static final int filter_as2 = 2131689585;
    public static final int filter_as3 = 2131689586;
    public static final int filter_as4 = 2131689587;
    public static final int filter_as5 = 2131689588;
    public static final int filter_as6 = 2131689589;
    public static final int filter_as7 = 2131689590;
    public static final int filter_as8 = 2131689591;
    public static final int filter_b1 = 2131689592;
    public static final int filter_b2 = 2131689593;
    public static final int filter_b3 = 2131689594;
    public static final int filter_b4 = 2131689595;
    public static final int filter_b5 = 2131689596;
    public static final int filter_b6 = 2131689597;
    public static final int filter_c1 = 2131689598;
    public static final int filter_c2 = 2131689599;
    public static final int filter_c3 = 2131689600;
    public static final int filter_c4 = 2131689601;
    public static final int filter_c5 = 2131689602;
    public static final int filter_d1 = 2131689603;
    /**
     * Numeric suffixes sort as text, not as numbers: filter_d1 is 2131689603, then filter_d10, d11
     * and d12 take 2131689604 to 2131689606, and filter_d2 only follows at 2131689607. Code that
     * iterates filters by suffix number must therefore name each field rather than count upward
     * from filter_d1.
     */
    public static final int filter_d10 = 2131689604;
    public static final int filter_d11 = 2131689605;
    public static final int filter_d12 = 2131689606;
    public static final int filter_d2 = 2131689607;
    public static final int filter_d3 = 2131689608;
    public static final int filter_d4 = 2131689609;
    public static final int filter_d5 = 2131689610;
    public static final int filter_d6 = 2131689611;
    public static final int filter_d7 = 2131689612;
    public static final int filter_d8 = 2131689613;
    public static final int filter_d9 = 2131689614;
    public static final int filter_e1 = 2131689615;
    public static final int filter_e2 = 2131689616;
    public static final int filter_e3 = 2131689617;
    public static final int filter_e4 = 2131689618;
    public static final int filter_e5 = 2131689619;
    public static final int filter_e6 = 2131689620;
    public static final int filter_f1 = 2131689621;
    public static final int filter_f2 = 2131689622;
    public static final int filter_f3 = 2131689623;
    public static final int filter_f4 = 2131689624;
    public static final int filter_f5 = 2131689625;
    public static final int filter_f6 = 2131689626;
    public static final int filter_h1 = 2131689627;
    public static final int filter_h2 = 2131689628;
    public static final int filter_h3 = 2131689629;
    public static final int filter_h4 = 2131689630;
    public static final int filter_h5 = 2131689631;
    public static final int filter_h6 = 2131689632;
    public static final int filter_m1 = 2131689633;
    public static final int filter_m2 = 2131689634;
    public static final int filter_m3 = 2131689635;
    public static final int filter_m4 = 2131689636;
    public static final int filter_m5 = 2131689637;
    public static final int filter_n1 = 2131689638;
    public static final int filter_n2 = 2131689639;
    public static final int filter_n3 = 2131689640;
    public static final int filter_n4 = 2131689641;
    public static final int filter_n5 = 2131689642;
    public static final int filter_n6 = 2131689643;
    public static final int gallery_albumset_no_selected = 2131689644;
    public static final int gallery_image_illegal = 2131689645;
    public static final int gallery_tab_album = 2131689646;
    public static final int gallery_tab_replace = 2131689647;
    public static final int gallery_tab_selected = 2131689648;
    public static final int gallery_tab_unselected = 2131689649;
    public static final int gallery_total_name = 2131689650;
    /**
     * This run starts four values past gallery_total_name (2131689650 to 2131689654).
     * heping_join_failed_toast comes before heping_joined_detail_web_title because '_' sorts
     * before 'e' at the point where the two names differ.
     */
    public static final int heping_join_failed_toast = 2131689654;
    public static final int heping_joined_detail_web_title = 2131689655;
    public static final int heping_joined_image_amount = 2131689656;
    public static final int heping_joined_invite = 2131689657;
    public static final int heping_joined_invite_failed_toast = 2131689658;
    public static final int heping_joined_invite_share_to = 2131689659;
    public static final int heping_joined_look = 2131689660;
    public static final int heping_joined_person = 2131689661;
    public static final int hide_bottom_view_on_scroll_behavior = 2131689662;
    /**
     * Used as spelled; the name is not a key to its text. It takes 2131689673, eleven above
     * hide_bottom_view_on_scroll_behavior at 2131689662.
     */
    public static final int i_konw = 2131689673;
    public static final int km = 2131689674;
    public static final int make_effect_failed = 2131689676;
    public static final int mtrl_chip_close_icon_content_description = 2131689678;
    public static final int password_toggle_content_description = 2131689680;
    public static final int path_password_eye = 2131689681;
    public static final int path_password_eye_mask_strike_through = 2131689682;
    public static final int path_password_eye_mask_visible = 2131689683;
    public static final int path_password_strike_through = 2131689684;
    public static final int permission_ask_again = 2131689685;
    public static final int permission_cancel = 2131689686;
    public static final int permission_deny = 2131689687;
    /**
     * The permission names are not consecutive: permission_deny is 2131689687, permission_ok
     * 2131689689, and permission_rationale 2131689691, each one value apart from the next listed
     * name rather than adjacent.
     */
    public static final int permission_ok = 2131689689;
    public static final int permission_rationale = 2131689691;
    public static final int permission_setting = 2131689692;
    public static final int permission_storage = 2131689693;
    public static final int poster_clear = 2131689694;
    public static final int poster_decorate = 2131689695;
    public static final int poster_delete = 2131689696;
    public static final int poster_food = 2131689697;
    public static final int poster_life = 2131689698;
    public static final int poster_next = 2131689699;
    /**
     * Longer names with a shared prefix follow the shorter one: poster_preview (2131689700), then
     * poster_preview_title (2131689701), then poster_preview_toast (2131689702), because a name
     * that is a prefix of another sorts first.
     */
    public static final int poster_preview = 2131689700;
    public static final int poster_preview_title = 2131689701;
    public static final int poster_preview_toast = 2131689702;
    public static final int poster_recommend = 2131689703;
    public static final int poster_sanxing = 2131689704;
    public static final int poster_title = 2131689705;
    public static final int preview_empty = 2131689706;
    public static final int preview_free_photo = 2131689707;
    public static final int preview_free_title = 2131689708;
    public static final int preview_next = 2131689709;
    public static final int preview_poster_title = 2131689710;
    public static final int preview_toast = 2131689711;
    /**
     * Resumes two values past preview_toast (2131689711); save_app_score then skips to 2131689717
     * and share_again to 2131689721, so spacing between neighbours varies and carries no meaning
     * callers can rely on.
     */
    public static final int rating_cancel = 2131689713;
    public static final int rating_confirm = 2131689714;
    public static final int rating_description = 2131689715;
    public static final int save_app_score = 2131689717;
    public static final int search_menu_title = 2131689718;
    public static final int share_again = 2131689721;
    public static final int share_app = 2131689722;
    public static final int share_find = 2131689723;
    public static final int share_install = 2131689724;
    public static final int share_more = 2131689725;
    public static final int share_preview = 2131689726;
    public static final int share_quality = 2131689727;
    /**
     * The quality names sort by text, not by level: high (2131689728), low (2131689729), medium
     * (2131689730), medium_high (2131689731), medium_low (2131689732). Code that ranks qualities
     * must define its own order instead of comparing these ints.
     */
    public static final int share_quality_high = 2131689728;
    public static final int share_quality_low = 2131689729;
    public static final int share_quality_medium = 2131689730;
    public static final int share_quality_medium_high = 2131689731;
    public static final int share_quality_medium_low = 2131689732;
    public static final int share_saved = 2131689733;
    public static final int share_saving = 2131689734;
    public static final int share_to = 2131689735;
    public static final int splice_back_confirm = 2131689736;
    public static final int splice_back_desc = 2131689737;
    public static final int splice_back_disable = 2131689738;
    public static final int splice_prepare_delete_all = 2131689739;
    public static final int splice_recommend = 2131689740;
    /**
     * A four-value gap separates this from splice_recommend (2131689740 to 2131689745);
     * status_bar_notification_info_overflow still precedes store_card_empty because "sta" sorts
     * before "sto".
     */
    public static final int status_bar_notification_info_overflow = 2131689745;
    public static final int store_card_empty = 2131689746;
    public static final int store_title = 2131689747;
    public static final int template_use = 2131689748;
    /**
     * Follows template_use (2131689748) after skipping 2131689749, and precedes uploading
     * (2131689751) because '_' sorts before 'i'.
     */
    public static final int upload_fail = 2131689750;
    public static final int uploading = 2131689751;
    public static final int whereareyou = 2131689752;
    /**
     * The highest value in the table, 2131689753; any new name that sorts after it would take a
     * larger value, while one sorting earlier would shift the numbers of every name after it,
     * which is another reason callers must be recompiled together with this class.
     */
    public static final int zh_permission_rationale = 2131689753;

    /**
     * Private and empty so no instance can be made from outside; the class is only a namespace for
     * its constants.
     */
    private R$string() {
    }
}
