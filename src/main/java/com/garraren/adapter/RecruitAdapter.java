/*
 * Shows RecruitInfo entries as text-only rows with a company name, a job position, a refresh date
 * and a click count. When no recycled row is given, getView inflates recruit_adapter and tags it
 * with a Holder of its four text views. A reused row returns that Holder, and then all four views
 * are filled from the item at the requested position.
 */
package com.garraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garraren.eneity.RecruitInfo;
import com.prisatix.zg_guidaojiaotong.R;

import java.util.ArrayList;

public class RecruitAdapter extends BaseAdapter{
	/**
	 * The constructor sets this to the caller's list; the adapter only reads it by size and index.
	 */
	private ArrayList<RecruitInfo> recruitInfoLists = new ArrayList<RecruitInfo>();
	private Context context;
	private Holder holder;
	private LayoutInflater inflater;
	public RecruitAdapter(Context context,ArrayList<RecruitInfo> recruitInfoLists) {
		this.context = context;
		this.recruitInfoLists = recruitInfoLists;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return recruitInfoLists.size();
	}

	@Override
	public Object getItem(int position) {
		return recruitInfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new Holder();
		if(convertView==null){
			convertView = inflater.inflate(R.layout.recruit_adapter, null);
			holder.companyName = (TextView)convertView.findViewById(R.id.companyName);
			holder.jobName = (TextView)convertView.findViewById(R.id.jobName);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.click = (TextView)convertView.findViewById(R.id.click);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder)convertView.getTag();
		}
		// All four fields are overwritten on each call, which keeps recycled rows from showing
		// stale values.
		RecruitInfo recruitInfo = recruitInfoLists.get(position);
		holder.companyName.setText(recruitInfo.getCompanyname());
		holder.jobName.setText(recruitInfo.getPosition());
		holder.time.setText(recruitInfo.getRefreshdate());
		holder.click.setText(recruitInfo.getClick());
		return convertView;
	}
	public class Holder{
		TextView companyName;
		TextView jobName;
		TextView time;
		TextView click;
	}
}
