/*
 * Holds the string keys used to store login details, notification switches and other app state in
 * preferences. Code reads and writes through these keys, for example
 * FreeApps.ReadIntPreferences(PREF_TOTALNOTIFICATIONS). The fields are not final, so reassigning
 * one changes the key that every later reader and writer uses.
 */
package com.selrodor.sscgdconstableexam.utilities;

public class SharedPrefData {
    /**
     * Each key string must stay as it is, or values already saved under the old string are no
     * longer found.
     */
    public static String PREF_ISLOGGEDIN = "is_logged_in";
    public static String PREF_SOCIAL_LOGIN = "lSocial";
    public static String PREF_LOGINID = "lId";
    public static String PREF_LOGINEMAIL = "lEmail";
    public static String PREF_LOGINNAME = "lName";
    public static String PREF_LOGINIMAGE = "lImage";
    public static String PREF_LOGINPHONE = "lPhone";
    public static String PREF_LOGINSTATE = "lState";
    public static String PREF_LOGINCITY = "lCity";
    public static String PREF_LOGINPASSWORD = "lPassword";

    /**
     * PREF_ISNOTIDOWNLOAD, PREF_ISNOTIEXAMDETAIL, PREF_ISNOTIANY and PREF_ISNOTIEXAM all hold
     * "is_noti_exam_detail". Writing any one of them changes what the others read.
     */
    public static String PREF_ISNOTIDOWNLOAD = "is_noti_exam_detail";
    public static String PREF_ISNOTIQUIZ = "is_noti_quiz";
    public static String PREF_ISNOTIALERT = "is_noti_alert";
    /**
     * The video switch uses its own key, separate from the shared exam-detail key.
     */
    public static String PREF_ISNOTIVIDEO = "is_noti_video_detail";
    public static String PREF_ISNOTIEXAMDETAIL = "is_noti_exam_detail";
    public static String PREF_ISNOTIVIBRATE = "is_noti_vibrate";
    public static String PREF_ISNOTISOUND = "is_noti_sound";
    public static String PREF_ISNOTIANY = "is_noti_exam_detail";
    public static String PREF_ISNOTINEWSALERT = "is_noti_newsalert";
    public static String PREF_ISNOTIEXAM = "is_noti_exam_detail";
    public static String PREF_ISNOTIEXAMALERT = "is_noti_examalert";
    public static String PREF_ISNOTIJOBALERT = "is_noti_jobalert";
    public static String PREF_ISNOTIQUESTIONANSWER = "is_noti_question_answer";
    public static String PREF_ISNOTISERIES = "is_noti_series";
    public static String PREF_ISNOTIACTIVE = "is_noti_active";
    public static String PREF_ISNOTICURRENTAFFAIRS = "is_noti_currentaffairs";
    public static String PREF_ISALLOWNOTIFICATIONS = "is_noti_allow";

    /**
     * This int is lowered by one each time a tap in the notification popup marks an unread row as
     * read.
     */
    public static String PREF_TOTALNOTIFICATIONS = "total_notifications";

    /**
     * The stored key text "fcm_tocken" is what existing saved values are found under, so the
     * string has to stay as written.
     */
    public static String PREF_FCMTOKENID = "fcm_tocken";
    public static String PREF_DEVICEID = "device_id";
    public static String PREF_STATUS = "pre_st";
    public static String PREF_STATUS_DATE = "pre_st_date";
    public static String PREF_FORGOTPASSWORDEMAIL = "forgot_pwd_email";
    public static String PREF_FORGOTPASSWORDCURRENTSTATUS = "forgot_pwd_current_status";

    public static String PREF_RESPONSEDATA = "responseData";
    public static String PREF_NOTIFICATION = "notification";
    public static String PREF_BUTTONCLICKED = "button_clicked";
    public static String PREF_BUTTONCLICKEDCATID = "button_clicked_catid";

    public static String PREF_READMOREDATA = "read_more_activity_data";
    public static String PREF_QUIZID = "quiz_id";

    public static String PREF_GK_LANGUAGE = "gk_language";
    public static String PREF_REFEREDBY = "refer_by";
}
