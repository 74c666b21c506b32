/*
 * Holds a second table of named int constants that is only read by field access and never changed
 * at run time. As in DrawableIds, each field is a compile-time constant, so classes compiled
 * against an older value keep it until rebuilt. Values rise with the alphabetical order of the
 * names, from 2131492864 to 2131492994, and are all distinct.
 */
package app.resources;

public final class LayoutIds {

	/**
	 * Starts a run of 28 consecutive values that ends at abc_tooltip, 2131492864 + 27 =
	 * 2131492891.
	 */
	public static final int abc_action_bar_title_item = 2131492864;
	public static final int abc_action_bar_up_container = 2131492865;
	public static final int abc_action_menu_item_layout = 2131492866;
	public static final int abc_action_menu_layout = 2131492867;
	public static final int abc_action_mode_bar = 2131492868;
	public static final int abc_action_mode_close_item_material = 2131492869;
	public static final int abc_activity_chooser_view = 2131492870;
	public static final int abc_activity_chooser_view_list_item = 2131492871;
	public static final int abc_alert_dialog_button_bar_material = 2131492872;
	public static final int abc_alert_dialog_material = 2131492873;
	public static final int abc_alert_dialog_title_material = 2131492874;
	public static final int abc_cascading_menu_item_layout = 2131492875;
	public static final int abc_dialog_title_material = 2131492876;
	public static final int abc_expanded_menu_layout = 2131492877;
	public static final int abc_list_menu_item_checkbox = 2131492878;
	public static final int abc_list_menu_item_icon = 2131492879;
	public static final int abc_list_menu_item_layout = 2131492880;
	public static final int abc_list_menu_item_radio = 2131492881;
	public static final int abc_popup_menu_header_item_layout = 2131492882;
	public static final int abc_popup_menu_item_layout = 2131492883;
	public static final int abc_screen_content_include = 2131492884;
	public static final int abc_screen_simple = 2131492885;
	public static final int abc_screen_simple_overlay_action_mode = 2131492886;
	public static final int abc_screen_toolbar = 2131492887;
	public static final int abc_search_dropdown_item_icons_2line = 2131492888;
	public static final int abc_search_view = 2131492889;
	public static final int abc_select_dialog_material = 2131492890;
	public static final int abc_tooltip = 2131492891;
	/**
	 * Breaks the run: 2131492892 through 2131492896 are not assigned in this class.
	 */
	public static final int custom_dialog = 2131492897;
	/**
	 * Jumps 86 past custom_dialog, from 2131492897 to 2131492983.
	 */
	public static final int notification_action = 2131492983;
	public static final int notification_action_tombstone = 2131492984;
	/**
	 * 2131492985 is skipped, so this value is two above notification_action_tombstone rather than
	 * one.
	 */
	public static final int notification_template_custom_big = 2131492986;
	public static final int notification_template_icon_group = 2131492987;
	public static final int notification_template_part_chronometer = 2131492988;
	public static final int notification_template_part_time = 2131492989;
	/**
	 * 2131492990 is skipped; from here the last four fields run consecutively up to the class's
	 * largest value, 2131492994.
	 */
	public static final int select_dialog_item_material = 2131492991;
	public static final int select_dialog_multichoice_material = 2131492992;
	public static final int select_dialog_singlechoice_material = 2131492993;
	public static final int support_simple_spinner_dropdown_item = 2131492994;
}
