/*
 * Holds one current-attendance row and keeps a shared static instance that the constructor,
 * getInstance and clear all update. It has the same twelve String fields as VoAttnedCheck but does
 * not act as a comparator. The shared instance is either null or the most recently created object.
 */
package kr.co.evmerel.vo;

public class VoAttnedCurrent {
	private String COMPCODE;
	private String COMPNAME;
	private String USERID;
	private String PWD;
	private String USERNAME;
	private String USERRGB;
	private String IMG_PATH;
	private String TODAY;
	private String STRT_TM;
	private String END_TM;
	private String CNT;
	private String DATA;
	/**
	 * volatile lets the unlocked first check in getInstance see an instance stored by another
	 * thread.
	 */
	private static volatile VoAttnedCurrent instance = null;

	public VoAttnedCurrent(){
		// Any new VoAttnedCurrent, including one made directly rather than through getInstance,
		// becomes the shared instance.
		instance = this;
	}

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

	public String getCNT() { return CNT; }

	public void setCNT(String cNT) { CNT = cNT; }

	public String getDATA() { return DATA; }

	public void setDATA(String DATA) { this.DATA = DATA; }

	public static VoAttnedCurrent getInstance(){
		// Locking only while the field is null means later calls return without waiting; the
		// second check stops a duplicate creation after the lock is taken.
		if(instance == null){
			synchronized (VoAttnedCheck.class){
				if(instance == null){
					instance = new VoAttnedCurrent();
				}
			}
		}
		return instance;
	}

	public void clear(){
		// Sets only the shared reference to null; this object still holds its values, and
		// getInstance will make a fresh one.
		instance = null;
	}


}
