/*
 * Turns a list of JobInfo items into list rows showing an avatar, a position title, a name, a
 * refresh date and a click count. getCount and getItem read straight from the caller's list.
 * getView either inflates job_adapter and caches its five child views in a Holder attached as the
 * row's tag, or takes that Holder back from a recycled row. It then binds the item at the given
 * position.
 */
package com.garraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraren.eneity.JobInfo;
import com.prisatix.zg_guidaojiaotong.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class JobAdapter extends BaseAdapter{

	/**
	 * The constructor overwrites this with the caller's list; no copy is made.
	 */
	ArrayList<JobInfo> jobInfoLists = new ArrayList<JobInfo>();
	private Context context;
	private Holder holder;
	private LayoutInflater inflater;
	FinalBitmap finalBitmap;
	public JobAdapter(Context context,ArrayList<JobInfo> jobInfoLists) {
		this.context = context;
		this.jobInfoLists = jobInfoLists;
		inflater = LayoutInflater.from(context);
		//创建FinalBitmap
		finalBitmap =FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return jobInfoLists.size();
	}

	@Override
	public Object getItem(int position) {
		return jobInfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new Holder();
		// With no recycled view, the layout is inflated and its views are found once; later reuse
		// of this row skips the lookups.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.job_adapter, null);
			holder.jobImg = (ImageView)convertView.findViewById(R.id.jobImg);
			holder.jobName = (TextView)convertView.findViewById(R.id.jobName);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.deliverData = (TextView)convertView.findViewById(R.id.deliverData);
			holder.click = (TextView)convertView.findViewById(R.id.click);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		JobInfo jobInfo = jobInfoLists.get(position);
		// FinalBitmap loads the avatar from getAvatarSrc into the image view, replacing whatever a
		// recycled row was showing.
		finalBitmap.display(holder.jobImg, jobInfo.getAvatarSrc());
		// All four text views are set on each call, so a reused row never shows an earlier job's
		// values.
		holder.jobName.setText(jobInfo.getPosition());
		holder.name.setText(jobInfo.getName());
		holder.deliverData.setText(jobInfo.getRefreshdate());
		holder.click.setText(jobInfo.getClick());
		return convertView;
	}
	
	public class Holder{
		ImageView jobImg;
		TextView jobName;
		TextView name;
		TextView deliverData;
		TextView click;
	}
}
