/*
 * Supplies a list view with one row per ExInfo, each showing an icon, a name, a hall name and two
 * dates taken from the item. The list view asks getCount for the row total and calls getView for
 * each visible position. getView inflates a row only when no recycled view is passed in, and
 * caches that row's child views in a Holder tagged onto it. The list is kept by reference, so the
 * caller's changes to it are what the rows show.
 */
package com.garraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraren.eneity.ExInfo;
import com.prisatix.zg_guidaojiaotong.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

//商展通信
public class FourAdapterOne extends BaseAdapter{

	/**
	 * The constructor replaces this with the caller's list, which is shared rather than copied.
	 */
	ArrayList<ExInfo> exInfoLists = new ArrayList<ExInfo>();
	private Context context;
	private Holder holder;
	private LayoutInflater inflater;
	FinalBitmap finalBitmap;
	public FourAdapterOne(Context context,ArrayList<ExInfo> exInfoLists) {
		this.context = context;
		this.exInfoLists = exInfoLists;
		inflater = LayoutInflater.from(context);
		//创建FinalBitmap
		finalBitmap =FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return exInfoLists.size();
	}

	@Override
	public Object getItem(int position) {
		return exInfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new Holder();
		// A null convertView means no row is free for reuse, so one is inflated and its child
		// views are looked up once; a recycled row carries its Holder in its tag instead.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.four_adapter_one, null);
			holder.exImg = (ImageView)convertView.findViewById(R.id.exImg);
			holder.exTitle = (TextView)convertView.findViewById(R.id.exTitle);
			holder.hallName = (TextView)convertView.findViewById(R.id.hallName);
			holder.startData = (TextView)convertView.findViewById(R.id.startData);
			holder.endData = (TextView)convertView.findViewById(R.id.endData);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		// ArrayList.get throws IndexOutOfBoundsException for a position outside the list.
		ExInfo expInfo = exInfoLists.get(position);
		// FinalBitmap, created once in the constructor, loads the icon from getExpoicon into the
		// image view. The text views are set on every call, so a recycled row never keeps the
		// previous item's text.
		finalBitmap.display(holder.exImg, expInfo.getExpoicon());
		holder.exTitle.setText(expInfo.getName());
		holder.hallName.setText(expInfo.getHallName());
		holder.startData.setText(expInfo.getShowdate());
		holder.endData.setText(expInfo.getRevdate());
		return convertView;
	}
	
	public class Holder{
		ImageView exImg;
		TextView exTitle;
		TextView hallName;
		TextView endData;
		TextView startData;
		TextView click;
	}
}
