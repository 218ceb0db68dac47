/*
 * Binds NewsInfo items to list rows that show an optional picture, a title, the content text, a
 * publication date and a click count. Rows are recycled through a Holder kept in each row's tag.
 * The picture view is shown and loaded through FinalBitmap only when the item has an image source,
 * and is collapsed otherwise.
 */
package com.garraren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraren.eneity.NewsInfo;
import com.prisatix.zg_guidaojiaotong.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

//厂商新闻
public class OneAdapter extends BaseAdapter{

	/**
	 * The constructor replaces this with the caller's list, which is shared rather than copied.
	 */
	ArrayList<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();
	private Context context;
	Holder holder;
	private LayoutInflater inflater;
	FinalBitmap finalBitmap;
	public OneAdapter(Context context,ArrayList<NewsInfo> newsInfolist) {
		this.context = context;
		this.newsInfoList = newsInfolist;
		inflater = LayoutInflater.from(context);
		finalBitmap =FinalBitmap.create(context);//创建FinalBitmap

	}

	@Override
	public int getCount() {
		return newsInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new Holder();
		// The first use of a row inflates one_adapter and caches its five views; recycled rows
		// reuse the cached Holder.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.one_adapter,null);
			holder.newImg =  (ImageView)convertView.findViewById(R.id.newImg);
			holder.title =  (TextView)convertView.findViewById(R.id.newsTitle);
			holder.data = (TextView)convertView.findViewById(R.id.data);
			holder.click = (TextView)convertView.findViewById(R.id.click);
			holder.content = (TextView)convertView.findViewById(R.id.newsContent);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder)convertView.getTag();
		}
		// Only a non-null, non-empty image source shows the picture. For a source of null or "",
		// the view is collapsed with GONE, so the row's text takes its space.
		if(newsInfoList.get(position).getImageSrc() != null && !"".equals(newsInfoList.get(position).getImageSrc())){
			// Visibility is reset to VISIBLE here because a recycled row may have been collapsed
			// for an earlier item that had no image.
			holder.newImg.setVisibility(View.VISIBLE);
			finalBitmap.display(holder.newImg, newsInfoList.get(position).getImageSrc());
		}else{
			holder.newImg.setVisibility(View.GONE);
		}
		// The text fields are set every time, so nothing from a recycled row's previous item
		// remains.
		holder.data.setText(newsInfoList.get(position).getPubdate());
		holder.click.setText(newsInfoList.get(position).getClick());
		holder.title.setText(newsInfoList.get(position).getTitle());
		holder.content.setText(newsInfoList.get(position).getContent());
		return convertView;
	}
	
	public class Holder{
		ImageView newImg;
		TextView title;
		TextView data;
		TextView click;
		TextView content;
	}
}
