/*
 * Shows one of two attendance lists, a grid of attendance check entries or a list of attendance
 * log entries, chosen by display_state, which is read from private preferences when the view is
 * created and reset to 0 and written back on destroy. View creation inflates a layout chosen by
 * the "check_tablet" flag, shows a loading dialog, then fragment_statrt_display binds the selected
 * view and posts a GET request carrying the stored company code. Success callbacks parse the JSON
 * with Gson, build the tab adapter and toggle the no-data panel, while failures hide the dialog
 * and may offer a retry or network dialog gated by retry_alert. The log list's scroll position is
 * tracked on scroll and kept in instance state so a reload can return to it.
 */
package kr.co.evmerel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.List;

import kr.co.evmerel.R;
import kr.co.evmerel.adapter.Tab1FragmentAdapter;
import kr.co.evmerel.adapter.Tab2FragmentAdapter;
import kr.co.evmerel.common.ConstantsHttp;
import kr.co.evmerel.common.HttpRequest;
import kr.co.evmerel.util.PreferenceUtil;
import kr.co.evmerel.vo.VoAttendCheckList;
import kr.co.evmerel.vo.VoAttendCurrentList;
import kr.co.evmerel.vo.VoAttnedCheck;
import kr.co.evmerel.vo.VoAttnedCurrent;
import kr.co.evmerel.widget.dialog.DialogLoding;
import kr.co.evmerel.widget.dialog.ExtDialog;

import org.json.JSONObject;

/**
 * Acts as its own item-click and scroll listener for both lists; clicks and scroll-state changes
 * do nothing, and only onScroll does work, recording the log list's position.
 */
public class MainFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	
	/**
	 * settings and edit are used only in onDestroy, and pref only in onCreateView; all open the
	 * same private preference file named by R.string.txt_pref.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor edit;
	private SharedPreferences pref;
	public static int display_state = 0;		// which list is shown; persisted in preferences across fragment recreation
	
	/**
	 * Read once and compared against HONEYCOMB (API 11), the level that added View.setLayerType.
	 */
	private int SDK_INT = android.os.Build.VERSION.SDK_INT;
	
	private View layout_view;
	private GridView attent_check_list;
	private ListView attent_current_list;
	
	private LinearLayout layout_attend_check;
	private LinearLayout layout_attend_current;
	private LinearLayout layout_nodata;
	private TextView txt_nodata;
	
	/**
	 * mPosition is the first visible row of the log list and mScrollY that row's top offset in
	 * pixels; row 12 with top -40 restores through setSelectionFromTop(12, -40), leaving row 12
	 * scrolled 40px above the list top.
	 */
	private int mPosition;
	private int mScrollY;
	/**
	 * True from view creation until onDestroy; both error dialogs check it, so no dialog opens
	 * after destroy.
	 */
	public static boolean retry_alert = false;

	/**
	 * Created lazily on the first showLoadingProgress and reused for every later request.
	 */
	private DialogLoding m_loadingDialog = null;
	/**
	 * Holds the last exception dialog so it can be dismissed before a new one opens; the network
	 * dialog does not use this field.
	 */
	ExtDialog dialog;

	
	/**
	 * Static references refreshed on each view creation and each successful load, so other classes
	 * can reach the activity and current adapters.
	 */
	public static MainActivity mActivity;
	public static Tab1FragmentAdapter tab1fragment_adapter;
	public static Tab2FragmentAdapter tab2fragment_adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		retry_alert = true;
		
		// When the flag was never stored, the default true selects fragment_tab1.
		if(PreferenceUtil.getBooleanSharedData(getContext(), "check_tablet", true)){
			layout_view = inflater.inflate(R.layout.fragment_tab1, null);
		}
		else{
			layout_view = inflater.inflate(R.layout.fragment_tab2, null);
		}

		mActivity = (MainActivity)getActivity();
		
		pref = getContext().getSharedPreferences(getContext().getString(R.string.txt_pref), Context.MODE_PRIVATE);
		
		// A missing key keeps the current static value instead of forcing 0.
		display_state = pref.getInt("display_state", display_state);

		
		layout_attend_check = (LinearLayout)layout_view.findViewById(R.id.layout_attend_check);
		layout_attend_current = (LinearLayout)layout_view.findViewById(R.id.layout_attend_current);
		
		layout_nodata = (LinearLayout)layout_view.findViewById(R.id.layout_nodata);
		txt_nodata = (TextView)layout_view.findViewById(R.id.txt_nodata);
		
		// The dialog must be shown before the request starts because each response callback is
		// what hides it.
		showLoadingProgress(); 
		fragment_statrt_display();
		
		if(SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
			layout_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
		
		return layout_view;
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
		

	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		hideLoadingProgress();
		
		// Resets to the check list and commits synchronously, so the next onCreateView starts on
		// display_state 0.
		display_state = 0;
		retry_alert = false;
		
		settings = getContext().getSharedPreferences(getContext().getString(R.string.txt_pref), Context.MODE_PRIVATE);
		edit = settings.edit();

		edit.putInt("display_state", display_state);

		edit.commit();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Refreshes mPosition and mScrollY first; this only changes them while the log list
		// (display_state 1) is shown.
		getListScrollInfo();
		
		outState.putInt("position", mPosition);
		outState.putInt("scrolly", mScrollY);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		
		if(savedInstanceState != null) {
			// getInt returns 0 for a missing key, which restores to the top.
			mPosition = savedInstanceState.getInt("position");
			mScrollY = savedInstanceState.getInt("scrolly");
		}
	}


	/**
	 * Records the log list's scroll position; if attent_current_list has not been assigned yet,
	 * the NullPointerException is caught and the previous values are kept.
	 */
	private void getListScrollInfo() {
		try{
			if(display_state == 1){
				mPosition = attent_current_list.getFirstVisiblePosition();
				// Child 0 is the first visible row, whose top is negative when it is partly
				// scrolled off.
				View v = attent_current_list.getChildAt(0);
				
				if(v != null)
					mScrollY = v.getTop();
				else
					mScrollY = 0;
				
				Log.i("dsu",mPosition + "," + mScrollY);
			}
		}catch(NullPointerException e){
			
		}

	}
	
	/**
	 * Only states 0 and 1 are handled: each binds and loads one list and shows its panel, and any
	 * other value changes nothing and sends no request.
	 */
	public void fragment_statrt_display(){

		if(display_state == 0)
		{
			display_attendcheck_list(layout_view);
			layout_attend_check.setVisibility(View.VISIBLE);
			layout_attend_current.setVisibility(View.GONE);
		}
		else if(display_state == 1)
		{
			display_attendcurrent_list(layout_view);
			layout_attend_check.setVisibility(View.GONE);
			layout_attend_current.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reloads the check list without changing panel visibility, showing the loading dialog that
	 * the callback will hide.
	 */
	public void sync_display_attendcheck_list()
	{
		showLoadingProgress();
		display_attendcheck_list(layout_view);
	}
	
	public void sync_display_attendcurrent()
	{
		showLoadingProgress();
		display_attendcurrent_list(layout_view);
	}
	
	/**
	 * Posts the request onto the UI thread through the host activity, so getActivity must be
	 * non-null when called.
	 */
	protected final void listroad_getattend() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				get_attend();
			}
		});
	}
	
	protected final void listroad_attend_log() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				get_attend_log();
			}
		});
	}
	
	/**
	 * Looks the grid up again on every call, rebinds this fragment as click and scroll listener,
	 * then starts the request.
	 */
	public void display_attendcheck_list(View view)
	{
		attent_check_list = (GridView)view.findViewById(R.id.attent_check_list);
	    if(SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
	    	attent_check_list.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
		attent_check_list.setOnItemClickListener(this);
	    attent_check_list.setSmoothScrollbarEnabled(true);
	    
	    attent_check_list.setOnScrollListener(this);
	    listroad_getattend();
	}
	
	public void display_attendcurrent_list(View view)
	{
		attent_current_list = (ListView)view.findViewById(R.id.attent_current_list);
	    if(SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
	    	attent_current_list.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
		attent_current_list.setOnItemClickListener(this);
		attent_current_list.setSmoothScrollbarEnabled(true);
		
		attent_current_list.setOnScrollListener(this);
	    listroad_attend_log();
	}

	// Requests the attendance check list for the stored company code
	private String get_attend() {
		
		// The endpoint URL comes from ConstantsHttp, and the stored company code is added as the
		// COMPCODE query parameter.
		String m_url = ConstantsHttp.getUrl("Attend/", "GetAttend");
		Uri.Builder data = Uri.parse(m_url).buildUpon();
		data.appendQueryParameter("COMPCODE", PreferenceUtil.getStringSharedData(getContext(), "compcode", null));
		Log.i("JSON", "URL : " + m_url);
		Log.i("JSON", "GET_COMPCODE : " + PreferenceUtil.getStringSharedData(getContext(), "compcode", null));
			
		HttpRequest m_req = HttpRequest.getInstance(getContext());
		// The listener receives one of four outcomes: success with a parsed JSONObject, fail with
		// a message, a Volley error, or a network error.
		m_req.JsonObjectRequest("tagAttendData", true, Request.Method.GET, data.toString(), null, new HttpRequest.ListenerHttpResponse() {
			
			@Override
			public void success(JSONObject response) {
	            Log.i("JSON", "Response2============> : " + response);

	        	try {
					// The shared VoAttnedCheck instance is cleared before the new response is
					// applied.
					VoAttnedCheck.getInstance().clear();
	        		// The dialog is hidden before parsing so it closes even if parsing or binding
	        		// throws; the catch below then shows the exception dialog.
	        		hideLoadingProgress();
	        		Gson gson = new Gson();
	        		VoAttendCheckList voattendlist = gson.fromJson(response.toString(), VoAttendCheckList.class);
	        		List<VoAttnedCheck> attend_data = voattendlist.getDATA();
				
	        		// Stores the server's TODAY value under the "today" preference key.
	        		PreferenceUtil.setStringSharedData(getContext(), "today", voattendlist.getTODAY());
				
					
					tab1fragment_adapter = new Tab1FragmentAdapter(getContext() , attend_data, attent_check_list);
					attent_check_list.setAdapter(tab1fragment_adapter);
					
					
					// The count comes from the new adapter; zero rows show the no-data panel with
					// the attendance-list message.
					if(attent_check_list.getCount() > 0)
					{
						layout_nodata.setVisibility(View.GONE);
					}
					else
					{
						layout_nodata.setVisibility(View.VISIBLE);
						txt_nodata.setText(getContext().getString(R.string.txt_attend_no_list));
					}
					
	        	}catch(Exception e){
	        		// The callback can arrive after the fragment is detached, when getString and
	        		// dialog creation would fail, so the dialog opens only while added.
	        		if(isAdded()) showExceptionError();
	        	}
			}
			
			@Override
			public void fail(String msg) {
				// A fail result only closes the loading dialog; no message is shown.
				hideLoadingProgress();
				Log.i("dsu","fail1");
			}
			
			@Override
			public void exception(VolleyError error) {
				hideLoadingProgress();
				showExceptionError();
				
				Log.i("dsu","VolleyError1");
			}

			@Override
			public void networkerror() {
				hideLoadingProgress();
				showNetworkError();
				
				Log.i("dsu","networkerror1");
			}
		});
					
		return "";
	}
	
	// Requests the attendance log list for the stored company code
	private String get_attend_log() {
		
		String m_url = ConstantsHttp.getUrl("Attend/", "GetAttendLog");
		Uri.Builder data = Uri.parse(m_url).buildUpon();
		data.appendQueryParameter("COMPCODE", PreferenceUtil.getStringSharedData(getContext(), "compcode", null));
		Log.i("JSON", "URL : " + m_url);
		Log.i("JSON", "GET_COMPCODE : " + PreferenceUtil.getStringSharedData(getContext(), "compcode", null));
			
		HttpRequest m_req = HttpRequest.getInstance(getContext());
		m_req.JsonObjectRequest("tagAttendLogData", true, Request.Method.GET, data.toString(), null, new HttpRequest.ListenerHttpResponse() {
			
			@Override
			public void success(JSONObject response) {
	            Log.i("JSON", "Response2============> : " + response);

	        	try {
					// The shared VoAttnedCurrent instance is cleared before the log response is
					// applied.
					VoAttnedCurrent.getInstance().clear();
					
	        		hideLoadingProgress();
	        		
	        		Gson gson = new Gson();
	        		VoAttendCurrentList voattendlist = gson.fromJson(response.toString(), VoAttendCurrentList.class);
	        		List<VoAttnedCurrent> attend_data = voattendlist.getDATA();
				
	        		
					tab2fragment_adapter = new Tab2FragmentAdapter(getContext() , attend_data, attent_current_list);
					attent_current_list.setAdapter(tab2fragment_adapter);
					// Applied right after the new adapter so a reload returns to the saved row;
					// with both values 0 the list starts at the top.
					attent_current_list.setSelectionFromTop(mPosition, mScrollY);
					
					if(attent_current_list.getCount() > 0)
					{
						layout_nodata.setVisibility(View.GONE);
					}
					else
					{
						layout_nodata.setVisibility(View.VISIBLE);
						txt_nodata.setText(getContext().getString(R.string.txt_attendlog_no_list));
					}
						
					// Sends the server's CNT as text and the row count plus the R.string.txt_cnt1
					// suffix; CNT 5 with 12 rows passes "5" and "12" followed by that suffix.
					mActivity.setAttendCnt(voattendlist.getCNT()+"", voattendlist.getDATA().size() + getContext().getString(R.string.txt_cnt1));
					
	        	}catch(Exception e){
	        		if(isAdded()) showExceptionError();
	        	}
			}
			
			@Override
			public void fail(String msg) {
				hideLoadingProgress();
				Log.i("dsu","fail2");
			}
			
			@Override
			public void exception(VolleyError error) {
				hideLoadingProgress();
				showExceptionError();
				
				Log.i("dsu","VolleyError2");
			}

			@Override
			public void networkerror() {
				hideLoadingProgress();
				showNetworkError();
				
				Log.i("dsu","networkerror2");
			}
		});
					
		return "";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// Only the log list records its position; scrolling the check grid is ignored.
		if(view == attent_check_list)
		{
			
		}
		else if(view == attent_current_list)
		{
			getListScrollInfo();
		}
		
	}
	
	/**
	 * Does nothing unless MainActivity.showloadingprogress is set; the dialog is non-cancelable so
	 * the user cannot dismiss it while a request runs.
	 */
	protected void showLoadingProgress(){
		Log.i("dsu","showloadingprogress : "+MainActivity.showloadingprogress);
		if(MainActivity.showloadingprogress){
			if(m_loadingDialog == null){
				m_loadingDialog = new DialogLoding(getContext());
				m_loadingDialog.setCancelable(false);
				m_loadingDialog.show();
			}
			else{
				m_loadingDialog.show();
			}
		}
	}
	
	/**
	 * Does nothing when no dialog was created or it is already hidden, so every callback can call
	 * it without checking.
	 */
	protected void hideLoadingProgress(){
		if(m_loadingDialog != null){
			if(m_loadingDialog.isShowing()){
				m_loadingDialog.dismiss();
			}
		}
	}
	
	/**
	 * Attached to the exception dialog; a confirm there repeats the full load for the current
	 * display_state.
	 */
	ExtDialog.ListenerDialogButton exceptionlistener = new ExtDialog.ListenerDialogButton() {		
		@Override
		public void onClick(Dialog dialog, int result) {
			// DIALOG_BTN_OK (confirm) shows progress and reloads whichever list display_state selects.
			// DIALOG_BTN_NO only closes the dialog.
			if(DIALOG_BTN_OK==result){
				showLoadingProgress(); 
				fragment_statrt_display();
				dialog.dismiss();
			}else if(DIALOG_BTN_NO==result){
				dialog.dismiss();
			}		
		}
	};

	/**
	 * Dismisses the previous exception dialog before creating a new one, so repeated failures
	 * leave a single exception dialog.
	 */
	protected void showExceptionError() {
		if(retry_alert)
		{
			if(dialog!=null){
				dialog.dismiss();
			}
			dialog = new ExtDialog(this.getActivity());
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.setButtonMsg(this.getString(R.string.txt_confirm),this.getString(R.string.txt_cancel));
			dialog.setMessage(this.getString(R.string.str_alt_exception_error));
			dialog.setListener(exceptionlistener);
		}
	}
	
	/**
	 * Unlike showExceptionError, this builds a new local dialog each time and does not close
	 * earlier ones.
	 */
	public void showNetworkError() {
		if(retry_alert)
		{
			ExtDialog dialog = new ExtDialog(this.getActivity());
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.setButtonMsg(this.getString(R.string.txt_confirm),this.getString(R.string.txt_cancel));
			dialog.setMessage(this.getString(R.string.str_alt_network_error));
			dialog.setListener(listener);
		}
	}
	
	/**
	 * Attached to the network error dialog.
	 */
	ExtDialog.ListenerDialogButton listener = new ExtDialog.ListenerDialogButton() {
		
		@Override
		public void onClick(Dialog dialog, int result) {
			// DIALOG_BTN_OK closes the dialog and opens Wi-Fi settings.
			if(DIALOG_BTN_OK==result){
				dialog.dismiss();
				gotoSettingNetwork();
			}else if(DIALOG_BTN_NO==result){
				dialog.dismiss();
			}		
		}
	};
	
	
	public void gotoSettingNetwork(){
		// The settings app's public Wi-Fi action; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
		Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
