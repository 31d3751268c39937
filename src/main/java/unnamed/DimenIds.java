/*
 * Holds integer resource identifiers for dimension values as public static constants. Most are set
 * inline. The two large-icon entries are blank finals assigned in the static initializer below, so
 * Java does not treat them as compile-time constants; other classes read them at run time rather
 * than copying the numbers in. Code that needs a constant expression, such as a switch case label,
 * can use the inline ones but not these two.
 */
package unnamed;

public final class DimenIds {
  public static final int compat_button_inset_horizontal_material = 2131165348;
  public static final int compat_button_inset_vertical_material = 2131165349;
  public static final int compat_button_padding_horizontal_material = 2131165350;
  public static final int compat_button_padding_vertical_material = 2131165351;
  public static final int compat_control_corner_material = 2131165352;
  public static final int compat_notification_large_icon_max_height;
  public static final int compat_notification_large_icon_max_width;
  public static final int notification_action_icon_size = 2131165934;
  public static final int notification_action_text_size = 2131165935;
  public static final int notification_big_circle_margin = 2131165936;
  public static final int notification_content_margin_start = 2131165937;
  public static final int notification_large_icon_height = 2131165938;
  public static final int notification_large_icon_width = 2131165939;
  public static final int notification_main_column_padding_top = 2131165940;
  public static final int notification_media_narrow_margin = 2131165941;
  public static final int notification_right_icon_size = 2131165942;
  public static final int notification_right_side_padding_top = 2131165943;
  public static final int notification_small_icon_background_padding = 2131165944;
  public static final int notification_small_icon_size_as_large = 2131165945;
  public static final int notification_subtext_size = 2131165946;
  public static final int notification_top_pad = 2131165947;
  public static final int notification_top_pad_large_text = 2131165948;

  static {
    compat_notification_large_icon_max_height = 2131165353;
    compat_notification_large_icon_max_width = 2131165354;
  }
}
