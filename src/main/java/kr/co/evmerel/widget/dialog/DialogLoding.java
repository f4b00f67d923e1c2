/*
 * Shows a borderless loading dialog whose layout comes from the "check_tablet" preference.
 * Touching outside never closes it, but back cancels it. Its text can be set once it has been
 * created.
 */
package kr.co.evmerel.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import kr.co.evmerel.R;
import kr.co.evmerel.util.PreferenceUtil;

public class DialogLoding extends Dialog {


    private TextView tv_loding_text;

    /**
     * Whatever cancelable flag is passed here, onCreate later sets cancelable to true.
     */
    public DialogLoding(Context context, boolean cancelable,
                        OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DialogLoding(Context context, int theme) {
        super(context, theme);
    }

    public DialogLoding(Context context) {
        super(context);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Requested before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(PreferenceUtil.getBooleanSharedData(getContext(),"check_tablet", true)) {
            setContentView(R.layout.view_loading1);
        } else {
            setContentView(R.layout.view_loading2);
        }
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        tv_loding_text = (TextView) findViewById(R.id.tv_loding_text);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Works only after onCreate has found tv_loding_text. setSubText writes to the same view.
     */
    public void setText(String str){
        tv_loding_text.setText(str);
    }

    public void setSubText(String str){
        tv_loding_text.setText(str);
    }

}
