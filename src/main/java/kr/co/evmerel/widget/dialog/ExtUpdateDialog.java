/*
 * Shows an update notice with an HTML message and two buttons in a translucent dialog with no
 * title bar. The constructor captures the message and the click handlers, and onCreate applies
 * them after choosing a layout and window size from the stored "check_tablet" preference. On a
 * back press the normal dialog handling runs first, and then an optional listener is notified.
 */
package kr.co.evmerel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import kr.co.evmerel.R;
import kr.co.evmerel.util.PreferenceUtil;
import kr.co.evmerel.util.StringUtil;
import kr.co.evmerel.util.UIUtil;

public class ExtUpdateDialog extends Dialog
{
    /**
     * Default left handler does nothing; the four-argument constructor replaces it.
     */
    View.OnClickListener mLeftListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        }
    };

    /**
     * Default right handler closes the dialog; the four-argument constructor also replaces it.
     */
    View.OnClickListener mRightListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            dismiss();
        }
    };

    private TextView mTextView;
    private Button mLeftButton;
    private Button mRightButton;
    private Context mContext;

    private String mMessage;

    public ExtUpdateDialog(Context context)
    {
        // Leaves mMessage null, so the message shows as "내용없음".
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
    }

    public ExtUpdateDialog(Context context, String message, View.OnClickListener leftListener, View.OnClickListener rightListener)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mLeftListener = leftListener;
        mRightListener = rightListener;
        mMessage = message;
    }

    /**
     * Tablet sizing: 60% of the screen width and 80% of its height, dimmed at 0.6; a 2000x1200
     * screen gives a 1200x960 window.
     */
    private void setLayoutDialog1() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.6f;
        params.width = (int) (UIUtil.getScreenWidth(mContext) * 0.6);
        params.height = (int) (UIUtil.getScreenHeight(mContext) * 0.8);

        getWindow().setAttributes(params);
    }

    /**
     * Differs from the tablet sizing only in height, at 75%; a 2000x1200 screen gives a 1200x900
     * window.
     */
    private void setLayoutDialog2() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.6f;
        params.width = (int) (UIUtil.getScreenWidth(mContext) * 0.6);
        params.height = (int) (UIUtil.getScreenHeight(mContext) * 0.75);

        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Defaults to true when the preference is absent, which picks the tablet layout.
        boolean isTablet = PreferenceUtil.getBooleanSharedData(this.getContext(), "check_tablet", true);
        if (isTablet) {
            setContentView(R.layout.dialog_update_alert1);
            setLayoutDialog1();
        } else {
            setContentView(R.layout.dialog_update_alert2);
            setLayoutDialog2();
        }

        mTextView = (TextView) findViewById(R.id.tv_alt_msg);
        mLeftButton = (Button) findViewById(R.id.btn_alt_left);
        mRightButton = (Button) findViewById(R.id.btn_alt_right);
        mLeftButton.setOnClickListener(mLeftListener);
        mRightButton.setOnClickListener(mRightListener);

        // Applies the constructor's message now that mTextView exists.
        setMessage(mMessage);
    }

    /**
     * Needs mTextView, so it works only once onCreate has run. Text that StringUtil.isEmpty
     * reports as empty shows the "내용없음" placeholder, and any other text is parsed as HTML.
     */
    public void setMessage(String message)
    {
        mTextView.setText(StringUtil.isEmpty(message) ? "내용없음" : Html.fromHtml(message));
    }


    @Override
    public void onBackPressed()
    {
        // Default handling runs first, so a cancelable dialog is already cancelled when the
        // listener is called.
        super.onBackPressed();

        if(backPressListener != null){
            backPressListener.onBackPress();
        }
    }

    private DialogOnBackListener backPressListener = null;
    public void setBackListener(DialogOnBackListener l){
        this.backPressListener = l;
    }
    public interface DialogOnBackListener {
        void onBackPress();
    }
}
