/*
 * Shows a single-button alert whose message comes from a string resource or a string. By default
 * the button only closes the dialog. Callers may supply their own click listener and button label.
 * onCreate picks the tablet or phone layout from "check_tablet", sizes the window, binds the views
 * and applies the stored message, listener and label.
 */
package kr.co.evmerel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import kr.co.evmerel.R;
import kr.co.evmerel.util.PreferenceUtil;
import kr.co.evmerel.util.UIUtil;

public class ExtAlertDialogCnfm extends Dialog {
    private TextView mTextView;
    private Context mContext;
    private String mMessage;
    /**
     * The default label, replaced only by the four-argument constructor.
     */
    private String mBtnStr = "확인";
    private Button mBtnCnfm;

    /**
     * Default action: close the dialog. A replacement listener closes it only if it calls dismiss
     * itself.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    public ExtAlertDialogCnfm(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public ExtAlertDialogCnfm(Context context, int msg) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        // The resource id is resolved to text once, at construction.
        mMessage =  context.getResources().getString(msg);
    }

    public ExtAlertDialogCnfm(Context context, String msg) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mMessage = msg;
    }

    public ExtAlertDialogCnfm(Context context, String msg, View.OnClickListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mMessage = msg;
        this.listener = listener;
    }

    public ExtAlertDialogCnfm(Context context, String msg, View.OnClickListener listener, String btnStr) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mMessage = msg;
        this.listener = listener;
        mBtnStr = btnStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferenceUtil.getBooleanSharedData(getContext(), "check_tablet", true)) {
            setContentView(R.layout.dialog_alert_cnfm1);
            setLayoutDialog1();
        } else {
            setContentView(R.layout.dialog_alert_cnfm2);
            setLayoutDialog2();
        }
        mTextView = (TextView) findViewById(R.id.tv_alt_msg);
        mBtnCnfm = (Button) findViewById(R.id.btn_alt_crfm);
        // setMessage relies on mTextView, which is found just above, so it works only after
        // onCreate has run.
        setMessage(mMessage);
        mBtnCnfm.setOnClickListener(listener);
        mBtnCnfm.setText(mBtnStr);
    }

    private void setLayoutDialog1(){
        //다이얼로그 크기 조정
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags  = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount  = 0.6f;
        // The tablet layout uses 40% of each side, so 1280x800 gives 512x320.
        lpWindow.width  = (int) (UIUtil.getScreenWidth(mContext)*0.40);
        lpWindow.height = (int) (UIUtil.getScreenHeight(mContext)*0.40);

        getWindow().setAttributes(lpWindow);
    }

    private void setLayoutDialog2(){
        //다이얼로그 크기 조정
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags  = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount  = 0.6f;
        // The phone layout uses half the width and 60% of the height, as the other dialogs do.
        lpWindow.width  = (int) (UIUtil.getScreenWidth(mContext)*0.50);
        lpWindow.height = (int) (UIUtil.getScreenHeight(mContext)*0.60);

        getWindow().setAttributes(lpWindow);
    }

    public void setMessage(String msg){
        mTextView.setText(msg);
    }
}
