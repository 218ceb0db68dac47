/*
 * Renders SupAnddemInfo items as rows with a product image, a title, an area, a price, a type and
 * a publish date. The list view calls getCount and getView. getView reuses a recycled row's Holder
 * from its tag, or inflates three_adapter and caches its six views. It then binds the item at the
 * position, with FinalBitmap loading the image from the item's source.
 */
package com.garraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraren.eneity.SupAnddemInfo;
import com.prisatix.zg_guidaojiaotong.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ThreeAdapter extends BaseAdapter{

	/**
	 * The constructor swaps this for the caller's list, which is then read only by size and index.
	 */
	ArrayList<SupAnddemInfo> supAnddemInfoLists = new ArrayList<SupAnddemInfo>();
	private Context context;
	private Holder holder;
	private LayoutInflater inflater;
	FinalBitmap finalBitmap;
	public ThreeAdapter(Context context,ArrayList<SupAnddemInfo> supAnddemInfoLists) {
		this.context = context;
		this.supAnddemInfoLists = supAnddemInfoLists;
		inflater = LayoutInflater.from(context);
		//创建FinalBitmap
		finalBitmap =FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return supAnddemInfoLists.size();
	}

	@Override
	public Object getItem(int position) {
		return supAnddemInfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new Holder();
		// Inflation and view lookups happen only for a fresh row; a recycled row already carries
		// its Holder.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.three_adapter, null);
			holder.produceImg = (ImageView)convertView.findViewById(R.id.produceImg);
			holder.proTitle = (TextView)convertView.findViewById(R.id.proTitle);
			holder.area = (TextView)convertView.findViewById(R.id.area);
			holder.price = (TextView)convertView.findViewById(R.id.price);
			holder.type = (TextView)convertView.findViewById(R.id.type);
			holder.pubDate = (TextView)convertView.findViewById(R.id.pubDate);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		SupAnddemInfo supAnddemInfo = supAnddemInfoLists.get(position);
		// The image view is never hidden here; FinalBitmap is handed whatever getImageSrc returns,
		// empty or not.
		finalBitmap.display(holder.produceImg, supAnddemInfo.getImageSrc());
		// Each text view is set on every call, so a recycled row shows only the current item.
		holder.proTitle.setText(supAnddemInfo.getTitle());
		holder.area.setText(supAnddemInfo.getArea());
		holder.price.setText(supAnddemInfo.getPrice());
		holder.type.setText(supAnddemInfo.getType());
		holder.pubDate.setText(supAnddemInfo.getPubdate());
		return convertView;
	}
	
	public class Holder{
		ImageView produceImg;
		TextView proTitle;
		TextView area;
		TextView price;
		TextView type;
		TextView pubDate;
	}
}
