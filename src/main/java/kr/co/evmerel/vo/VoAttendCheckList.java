/*
 * Holds one response that describes a user, with company, login, profile image and the day's start
 * and end times, plus a count and a list of VoAttnedCheck rows. It extends VoResponseBase. Each
 * private field is reached only through a get/set pair named after its upper-case field name, so
 * renaming a field or accessor changes the property names the class exposes.
 */
package kr.co.evmerel.vo;

import java.util.List;

public class VoAttendCheckList extends VoResponseBase {
	
	private String COMPCODE;            // 회사코드
	private String COMPNAME;            // 회사이름
	private String USERID;              // 아이디
	private String PWD;                 // 비밀번호
	private String USERNAME;            // 사용자명
	private String USERRGB;             // 사용자등급
	private String IMG_PATH;            // 프로필 사진
	private String TODAY;               // 오늘
	private String STRT_TM;             // 출근
	private String END_TM;              // 퇴근
	/**
	 * An int here, while the row classes keep CNT as a String; it is set on its own, apart from
	 * DATA, so it need not equal the list's size.
	 */
	private int CNT;
	/**
	 * Null until setDATA is called; getDATA hands back this same list object, so changes a caller
	 * makes to it show up here.
	 */
	private List<VoAttnedCheck> DATA;

	
	public String getCOMPCODE() { return COMPCODE; }

	public void setCOMPCODE(String cOMPCODE) { COMPCODE = cOMPCODE; }

	public String getCOMPNAME() { return COMPNAME; }

	public void setCOMPNAME(String cOMPNAME) { COMPNAME = cOMPNAME; }

	public String getUSERID() { return USERID; }

	public void setUSERID(String uSERID) { USERID = uSERID; }

	public String getPWD() { return PWD; }

	public void setPWD(String pWD) { PWD = pWD; }

	public String getUSERNAME() { return USERNAME; }

	public void setUSERNAME(String uSERNAME) { USERNAME = uSERNAME; }

	public String getUSERRGB() { return USERRGB; }

	public void setUSERRGB(String uSERRGB) { USERRGB = uSERRGB; }

	public String getIMG_PATH() { return IMG_PATH; }

	public void setIMG_PATH(String iMG_PATH) { IMG_PATH = iMG_PATH; }

	public String getTODAY() { return TODAY; }

	public void setTODAY(String tODAY) { TODAY = tODAY; }

	public String getSTRT_TM() { return STRT_TM; }

	public void setSTRT_TM(String sTRT_TM) { STRT_TM = sTRT_TM; }

	public String getEND_TM() { return END_TM; }

	public void setEND_TM(String eND_TM) { END_TM = eND_TM; }

	public int getCNT() { return CNT; }

	public void setCNT(int cNT) { CNT = cNT; }

	public List<VoAttnedCheck> getDATA() { return DATA; }

	public void setDATA(List<VoAttnedCheck> dATA) { DATA = dATA; }

	
}
