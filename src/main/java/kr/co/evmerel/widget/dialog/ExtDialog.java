/*
 * Builds a confirm dialog whose content is inflated in show() rather than in onCreate. show()
 * picks a builder from dialogSize, and each builder picks one of two layouts and window sizes from
 * the stored "check_tablet" preference, then looks up the message view and the two buttons. The
 * text and visibility setters work on those looked-up views, so they take effect only after
 * show(). Button taps go from onClick to returnResult, which passes a button code to the listener
 * or, when no listener is set, dismisses the dialog.
 */
package kr.co.evmerel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.evmerel.R;
import kr.co.evmerel.util.LogUtil;
import kr.co.evmerel.util.PreferenceUtil;
import kr.co.evmerel.util.UIUtil;

public class ExtDialog extends Dialog implements View.OnClickListener
{
    /**
     * Callback for button taps; onClick receives DIALOG_BTN_OK for the ok button and DIALOG_BTN_NO
     * for the no button.
     */
    public interface ListenerDialogButton
    {
        public static int DIALOG_BTN_BACK = 0;
        public static int DIALOG_BTN_OK = 1;
        public static int DIALOG_BTN_NO = 2;
        public void onClick(Dialog dialog, int which);
    }

    /**
     * Values for setDialogSize; show() switches on them to choose which builder runs, and any
     * other value sets no content view.
     */
    public static final int DIALOG_ATTEND   = 0;
    public static final int DIALOG_DEFAULT  = 1;

    public static final int DIALOG_TYPE_SMALL_FORWARD = 0;
    public static final int DIALOG_TYPE_SMALL_END = 1;
    public static final int DIALOG_TYPE_BIG = 2;
    public static final int DIALOG_TYPE_SMALL_BOARD_MOUTH = 3;
    public static final int DIALOG_TYPE_SMALL_BOARD_CHANT = 4;
    public static final int DIALOG_TYPE_SMALL_d = 5;


    /**
     * Filled in by the make* builders during show(), so they are null before the first show();
     * each later show() inflates the layout again, replacing these views and dropping any text set
     * on the old ones.
     */
    Button btn_ok_dialog, btn_no_dialog;
    TextView tv_message_dialog;
    View layoutOkDialog, layoutNoDialog;
    /**
     * Alias of tv_message_dialog, set by both builders, so setDefaultMsg and setMessage write to
     * the same view.
     */
    TextView tvMsgPopup;
    /**
     * Alias of btn_no_dialog, toggled by showConfirmCancelButton and hideConfirmCancelButton.
     */
    private Button btn_confirmCancel;
    private RelativeLayout lay_small_button;
    Context dialogContext;

    private ListenerDialogButton listener;

    private String TagClass = this.getClass().getSimpleName();

    /**
     * Defaults make a plain show() build the default message dialog.
     */
    int dialogSize = DIALOG_DEFAULT;
    int dialogType = DIALOG_TYPE_SMALL_FORWARD;

    public ExtDialog(Context context)
    {
        super(context);
        dialogContext = context;
        // requestWindowFeature must run before any content is set, and show() sets it each time.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setListener(ListenerDialogButton listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        LogUtil.d("[onCreate] (다이얼로그 시작)");
        super.onCreate(savedInstanceState);
        // Clears the default window background so only the inflated layout is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Tablet sizing: 40% of the screen in each axis, truncated by the int cast, with the
     * background dimmed at 0.6; a 2000x1200 screen gives an 800x480 window.
     */
    private void setLayoutDialog1() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.6f;
        params.width = (int) (UIUtil.getScreenWidth(dialogContext) * 0.4);
        params.height = (int) (UIUtil.getScreenHeight(dialogContext) * 0.4);

        getWindow().setAttributes(params);
    }

    /**
     * Non-tablet sizing at 60%; a 2000x1200 screen gives a 1200x720 window.
     */
    private void setLayoutDialog2() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.6f;
        params.width = (int) (UIUtil.getScreenWidth(dialogContext) * 0.6);
        params.height = (int) (UIUtil.getScreenHeight(dialogContext) * 0.6);

        getWindow().setAttributes(params);
    }

    private void makeDialogAttend() {
        LogUtil.d("[makeDialogAttend] (makeDialogAttend 시작)");
        // Defaults to true, so the tablet layout and 40% window are used when the preference was
        // never stored.
        boolean isTablet = PreferenceUtil.getBooleanSharedData(this.getContext(), "check_tablet", true);
        if (isTablet) {
            setContentView(R.layout.dialog_comm1);
            setLayoutDialog1();
        } else {
            setContentView(R.layout.dialog_comm2);
            setLayoutDialog2();
        }
        tv_message_dialog = (TextView) findViewById(R.id.tv_message_dialog);
        btn_ok_dialog = (Button) findViewById(R.id.btn_dialog_ok);
        btn_no_dialog = (Button) findViewById(R.id.btn_dialog_no);
        lay_small_button = (RelativeLayout) findViewById(R.id.lay_small_button);
        tvMsgPopup = tv_message_dialog;
        btn_confirmCancel = btn_no_dialog;

        btn_ok_dialog.setOnClickListener(this);
        btn_no_dialog.setOnClickListener(this);

    }

    /**
     * Same steps as makeDialogAttend, but also looks up the two button containers;
     * setButtonMsg(String) uses the no-button container.
     */
    private void makeDialogDefaultMsg()
    {
        LogUtil.d("[makeDialogDefaultMsg] (makeDialogDefaultMsg 시작)");
        boolean isTablet = PreferenceUtil.getBooleanSharedData(this.getContext(), "check_tablet", true);
        if (isTablet) {
            setContentView(R.layout.dialog_comm1);
            setLayoutDialog1();
        } else {
            setContentView(R.layout.dialog_comm2);
            setLayoutDialog2();
        }
        layoutOkDialog = findViewById(R.id.layoutOkDialogSmall);
        layoutNoDialog = findViewById(R.id.layoutNoDialogSmall);
        tv_message_dialog = (TextView) findViewById(R.id.tv_message_dialog);
        btn_ok_dialog = (Button) findViewById(R.id.btn_dialog_ok);
        btn_no_dialog = (Button) findViewById(R.id.btn_dialog_no);
        lay_small_button = (RelativeLayout) findViewById(R.id.lay_small_button);
        tvMsgPopup = tv_message_dialog;
        btn_confirmCancel = btn_no_dialog;

        btn_ok_dialog.setOnClickListener(this);
        btn_no_dialog.setOnClickListener(this);
    }

    public void showConfirmCancelButton(){
        btn_confirmCancel.setVisibility(View.VISIBLE);
    }

    public void hideConfirmCancelButton(){
        btn_confirmCancel.setVisibility(View.GONE);
    }

    public void setDefaultMsg(String msg){
        tvMsgPopup.setText(msg);
    }

    public void setDialogSize(int size){
        this.dialogSize = size;
    }

    public void setDialogType(int type){
        this.dialogType = type;
    }

    /**
     * Works only after show() has run a builder, since tv_message_dialog is null before that.
     */
    public void setMessage(String msg)
    {
        LogUtil.i("    DIOALOG SET MSG : " + msg);
        tv_message_dialog.setText(msg);
    }

    /**
     * One-button form: relabels the ok button and hides the container that makeDialogDefaultMsg
     * found as layoutNoDialogSmall.
     */
    public void setButtonMsg(String left)
    {
        btn_ok_dialog.setText(left);
        layoutNoDialog.setVisibility(View.GONE);
    }

    public void setButtonMsg(String left, String right)
    {
        btn_ok_dialog.setText(left);
        btn_no_dialog.setText(right);
    }

    @Override
    public void show()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        switch(dialogSize)
        {
            case DIALOG_ATTEND:
                makeDialogAttend();
                break;
            case DIALOG_DEFAULT:
                makeDialogDefaultMsg();
                break;
        }
        // Runs last so the window appears with its content and size already in place.
        super.show();
    }

    /**
     * With a listener set, the dialog stays open and the listener decides whether to dismiss it.
     * Without one, any button just closes it, and the isShowing check skips dismissing a dialog
     * that is no longer shown.
     */
    private void returnResult(int btnID)
    {
        if(this.listener == null){
            if(this.isShowing()){
                this.dismiss();
            }
        }else{
            this.listener.onClick(this, btnID);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Views other than the two buttons are ignored.
        switch(view.getId())
        {
            case R.id.btn_dialog_ok:
                returnResult(ListenerDialogButton.DIALOG_BTN_OK); break;
            case R.id.btn_dialog_no:
                returnResult(ListenerDialogButton.DIALOG_BTN_NO); break;
        }
    }
}
