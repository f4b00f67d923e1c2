/*
 * Binds a list of VoAttnedCurrent records to list rows that show a profile picture, name, id,
 * entry time and exit time. getView inflates one of two row layouts, chosen by the "check_tablet"
 * preference, and caches the row's views in a ViewHolder kept as the view's tag, so a recycled row
 * is rebound without new lookups. The adapter keeps the caller's list reference and reads it by
 * position without changing it, so changes the caller makes appear once the adapter is notified.
 */
package kr.co.evmerel.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import kr.co.evmerel.R;
import kr.co.evmerel.util.PreferenceUtil;
import kr.co.evmerel.util.StringUtil;
import kr.co.evmerel.vo.VoAttnedCurrent;

public class Tab2FragmentAdapter extends BaseAdapter implements View.OnClickListener {
	/** Context */
	public Context context;

	/** List */
	public List<VoAttnedCurrent> list;

	public Cursor cursor;

	/** ViewHolder */
	public ViewHolder holder;

	/** ListView */
	public ListView attent_current_list;
	/**
	 * Set here and not read by any code in this class.
	 */
	public int _id = -1;
	public String id = "empty";

	/**
	 * [생성자]
	 * 
	 * @param context
	 * @param list
	 * @param attent_current_list
	 */
	public Tab2FragmentAdapter(Context context, List<VoAttnedCurrent> list, ListView attent_current_list) {

		this.context = context;
		this.list = list;
		// Kept for callers; getView binds rows through the parent it is given.
		this.attent_current_list = attent_current_list;
	}

	@Override
	public int getCount() {
		// Precondition: the list passed to the constructor is not null, or this throws.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// An exception while binding is not swallowed: a half-bound row would show another
		// row's data.
		try {
			if (convertView == null) {
				// The shared holder field is overwritten on each call and only refers to the row
				// currently being bound.
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				// 태블릿 용
				if (PreferenceUtil.getBooleanSharedData(context, "check_tablet", true)) {
					// This layout is used when "check_tablet" is true or was never saved, because
					// the lookup defaults to true.
					convertView = inflater.inflate(R.layout.fragment_tab2_listrow1, parent, false);
				// 핸드폰 용	
				} else {
					convertView = inflater.inflate(R.layout.fragment_tab2_listrow2, parent, false);
				}
				// 프로파일 사진
				holder.img_attendcheck_imgpath = (ImageView) convertView.findViewById(R.id.iv_usr_img);
				// 이름
				holder.txt_username = (TextView) convertView.findViewById(R.id.txt_username);
				// 학번
				holder.txt_userid = (TextView) convertView.findViewById(R.id.txt_userid);
				// 입장시간
				holder.txt_start_tm = (TextView) convertView.findViewById(R.id.txt_start_tm);
				// 퇴장시간
				holder.txt_end_tm = (TextView) convertView.findViewById(R.id.txt_end_tm);
				// Every row this adapter creates carries its holder, which is what lets the
				// recycled-view branch cast the tag safely.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// An empty IMG_PATH becomes null, so the profile drawable shows instead of an attempt
			// to load an empty path; the same drawable also covers a failed load.
			Picasso.with(context).load(StringUtil.isEmpty(list.get(position).getIMG_PATH()) ? null : list.get(position).getIMG_PATH()).placeholder(R.drawable.ic_profile).error(R.drawable.ic_profile).into(holder.img_attendcheck_imgpath);
			// 이름
			holder.txt_username.setText(list.get(position).getUSERNAME());
			// 학번
			holder.txt_userid.setText(list.get(position).getUSERID());
			// 입장시간
			holder.txt_start_tm.setText(list.get(position).getSTRT_TM());
			// 퇴장시간
			holder.txt_end_tm.setText(list.get(position).getEND_TM());

		
		} catch (Exception e) {
			// Wrapping the checked failure keeps it from being dropped, so the list fails instead
			// of showing a stale row.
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
		public TextView txt_end_tm;

	}
}
