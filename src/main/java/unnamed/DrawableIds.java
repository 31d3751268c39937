/*
 * Holds int ids for drawables as static final constants, one per name, so code can refer to a
 * drawable by its name instead of a raw number. Most fields are initialized inline and are
 * therefore compile-time constants that javac copies into every class that reads them. The two
 * fields set in the static block are not compile-time constants, so readers fetch them from this
 * class at run time. Values rise with declaration order but leave gaps, so no id can be worked out
 * from its neighbours.
 */
package unnamed;

/**
 * Final, so no subclass can add or shadow ids; every member is static, so callers read an id as
 * DrawableIds.name without an instance.
 */
public final class DrawableIds {
  /**
   * Initialized inline with a constant, this is a compile-time constant: other classes get the
   * number copied in when they are compiled, so a change here reaches them only once they are
   * recompiled as well. The same holds for every inline-initialized field below.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08001e;

  public static final int abc_action_bar_item_background_material = 0x7f080020;

  public static final int abc_btn_borderless_material = 0x7f080021;

  public static final int abc_btn_check_material = 0x7f080022;

  public static final int abc_btn_check_material_anim = 0x7f080023;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080024;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080025;

  public static final int abc_btn_colored_material = 0x7f080026;

  public static final int abc_btn_default_mtrl_shape = 0x7f080027;

  public static final int abc_btn_radio_material = 0x7f080028;

  public static final int abc_btn_radio_material_anim = 0x7f080029;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08002a;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08002b;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08002c;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08002d;

  public static final int abc_cab_background_internal_bg = 0x7f08002e;

  public static final int abc_cab_background_top_material = 0x7f08002f;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080030;

  public static final int abc_control_background_material = 0x7f080031;

  public static final int abc_dialog_material_background = 0x7f080032;

  public static final int abc_edit_text_material = 0x7f080033;

  public static final int abc_ic_ab_back_material = 0x7f080034;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080035;

  public static final int abc_ic_clear_material = 0x7f080036;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080037;

  public static final int abc_ic_go_search_api_material = 0x7f080038;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080039;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08003a;

  public static final int abc_ic_menu_overflow_material = 0x7f08003b;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08003c;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08003d;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08003e;

  public static final int abc_ic_search_api_material = 0x7f08003f;

  public static final int abc_ic_voice_search_api_material = 0x7f080040;

  public static final int abc_item_background_holo_dark = 0x7f080041;

  public static final int abc_item_background_holo_light = 0x7f080042;

  public static final int abc_list_divider_material = 0x7f080043;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080044;

  public static final int abc_list_focused_holo = 0x7f080045;

  public static final int abc_list_longpressed_holo = 0x7f080046;

  public static final int abc_list_pressed_holo_dark = 0x7f080047;

  public static final int abc_list_pressed_holo_light = 0x7f080048;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080049;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f08004a;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f08004b;

  public static final int abc_list_selector_disabled_holo_light = 0x7f08004c;

  public static final int abc_list_selector_holo_dark = 0x7f08004d;

  public static final int abc_list_selector_holo_light = 0x7f08004e;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08004f;

  public static final int abc_popup_background_mtrl_mult = 0x7f080050;

  public static final int abc_ratingbar_indicator_material = 0x7f080051;

  public static final int abc_ratingbar_material = 0x7f080052;

  public static final int abc_ratingbar_small_material = 0x7f080053;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080054;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080055;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080056;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080057;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080058;

  public static final int abc_seekbar_thumb_material = 0x7f080059;

  public static final int abc_seekbar_tick_mark_material = 0x7f08005a;

  public static final int abc_seekbar_track_material = 0x7f08005b;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f08005c;

  public static final int abc_spinner_textfield_background_material = 0x7f08005d;

  /**
   * The value jumps here from 0x7f08005d to 0x7f080060, so ids in this table are not consecutive.
   * Code must not step from one id to the next by adding one.
   */
  public static final int abc_switch_thumb_material = 0x7f080060;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080061;

  public static final int abc_tab_indicator_material = 0x7f080062;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080063;

  public static final int abc_text_cursor_material = 0x7f080064;

  /**
   * Another jump, from 0x7f080064 to 0x7f080068.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080068;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080069;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08006a;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08006b;

  public static final int abc_textfield_search_material = 0x7f08006c;

  public static final int abc_vector_test = 0x7f08006d;

  /**
   * The btn_ group starts well above the last abc_ value. Within it, ids rise by one except for a
   * skip between 0x7f080150 and 0x7f080152.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f08014d;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08014e;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f08014f;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080150;

  public static final int btn_radio_off_mtrl = 0x7f080152;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080153;

  public static final int btn_radio_on_mtrl = 0x7f080154;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080155;

  /**
   * The com_facebook_ group runs from 0x7f080185 to 0x7f080190. Two of its ids are blank finals
   * set in the static block, and the inline values jump from 0x7f08018b to 0x7f080190.
   */
  public static final int com_facebook_auth_dialog_background = 0x7f080185;

  public static final int com_facebook_auth_dialog_cancel_background = 0x7f080186;

  public static final int com_facebook_auth_dialog_header_background = 0x7f080187;

  public static final int com_facebook_button_background = 0x7f080188;

  /**
   * Declared final with no initializer, so Java requires exactly one assignment before class
   * initialization ends, and that assignment is in the static block. As a result this is not a
   * compile-time constant: it cannot be a switch case label, and other classes load it at run time
   * instead of having it inlined.
   */
  public static final int com_facebook_button_icon;

  public static final int com_facebook_button_like_background = 0x7f08018a;

  public static final int com_facebook_button_like_icon_selected = 0x7f08018b;

  /**
   * Same blank-final pattern as com_facebook_button_icon, with its single assignment in the static
   * block.
   */
  public static final int com_facebook_close;

  public static final int com_facebook_favicon_blue = 0x7f080190;

  /**
   * The notification group skips one value, between notification_icon_background and
   * notification_template_icon_bg.
   */
  public static final int notification_action_background = 0x7f08044c;

  public static final int notification_bg = 0x7f08044d;

  public static final int notification_bg_low = 0x7f08044e;

  public static final int notification_bg_low_normal = 0x7f08044f;

  public static final int notification_bg_low_pressed = 0x7f080450;

  public static final int notification_bg_normal = 0x7f080451;

  public static final int notification_bg_normal_pressed = 0x7f080452;

  public static final int notification_icon_background = 0x7f080453;

  public static final int notification_template_icon_bg = 0x7f080455;

  public static final int notification_template_icon_low_bg = 0x7f080456;

  public static final int notification_tile_bg = 0x7f080457;

  public static final int notify_panel_notification_icon_bg = 0x7f080458;

  /**
   * The last group, tooltip_, holds two consecutive ids.
   */
  public static final int tooltip_frame_dark = 0x7f080571;

  public static final int tooltip_frame_light = 0x7f080572;

  static {
    // Runs once when the class is initialized. Each blank final above gets its only assignment
    // here, and removing either line would stop the class from compiling.
    com_facebook_button_icon = 0x7f080189;
    // This value falls between com_facebook_button_like_icon_selected and
    // com_facebook_favicon_blue, matching where the field is declared.
    com_facebook_close = 0x7f08018f;
  }
}
