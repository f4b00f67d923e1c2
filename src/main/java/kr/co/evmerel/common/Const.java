package kr.co.evmerel.common;

/**
 * Shared string constants: preference keys, notification codes and study codes.
 */
public class Const {
	
	
	//Notitype
	public static final String N_GUBN_NOTICE	= "0001"; //일반 공지
	public static final String N_GUBN_EVENT		= "0002"; //이벤트
	
	/**
	 * [P_ : PREFERENCE]
	 */
	//AppInform
	public static final String P_PNAME	= "pname";
	public static final String P_HP		= "hpnum";
	public static final String P_PCODE 	= "pcode";
	public static final String P_CID 	= "cid";
	public static final String P_CPW 	= "pw";
	public static final String P_CHASI  = "chaci";
	public static final String P_CONSEQ  = "pconseq";
	public static final String P_CONFIRM  = "confirm_yn";
	
	//config
	public static final String P_ID	= "userid";
	public static final String P_NAME	= "username";
	public static final String P_EMAIL	= "email";
	public static final String P_VO 	= "confirm_data";
	public static final String P_SAVEYN	= "saveyn";
	
	//notitype config
	public static final String P_NOTI_GUEN_VALUE = "NOTI_GUEN_VALUE";
	/**
	 * Notification settings use "1" to "4". The N_C_GUBN codes below reuse "1" to "3" with
	 * different meanings, so values from the two groups must not be compared.
	 */
	public static final String P_NOTI_GUEN_NOTI	= "1";	//일반 공지
	public static final String P_NOTI_GUEN_CHK_IN	= "2";	//입장 알림
	public static final String P_NOTI_GUEN_CHK_OUT	= "3";	//퇴장 알림
	public static final String P_NOTI_GUEN_TEST	= "4";	//테스트 결과
	
	public static final String P_WEBURL	= "web_url";
	
	/**
	 * [N_ : NOTI]
	 */
	//Notitpye
	public static final String N_C_GUBN_TEST = "3";//공부 끝남(테스트)
	public static final String N_C_GUBN_CHECK_IN = "1";//선생님 입장
	public static final String N_C_GUBN_CHECK_OUT = "2";//선생님 퇴장
	
	
	/**
	 * [C_CM_ : COMMON]
	 */
	public static final String C_CM_APP_VER_CD			= "app_ver_cd";	//app 버전 체크
	public static final String C_CM_MC_DV				= "mc_dv";			//디바이스 구분
	
	/**
	 * [W_ : STUDY]
	 */
	public static final String W_LEVEL					= "std_level";			//과목별 레벨 분류
	public static final String W_DAY					= "std_day";			//요일 분류
	
	public static final String A_GUBN_DAILY = "1";//일일과제
	public static final String A_GUBN_TEST = "2";//테스트
	public static final String A_GUBN_EBOOK = "3";//전자책
	public static final String A_GUBN_WORD = "4";//단어암기
	
	
	/**
	 * [STDT_ : STUDY TYPE]
	 */
	public static final String STDY_TYPE_D				= "D";	//일일학습 STUDY_DAILY      
	public static final String STDY_TYPE_M				= "M";	//월별 STUDY_MONTLY         
	public static final String STDY_TYPE_R				= "R";	//자유일정(암기일정)     
	
	public static final String STUDY_DAILY				= "D";  //일일학습 
	public static final String STUDY_TEST	        	= "T";  //월말 테스트 
	public static final String STUDY_MONTLY         	= "M";  //일일학습+월말테스트
	/**
	 * Status codes go in order: "0" not started, "1" started, "2" done.
	 */
	public static final String STUDY_STAT_NONE          = "0";  //시작전 콜드상태
	public static final String STUDY_STAT_ING           = "1";  //시작
	public static final String STUDY_STAT_END           = "2";  //완료
	
	/**
	 * [SP_ : SINGLE PRODUCT]
	 */
	public static final String P_TITLE				= "title";   		//제목
	public static final String P_PAYMENT_URL		= "payment_url";	//상품결제 성공
	
	
	public static final String APP_SYSGB = "101010";
	
	/**
	 * Type strings carried in push message parameters.
	 */
	public final class PushParmType {
		public static final String P_CHECK_IN = "CHKIN";
		public static final String P_CHECK_OUT = "CHKOUT";
		public static final String P_MESSGAE = "MSG";
		public static final String P_EVENT = "EVT";
		public static final String P_NOTICE = "NTC";
		public static final String P_MON_TEST = "MONTEST";
	}
}
