/*
 * Gathers layout view ids in one class, so lookups can use the names below instead of R.id
 * directly. Each constant only copies an R.id value, so a lookup finds a view only when the
 * inflated layout declares that id. The constants are grouped by the screen layout they belong to,
 * as the group comments name. Several names differ from the id they hold, and two constants hold
 * the same id. Nothing here checks that an id exists in a given layout.
 */
package de.garrodex.gw2workbench;

/**
 * View ids under the names the code looks them up by; each is the R.id of the same name.
 */
public final class ViewIds {
    // event alarm dialog (dialog_event_alarm_setup)
    public static final int view_switcher = R.id.view_switcher;
    /**
     * The button ids are generic names, so they only identify a view inside the layout that is
     * currently inflated.
     */
    public static final int button_ok = R.id.button_ok;
    public static final int button_cancel = R.id.button_cancel;
    /**
     * Two separate pickers, one for the time and one for the minutes, each with its own id.
     */
    public static final int event_time_picker = R.id.event_time_picker;
    public static final int event_minutes_picker = R.id.event_minutes_picker;
    public static final int event_alarm_minute_text = R.id.event_alarm_minute_text;
    // event info screen (activity_event_info)
    public static final int eventContainer = R.id.eventContainer;
    // main screen (activity_main)
    public static final int NAV_VIEW = R.id.nav_view;
    /**
     * Upper-case names here hold lower-case ids: NAV_VIEW holds R.id.nav_view and DRAWER_LAYOUT
     * holds R.id.drawer_layout. A text search for the id name finds the R.id, not these constants.
     */
    public static final int DRAWER_LAYOUT = R.id.drawer_layout;
    /**
     * Holds the same id as swipe_refresh_layout further down, so both constants find the same view
     * in whichever layout is inflated.
     */
    public static final int SWIPE_REFRESH_LAYOUT = R.id.swipe_refresh_layout;
    /**
     * Holds R.id.app_info_message, without the _TEXT suffix the constant's name carries.
     */
    public static final int APP_INFO_MESSAGE_TEXT = R.id.app_info_message;
    public static final int HOME_CONTAINER = R.id.home_container;
    public static final int HOME_EMPTY_VIEW = R.id.home_empty_view;
    /**
     * Holds R.id.tutorial_text2; this class has no constant for any other tutorial text id.
     */
    public static final int TUTORIAL_TEXT_2 = R.id.tutorial_text2;
    // daily achievements page (fragment_daily)
    public static final int content_container = R.id.content_container;
    /**
     * Equal to SWIPE_REFRESH_LAYOUT above. Renaming R.id.swipe_refresh_layout changes both
     * constants at once.
     */
    public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;

    // build templates (activity_buildtemplate_details, fragment_ingame_buildtemplates)
    public static final int background_image = R.id.template_image;
    /**
     * Five aqua skill slots follow, then five land skill slots, numbered 1 to 5 in both groups.
     */
    public static final int aqua_skill_image1 = R.id.aqua_skill_image1;
    public static final int aqua_skill_image2 = R.id.aqua_skill_image2;
    public static final int aqua_skill_image3 = R.id.aqua_skill_image3;
    public static final int aqua_skill_image4 = R.id.aqua_skill_image4;
    public static final int aqua_skill_image5 = R.id.aqua_skill_image5;
    public static final int skill_image1 = R.id.skill_image1;
    public static final int skill_image2 = R.id.skill_image2;
    public static final int skill_image3 = R.id.skill_image3;
    public static final int skill_image4 = R.id.skill_image4;
    public static final int skill_image5 = R.id.skill_image5;
    /**
     * Two upper land skill images and two upper aqua skill images, each numbered 1 and 2.
     */
    public static final int upper_skill_image1 = R.id.upper_skill_image1;
    public static final int upper_skill_image2 = R.id.upper_skill_image2;
    public static final int upper_aquaskill_image1 = R.id.upper_aquaskill_image1;
    public static final int upper_aquaskill_image2 = R.id.upper_aquaskill_image2;
    public static final int bottom_sheet_space = R.id.bottom_sheet_space;
    public static final int buildtemplate_detail_scroll_view = R.id.buildtemplate_detail_scroll_view;
    public static final int buildtemplate_detail_specialization_container = R.id.buildtemplate_detail_specialization_container;
    public static final int copy_chatcode_button = R.id.copy_chatcode_button;
    public static final int edit_chatcode = R.id.edit_chatcode;
    public static final int info_flyout = R.id.info_flyout;
    public static final int skill_trait_view = R.id.skill_trait_view;
    public static final int no_data_text = R.id.no_data_text;
    /**
     * Each of the three specialization blocks has the same shape: an icon, a name, nine trait
     * icons numbered 1 to 9 and three minor trait icons numbered 1 to 3. The block number is part
     * of every name, so code that picks ids by block and slot number must keep to these counts.
     */
    public static final int specialization1_icon = R.id.specialization1_icon;
    /**
     * Name ids put the block number at the end (specialization_name1), while the icon ids put it
     * after "specialization" (specialization1_icon).
     */
    public static final int specialization_name1 = R.id.specialization_name1;
    public static final int specialization1_trait_icon1 = R.id.specialization1_trait_icon1;
    public static final int specialization1_trait_icon2 = R.id.specialization1_trait_icon2;
    public static final int specialization1_trait_icon3 = R.id.specialization1_trait_icon3;
    public static final int specialization1_trait_icon4 = R.id.specialization1_trait_icon4;
    public static final int specialization1_trait_icon5 = R.id.specialization1_trait_icon5;
    public static final int specialization1_trait_icon6 = R.id.specialization1_trait_icon6;
    public static final int specialization1_trait_icon7 = R.id.specialization1_trait_icon7;
    public static final int specialization1_trait_icon8 = R.id.specialization1_trait_icon8;
    public static final int specialization1_trait_icon9 = R.id.specialization1_trait_icon9;
    public static final int specialization1_minor_trait_icon1 = R.id.specialization1_minor_trait_icon1;
    public static final int specialization1_minor_trait_icon2 = R.id.specialization1_minor_trait_icon2;
    public static final int specialization1_minor_trait_icon3 = R.id.specialization1_minor_trait_icon3;
    /**
     * Second block, with the same set of ids as the first.
     */
    public static final int specialization2_icon = R.id.specialization2_icon;
    public static final int specialization_name2 = R.id.specialization_name2;
    public static final int specialization2_trait_icon1 = R.id.specialization2_trait_icon1;
    public static final int specialization2_trait_icon2 = R.id.specialization2_trait_icon2;
    public static final int specialization2_trait_icon3 = R.id.specialization2_trait_icon3;
    public static final int specialization2_trait_icon4 = R.id.specialization2_trait_icon4;
    public static final int specialization2_trait_icon5 = R.id.specialization2_trait_icon5;
    public static final int specialization2_trait_icon6 = R.id.specialization2_trait_icon6;
    public static final int specialization2_trait_icon7 = R.id.specialization2_trait_icon7;
    public static final int specialization2_trait_icon8 = R.id.specialization2_trait_icon8;
    public static final int specialization2_trait_icon9 = R.id.specialization2_trait_icon9;
    public static final int specialization2_minor_trait_icon1 = R.id.specialization2_minor_trait_icon1;
    public static final int specialization2_minor_trait_icon2 = R.id.specialization2_minor_trait_icon2;
    public static final int specialization2_minor_trait_icon3 = R.id.specialization2_minor_trait_icon3;
    /**
     * Third block, again the same set of ids.
     */
    public static final int specialization3_icon = R.id.specialization3_icon;
    public static final int specialization_name3 = R.id.specialization_name3;
    public static final int specialization3_trait_icon1 = R.id.specialization3_trait_icon1;
    public static final int specialization3_trait_icon2 = R.id.specialization3_trait_icon2;
    public static final int specialization3_trait_icon3 = R.id.specialization3_trait_icon3;
    public static final int specialization3_trait_icon4 = R.id.specialization3_trait_icon4;
    public static final int specialization3_trait_icon5 = R.id.specialization3_trait_icon5;
    public static final int specialization3_trait_icon6 = R.id.specialization3_trait_icon6;
    public static final int specialization3_trait_icon7 = R.id.specialization3_trait_icon7;
    public static final int specialization3_trait_icon8 = R.id.specialization3_trait_icon8;
    public static final int specialization3_trait_icon9 = R.id.specialization3_trait_icon9;
    public static final int specialization3_minor_trait_icon1 = R.id.specialization3_minor_trait_icon1;
    public static final int specialization3_minor_trait_icon2 = R.id.specialization3_minor_trait_icon2;
    public static final int specialization3_minor_trait_icon3 = R.id.specialization3_minor_trait_icon3;

    /**
     * Private so the class only carries constants and cannot be instantiated from outside.
     */
    private ViewIds() {
    }
}
