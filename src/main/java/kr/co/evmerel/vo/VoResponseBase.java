package kr.co.evmerel.vo;

/**
 * 서버 응답의 결과 코드와 메시지. RES_CODE 0 이 성공이고, RES_CODE 가 없는 응답은 -1 로 남는다.
 */
public class VoResponseBase {

	private int RES_CODE = -1;
	private String RES_MSG;

	public int getRES_CODE() { return RES_CODE; }

	public String getRES_MSG() { return RES_MSG; }

	public boolean isSuccess() { return RES_CODE == 0; }
}
