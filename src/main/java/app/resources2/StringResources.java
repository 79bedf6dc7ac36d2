/*
 * Maps string-entry names to distinct integer identifiers held as static fields, so callers read
 * them by name without an instance.
 */
package app.resources2;

/**
 * Being final blocks subclassing, and since every field is static no instance is ever needed.
 */
public final class StringResources {
    /**
     * These fields are not final, so they are not compile-time constants and any assignment
     * changes the value every reader sees.
     */
    public static int abc_action_bar_home_description = 2132017162;

    public static int abc_action_bar_up_description = 2132017163;

    public static int abc_action_menu_overflow_description = 2132017164;

    public static int abc_action_mode_done = 2132017165;

    public static int abc_activity_chooser_view_see_all = 2132017166;

    public static int abc_activitychooserview_choose_application = 2132017167;

    public static int abc_capital_off = 2132017168;

    public static int abc_capital_on = 2132017169;

    public static int abc_search_hint = 2132017180;

    public static int abc_searchview_description_clear = 2132017181;

    public static int abc_searchview_description_query = 2132017182;

    public static int abc_searchview_description_search = 2132017183;

    public static int abc_searchview_description_submit = 2132017184;

    public static int abc_searchview_description_voice = 2132017185;

    public static int abc_shareactionprovider_share_with = 2132017186;

    public static int abc_shareactionprovider_share_with_application = 2132017187;

    public static int abc_toolbar_collapse_description = 2132017188;

    /**
     * Values rise with the alphabetical order of the names, so no two fields share an identifier.
     */
    public static int cant_share_files = 2132017397;

    public static int failed_to_load_chat = 2132017814;

    public static int reload_chat = 2132018587;

    public static int search_menu_title = 2132018645;

    public static int status_bar_notification_info_overflow = 2132018686;
}
