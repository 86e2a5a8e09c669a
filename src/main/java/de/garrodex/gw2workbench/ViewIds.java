package de.garrodex.gw2workbench;

/**
 * View ids under the names the code looks them up by; each is the R.id of the same name.
 */
public final class ViewIds {
    // event alarm dialog (dialog_event_alarm_setup)
    public static final int view_switcher = R.id.view_switcher;
    public static final int button_ok = R.id.button_ok;
    public static final int button_cancel = R.id.button_cancel;
    public static final int event_time_picker = R.id.event_time_picker;
    public static final int event_minutes_picker = R.id.event_minutes_picker;
    public static final int event_alarm_minute_text = R.id.event_alarm_minute_text;
    // event info screen (activity_event_info)
    public static final int eventContainer = R.id.eventContainer;

    private ViewIds() {
    }
}
