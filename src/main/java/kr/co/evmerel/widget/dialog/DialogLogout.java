/*
 * Logs out after the user re-enters their password. The password is compared with the stored "pwd"
 * preference. On a match, the saved login preferences are cleared, LoginActivity is started, and
 * the hosting MainActivity is finished through activityFinish. On a mismatch, a toast is shown and
 * the dialog stays open. The layout and size are chosen from "check_tablet", as in the other
 * dialogs here.
 */
package kr.co.evmerel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import kr.co.evmerel.R;
import kr.co.evmerel.activity.LoginActivity;
import kr.co.evmerel.activity.MainActivity;
import kr.co.evmerel.common.BaseActivity;
import kr.co.evmerel.util.PreferenceUtil;
import kr.co.evmerel.util.StringUtil;
import kr.co.evmerel.util.UIUtil;

public class DialogLogout extends Dialog implements View.OnClickListener, View.OnKeyListener{

    /**
     * Must be a MainActivity, because a successful logout casts it to call activityFinish.
     */
    Context context;
    EditText et_logoutpopup_password;
    Button btn_logout;
    ImageButton btn_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(PreferenceUtil.getBooleanSharedData(getContext(),"check_tablet", true)) {
            setContentView(R.layout.dialog_logout1);
            setLayoutDialog1();
        } else {
            setContentView(R.layout.dialog_logout2);
            setLayoutDialog2();
        }

        et_logoutpopup_password = (EditText)findViewById(R.id.et_logoutpopup_password);
        et_logoutpopup_password.setOnKeyListener(this);

        btn_close = (ImageButton)findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);

        btn_logout = (Button)findViewById(R.id.btn_logout);
        // Unfocusable, so focus stays on the password field.
        btn_logout.setFocusable(false);
        btn_logout.setOnClickListener(this);
    }

    private void setLayoutDialog1(){
        //다이얼로그 크기 조정
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.6f;

        // For example, 1920x1104 gives 960x552, and 2048x1440 gives 921x576 (921.6 truncated). Any
        // other size uses 35% by 40%.
        if(UIUtil.getScreenWidth(context) == 1280 && UIUtil.getScreenHeight(context) == 739){
            lpWindow.width = (int) (UIUtil.getScreenWidth(context)*0.45);
            lpWindow.height = (int) (UIUtil.getScreenHeight(context)*0.50);
        } else if(UIUtil.getScreenWidth(context) == 1920 && UIUtil.getScreenHeight(context) == 1104) {
            lpWindow.width = (int) (UIUtil.getScreenWidth(context)*0.5);
            lpWindow.height = (int) (UIUtil.getScreenHeight(context)*0.5);
        } else if(UIUtil.getScreenWidth(context) == 2048 && UIUtil.getScreenHeight(context) == 1440){
            lpWindow.width = (int) (UIUtil.getScreenWidth(context)*0.45);
            lpWindow.height = (int) (UIUtil.getScreenHeight(context)*0.40);
        } else{
            lpWindow.width = (int) (UIUtil.getScreenWidth(context)*0.35);
            lpWindow.height = (int) (UIUtil.getScreenHeight(context)*0.40);
        }

        getWindow().setAttributes(lpWindow);
    }

    private void setLayoutDialog2(){
        //다이얼로그 크기 조정
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags  = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount  = 0.6f;
        // The phone layout uses half the width and 60% of the height.
        lpWindow.width  = (int) (UIUtil.getScreenWidth(context)*0.50);
        lpWindow.height = (int) (UIUtil.getScreenHeight(context)*0.60);

        getWindow().setAttributes(lpWindow);
    }

    public DialogLogout(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if(v == btn_logout){
            logout();
        } else if(v == btn_close){
            // Hides the keyboard before closing.
            InputMethodManager imm= (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_logoutpopup_password.getWindowToken(), 0);

            dismiss();
        }
    }

    /**
     * Returns true when the password is empty or does not match, and false after a successful
     * logout.
     */
    private boolean logout(){
        boolean result = false;

        String pwd = et_logoutpopup_password.getText().toString();

        if(StringUtil.isEmpty(pwd)){
            Toast.makeText(context, context.getString(R.string.str_login_confm_pw), Toast.LENGTH_SHORT).show();
            et_logoutpopup_password.requestFocus();
            result = true;
        } else {
            // Reads the stored password, with null as the default.
            String pref_pwd = PreferenceUtil.getStringSharedData(context, "pwd", null);
            if(pref_pwd.equals(pwd)){
                // Turns off auto-login and clears the stored id, password, compcode and today
                // values, so the next start needs a fresh login.
                PreferenceUtil.setBooleanSharedData(context, "auto_login", false);
                PreferenceUtil.setStringSharedData(context, "id", null);
                PreferenceUtil.setStringSharedData(context, "pwd", null);
                PreferenceUtil.setStringSharedData(context, "compcode", null);
                PreferenceUtil.setStringSharedData(context, "today", null);

                Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK with CLEAR_TOP starts LoginActivity in a task of its own and clears any
                // instance already above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Tells LoginActivity not to show its loading state.
                intent.putExtra("show_loading", false);
                context.startActivity(intent);

                ((MainActivity) context).activityFinish();

                // Dismissed last, after the next screen has been started and MainActivity has been
                // told to finish.
                dismiss();
            } else {
                ((BaseActivity) BaseActivity.context).showToast(context.getString(R.string.txt_logout_fail));
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only Enter's key-down logs out; all other keys return false and stay with the field.
        if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)){
            logout();
            return true;
        }
        return false;
    }
}
