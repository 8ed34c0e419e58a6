package com.norletor.commonframework.metrics;

/**
 * Constants used by various processes in Metrics system.
 */
public final class MetricsConstants {
    /**
     * Name of smart event manager service bound by Metrics system.
     */
    public static final String SMART_REPORT_SERVICE = ".system.ReportProxyService";

    /**
     * Package of smart event manager service bound by Metrics system.
     */
    public static final String SMART_EVENT_MANAGER_PKG = "com.norletor.reportservice";

    /**
     * Name of report service.
     */
    public static final String REPORT_SERVICE_CLASS_NAME = SMART_EVENT_MANAGER_PKG + SMART_REPORT_SERVICE;

    /**
     * Key of event name.
     */
    public static final String EVENT_NAME_KEY = "event_name";

    /**
     * Key of json representation of event.
     */
    public static final String JSON_TOSTR_KEY = "json_to_string";

    /**
     * Duration of a timed event.
     */
    public static final String mp_time_event_param_duration = "Duration";

    /**
     * Application identification.
     */
    public static final String mpevent_param_application_id = "Application Id";

    /**
     * Timestamp of the event in board.
     */
    public static final String mpevent_param_board_timestamp = "UTC Event Time";

    /**
     * Application build number.
     */
    public static final String mpevent_param_iq_app_build_number = "Iq App Build Number";

    /**
     * Application version.
     */
    public static final String mpevent_param_iq_app_version = "Iq App Version";
}
