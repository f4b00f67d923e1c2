/*
 * Wraps one Volley request queue behind a singleton and sends JSON or form-encoded string
 * requests, reporting each outcome through a callback interface. getInstance must run before any
 * request method, because it records the first Context and builds the queue from it. Each request
 * method checks connectivity, then tags the request, gives it a 5-second timeout with no retries
 * and queues it. On the JSON paths the reply is parsed into VoResponseBase to choose between
 * success and fail, while transport errors go to exception.
 */
package kr.co.evmerel.common;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import kr.co.evmerel.util.LogTraceMin;
import kr.co.evmerel.util.NetworkState;
import kr.co.evmerel.vo.VoResponseBase;

import org.json.JSONObject;

public class HttpRequest {
	private static HttpRequest instance = null;
	private static RequestQueue mVolleyQueue;
	/**
	 * Kept from the first getInstance call only, and used for every connectivity check; contexts
	 * passed later are ignored.
	 */
	private static Context context;
	private final static int SOCKET_TIMEOUT_MS = 5000; // 5 seconds

	public interface ListenerHttpStringResponse {
		void networkerror();
		void success(String result);
		void exception(VolleyError error);
		void fail(String str);
	}

	public interface ListenerHttpResponse {
		void networkerror();
		void success(JSONObject response);
		void exception(VolleyError error);
		void fail(String str);
	}

	public interface onCompleteListener {
		void success();
		void fail();
		void exception();
		void networkerror();
	}

	public interface SrchListenerHttpResponse {
		void networkerror();
		void success(JSONObject response);
		void exception(VolleyError error);
		void fail(JSONObject str);
	}

	private HttpRequest() {
		// Reads the static context, which is why getInstance assigns it before constructing the
		// instance.
		mVolleyQueue = Volley.newRequestQueue(context);
	}

	public static HttpRequest getInstance(Context _context) {
		if (context == null) {
			context = _context;
		}
		if (instance == null) {
			instance = new HttpRequest();
		}
		return instance;
	}


	/**
	 * Cancels every queued or in-flight request carrying this tag, matching it by reference.
	 */
	public void cancelRequest(String tag){
		mVolleyQueue.cancelAll(tag);
	}

	public void JsonObjectRequest(String tag, final boolean entrustFailMsg, int method, String url, JSONObject jsonRequest, final ListenerHttpResponse listener){

		// When offline, networkerror fires synchronously on the calling thread, requests already
		// queued with this tag are cancelled, and nothing new is queued.
		if (!NetworkState.getInstance().isNetworkConnected(context)) {
			LogTraceMin.I("네트워크 연결 안됨");
			listener.networkerror();
			cancelRequest(tag);
		} else {
			LogTraceMin.I(" Request : " + url);
			JsonObjectRequest jsonObjRequest = new JsonObjectRequest(method, url, jsonRequest,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {

							LogTraceMin.D( " Response : " + response.toString());

							VoResponseBase result = new Gson().fromJson(response.toString(), VoResponseBase.class);

							// A RES_CODE of -1 goes to success, as does any reply that isSuccess
							// accepts. Every other reply goes to fail carrying only RES_MSG.
							if (result.getRES_CODE() == -1){
								listener.success(response);
							}else if (result.isSuccess()){
								listener.success(response);
							}else{

								listener.fail(result.getRES_MSG());
							}

						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							listener.exception(error);
							LogTraceMin.E(error.toString());
						}
					});

			jsonObjRequest.setTag(tag);
			// A retry count of 0 means one attempt with a 5000 ms socket timeout, after which the
			// timeout error reaches exception.
			jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			mVolleyQueue.add(jsonObjRequest);
		}
	}
	public void SrchJsonObjectRequest(String tag, final boolean entrustFailMsg, int method, String url, JSONObject jsonRequest, final SrchListenerHttpResponse listener){

		if (!NetworkState.getInstance().isNetworkConnected(context)) {
			LogTraceMin.I("네트워크 연결 안됨");
			listener.networkerror();
			cancelRequest(tag);
		} else {
			LogTraceMin.I(" Request : " + url);
			JsonObjectRequest jsonObjRequest = new JsonObjectRequest(method, url, jsonRequest,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {

							LogTraceMin.D( " Response : " + response.toString());

							VoResponseBase result = new Gson().fromJson(response.toString(), VoResponseBase.class);

							if (result.getRES_CODE() == -1){
								listener.success(response);
							}else if (result.isSuccess()){
								listener.success(response);
							}else{

								// Unlike JsonObjectRequest, fail receives the whole reply object
								// rather than only the message.
								listener.fail(response);
							}

						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							listener.exception(error);
							LogTraceMin.E(error.toString());
						}
					});

			jsonObjRequest.setTag(tag);
			jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			mVolleyQueue.add(jsonObjRequest);
		}
	}

	public void StringRequest(String tag, final boolean entrustFailMsg,
							  int method, final String url, final HashMap<String, String> params,
							  final ListenerHttpStringResponse listener) {

		if (!NetworkState.getInstance().isNetworkConnected(context)) {
			LogTraceMin.I("네트워크 연결 안됨");
			listener.networkerror();
			cancelRequest(tag);
		} else {
			StringRequest stringRequst = new StringRequest(method, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.d("Response", response);
							// Unlike the JSON paths, every reply body goes to success with no
							// result-code check.
							listener.success(response);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					listener.exception(error);
					// timeouts and connection failures carry no network response
					LogTraceMin.E(" onErrorResponse : "
							+ (error.networkResponse != null ? new String(error.networkResponse.data) : error.toString()));
				}
			}) {
				// Volley calls this only when building a body, so these form fields are sent for
				// methods that carry one, such as POST. A null map is replaced by an empty one.
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> resultParams = null;

					if (params != null) {
						LogTraceMin.D(" Hash Params!! ");
						resultParams = params;

					} else {
						LogTraceMin.D(" Hash NO Params!! ");
						resultParams = new HashMap<>();
					}
					return resultParams;
				}
			};

			stringRequst.setTag(tag);
			stringRequst.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			mVolleyQueue.add(stringRequst);
		}
	}
}
