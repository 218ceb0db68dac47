/*
 * Fills list rows from ExHallInfo items, one row per item, each with an icon, a name and an
 * address built from province and city. getView reuses recycled rows through a Holder stored in
 * the row's tag, and inflates four_adapter_two only when none is passed in. A FinalBitmap made
 * once per adapter loads the icons.
 */
package com.garraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraren.eneity.ExHallInfo;
import com.prisatix.zg_guidaojiaotong.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class FourAdapterTwo extends BaseAdapter{

	/**
	 * The constructor replaces this with its argument, so this adapter and its caller share the
	 * same list.
	 */
	ArrayList<ExHallInfo> exHallInfoLists = new ArrayList<ExHallInfo>();
	private Context context;
	private Holder holder;
	private LayoutInflater inflater;
	FinalBitmap finalBitmap;
	public FourAdapterTwo(Context context,ArrayList<ExHallInfo> exHallInfoLists) {
		this.context = context;
		this.exHallInfoLists = exHallInfoLists;
		inflater = LayoutInflater.from(context);
		finalBitmap =FinalBitmap.create(context);//创建FinalBitmap
	}

	@Override
	public int getCount() {
		return exHallInfoLists.size();
	}

	@Override
	public Object getItem(int position) {
		return exHallInfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new Holder();
		if(convertView==null){
			convertView = inflater.inflate(R.layout.four_adapter_two, null);
			holder.exImg = (ImageView)convertView.findViewById(R.id.exImg);
			holder.exName = (TextView)convertView.findViewById(R.id.exName);
			holder.addr = (TextView)convertView.findViewById(R.id.addr);
			convertView.setTag(holder);
		}
		else{
			// A recycled row already holds its looked-up views, which avoids repeating the
			// findViewById calls.
			holder = (Holder) convertView.getTag();
		}
		ExHallInfo exHallInfo = exHallInfoLists.get(position);
		finalBitmap.display(holder.exImg, exHallInfo.getHallicon());
		holder.exName.setText(exHallInfo.getName());
		// Province and city are joined with no separator, so "Hubei" and "Wuhan" show as
		// "HubeiWuhan". String concatenation prints a null part as "null".
		holder.addr.setText(exHallInfo.getProvicne()+exHallInfo.getCity());
		return convertView;
	}
	
	public class Holder{
		ImageView exImg;
		TextView exName;
		TextView addr;
		TextView cilck;
		TextView data;
	}
}
