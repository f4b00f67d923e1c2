/*
 * Abstract fragment base. onCreateView inflates the layout whose id the subclass returns from
 * getContentViewId and keeps it in m_inflaterView, and onActivityCreated then calls initView, so
 * subclasses look up their views there once the view exists. It also offers a reused,
 * non-cancelable loading dialog and a one-button network error dialog that opens Wi-Fi settings.
 */
package kr.co.evmerel.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.co.evmerel.R;
import kr.co.evmerel.widget.dialog.DialogLoding;
import kr.co.evmerel.widget.dialog.ExtDialog;

public abstract class BaseFragment extends Fragment implements View.OnClickListener
{

	protected LayoutInflater	m_inflater		= null;
	protected View				m_inflaterView	= null;
	protected DialogLoding		m_loadingDialog	= null;

	private ExtDialog				networkDialog	= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		m_inflater = inflater;
		// Inflating against the container keeps the root element's layout parameters from the XML.
		m_inflaterView = m_inflater.inflate(getContentViewId(), container, false);
		return m_inflaterView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	protected abstract int getContentViewId();

	protected abstract void initView();

	@Override
	public void onClick(View v)
	{

	}

	protected void showLoadingProgress()
	{
		// The dialog is created once and reused, so setCancelable(false) is applied only when it
		// is first created.
		if (m_loadingDialog == null)
		{
			// Call only while the fragment is attached, because getActivity() returns null
			// otherwise.
			m_loadingDialog = new DialogLoding(getActivity());
			m_loadingDialog.setCancelable(false);
			m_loadingDialog.show();
		}
		else
		{
			m_loadingDialog.show();
		}
	}

	public void hideLoadingProgress()
	{
		if (m_loadingDialog != null && m_loadingDialog.isShowing())
		{
			m_loadingDialog.dismiss();
		}
	}

	public void gotoSettingNetwork() {
		Intent intent = new Intent( android.provider.Settings.ACTION_WIFI_SETTINGS );
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
		startActivity( intent );
	}
	
	public void showNetworkError() {	
		ExtDialog dialog = new ExtDialog(getActivity());
		dialog.setCancelable(false);
		// Touching outside closes the dialog without calling the button listener, so Wi-Fi
		// settings open only from the button.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// There is only one button, and the listener reacts only to DIALOG_BTN_OK.
		dialog.setButtonMsg(getString(R.string.txt_confirm));		
		dialog.setMessage(getString(R.string.str_alt_network_error));
		dialog.setListener(listener);
	}
	
	ExtDialog.ListenerDialogButton listener = new ExtDialog.ListenerDialogButton() {
		
		@Override
		public void onClick(Dialog dialog, int iResultBtn) {
			// The settings screen opens only after the dialog has been dismissed.
			if(DIALOG_BTN_OK == iResultBtn){
				dialog.dismiss();
				gotoSettingNetwork();
			} 
		}
	};
}
