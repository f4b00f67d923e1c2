/*
 * Logs a user in on a background task by building a GET URL with the ID and password as query
 * parameters and handing it to the shared HttpRequest. On success the parsed login info and the
 * credentials are written to shared preferences, and then the ListenerLogin's success is called.
 * On fail a dialog shows the server's message. Network and exception errors set flags that
 * onPostExecute reads on the main thread to call the matching listener method.
 */
package kr.co.evmerel.login;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import kr.co.evmerel.common.BaseActivity;
import kr.co.evmerel.common.ConstantsHttp;
import kr.co.evmerel.common.HttpRequest;
import kr.co.evmerel.util.PreferenceUtil;
import kr.co.evmerel.vo.VoLoginInfo;
import kr.co.evmerel.widget.dialog.ExtDialog;

import org.json.JSONObject;

/**
 * 로그인 설정
 *
 */
public class DoLogin extends AsyncTask<Void, Void, Void>{
	private Context context;
	private HttpRequest request;
	private String id; // ID
	private String pw; // Password
	private ListenerLogin listener;
	/**
	 * Set only by the response callbacks and read in onPostExecute; nothing resets them during the
	 * task's single run.
	 */
	boolean isNetworkerror = false;
	boolean isExceptionerror = false;
	
	/**
     * 로그인 설정생성
     *
     * @param context
     * @param listener
     */
	public DoLogin(Context context, String id, String pw, DoLogin.ListenerLogin listener){
		this.context = context;
		this.id = id;
		this.pw = pw;
		this.listener = listener;
		request = HttpRequest.getInstance(context);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		login();
		return null;
	}

    /**
     * 로그인 하는 부분, 서버와 통신하여 로그인 정보를 받아온다.
     *
     */
	private void login(){
		// Both values go through appendQueryParameter, so they are percent-encoded in the final
		// URL; the logged url is the bare endpoint without them.
		String url = ConstantsHttp.getUrl("Attend/", "GetLogin");
		Uri.Builder builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("USERID", id);
		builder.appendQueryParameter("PWD", pw);
		Log.i("JSON", "URL : " + url);
		
		request.JsonObjectRequest("tagLogin", true, Request.Method.GET, builder.toString(), null, new HttpRequest.ListenerHttpResponse() {
			@Override
			public void success(JSONObject response) {
				// Gson maps the response onto VoLoginInfo by field name, so a field missing from
				// the JSON stays null and is passed on to the preference writes as null.
				VoLoginInfo li = new Gson().fromJson(response.toString(), VoLoginInfo.class);
				
				// Saves the auto-login flag, the credentials, the company code and name, and the
				// server's TODAY value, all before success() so the listener can read them back
				// from preferences.
				PreferenceUtil.setBooleanSharedData(context, "auto_login", true);
				PreferenceUtil.setStringSharedData(context, "id", id);
				PreferenceUtil.setStringSharedData(context, "pwd", pw);
				PreferenceUtil.setStringSharedData(context, "compcode", li.getCOMPCODE());
				PreferenceUtil.setStringSharedData(context, "compname", li.getCOMPNAME());
				
				PreferenceUtil.setStringSharedData(context, "today", li.getTODAY());

				Log.i("JSON", "LoinSuccess : " + response.toString());
				Log.i("JSON", "학습관코드 : " + li.getCOMPCODE() + "TODAY : " + li.getTODAY());
				
				listener.success();
				
			}

			@Override
			public void fail(String msg) {
				// The dialog cannot be dismissed with back but can be closed by touching outside
				// it; the button text and message are set after show().
				ExtDialog dialog = new ExtDialog(context);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				dialog.setButtonMsg("확인");
				dialog.setMessage(msg);
				if(listener != null){
					listener.fail();
				}
			}

			@Override
			public void exception(VolleyError error) {
				isExceptionerror = true;
				Log.i("JSON", "로그인 에러 : " + error);
				// the answer comes after onPostExecute has run, so the listener is told here
				if(listener != null){
					listener.exception();
				}else{
					((BaseActivity)context).hideProgress();
					((BaseActivity)context).showExceptionError();
				}
			}

			@Override
			public void networkerror() {
				// Only records the flag; onPostExecute turns it into listener.networkerror().
				isNetworkerror = true;
			}
		});
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The network flag is checked first, so if both flags are set only networkerror() is
		// reported.
		if(isNetworkerror){
			if(listener != null){
				listener.networkerror();
			}
		}
		else if(isExceptionerror){
			if(listener != null){
				listener.exception();
			}
		}
	}
	
	//콜백 받을 메소드
	public interface ListenerLogin{
		public void success();
		public void fail();
		public void networkerror();
		public void exception();
	}
}
