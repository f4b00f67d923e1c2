package kr.co.evmerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import kr.co.evmerel.R;
import kr.co.evmerel.util.PreferenceUtil;
import kr.co.evmerel.util.StringUtil;
import kr.co.evmerel.vo.VoAttnedCheck;
import kr.co.evmerel.widget.dialog.DialogAttend;

/**
 * Binds one grid cell per VoAttnedCheck entry and opens the attendance dialog from each cell's
 * button.
 */
public class Tab1FragmentAdapter extends BaseAdapter implements View.OnClickListener {
	/** Context */
	private Context context;

	/** List */
	private List<VoAttnedCheck> list;

	/** ViewHolder */
	Tab1FragmentAdapter adapter;
	private ViewHolder holder;

	/**
	 * [생성자]
	 * 
	 * @param context
	 * @param list
	 * @param listview_main
	 */
	public Tab1FragmentAdapter(Context context, List<VoAttnedCheck> list, GridView listview_main) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// An exception while binding is not swallowed: a half-bound cell would show another
		// student's data and open the dialog for them.
		try {

			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				// 태블릿 용
				if (PreferenceUtil.getBooleanSharedData(context, "check_tablet", true)) {
					convertView = inflater.inflate(R.layout.fragment_tab1_listrow1, parent, false);
				// 핸드폰 용
				} else {
					convertView = inflater.inflate(R.layout.fragment_tab1_listrow2, parent, false);
				}

				// The cell fills its grid slot in both directions, whichever layout was inflated.
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
				// 프로파일 사진
				holder.img_attendcheck_imgpath = (ImageView) convertView.findViewById(R.id.iv_usr_img);
				// 이름
				holder.txt_username = (TextView) convertView.findViewById(R.id.txt_username);
				// 학번
				holder.txt_userid = (TextView) convertView.findViewById(R.id.txt_userid);
				// 수업시작 시간
				holder.txt_start_tm = (TextView) convertView.findViewById(R.id.txt_start_tm);
				// 출석체크 버튼
				holder.btn_attend = (Button) convertView.findViewById(R.id.btn_attend);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// When "name_sorting" is on, the shared list is sorted in place on every bind. The
			// picture and fields read below, and the position given to the dialog, then follow the
			// sorted order.
			if (PreferenceUtil.getBooleanSharedData(context, "name_sorting", PreferenceUtil.PREF_NAME_SORT_SETTING)) {
				Collections.sort(list, new VoAttnedCheck());
			}
			// Picasso refuses an empty path; null shows the placeholder
			Picasso.with(context).load(StringUtil.isEmpty(list.get(position).getIMG_PATH()) ? null : list.get(position).getIMG_PATH()).placeholder(R.drawable.ic_profile).error(R.drawable.ic_profile).into(holder.img_attendcheck_imgpath);
			holder.txt_username.setText(list.get(position).getUSERNAME());
			holder.txt_userid.setText(list.get(position).getUSERID());
			holder.txt_start_tm.setText(list.get(position).getSTRT_TM());

			// The listener is replaced on every bind, so a recycled cell's button opens the dialog
			// for the current position and not the one it was first built for.
			holder.btn_attend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 출석체크 팝업창 호출
					DialogAttend dialog = new DialogAttend(context, list.get(position).getUSERNAME(), list.get(position).getUSERID(), position, list);
					dialog.setCanceledOnTouchOutside(false);

					dialog.setCancelable(true);
					dialog.show();
				}
			});

			// A focusable button inside a list cell takes focus and clicks away from the cell
			// itself.
			holder.btn_attend.setFocusable(false);
			holder.btn_attend.setSelected(false);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {

	}

	private class ViewHolder {
		public ImageView img_attendcheck_imgpath;
		public TextView txt_username;
		public TextView txt_userid;
		public TextView txt_start_tm;
		public Button btn_attend;
	}
}
