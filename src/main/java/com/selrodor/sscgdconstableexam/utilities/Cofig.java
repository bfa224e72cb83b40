/*
 * Builds every endpoint address as one shared base plus a fixed path segment. The base is read
 * once from the system property exam.server when the class is first initialized, so the property
 * must be set before anything touches Cofig; changing it later has no effect on any constant.
 */
package com.selrodor.sscgdconstableexam.utilities;

/**
 * Server addresses. Every URL hangs off BASE_URL, which the system property "exam.server" sets
 * (by default the replacement server on this machine).
 */
public class Cofig {
    /**
     * Because this value comes from a runtime call it is not a compile-time constant, so callers
     * read these fields from the class instead of having them inlined, and every address below is
     * fixed at class initialization.
     */
    public static final String BASE_URL = System.getProperty("exam.server", "http://127.0.0.1:8765/");

    /**
     * Each path is appended with no separator, so the base must end in "/"; a base ending in "api"
     * would turn this one into "apiuser_register".
     */
    public static final String USER_REGISTER1 = BASE_URL + "user_register";
    public static final String GET_TEST_CAT1 = BASE_URL + "get_test_cat";
    public static final String GET_CAT_SERIES_ALL = BASE_URL + "get_cat_series_all";
    public static final String GET_EXAM_VIEW2 = BASE_URL + "get_exam_view";
    public static final String SUBSCRIBE_NOW = BASE_URL + "subscribe_now";
    public static final String BUY_NOW = BASE_URL + "buy_now";
    public static final String APPLY_COUPON_CODE = BASE_URL + "apply_coupon_code";
    public static final String BUYNOW_RESPONSE = BASE_URL + "buynow_response";
    public static final String GET_SERIES_EXAM = BASE_URL + "get_series_exam";
    public static final String GET_VIEW_SERIES = BASE_URL + "get_view_series";
    public static final String EXAM_INSTRUCTION = BASE_URL + "exam_instruction";
    public static final String EXAM_QUESTIONS = BASE_URL + "exam_questions";
    public static final String SUBMIT_EXAM = BASE_URL + "submit_exam";
    public static final String VIEWREPORTS = BASE_URL + "view_reports";
    public static final String DOWNLOADCAT = BASE_URL + "download_cat";
    public static final String DOWNLOAD_FILES = BASE_URL + "download_files";
    public static final String NOTI_ALERT = BASE_URL + "noti_alert";
    public static final String INSTITUTE_ALERTS = BASE_URL + "institute_alerts";
    public static final String COURSE_MENU = BASE_URL + "course_menu";
    public static final String GET_CAT_VIDEO = BASE_URL + "get_cat_video";
    public static final String VIDEO_CAT_SERIES_ALL = BASE_URL + "video_cat_series_all";
    public static final String MY_VIDEO = BASE_URL + "my_video";
    public static final String GET_VIEW_VIDEO_SERIES = BASE_URL + "get_view_video_series";
    public static final String GET_VIDEO_SERIES_SUBJECT = BASE_URL + "get_video_series_subject";
    public static final String GET_VIDEO_LIST = BASE_URL + "get_video_list";
}
