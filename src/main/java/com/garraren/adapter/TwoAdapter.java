/*
 * Shows SellerInfo items as rows with a company name, its products and an area. A badge image
 * appears only for sellers flagged as VIP. Rows are recycled through a Holder stored in the view
 * tag, and fresh rows are inflated from two_adapter.
 */
package com.garraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraren.eneity.SellerInfo;
import com.prisatix.zg_guidaojiaotong.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class TwoAdapter extends BaseAdapter{

	/**
	 * The constructor replaces this with the caller's list, sharing it rather than copying it.
	 */
	ArrayList<SellerInfo> sellerLists = new ArrayList<SellerInfo>();
	private Context context;
	private Holder holder;
	private LayoutInflater inflater;
	FinalBitmap finalBitmap;
	public TwoAdapter(Context context,ArrayList<SellerInfo> sellerLists) {
		this.context = context;
		this.sellerLists = sellerLists;
		inflater = LayoutInflater.from(context);
		//创建FinalBitmap
		finalBitmap =FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return sellerLists.size();
	}

	@Override
	public Object getItem(int position) {
		return sellerLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new Holder();
		if(convertView==null){
			// A fresh row is inflated and its four views are cached; a recycled row returns its
			// Holder from the tag.
			convertView = inflater.inflate(R.layout.two_adapter, null);
			holder.vipImg = (ImageView)convertView.findViewById(R.id.vipImg);
			holder.companyName = (TextView)convertView.findViewById(R.id.companyName);
			holder.produce = (TextView)convertView.findViewById(R.id.produce);
			holder.area = (TextView)convertView.findViewById(R.id.area);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		SellerInfo sellerInfo = sellerLists.get(position);
		holder.companyName.setText(sellerInfo.getName());
		holder.produce.setText(sellerInfo.getCompanyProducts());
		holder.area.setText(sellerInfo.getArea());
		// The badge shows only when getIfVip is exactly "True", since equals is case-sensitive;
		// "true" or "TRUE" hide it.
		if(sellerInfo.getIfVip().equals("True")){
			holder.vipImg.setVisibility(View.VISIBLE);
		}else{
			// Both branches set visibility, because a recycled row may still show the badge of an
			// earlier VIP seller.
			holder.vipImg.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public class Holder{
		ImageView vipImg;
		ImageView companyImg;
		TextView companyName;
		TextView produce;
		TextView area;
		TextView type;
	}
}
