/*
 * Lists provinces by name, one text row per ProvinceInfo. It uses the public_adapter layout, whose
 * publicName text view receives the name. Recycled rows keep their Holder in the view tag, so the
 * text view is looked up only when a row is first inflated.
 */
package com.garraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garraren.eneity.ProvinceInfo;
import com.prisatix.zg_guidaojiaotong.R;

import java.util.ArrayList;

public class ProvinceAdapter extends BaseAdapter{
	Holder holder;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this with the caller's list, so outside changes to that list change
	 * what getCount and getView report.
	 */
	ArrayList<ProvinceInfo> provinceInfoList = new ArrayList<ProvinceInfo>();

	public ProvinceAdapter(Context context, ArrayList<ProvinceInfo> provinceInfoList) {
		this.context = context;
		this.provinceInfoList = provinceInfoList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return provinceInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return provinceInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new Holder();
		if(convertView==null){
			convertView = inflater.inflate(R.layout.public_adapter,null);
			holder.provinceName = (TextView)convertView.findViewById(R.id.publicName);
			convertView.setTag(holder);
		}
		else{
			 holder = (Holder)convertView.getTag();
		}
		// An out-of-range position throws from ArrayList.get; a valid one writes the province name
		// into the cached text view.
		holder.provinceName.setText(provinceInfoList.get(position).getProvince_name());
		return convertView;
	}

	public class Holder{
		TextView provinceName;
		
	}
}
