/*
 * Shows a password-confirmed attendance dialog for one user. The typed password and the user id
 * are sent as a POST to the SetAttend endpoint. On success, the entry with the matching USERID is
 * removed from the shared list and the main tab adapter is refreshed. The attend button and the
 * Enter key both go through attend(), which checks for an empty password, shows a loading dialog
 * and starts the request. Every response callback hides that loader. The failure paths open
 * ExtDialog prompts whose listeners retry the request, open Wi-Fi settings, or remove an entry the
 * server reports as already handled.
 */
package kr.co.evmerel.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.List;

import kr.co.evmerel.R;
import kr.co.evmerel.activity.MainFragment;
import kr.co.evmerel.common.BaseActivity;
import kr.co.evmerel.common.ConstantsHttp;
import kr.co.evmerel.common.HttpRequest;
import kr.co.evmerel.util.PreferenceUtil;
import kr.co.evmerel.util.StringUtil;
import kr.co.evmerel.util.UIUtil;
import kr.co.evmerel.vo.VoAttnedCheck;

import org.json.JSONObject;

public class DialogAttend extends Dialog implements View.OnClickListener, View.OnKeyListener {

    /**
     * Must be an Activity, because showLoadingProgress and hideProgress cast it to post work to
     * its UI thread.
     */
    Context context;
    EditText et_attendpopup_password;
    Button btn_attend;
    ImageButton btn_close;
    TextView txt_attendpopup_title;
    String userid;
    String username;
    int position;
    VoAttnedCheck vc;
    /**
     * The one loading dialog shared by showLoadingProgress and hideProgress.
     */
    private DialogLoding progress;

    /**
     * The caller's list is held by reference, so removals here change the caller's data, and
     * MainFragment.tab1fragment_adapter is notified after each removal.
     */
    List<VoAttnedCheck> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "check_tablet" defaults to true, so with no stored value the dialog_attend1 layout and
        // its screen-specific sizing are used.
        if(PreferenceUtil.getBooleanSharedData(getContext(),"check_tablet", true)) {
            setContentView(R.layout.dialog_attend1);
            setLayoutDialog1();
        } else {
            setContentView(R.layout.dialog_attend2);
            setLayoutDialog2();
        }

        txt_attendpopup_title = (TextView)findViewById(R.id.txt_attendpopup_title);
        // The title is the username, a space and the title string, and only the first occurrence
        // of the username is colored.
        setTextViewColorPartial(txt_attendpopup_title, username + " " + context.getString(R.string.txt_attendpopup_title), username, Color.parseColor("#049ef8"));
        et_attendpopup_password = (EditText)findViewById(R.id.et_attendpopup_password);
        // Enter in the password field submits through onKey.
        et_attendpopup_password.setOnKeyListener(this);

        btn_attend = (Button)findViewById(R.id.btn_attend);
        btn_close = (ImageButton)findViewById(R.id.btn_close);

        // The button cannot take focus, so focus stays with the password field.
        btn_attend.setFocusable(false);

        btn_attend.setOnClickListener(this);
        btn_close.setOnClickListener(this);

    }

    private void setLayoutDialog1(){
        //다이얼로그 크기 조정
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;

        // Sizes are chosen by exact screen size. For example, 1280x739 gives 576x369
        // (739*0.5=369.5 truncated), and any other size such as 1600x900 falls to the last branch,
        // giving 560x360.
        if(UIUtil.getScreenWidth(context) == 1280 && UIUtil.getScreenHeight(context) == 739){
            lpWindow.width = (int) (UIUtil.getScreenWidth(context)*0.45);
            lpWindow.height = (int) (UIUtil.getScreenHeight(context)*0.50);
        } else if(UIUtil.getScreenWidth(context) == 2048 && UIUtil.getScreenHeight(context) == 1440){
            lpWindow.width = (int) (UIUtil.getScreenWidth(context)*0.45);
            lpWindow.height = (int) (UIUtil.getScreenHeight(context)*0.40);
        } else if(UIUtil.getScreenWidth(context) == 1920 && UIUtil.getScreenHeight(context) == 1104) {
            lpWindow.width = (int) (UIUtil.getScreenWidth(context)*0.5);
            lpWindow.height = (int) (UIUtil.getScreenHeight(context)*0.5);
        }else{
            lpWindow.width = (int) (UIUtil.getScreenWidth(context)*0.35);
            lpWindow.height = (int) (UIUtil.getScreenHeight(context)*0.40);
        }

        // Logs the same width and height values compared above.
        Log.i("dsu", "가로 : " + UIUtil.getScreenWidth(context) + "\n" + "세로 : " + UIUtil.getScreenHeight(context));

        getWindow().setAttributes(lpWindow);
    }

    private void setLayoutDialog2(){
        //다이얼로그 크기 조정
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;
        // The phone layout uses half the width and 60% of the height, so 1080x1920 gives 540x1152.
        lpWindow.width = (int) (UIUtil.getScreenWidth(context)*0.50);
        lpWindow.height = (int) (UIUtil.getScreenHeight(context)*0.60);

        getWindow().setAttributes(lpWindow);
    }

    /**
     * The translucent no-title theme lets the dim and size set in onCreate define the visible box.
     * The username must occur in the title text for the coloring to apply.
     */
    public DialogAttend(Context context, String username, String userid, int position, List<VoAttnedCheck> list) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.username = username;
        this.userid = userid;
        this.position = position;
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the views bound in onCreate.
        if(v == btn_attend){
            attend();
        } else if(v == btn_close){
            // Hides the keyboard from the password field before closing, so it does not stay up
            // over the screen below.
            InputMethodManager imm= (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_attendpopup_password.getWindowToken(), 0);
            dismiss();
        }
    }

    /**
     * Returns true when the password is empty and the field is refocused, and false when a request
     * has been started.
     */
    private boolean attend(){
        boolean result = false;

        String pwd = et_attendpopup_password.getText().toString();

        if(StringUtil.isEmpty(pwd)){
            Toast.makeText(context, context.getString(R.string.str_login_confm_pw), Toast.LENGTH_SHORT).show();
            et_attendpopup_password.requestFocus();
            result = true;
        } else {
            // The loader is shown before the request, and each of the four callbacks in set_attend
            // hides it.
            showLoadingProgress();
            set_attend(pwd);
        }

        return result;
    }


    /**
     * Sets the whole text as spannable, then colors the first occurrence of subtext.
     */
    private void setTextViewColorPartial(TextView view, String fulltext, String subtext, int color) {
        try {
            view.setText(fulltext, TextView.BufferType.SPANNABLE);
            Spannable str = (Spannable) view.getText();
            // If subtext is absent, start is -1 and setSpan throws IndexOutOfBoundsException. The
            // catch below swallows it, so the text stays uncolored.
            int start = fulltext.indexOf(subtext);
            str.setSpan(new ForegroundColorSpan(color), start, start + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Handles OK on the "already handled" prompt. It removes the matching entry and closes both
     * this dialog and the prompt.
     */
    ExtDialog.ListenerDialogButton setattendfaillistener = new ExtDialog.ListenerDialogButton() {
        @Override
        public void onClick(Dialog dialog, int button) {
            if(DIALOG_BTN_OK == button){

                // Scans for the entry whose USERID equals userid, removes it, refreshes the
                // adapter and dismisses this dialog.
                for(int i = 0 ; i<list.size(); i++){
                    if(list.get(i).getUSERID().equals(userid)){
                        VoAttnedCheck removed = list.get(i);
                        list.remove(removed);
                        MainFragment.tab1fragment_adapter.notifyDataSetChanged();
                        dismiss();
                        Log.i("dsu", "삭제ID : " + removed.getUSERID());
                    }
                }


                // Closes the prompt itself; this dialog was dismissed only if a match was found.
                dialog.dismiss();
            }
        }
    };

    /**
     * USERID and PWD go on the URL as query parameters, and the POST body is null. The returned
     * string is always empty; the outcome arrives only through the listener callbacks.
     */
    private String set_attend(String pwd){
        String url = ConstantsHttp.getUrl("Attend/", "SetAttend");
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Uri.Builder percent-encodes each parameter value.
        builder.appendQueryParameter("USERID", userid);
        builder.appendQueryParameter("PWD", pwd);

        // Logs the base URL, which does not include the appended parameters.
        Log.i("JSON", "URL : " + url);
        Log.i("JSON", "USERID : " + userid);

        HttpRequest m_req = HttpRequest.getInstance(context);
        m_req.JsonObjectRequest(
                "tagAttendData",
                true,
                Request.Method.POST,
                builder.toString(),
                null,
                new HttpRequest.ListenerHttpResponse() {

                    @Override
                    public void success(JSONObject response) {

                        Log.i("JSON", "SetAttend success============> : " + response.toString());
                        try {
                            // The loader is hidden before anything else. An exception thrown later
                            // in this block is swallowed by the empty catch.
                            hideProgress();
                            ((BaseActivity) BaseActivity.context).showToast(context.getString(R.string.txt_attend_success));

                            // Same removal by USERID as in setattendfaillistener, done here after
                            // a successful attendance.
                            for(int i = 0 ; i<list.size(); i++){
                                if(list.get(i).getUSERID().equals(userid)){
                                    VoAttnedCheck removed = list.get(i);
                                    list.remove(removed);
                                    MainFragment.tab1fragment_adapter.notifyDataSetChanged();
                                    dismiss();
                                    Log.i("dsu", "삭제ID : " + removed.getUSERID());
                                }
                            }

                            // Plays the sound only when "login_bell" is true, falling back to
                            // PREF_LOGIN_BELL_SETTING when the preference is unset.
                            if(PreferenceUtil.getBooleanSharedData(context, "login_bell", PreferenceUtil.PREF_LOGIN_BELL_SETTING)){
                                ((BaseActivity) BaseActivity.context).playSound();
                            }

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void fail(String resultMsg) {
                        Log.i("JSON", "fail============> : " + resultMsg);
                        // The server message is always shown as a toast.
                        hideProgress();
                        ((BaseActivity) BaseActivity.context).showToast(resultMsg);

                        // 이미 처리된 경우 안내 다이얼로그 표시
                        if(resultMsg.indexOf("이미") != -1){
                            // When the message contains the checked marker text, a confirm-only
                            // prompt opens, with the username in parentheses followed by a fixed
                            // suffix and the message. Its OK button removes the entry through
                            // setattendfaillistener.
                            showSetattendFail("(" + username + ")님은 " + resultMsg);
                        }
                    }

                    @Override
                    public void exception(VolleyError error) {
                        hideProgress();
                        // Opens a confirm/cancel prompt whose OK button resends the request.
                        showExceptionError();
                        Log.i("JSON", "exception============> : " + error);
                    }

                    @Override
                    public void networkerror() {
                        hideProgress();
                        // Opens a confirm/cancel prompt whose OK button opens Wi-Fi settings.
                        showNetworkError();
                        Log.i("JSON", "networkerror============> : ");
                    }
                }
        );

        return "";
    }

    /**
     * A new loader is created only when none exists or the current one is hidden, so repeated
     * submits do not stack loaders.
     */
    public void showLoadingProgress() {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                if ((progress == null || !progress.isShowing())) {
                    // Cancelable with an empty listener, so pressing back only closes the loader.
                    progress = new DialogLoding(context, true, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    progress.show();
                }
            }
        });
    }

    public void hideProgress() {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // Does nothing when no loader was ever shown or it is already closed.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        });
    }

    /**
     * Confirm-only prompt; its OK button removes the attended entry.
     */
    public void showSetattendFail(String msg){
        ExtDialog ext = new ExtDialog(context);
        ext.setCancelable(false);
        // Dialog.setCanceledOnTouchOutside(true) also sets cancelable back to true, so this prompt
        // can be closed by touching outside it.
        ext.setCanceledOnTouchOutside(true);
        ext.show();

        ext.setButtonMsg(context.getString(R.string.txt_confirm));
        ext.setMessage(msg);
        ext.setListener(setattendfaillistener);
    }

    public void showExceptionError(){
        ExtDialog ext = new ExtDialog(context);
        ext.setCancelable(false);
        ext.setCanceledOnTouchOutside(true);
        ext.show();

        ext.setButtonMsg(context.getString(R.string.txt_confirm), context.getString(R.string.txt_cancel));
        ext.setMessage(context.getString(R.string.str_alt_exception_error));
        ext.setListener(exceptionlistener);

    }


    /**
     * OK re-reads the password field and repeats the same empty check as attend() before
     * resending. Cancel only closes the prompt.
     */
    ExtDialog.ListenerDialogButton exceptionlistener = new ExtDialog.ListenerDialogButton() {
        @Override
        public void onClick(Dialog dialog, int button) {
            if(DIALOG_BTN_OK == button){
                dialog.dismiss();

                String pwd = et_attendpopup_password.getText().toString();
                if(StringUtil.isEmpty(pwd)){
                    Toast.makeText(context, context.getString(R.string.str_login_confm_pw), Toast.LENGTH_SHORT).show();
                    et_attendpopup_password.requestFocus();
                } else {
                    showLoadingProgress();
                    set_attend(pwd);
                }
            } else if(DIALOG_BTN_NO == button){
                dialog.dismiss();
            }
        }
    };

    public void showNetworkError(){
        ExtDialog ext = new ExtDialog(context);
        ext.setCancelable(false);
        ext.setCanceledOnTouchOutside(true);
        ext.show();

        ext.setButtonMsg(context.getString(R.string.txt_confirm), context.getString(R.string.txt_cancel));
        ext.setMessage(context.getString(R.string.str_alt_network_error));
        ext.setListener(listener);

    }

    /**
     * Listener for the network prompt: OK closes the prompt and opens Wi-Fi settings, and cancel
     * only closes it.
     */
    ExtDialog.ListenerDialogButton listener = new ExtDialog.ListenerDialogButton() {
        @Override
        public void onClick(Dialog dialog, int button) {
            if(DIALOG_BTN_OK == button){
                dialog.dismiss();
                gotoSettingNetwork();
            } else if(DIALOG_BTN_NO == button){
                dialog.dismiss();
            }
        }
    };

    public void gotoSettingNetwork(){
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        // NEW_TASK lets the settings screen start from any Context, not only an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Dismisses on back key down and still passes the event to Dialog's default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only Enter's key-down submits, so one press sends one request. Other keys return false
        // and are handled by the field as usual.
        if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            attend();

            return true;
        }
        return false;
    }
}
