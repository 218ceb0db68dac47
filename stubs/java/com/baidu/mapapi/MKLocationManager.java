// Stand-in for the Baidu map SDK's MKLocationManager: keeps the registered location listeners; it has no position source.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {
	private List<LocationListener> listeners = new ArrayList<LocationListener>();

	public void requestLocationUpdates(LocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}
}
