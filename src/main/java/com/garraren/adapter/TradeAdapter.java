/*
 * Supplies a list widget with one text row per TradeInfo, showing its type name in the same row
 * layout and view id as the city list. Recycled rows reuse the TextView stored in their tag.
 */
package com.garraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garraren.eneity.TradeInfo;
import com.prisatix.zg_guidaojiaotong.R;

import java.util.ArrayList;

public class TradeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	ArrayList<TradeInfo> tradeInfoList;

	public TradeAdapter(Context context, ArrayList<TradeInfo> tradeInfoList) {
		this.tradeInfoList = tradeInfoList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return tradeInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return tradeInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView typeName;
		// A null convertView means no row can be recycled. The tag set in this branch is what the
		// else branch casts back, so both branches must agree on storing the TextView.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.public_adapter, null);
			typeName = (TextView) convertView.findViewById(R.id.publicName);
			convertView.setTag(typeName);
		} else {
			typeName = (TextView) convertView.getTag();
		}
		typeName.setText(tradeInfoList.get(position).getTypeName());
		return convertView;
	}
}
