/*
 * Puts one company location on a Baidu map as a single marker, and shows a popup view with the
 * company's name and address when the marker is tapped. The constructor turns the MyGeoPoint's
 * degree coordinates into a GeoPoint, wraps it in the list's only OverlayItem and calls populate;
 * the base class then reads size and createItem. setMapView and setmPopView must be called before
 * any tap, because both tap handlers use those fields directly. Tapping the marker places and
 * shows the popup and centers the map on it, while any map tap hides the popup.
 */
package com.garraren.baidumap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.prisatix.zg_guidaojiaotong.R;

import java.util.ArrayList;
import java.util.List;

public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private Context mContext;
	private List<OverlayItem> overlayItems;
	private Drawable marker;
	private OverlayItem overlayItem;
	private View mPopView = null;
	private String companyInfo;
	private MKSearch mkSearch;
	private GeoPoint locationGeoPoint;
	private MapView mapView;
	MyGeoPoint myGeoPoint;

	public void setLocationGeoPoint(GeoPoint geoPoint) {
		this.locationGeoPoint = geoPoint;
	}

	public void setMkSearch(MKSearch mkSearch) {
		this.mkSearch = mkSearch;
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	public void setmPopView(View mPopView) {
		this.mPopView = mPopView;
	}

	public MyItemizedOverlay(Drawable marker, Context context,
			MyGeoPoint myGeoPoint) {
		// boundCenterBottom anchors the marker image at its bottom center, so the tip of the pin
		// sits on the coordinate.
		super(boundCenterBottom(marker));
		mContext = context;
		this.marker = marker;
		this.myGeoPoint = myGeoPoint;
		overlayItems = new ArrayList<OverlayItem>();
		// Baidu GeoPoint takes integer microdegrees, so a latitude of 39.915 becomes 39915000; the
		// cast drops any digits past the sixth decimal place.
		GeoPoint geoPoint = new GeoPoint(
				(int) (myGeoPoint.getLatitude() * 1E6),
				(int) (myGeoPoint.getLongitude() * 1E6));
		overlayItem = new OverlayItem(geoPoint, null,
				myGeoPoint.getCompanyName());
		overlayItems.add(overlayItem);
		// populate runs only after the item is in the list, so the base class finds size() == 1
		// and fetches that item through createItem(0).
		populate();
	}

	public void updateOverlay() {
		// Re-runs populate so the base class reads size() and createItem() again.
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		boundCenterBottom(marker);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlayItems.get(i);
	}

	@Override
	public int size() {
		return overlayItems.size();
	}

	@Override
	protected boolean onTap(int i) {
		GeoPoint geoPoint = overlayItems.get(i).getPoint();
		// The popup's bottom center is aligned to the point and offset by -3 and -y/2; for a
		// marker 40 px wide that is an offset of -20, which lifts the popup above the pin.
		int y = marker.getIntrinsicWidth();
		mapView.updateViewLayout(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
				geoPoint, -3, -y / 2, MapView.LayoutParams.BOTTOM_CENTER));
		mPopView.setVisibility(View.VISIBLE);

		MapController mapController = mapView.getController();
		mapController.animateTo(geoPoint);

		TextView companyName = (TextView) mPopView
				.findViewById(R.id.companyName);
		TextView companyAddr = (TextView) mPopView
				.findViewById(R.id.companyAddr);
		// The text always comes from the constructor's myGeoPoint and not from item i, which
		// matches because the list holds only that one item.
		companyName.setText(myGeoPoint.getCompanyName());
		companyAddr.setText(myGeoPoint.getCimpanyAddr());
		mPopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
		return super.onTap(i);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// Any tap on the map hides the popup before the base class handles the tap.
		mPopView.setVisibility(View.GONE);

		return super.onTap(p, mapView);
	}

}
