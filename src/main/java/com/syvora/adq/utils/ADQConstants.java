/*
 * Shared constant values for the browser and quick bar: notification channel ids, intent extra
 * keys and their integer codes, search URL prefixes, dot-prefixed settings file names, activity
 * request codes and small type enumerations. Two storage paths are computed through Environment
 * when the class is first initialized, so they reflect external storage as it was at that moment.
 */
package com.syvora.adq.utils;

import android.os.Environment;

public final class ADQConstants {
    public static final String HOMEPAGE = "https://homepage.example";

    public static final int REQUEST_ALARM_CODE = 1105;

    public static final String QUICKBAR_CHANNEL = "ADQ_QUICKBAR";
    public static final String QUICKBAR_CHANNEL_NAME = "ADQ_QUICKBAR_NAME";
    public static final String QUICKBAR_MSG_CHANNEL = "ADQ_QUICKBAR_MSG";
    public static final String QUICKBAR_MSG_CHANNEL_NAME = "ADQ_QUICKBAR_MSG_NAME";

    public static final int REQUEST_BASE_CODE = 191105;
    // Receiver Intent Broadcast Key
    public static final String EXTRA_QUICK_BAR_STATUS = "extra_quick_bar_status";
    /**
     * Values carried under EXTRA_QUICK_BAR_STATUS; 0, 1 and 2 are distinct, so a receiver can
     * switch on them.
     */
    public static final int EXTRA_QUICK_BAR_ON = 0;
    public static final int EXTRA_QUICK_BAR_OFF = 1;
    public static final int EXTRA_QUICK_BAR_UPDATE = 2;
    // Notification 아이콘 종류 변경 Default or Custom
    public static final int FLAG_QUICK_BAR_DEFAULT = 0;
    /**
     * FLAG_QUICK_BAR_DEFAULT is the fallback that ADQSharedPreferences.getQuickBarFlag returns
     * when no flag has been stored.
     */
    public static final int FLAG_QUICK_BAR_CUSTOM = 1;
    // User Agent
    public static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.17 (KHTML, like Gecko) Chrome/20 Safari/537.17";

    // 검색 엔진
    public static final String SEARCH_ENGINE_GOOGLE = "https://www.google.com/search?q=";
    /**
     * Like the prefix above, each search prefix ends with its query parameter and '=', so a search
     * term is appended directly to form the request URL.
     */
    public static final String SEARCH_ENGINE_YAHOO = "https://search.yahoo.com/search?p=";
    public static final String SEARCH_ENGINE_NAVER = "http://m.search.naver.com/search.naver?query=";
    public static final String SEARCH_ENGINE_BAIDU = "https://www.baidu.com/s?wd=";

    /**
     * Evaluated once at class initialization from Environment.getExternalStorageDirectory, the
     * same directory that ROOT_ABSOLUTE_PATH reads below.
     */
    public static final String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().toString();

    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";
    /**
     * Each prefix includes "://", so a test such as startsWith(HTTP) matches only the full scheme
     * text, not a host that merely begins with "http".
     */
    public static final String FILE = "file://";

    //Quick bar Setting
    public static final String QUICK_BAR_SETTING_FILE = ".quickBarSettings.txt";

    //Browser common file
    static final String BROWSER_SETTING_FILE = ".browserSetting.txt";
    /**
     * These names, like BROWSER_SETTING_FILE above, start with a dot, which marks them hidden on
     * Unix-like file systems; that one and XADS_PROPERTY_FILE are package-private, so only
     * com.syvora.adq.utils can reach them.
     */
    public static final String BROWSER_SEARCH_FILE = ".recentSearch.txt";       //최근검색어
    public static final String BROWSER_BOOKMARK_FILE = ".bookmark.txt";         // 북마크
    public static final String BROWSER_TAB_FILE = ".tab.txt";                   //탭
    static final String XADS_PROPERTY_FILE = ".XAdsProperty.txt";

    /**
     * Upper bound on open browser tabs, held as a count of 10.
     */
    public static final int BROWSER_TAB_MAX_CNT = 10;

    // 요청코드 (Activity Result Request Code)
    public static final int REQUEST_CODE_SEARCH = 1010;
    /**
     * Request codes are distinct, so onActivityResult can tell which started screen returned.
     */
    public static final int REQUEST_CODE_BOOKMARK = 1020;
    public static final int REQUEST_CODE_HISTORY = 1021;
    public static final int REQUEST_CODE_TAB_MANAGEMENT = 1030;

    public static final String EXTRA_START_NUMBER = "extra_start_number";

    /**
     * Five quick bar slot keys, numbered 001 through 005.
     */
    public static final String QUICK_BAR_001 = "quick_001";
    public static final String QUICK_BAR_002 = "quick_002";
    public static final String QUICK_BAR_003 = "quick_003";
    public static final String QUICK_BAR_004 = "quick_004";
    public static final String QUICK_BAR_005 = "quick_005";
    public static final String EXTRA_USER_QUICK_BAR_NUMBER = "extra_user_quick_bar_number";
    public static final String EXTRA_SEARCH_TEXT = "extra_search_text";
    public static final String EXTRA_TAB_MANAGER_NEW_TAB = "extra_tab_manager_new_tab";

    //Browser Key
    public static final int USER_AGENT_MOBILE = 1;
    public static final int USER_AGENT_DESKTOP = 2;

    // about:home
    public static final String ABOUT_HOME = "https://homepage.example";    // 홈
    /**
     * ABOUT_HOME holds the same URL as HOMEPAGE; ABOUT_BLANK is the standard empty-page URL.
     */
    public static final String ABOUT_BLANK = "about:blank";

    /**
     * Codes 1 through 4 follow the same order as the SEARCH_ENGINE_ prefixes above, so 1 pairs
     * with the first prefix and 4 with the last.
     */
    public static final int SEARCH_GOOGLE = 1;      // 구글로 최근 검색
    public static final int SEARCH_YAHOO = 2;       // Yahoo로 최근 검색
    public static final int SEARCH_NAVER = 3;       // Naver로 최근 검색
    public static final int SEARCH_BAIDU = 4;       // Baidu로 최근 검색

    public static final float DIALOG_DIM_VALUE = 0.6f;
    public static final String SEARCH_KEYWORD = "SEARCH_KEYWORD";

    /** Default File Download Path */
    public static final String ROOT_ABSOLUTE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Starts with a slash, so appending it after ROOT_ABSOLUTE_PATH gives a path to the public
     * downloads folder with no extra separator.
     */
    public static final String DEFAULT_CURRENT_PATH = "/" + Environment.DIRECTORY_DOWNLOADS;

    /** Long Tab */
    public static final int BROWSER_LONG_TAB_TYPE_LINK = 1;
    public static final int BROWSER_LONG_TAB_TYPE_IMAGE = 2;

    /** Edit Type */
    public static final int TYPE_EDIT_1 = 1;
    /**
     * Each group of type codes starts at 1, and values repeat across groups (TYPE_EDIT_1 and
     * TYPE_HISTORY are both 1), so a code only has meaning within its own group.
     */
    public static final int TYPE_EDIT_2 = 2;
    /** Tab Type */
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_BOOKMARK = 2;
    public static final int TYPE_DOWNLOAD = 3;//download

    /** Settings Type */
    public static final int TYPE_SETTING_DISPLAY_MODE = 1;
    public static final int TYPE_SETTING_DOWNLOAD_PATH = 2;
    public static final int TYPE_SETTING_HOMEPAGE = 3;
    public static final int TYPE_SETTING_SEARCH_ENGINE = 4;
}
