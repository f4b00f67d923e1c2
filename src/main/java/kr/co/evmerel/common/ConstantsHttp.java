/*
 * Holds the server addresses, endpoint names and request tags, plus static helpers that join them
 * into request URLs. getUrl and getServerUrl build a base host, then "api/", then a request-type
 * segment, then an endpoint name. The base host comes from getDomain or getServer. ISTEST and
 * IS_LOCAL_TEST are mutable flags that those helpers read on every call, and ISTEST is checked
 * first. The REQUEST_TAG_ values label queued requests so that HttpRequest.cancelRequest can
 * cancel them by tag.
 */
package kr.co.evmerel.common;

public class ConstantsHttp {

    /**
     * Mutable, but DEVELOPER_MODE and PAYMENY_URL copy it once when the class initializes.
     * Changing it at run time only affects getServer, getDomain and getApiUrl.
     */
    public static boolean ISTEST = false; //개발테스트 여부
    /**
     * Consulted only when ISTEST is false. In that case the URL helpers return REQUEST_SERVER_IP
     * or REQUEST_DOMAIN_IP instead of the production hosts.
     */
    public static boolean IS_LOCAL_TEST = false;

    public static final String APP_PACKAGE_NAME = "kr.co.evmerel";
    public static final String APP_NAME = "스마트 출석부";

    /**
     * Fixed from ISTEST's initial value when the class loads, so later assignments to ISTEST do
     * not reach it.
     */
    public static final boolean DEVELOPER_MODE = ISTEST;

    public static final String MOUMOU_INFO = "http://tv.lessons.example/Vod/List/0301/13375";
    public static final String CONTRACT = "http://install.lessons.example/clause/Agreement.zip";
    public static final String CONFIRMINFO = "http://credit.lessons.example?MobilYN=Y";
    public static final String AGREEMENT = "http://install.lessons.example/clause/Agreement.html";
    public static final String EBOOK_DETAIL = "http://api.ebook.lessons.example/api/Std/GetSmartMomStdLog";

    /**
     * Chosen once at class initialization, so it is the development page only if ISTEST was
     * already true at that moment.
     */
    public static final String PAYMENY_URL = (ISTEST == true) ? "http://devmms.lessons.example/parentsapp/index.aspx" : "https://mms.lessons.example/parentsapp/SessionLogin.aspx";


    /**
     * Placed between the base host and the request-type segment. It ends in a slash so the type
     * segment can follow with no separator.
     */
    private static final String URL_TYPE_API = "api/";

    /**
     * Each type segment ends with a slash and goes directly before an endpoint name. For example,
     * REQUEST_TYPE_STD with REQUEST_GET_LOGIN gives api/std/GetLogin after the base host.
     */
    public static final String REQUEST_TYPE_STD = "std/";
    public static final String REQUEST_TYPE_ADMIN = "Admin/";
    public static final String REQUEST_TYPE_INFO = "Attend/";
    public static final String REQUEST_TYPE_COMMON = "Common/";
    public static final String REQUEST_TYPE_TEMP = "Temp/";

    public static final String REQUEST_GET_TEST = "GetFindAddr";
    public static final String REQUEST_GET_TEST2 = "GetErr";
    public static final String REQUEST_TAG_TEST = "reqTagTest";
    public static final String REQUEST_GET_DAILY_REPORT = "GetMoumouStdyDetailSearchByChaci";
    public static final String REQUEST_TAG_DAILY_REPORT = "tagDailyReport";

    public static String LOCAL_IP = "";
    /**
     * Used by the helpers when IS_LOCAL_TEST is set and ISTEST is not, and empty until assigned.
     * The value needs a trailing slash because getServer and getDomain results are joined to
     * "api/" with nothing in between.
     */
    public static String REQUEST_SERVER_IP = "";
    public static String REQUEST_DOMAIN_IP = "";
    private static final String REQUEST_TEST_DOMAIN = "http://devapi.mm.lessons.example/";
    private static final String REQUEST_DOMAIN = "https://api.mm.lessons.example/";
    private static final String REQUEST_TEST_SERVER = "http://devapi.lessons.example/";
    private static final String REQUEST_SERVER = "https://api.lessons.example/";

    public static final String ROOT_IMG_URL = "";
    public static final String REQUEST_IMG = ROOT_IMG_URL;
    /**
     * Ends in the pcode query key, so a book code is concatenated straight onto it.
     */
    public static final String REQUEST_IMG_BOOK_URL = "http://img.lessons.example/BookImgHandler.ashx?s=M&pcode=";
    public static final String GCM_AUTH_NO = "";

    /**
     * Endpoint names form the last URL segment and are passed as the request argument of getUrl or
     * getServerUrl.
     */
    public static final String REQUEST_GET_LOGIN = "GetLogin";
    public static final String REQUEST_GET_FIND_ALLUSER = "GetFindAllUser";
    public static final String REQUEST_GET_FIND_USERID = "GetFindUserID";
    public static final String REQUEST_GET_FIND_USERPW = "GetFindUserPW";
    public static final String REQUEST_GET_FIND_PARENTID = "GetFindParentID";
    public static final String REQUEST_GET_FIND_PARENTPW = "GetFindParentPW";
    public static final String REQUEST_ADD_JOIN_USER = "AddJoinUser";
    public static final String REQUEST_QUST_LIST = "GetQustList";
    public static final String REQUEST_GET_SYSACCLOG = "SysAccLog";
    public static final String REQUEST_GET_INFO_ALRAM = "GetInfoAlarm";
    public static final String REQUEST_GET_CHILD_INFO = "GetChild";
    public static final String REQUEST_GET_NOTICE_DATA = "GetNoticeData";
    public static final String REQUEST_GET_CHILDNOTICE_DATA = "GetChildNoticeData";
    public static final String REQUEST_GET_EBOOK_DATA = "GetEbookData";
    public static final String REQUEST_GET_STUDY_DATA = "GetStudyData";
    public static final String REQUEST_GET_WORD_DATA = "GetWordData";
    public static final String REQUEST_GET_MESSAGE_DATA = "GetMessageData";
    public static final String REQUEST_SET_MESSAGE_DATA = "SetMessageData";
    public static final String REQUEST_GET_EBOOK_DETAIL = "GetEbookDetail";
    public static final String REQUEST_GET_STUDY_DETAIL = "GetStudyDetail";
    public static final String REQUEST_SET_FIND_USERPW = "SetFindUserPW";
    public static final String REQUEST_GET_CHECK_ID = "CheckUserID";
    public static final String REQUEST_GET_COMP_DATA = "GetCompData";
    public static final String REQUEST_GET_CHECK_CHILD_ID = "GetChildIdCheck";
    public static final String REQUEST_SET_DEL_CHILD_ID = "SetChildDelete";
    public static final String REQUEST_SET_SYSERRORLOG = "SysErrLog";
    public static final String REQUEST_GET_MONTHLY_TEST_REPORT = "GetMonthlyTestReport";
    public static final String REQUEST_GET_WORD_REPORT = "GetWordReport";
    public static final String REQUEST_GET_EMAIL = "GetEmailInfo";
    public static final String UPDATE_VERSION_INFO = "GetMaxAppVer";
    public static final String REQUEST_SET_USER_PW = "SetUserPW";
    public static final String REQUEST_SET_DELETE_ATTEND = "RemoveInfoAlarm";
    public static final String REQUEST_SET_USER_INFO = "SetUserInfo";
    public static final String REQUEST_GET_ATTEND = "GetAttend";
    public static final String REQUEST_GET_ATTEND_DATA = "GetAttendData";
    public static final String REQUEST_SET_ATTEND = "SetAttend";
    public static final String REQUEST_GET_MOUMOUAPP_DATA = "GetMoumouApp";
    public static final String REQUEST_SET_NEW_INFO = "SetPDetailInfo";
    public static final String REQUEST_SET_SETTING = "SetSetting";
    public static final String REQUEST_GET_ATTEND_LOG = "GetAttendLog";

    /*************REQUEST TAG*******************/
    public static final String REQUEST_TAG_LOGIN = "tagLogin";
    /**
     * Tags are attached to queued requests so that cancelRequest with the same tag can cancel
     * them. Volley compares tags by reference, and shared constants give every caller the same
     * reference.
     */
    public static final String REQUEST_TAG_JOIN_USER = "tagJoinUser";
    public static final String REQUEST_TAG_SET_SYSERRORLOG = "tagSysErrLog";
    public static final String REQUEST_TAG_FIND_ALLUSER = "tagFindAllUser";
    public static final String REQUEST_TAG_FIND_USERID = "tagFindUserID";
    public static final String REQUEST_TAG_FIND_USERPW = "tagFindUserPW";
    public static final String REQUEST_TAG_NOTICE_DATA = "tagNoticeData";
    public static final String REQUEST_TAG_INFO_ALRAM = "tagInfoAlarm";
    public static final String REQUEST_TAG_CHILDINFO = "tagChildInfo";
    /**
     * Same value as REQUEST_TAG_CHILDINFO, so cancelling with either tag also cancels requests
     * queued under the other.
     */
    public static final String REQUEST_TAG_CHILD_INFO = "tagChildInfo";
    public static final String REQUEST_TAG_CHILDNOTICE_DATA = "tagChildNoticeData";
    public static final String REQUEST_TAG_EBOOK = "tagEbookD";
    public static final String REQUEST_TAG_STUDY = "tagStudy";
    public static final String REQUEST_TAG_WORD = "tagWord";
    public static final String REQUEST_TAG_MESSAGE_DATA = "tagMessageData";
    public static final String REQUEST_TAG_SET_MESSAGE_DATA = "tagSetMessageData";
    public static final String REQUEST_TAG_EBOOK_DETAIL = "tagEbookDetail";
    public static final String REQUEST_TAG_STUDY_DETAIL = "tagStudyDetail";
    public static final String REQUEST_TAG_SET_FIND_USERPW = "tagSetFindUserPW";
    public static final String REQUEST_TAG_CHECH_ID = "tagCheckId";
    public static final String REQUEST_TAG_SET_SETTING = "tagSetSetting";
    public static final String REQUEST_TAG_COMP_DATA = "tagAttendData";
    /**
     * Same value as REQUEST_TAG_COMP_DATA, so cancelling by one tag also cancels requests tagged
     * with the other.
     */
    public static final String REQUEST_TAG_ATTEND_DATA = "tagAttendData";
    public static final String REQUEST_TAG_ADD_JOIN_USER = "tagAddJoinUser";
    public static final String REQUEST_TAG_SET_USER_PW = "tagSetUserPW";
    public static final String REQUEST_TAG_SET_ATTEND_DATA = "tagSetAttendData";
    public static final String REQUEST_TAG_DELETE_ATTEND = "tagRemoveInfoAlarm";
    public static final String REQUEST_TAG_ATTEND_LOG_DATA = "tagAttendLogData";
    public static final String REQUEST_TAG_MOUMOUAPP = "tagMoumouApp";
    public static final String REQUEST_TAG_MAXAPP_VER = "tagMaxAppVer";
    public static final String REQUEST_TAG_SET_BBS_HIT = "tagBbsHit";

    /*************PATH AND IMG REQUEST URL*******************/
    public static final String ENGLISH_MOUMOU = "http://m.lessons.example/";
    public static final String IMTV_URL = "http://tv.lessons.example/";
    /**
     * A relative path with no api/ prefix or type segment, so getUrl and getServerUrl would not
     * produce this path as is.
     */
    public static final String REQUEST_SET_BBS_HIT = "home/add_bbs_hit";


    /**
     * Concatenates getDomain(), "api/", requstType and request with no separators added, so
     * requstType must end in a slash. For example, with both flags false, (REQUEST_TYPE_INFO,
     * REQUEST_GET_ATTEND) ends in api/Attend/GetAttend on the production domain.
     */
    public static String getUrl(String requstType, String request) {
        return getDomain() + URL_TYPE_API + requstType + request;
    }

    /**
     * Same layout as getUrl, but on the host returned by getServer.
     */
    public static String getServerUrl(String requstType, String request) {
        return getServer() + URL_TYPE_API + requstType + request;
    }

    public static String getServer() {
        // Evaluated on every call, so a flag change takes effect on the next URL built. ISTEST is
        // checked first, so the local override applies only when ISTEST is false.
        return (ISTEST == true) ? "http://devapi.lessons.example/" : (IS_LOCAL_TEST == true) ? REQUEST_SERVER_IP : "https://api.lessons.example/";
    }

    public static String getDomain() {
        // Same precedence as getServer, for the host that getUrl uses.
        return (ISTEST == true) ? "http://devapi.mm.lessons.example/" : (IS_LOCAL_TEST == true) ? REQUEST_DOMAIN_IP : "https://api.mm.lessons.example/";
    }

    public static String getApiUrl() {
        // Unlike getDomain, the result has no trailing slash, so anything appended needs its own
        // leading slash.
        return (ISTEST == true) ? "http://devapi.mm.lessons.example/api" : (IS_LOCAL_TEST == true) ? REQUEST_DOMAIN_IP + "api" : "https://api.mm.lessons.example/api";

    }


}
