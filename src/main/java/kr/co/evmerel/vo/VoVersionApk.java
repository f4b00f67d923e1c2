/*
 * Holds one app release record as twelve String fields with get/set pairs, covering version number
 * and name, file and download details, and a publish flag and registration date. The fields are
 * package-private, so other classes in kr.co.evmerel.vo can read and set them directly as well as
 * through the accessors.
 */
package kr.co.evmerel.vo;

public class VoVersionApk {
	String SYSGB;
	/**
	 * Kept as text; comparing it with a numeric version needs parsing by the caller.
	 */
	String APPVER;
	String VER_NAME;
	String FILE_NAME;
	String NAME;
	String CONTENTS;
	String DETAILS;
	String APPURL;
	String APPSIZE;
	String APPIMGURL;
	/**
	 * Kept as text with no change to a boolean here, so callers compare the string itself.
	 */
	String OPEN_YN;
	String REGDATE;
	
	
	public String getSYSGB() {
		return SYSGB;
	}
	public void setSYSGB(String sYSGB) {
		SYSGB = sYSGB;
	}
	public String getAPPVER() {
		return APPVER;
	}
	public void setAPPVER(String aPPVER) {
		APPVER = aPPVER;
	}
	public String getVER_NAME() {
		return VER_NAME;
	}
	public void setVER_NAME(String vER_NAME) {
		VER_NAME = vER_NAME;
	}
	public String getFILE_NAME() {
		return FILE_NAME;
	}
	public void setFILE_NAME(String fILE_NAME) {
		FILE_NAME = fILE_NAME;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getCONTENTS() {
		return CONTENTS;
	}
	public void setCONTENTS(String cONTENTS) {
		CONTENTS = cONTENTS;
	}
	public String getDETAILS() {
		return DETAILS;
	}
	public void setDETAILS(String dETAILS) {
		DETAILS = dETAILS;
	}
	public String getAPPURL() {
		return APPURL;
	}
	public void setAPPURL(String aPPURL) {
		APPURL = aPPURL;
	}
	public String getAPPSIZE() {
		return APPSIZE;
	}
	public void setAPPSIZE(String aPPSIZE) {
		APPSIZE = aPPSIZE;
	}
	public String getAPPIMGURL() {
		return APPIMGURL;
	}
	public void setAPPIMGURL(String aPPIMGURL) {
		APPIMGURL = aPPIMGURL;
	}
	public String getOPEN_YN() {
		return OPEN_YN;
	}
	public void setOPEN_YN(String oPEN_YN) {
		OPEN_YN = oPEN_YN;
	}
	public String getREGDATE() {
		return REGDATE;
	}
	public void setREGDATE(String rEGDATE) {
		REGDATE = rEGDATE;
	}
	
	
	
}
