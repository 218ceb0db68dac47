// Stand-in for the Baidu map SDK's BMapManager: the map engine's handle; init, start and stop always succeed.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private MKLocationManager locationManager = new MKLocationManager();

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
