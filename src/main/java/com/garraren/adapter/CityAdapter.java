/*
 * Supplies a list widget with one text row per CityInfo, showing its city name. getView inflates a
 * row only when no recycled view is offered, and keeps the row's TextView in the view tag so that
 * a reused row skips the lookup.
 */
package com.garraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garraren.eneity.CityInfo;
import com.prisatix.zg_guidaojiaotong.R;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * This is the caller's own list, not a copy, so later edits to it appear once the widget
	 * redraws.
	 */
	ArrayList<CityInfo> cityInfoList;

	public CityAdapter(Context context, ArrayList<CityInfo> cityInfoList) {
		this.cityInfoList = cityInfoList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cityInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a row only while the list order
		// does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cityName;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.public_adapter, null);
			cityName = (TextView) convertView.findViewById(R.id.publicName);
			convertView.setTag(cityName);
		} else {
			cityName = (TextView) convertView.getTag();
		}
		cityName.setText(cityInfoList.get(position).getCity_name());
		return convertView;
	}
}
