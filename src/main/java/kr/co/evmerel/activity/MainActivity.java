/*
 * Runs the main attendance screen. It inflates a tablet or phone layout based on the
 * "check_tablet" preference and places one MainFragment in the content area. It also wires a
 * sliding menu, two tabs (attendance check and current status, stored as display_state 0 and 1)
 * and name/time sort toggles. Tab changes, sort changes and landscape rotation all go through
 * refresh_data, which starts a server version check, redraws the date and asks the fragment to
 * reload. An AlarmManager broadcast to AutoRefresh is kept one minute ahead while the check tab is
 * in front, and leaving the app or moving to the status tab cancels it.
 */
package kr.co.evmerel.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.evmerel.R;
import kr.co.evmerel.common.AutoRefresh;
import kr.co.evmerel.common.BaseActivity;
import kr.co.evmerel.common.Const;
import kr.co.evmerel.common.ConstantsHttp;
import kr.co.evmerel.common.HttpRequest;
import kr.co.evmerel.common.ScreenReceiver;
import kr.co.evmerel.util.LogTraceMin;
import kr.co.evmerel.util.PreferenceUtil;
import kr.co.evmerel.util.UIUtil;
import kr.co.evmerel.vo.VoVersionApk;
import kr.co.evmerel.widget.dialog.AppDownload;
import kr.co.evmerel.widget.dialog.DialogLogout;
import kr.co.evmerel.widget.dialog.ExtUpdateDialog;

import org.json.JSONObject;

/**
 * 메 인
 *
 */
public class MainActivity extends FragmentActivity implements OnClickListener, OnItemClickListener {

    /**
     * Adapter for the two-row sliding menu; built in onCreate only after the static context is
     * set, because MenuAdapter's static item array reads its labels from that context.
     */
    private MenuAdapter adapter;
    private Button btn_menu;
    private Button btn_sync;

    private SharedPreferences.Editor edit;
    /**
     * True between the first back press and the handler's delayed message; while it is true, a
     * second back press finishes the activity.
     */
    private boolean flag;
    /**
     * Replaced in exit_handler by a Handler that clears flag, so the delayed message from
     * onKeyDown reaches that override.
     */
    private Handler handler = new Handler();

    private TextView txt_today;
    private TextView txt_compname;
    private TextView txt_userid;
    private ListView listview_slidingdrawer;
    private LinearLayout ll_attend;
    private TextView txt_attend_cnt;

    private AlarmManager am;

    /**
     * Static handle to the current instance, assigned in onCreate before any PreferenceUtil call
     * or MenuAdapter creation that reads it.
     */
    public static Context context;
    /**
     * Set to true before each alarm, tab change and sync request; this class only writes it, so
     * its effect lies in the code that reads it.
     */
    public static boolean showloadingprogress = false;

    /**
     * True from onCreate or onRestart until onUserLeaveHint or onDestroy; onStart and onRestart
     * schedule the refresh alarm only while it is true.
     */
    private boolean foreground = false;

    public static MainLayout mainlayout;

    private BroadcastReceiver mReceiver = null;

    public static Button btn_attend_check;
    public static Button btn_attend_current;
    private ImageButton imgbutton_sort_time;
    private ImageButton imgbutton_sort_name;
    private TextView txt_sort_name;
    private TextView txt_sort_time;
    /**
     * The single MainFragment created in main_statrt_display; refresh_data and the sync button
     * call into it, so it must exist before either runs.
     */
    private MainFragment fragment;

    /**
     * Both end up pointing at the preferences file named by R.string.txt_pref; settings is used
     * for writing and pref for reading display_state.
     */
    public static SharedPreferences pref, settings;

    // 다운로드 완료 리시버
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        // Forwards each download-complete broadcast to the current AppDownload, if one was started
        // from the update dialog; with no download in progress the broadcast is ignored.
        public void onReceive(Context context, Intent intent) {
            if (appUpdate != null) {
                appUpdate.setCompleteReceiver(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 태블릿
        if (PreferenceUtil.getBooleanSharedData(MainActivity.this, "check_tablet", true)) {
            mainlayout = (MainLayout) getLayoutInflater().inflate(R.layout.activity_main1, null);
        }
        // 핸드폰
        else {
            mainlayout = (MainLayout) getLayoutInflater().inflate(R.layout.activity_main2, null);
        }


        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The inflated root is kept in the static mainlayout so the menu button and back key can
        // open and close the sliding menu through it.
        setContentView(mainlayout);

        // 키가드해제 및 화면 켜짐 유지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Must be set before the PreferenceUtil reads below and before new MenuAdapter, because
        // both use the static context.
        context = this;
        foreground = true;

        //메인 상단 날짜 표시
        txt_today = (TextView) findViewById(R.id.txt_today);

        // 회사명
        txt_compname = (TextView) findViewById(R.id.txt_compname);

        // 사용자ID
        txt_userid = (TextView) findViewById(R.id.txt_userid);

        txt_compname.setText(PreferenceUtil.getStringSharedData(context, "compname", null));
        txt_userid.setText(PreferenceUtil.getStringSharedData(context, "id", null));

        btn_menu = (Button) findViewById(R.id.btn_menu);
        btn_sync = (Button) findViewById(R.id.btn_sync);

        btn_menu.setOnClickListener(this);
        btn_sync.setOnClickListener(this);

        // 출석
        ll_attend = (LinearLayout) findViewById(R.id.ll_attend);

        // 출석관계수
        txt_attend_cnt = (TextView) findViewById(R.id.txt_attend_cnt);

        listview_slidingdrawer = (ListView) findViewById(R.id.listview_slidingdrawer);
        adapter = new MenuAdapter(this);
        listview_slidingdrawer.setAdapter(adapter);
        listview_slidingdrawer.setOnItemClickListener(this);

        //시작시 표시형태 체크
        main_statrt_display();

        //날짜표시
        set_date();

        setTabAction();

        //탭 별 클릭선택
        btn_attend_check.setSelected(true);
        btn_attend_current.setSelected(false);
        //정렬 별 클릭선택
        if (PreferenceUtil.getBooleanSharedData(context, "name_sorting", PreferenceUtil.PREF_NAME_SORT_SETTING)) {
            imgbutton_sort_name.setBackgroundResource(R.drawable.toggle_sort_on);
            imgbutton_sort_time.setBackgroundResource(R.drawable.toggle_sort_off);
            txt_sort_name.setTextColor(Color.parseColor("#049ef8"));
            txt_sort_time.setTextColor(Color.parseColor("#696969"));
            imgbutton_sort_name.setSelected(true);
            imgbutton_sort_time.setSelected(false);

        } else {
            imgbutton_sort_name.setBackgroundResource(R.drawable.toggle_sort_off);
            imgbutton_sort_time.setBackgroundResource(R.drawable.toggle_sort_on);
            txt_sort_time.setTextColor(Color.parseColor("#049ef8"));
            txt_sort_name.setTextColor(Color.parseColor("#696969"));
            imgbutton_sort_time.setSelected(true);
            imgbutton_sort_name.setSelected(false);
        }

        // 화면 켜짐/꺼짐 리시버 등록
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenReceiver();
        registerReceiver(mReceiver, filter);

        // Installs the handler that the back-key double press depends on; it must run before the
        // first back press.
        exit_handler();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving the app by the home key stops auto refresh and clears MainFragment.retry_alert;
        // onRestart sets both back.
        foreground = false;
        MainFragment.retry_alert = false;
        alarm_cancel(0, AutoRefresh.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        foreground = false;
        alarm_cancel(0, AutoRefresh.class);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On first start foreground is already true from onCreate, so the one-minute alarm starts
        // unless the screen was reported off.
        if (foreground && ScreenReceiver.screen_off != true) {
            alarm(60000, AutoRefresh.class);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After onRestart, onStart runs again and calls alarm as well; because alarm cancels the
        // matching PendingIntent first, only one alarm stays pending.
        foreground = true;
        MainFragment.retry_alert = true;
        if (foreground && ScreenReceiver.screen_off != true) {
            alarm(60000, AutoRefresh.class);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with the registration in onResume, so download completion is only observed while
        // the activity is between onResume and onStop.
        unregisterReceiver(completeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 다운로드 완료 리시버 등록
        IntentFilter completeFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(completeReceiver, completeFilter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a switch to landscape reloads the data; a switch back to portrait leaves the screen
        // as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            refresh_data();
        }
    }

    /**
     * 날짜 표시
     */
    public void set_date() {
        // The local month/day text plus weekday from BaseActivity is only a fallback; a non-empty
        // "today" string saved in preferences is shown unchanged instead.
        long now = System.currentTimeMillis();
        Date date = new Date(now);

        SimpleDateFormat CurDateFormat = new SimpleDateFormat("MM월 dd일");
        String strCurDate = CurDateFormat.format(date);

        String serverDate = PreferenceUtil.getStringSharedData(MainActivity.this, "today", null);

        if (serverDate != null && serverDate.length() > 0) {
            txt_today.setText(serverDate);
        } else {
            txt_today.setText(strCurDate + " " + ((BaseActivity) BaseActivity.context).getDayofWeek(date, true));
        }
    }

    /**
     * 데이터 갱신
     */
    public void refresh_data() {

        // Each refresh, including every tab change, sort change and timer refresh, also sends a
        // version-check request and may raise the update dialog.
        versionCheck();

        set_date();
        fragment.showLoadingProgress();
        fragment.fragment_statrt_display();
    }

    /**
     * 프래그 먼트에대한 기본 설정
     */
    private void main_statrt_display() {

        // Writes display_state 0 to preferences as well as the static field, because the tab click
        // handlers compare against the stored value.
        MainFragment.display_state = 0;

        settings = context.getSharedPreferences(context.getString(R.string.txt_pref), Activity.MODE_PRIVATE);
        edit = settings.edit();

        edit.putInt("display_state", MainFragment.display_state);
        edit.commit();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        fragment = new MainFragment();
        ft.replace(R.id.activity_main_content_fragment, fragment);
        // The transaction is added to the back stack; the back key itself is consumed in
        // onKeyDown.
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * 출결관련
     *
     * @param totalCnt  총관계자 count
     * @param attendCnt 총 출결자 count
     */
    public void setAttendCnt(String totalCnt, String attendCnt) {

        // Example: totalCnt "30" and attendCnt "12" give txt_total + " 30" + txt_cnt2 + "  12" +
        // txt_attend_cnt, and the part "  12" is coloured dark grey.
        String fulltext = context.getString(R.string.txt_total) + " " + totalCnt + context.getString(R.string.txt_cnt2) + "  " + attendCnt + context.getString(R.string.txt_attend_cnt);
        String subtext = "  " + attendCnt;

        setTextViewColorPartial(txt_attend_cnt, fulltext, subtext, Color.parseColor("#222222"));

        ll_attend.setVisibility(View.VISIBLE);
    }

    /**
     * 표시형태변경
     */
    private void setTextViewColorPartial(TextView view, String fulltext, String subtext, int color) {

        try {
            view.setText(fulltext, TextView.BufferType.SPANNABLE);
            Spannable str = (Spannable) view.getText();
            // indexOf finds the first occurrence only. If subtext is absent, indexOf returns -1,
            // setSpan throws IndexOutOfBoundsException and the catch leaves the text uncoloured.
            int i = fulltext.indexOf(subtext);
            str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * tab Action
     */
    public void setTabAction() {

        // 출석체크
        btn_attend_check = (Button) findViewById(R.id.btn_attend_check);
        // 출석현황
        btn_attend_current = (Button) findViewById(R.id.btn_attend_current);
        imgbutton_sort_time = (ImageButton) findViewById(R.id.imgbutton_sort_time);
        imgbutton_sort_name = (ImageButton) findViewById(R.id.imgbutton_sort_name);
        txt_sort_time = (TextView) findViewById(R.id.txt_sort_time);
        txt_sort_name = (TextView) findViewById(R.id.txt_sort_name);

        // 데이터 저장
        settings = context.getSharedPreferences(context.getString(R.string.txt_pref), Activity.MODE_PRIVATE);
        edit = settings.edit();
        pref = getSharedPreferences(context.getString(R.string.txt_pref), Activity.MODE_PRIVATE);

        btn_attend_check.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Reading the stored state (falling back to the static field) makes a tap on the
                // already active tab do nothing.
                int tmp_display_state = pref.getInt("display_state", MainFragment.display_state);
                if (tmp_display_state != 0) {
                    // The check tab restarts the one-minute auto refresh, while the status tab
                    // below cancels it.
                    alarm(60000, AutoRefresh.class);

                    MainFragment.display_state = 0;
                    edit.putInt("display_state", MainFragment.display_state);
                    edit.commit();

                    btn_attend_check.setSelected(true);
                    btn_attend_current.setSelected(false);

                    // The attendance count row, made visible by setAttendCnt, is hidden on the
                    // check tab.
                    ll_attend.setVisibility(View.INVISIBLE);

                    showloadingprogress = true;

                    refresh_data();
                    // Sort controls are shown only on the check tab and removed from the layout
                    // (GONE) on the status tab.
                    imgbutton_sort_time.setVisibility(View.VISIBLE);
                    imgbutton_sort_name.setVisibility(View.VISIBLE);
                    txt_sort_time.setVisibility(View.VISIBLE);
                    txt_sort_name.setVisibility(View.VISIBLE);
                }
            }
        });

        btn_attend_current.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                int tmp_display_state = pref.getInt("display_state", MainFragment.display_state);
                if (tmp_display_state != 1) {

                    alarm_cancel(0, AutoRefresh.class);

                    MainFragment.display_state = 1;
                    edit.putInt("display_state", MainFragment.display_state);
                    edit.commit();

                    btn_attend_check.setSelected(false);
                    btn_attend_current.setSelected(true);

                    showloadingprogress = true;

                    refresh_data();
                    imgbutton_sort_time.setVisibility(View.GONE);
                    imgbutton_sort_name.setVisibility(View.GONE);
                    txt_sort_time.setVisibility(View.GONE);
                    txt_sort_name.setVisibility(View.GONE);
                }
            }
        });

        // 시간정렬
        imgbutton_sort_time.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Updates both the static default and the stored "name_sorting" value so onCreate
                // and later reads see the time sort.
                PreferenceUtil.PREF_NAME_SORT_SETTING = false;
                PreferenceUtil.setBooleanSharedData(context, "name_sorting", PreferenceUtil.PREF_NAME_SORT_SETTING);

                imgbutton_sort_time.setBackgroundResource(R.drawable.toggle_sort_on);
                imgbutton_sort_name.setBackgroundResource(R.drawable.toggle_sort_off);
                txt_sort_time.setTextColor(Color.parseColor("#049ef8"));
                txt_sort_name.setTextColor(Color.parseColor("#696969"));

                refresh_data();

            }
        });
        // 이름정렬
        imgbutton_sort_name.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                PreferenceUtil.PREF_NAME_SORT_SETTING = true;
                PreferenceUtil.setBooleanSharedData(context, "name_sorting", PreferenceUtil.PREF_NAME_SORT_SETTING);

                imgbutton_sort_name.setBackgroundResource(R.drawable.toggle_sort_on);
                imgbutton_sort_time.setBackgroundResource(R.drawable.toggle_sort_off);
                txt_sort_time.setTextColor(Color.parseColor("#696969"));
                txt_sort_name.setTextColor(Color.parseColor("#049ef8"));

                refresh_data();
            }
        });

        // 시간정렬
        txt_sort_time.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                PreferenceUtil.PREF_NAME_SORT_SETTING = false;
                PreferenceUtil.setBooleanSharedData(context, "name_sorting", PreferenceUtil.PREF_NAME_SORT_SETTING);
                imgbutton_sort_time.setBackgroundResource(R.drawable.toggle_sort_on);
                imgbutton_sort_name.setBackgroundResource(R.drawable.toggle_sort_off);
                txt_sort_time.setTextColor(Color.parseColor("#049ef8"));
                txt_sort_name.setTextColor(Color.parseColor("#696969"));

                refresh_data();

            }
        });
        // 이름정렬
        txt_sort_name.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                PreferenceUtil.PREF_NAME_SORT_SETTING = true;
                PreferenceUtil.setBooleanSharedData(context, "name_sorting", PreferenceUtil.PREF_NAME_SORT_SETTING);
                imgbutton_sort_name.setBackgroundResource(R.drawable.toggle_sort_on);
                imgbutton_sort_time.setBackgroundResource(R.drawable.toggle_sort_off);
                txt_sort_time.setTextColor(Color.parseColor("#696969"));
                txt_sort_name.setTextColor(Color.parseColor("#049ef8"));

                refresh_data();
            }
        });


    }

    @Override
    public void onClick(View v) {
        if (v == btn_menu) {
            toggleMenu(v);
        } else if (v == btn_sync) {
            // The sync button reloads the fragment's list for the current tab without calling
            // refresh_data, so no version check or date update happens.
            showloadingprogress = true;
            if (MainFragment.display_state == 0) {
                fragment.sync_display_attendcheck_list();
            } else {
                fragment.sync_display_attendcurrent();
            }
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 1 opens the logout dialog; row 0 has no row action because its sound toggle handles
        // its own clicks.
        if (position == 1) {
            DialogLogout dialog = new DialogLogout(context);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    public void toggleMenu(View v) {
        mainlayout.toggleMenu();
    }

    public void exit_handler() {
        // Message 0, sent by onKeyDown two seconds after the first back press, ends the exit
        // window by clearing flag.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    flag = false;
                }
            }
        };
    }

    public void activityFinish() {
        finish();
    }

    /**
     * 알람설정
     */
    public void alarm(int renew_time, Class<?> cls) {

        // A PendingIntent built from an equivalent Intent and request code 0 matches any earlier
        // one, so cancel removes the pending alarm before a new one is set.
        showloadingprogress = true;

        Intent intent = new Intent(context, cls);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        am.cancel(sender);
        if (renew_time > 0) {
            // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device. With renew_time 60000
            // the broadcast fires one minute after this call, and a value of 0 or less only
            // cancels.
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + renew_time, sender);
        }
    }

    /**
     * 알람 클리어
     */
    public void alarm_cancel(int renew_time, Class<?> cls) {
        // renew_time is not used here; the matching PendingIntent is cancelled whatever value is
        // passed.
        Intent intent = new Intent(context, cls);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        am.cancel(sender);
    }

    public void heart_refresh() {
        // A NullPointerException from the refresh, for example when views or the fragment are not
        // yet set up, is swallowed, and in that case the alarm is not rescheduled.
        try {
            refresh_data();
            alarm(60000, AutoRefresh.class);
        } catch (NullPointerException e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key first closes an open menu, then needs two presses within two seconds to
            // finish; it always returns false for the back key.
            if (mainlayout.isMenuShown()) {
                mainlayout.toggleMenu();
            } else {
                if (flag == false) {
                    Toast.makeText(context, context.getString(R.string.str_cmm_terminate), Toast.LENGTH_SHORT).show();
                    flag = true;
                    handler.sendEmptyMessageDelayed(0, 2000);
                } else {
                    activityFinish();
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public static class MenuAdapter extends ArrayAdapter<Object> {
        Activity cntx;
        /**
         * Built once when the class is first used, from the static MainActivity.context, so the
         * labels come from whichever instance existed at that moment.
         */
        public static String[] items = {context.getString(R.string.txt_menu1), context.getString(R.string.txt_menu2)};

        MenuAdapter(Activity context) {
            super(context, R.layout.menu_listrow1, items);
            cntx = context;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Recycled rows keep their inflated layout; only new rows choose the tablet or phone
            // row layout from "check_tablet".
            if (row == null) {
                LayoutInflater inflater = cntx.getLayoutInflater();
                // 태블릿
                if (PreferenceUtil.getBooleanSharedData(cntx, "check_tablet", true)) {
                    row = inflater.inflate(R.layout.menu_listrow1, null);
                }
                // 핸드폰
                else {
                    row = inflater.inflate(R.layout.menu_listrow2, null);
                }
            }

            ImageView img_menu = (ImageView) row.findViewById(R.id.img_menu);
            // The icon and toggle are made non-focusable so the ListView still delivers row clicks
            // to onItemClick.
            img_menu.setFocusable(false);

            TextView txt_menu_title = (TextView) row.findViewById(R.id.txt_menu_title);
            txt_menu_title.setText(items[position]);

            final ToggleButton tooglebutton_souond = (ToggleButton) row.findViewById(R.id.tooglebutton_souond);
            tooglebutton_souond.setFocusable(false);

            // Row 0 shows the bell and a sound toggle that reflects "login_bell"; row 1 shows the
            // profile icon and hides the toggle but keeps its space.
            if (position == 0) {
                img_menu.setBackgroundResource(R.drawable.ic_bell);
                tooglebutton_souond.setVisibility(View.VISIBLE);

                if (PreferenceUtil.getBooleanSharedData(context, "login_bell", PreferenceUtil.PREF_LOGIN_BELL_SETTING)) {
                    tooglebutton_souond.setBackgroundResource(R.drawable.ic_radio_on);
                    tooglebutton_souond.setChecked(true);
                } else {
                    tooglebutton_souond.setBackgroundResource(R.drawable.ic_radio_off);
                    tooglebutton_souond.setChecked(false);
                }
            } else if (position == 1) {
                img_menu.setBackgroundResource(R.drawable.ic_profile);
                tooglebutton_souond.setVisibility(View.INVISIBLE);
            }

            // Setting a listener on each bind replaces the one from an earlier position, so a
            // recycled row never keeps an old handler.
            tooglebutton_souond.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tooglebutton_souond.isChecked() == true) {
                        PreferenceUtil.PREF_LOGIN_BELL_SETTING = true;
                        PreferenceUtil.setBooleanSharedData(context, "login_bell", PreferenceUtil.PREF_LOGIN_BELL_SETTING);
                        tooglebutton_souond.setBackgroundResource(R.drawable.ic_radio_on);
                    } else {
                        PreferenceUtil.PREF_LOGIN_BELL_SETTING = false;
                        PreferenceUtil.setBooleanSharedData(context, "login_bell", PreferenceUtil.PREF_LOGIN_BELL_SETTING);
                        tooglebutton_souond.setBackgroundResource(R.drawable.ic_radio_off);
                    }
                }
            });

            return (row);
        }
    }

    /**
     * 앱 신버전 검사
     */
    private void versionCheck() {


        if (m_req == null) m_req = HttpRequest.getInstance(this);

        String addUrl = ConstantsHttp.getServerUrl("Admin/", "GetMaxAppVer");
        Uri.Builder builder = Uri.parse(addUrl).buildUpon();

        // The system code is sent as the "sysgb" query parameter so the server returns the latest
        // version for this app type.
        builder.appendQueryParameter("sysgb", Const.APP_SYSGB);

        m_req.JsonObjectRequest("tagMaxAppVer", true, Request.Method.GET, builder.toString(), null, new HttpRequest.ListenerHttpResponse() {

            @Override
            public void success(JSONObject response) {
                if (response != null) {
                    VoVersionApk voVersionApk = new Gson().fromJson(response.toString(), VoVersionApk.class);

                    Log.i("dsu", "앱버전체크 : " + response.toString());

                    // APPVER must be a decimal integer string; parseInt throws
                    // NumberFormatException otherwise.
                    int newAppVersion = Integer.parseInt(voVersionApk.getAPPVER());

                    // Version number, name and download URL are stored even when no update is
                    // needed, and "app_show_newversion" records whether a newer build exists.
                    PreferenceUtil.setIntSharedData(context, "app_version", newAppVersion);

                    PreferenceUtil.setStringSharedData(context, "app_version_name", voVersionApk.getVER_NAME());

                    PreferenceUtil.setStringSharedData(context, "app_download_url", voVersionApk.getAPPURL());

                    LogTraceMin.I("newAppName : " + voVersionApk.getVER_NAME());
                    LogTraceMin.I("newAppVersion : " + newAppVersion);
                    LogTraceMin.I("getAppVersion : " + UIUtil.getAppVersion(context));
                    LogTraceMin.I("getAppVersionName : " + UIUtil.getAppVersionName(context));

                    // An update is offered only when the server number is strictly greater than
                    // the value from UIUtil.getAppVersion; an equal number sets the flag to false.
                    if (newAppVersion > UIUtil.getAppVersion(context)) { // 신버전 있을때

                        downloadUrl = voVersionApk.getAPPURL();

                        PreferenceUtil.setBooleanSharedData(context
                                , "app_show_newversion", true);

                        // Any dialog still open from an earlier refresh is dismissed so that only
                        // one update dialog is shown.
                        if (uploadDialog != null) uploadDialog.dismiss();

                        // A URL containing ".apk" is downloaded in-app through AppDownload; any
                        // other URL is opened with ACTION_VIEW.
                        if (downloadUrl.contains(".apk")) {
                            uploadDialog = new ExtUpdateDialog(context, voVersionApk.getCONTENTS(), downloadApkListener, cancelListener);
                        } else {
                            uploadDialog = new ExtUpdateDialog(context, voVersionApk.getCONTENTS(), gotoMarketListener, cancelListener);
                        }

                        uploadDialog.show();
                        uploadDialog.setBackListener(uploadBackListener);
                        // The dialog cannot be cancelled by touch; back only dismisses it, while
                        // the cancel button also finishes the activity.
                        uploadDialog.setCancelable(false);
                        uploadDialog.setMessage(voVersionApk.getCONTENTS());
                        uploadDialog.setTitle(R.string.str_cmm_download_title);

                    } else {
                        PreferenceUtil.setBooleanSharedData(context
                                , "app_show_newversion", false);
                    }
                }
            }

            @Override
            public void fail(String msg) {

            }

            @Override
            public void exception(VolleyError error) {

            }

            @Override
            public void networkerror() {
                ((BaseActivity) BaseActivity.context).showNetworkError();
            }
        });
    }

    /**
     * Created on the first version check and reused by every later check.
     */
    HttpRequest m_req = null;
    /**
     * Set only when a newer version is found; both update listeners read it.
     */
    String downloadUrl = null;
    ExtUpdateDialog uploadDialog;        // 신버전 다운로드
    ExtUpdateDialog.DialogOnBackListener uploadBackListener = new ExtUpdateDialog.DialogOnBackListener() {

        @Override
        public void onBackPress() {
            uploadDialog.dismiss();
        }
    };

    AppDownload appUpdate = null;
    View.OnClickListener downloadApkListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Starts the download; completeReceiver later hands the finished-download broadcast to
            // this instance.
            appUpdate = new AppDownload(context, downloadUrl);
        }
    };

    View.OnClickListener gotoMarketListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (downloadUrl != null) {
                Uri uri = Uri.parse(downloadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // NEW_TASK together with SINGLE_TOP opens the store page or browser as a separate
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    };

    View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Declining the update closes the dialog and finishes the activity.
            uploadDialog.dismiss();

            activityFinish();
        }
    };
}
