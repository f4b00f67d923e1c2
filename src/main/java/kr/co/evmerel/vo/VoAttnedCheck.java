/*
 * Holds one attendance row and also serves as a Comparator that orders rows by USERNAME. A static
 * instance field is shared by every object: the constructor stores itself there, getInstance
 * builds one only while the field is null, and clear sets it back to null. The shared instance is
 * therefore either null or the most recently created object.
 */
package kr.co.evmerel.vo;

import java.util.Comparator;

public class VoAttnedCheck implements Comparator <VoAttnedCheck> {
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
	 * volatile lets the unlocked first check in getInstance see a value written by another thread.
	 */
	private static volatile VoAttnedCheck instance = null;

	public VoAttnedCheck(){
		// Every construction, including one made only to act as a comparator, replaces the shared
		// instance.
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

	public static VoAttnedCheck getInstance(){
		// The outer check skips the lock once an instance exists; the inner check keeps two
		// threads that both saw null from each creating one.
		if(instance == null){
			synchronized (VoAttnedCheck.class){
				if(instance == null){
					instance = new VoAttnedCheck();
				}
			}
		}
		return instance;
	}

	public void clear(){
		// Clears only the static reference and leaves this object's fields intact; the next
		// getInstance call then builds a new, empty object.
		instance = null;
	}

	// 사용자명 순으로 정렬
	public int compare(VoAttnedCheck first, VoAttnedCheck second){

		String left = first.getUSERNAME();
		String right = second.getUSERNAME();

		// String.compareTo orders by UTF-16 code units, so "Bob" sorts before "alice" because 'B'
		// (66) is less than 'a' (97); a null USERNAME on either side throws NullPointerException.
		return left.compareTo(right);
	}

}
