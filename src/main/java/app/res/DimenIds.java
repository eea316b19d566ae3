/*
 * Holds fixed integer ids for dimension resources, covering compat button and notification sizes,
 * one constant per name. As compile-time constants the values are copied into any class that uses
 * them, so changing one means recompiling that code as well.
 */
package app.res;

public abstract class DimenIds {
   /**
    * The seven compat entries take consecutive values in alphabetical order of name.
    */
   public static final int compat_button_inset_horizontal_material = 2131166045;
   public static final int compat_button_inset_vertical_material = 2131166046;
   public static final int compat_button_padding_horizontal_material = 2131166047;
   public static final int compat_button_padding_vertical_material = 2131166048;
   public static final int compat_control_corner_material = 2131166049;
   public static final int compat_notification_large_icon_max_height = 2131166050;
   public static final int compat_notification_large_icon_max_width = 2131166051;
   /**
    * The notification entries also run consecutively, in alphabetical order of name, with no gaps.
    */
   public static final int notification_action_icon_size = 2131166745;
   public static final int notification_action_text_size = 2131166746;
   public static final int notification_big_circle_margin = 2131166747;
   public static final int notification_content_margin_start = 2131166748;
   public static final int notification_large_icon_height = 2131166749;
   public static final int notification_large_icon_width = 2131166750;
   public static final int notification_main_column_padding_top = 2131166751;
   public static final int notification_media_narrow_margin = 2131166752;
   public static final int notification_right_icon_size = 2131166753;
   public static final int notification_right_side_padding_top = 2131166754;
   public static final int notification_small_icon_background_padding = 2131166755;
   public static final int notification_small_icon_size_as_large = 2131166756;
   public static final int notification_subtext_size = 2131166757;
   public static final int notification_top_pad = 2131166758;
   public static final int notification_top_pad_large_text = 2131166759;
}
