/*
 * Keeps the map engine manager and its key on the application object, so they last as long as the
 * app.
 */
package com.garraren.baidumap;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * 应用: 保存地图管理器, 由LocationActivity首次使用时创建
 */
public class JobApp extends Application {
	/**
	 * Stays null until some caller assigns it, so every reader must check it first.
	 */
	public BMapManager mBMapMan = null;
	/** 百度地图Key */
	public String mStrKey = "YOUR_MAP_KEY";

	/**
	 * 地图引擎初始化的回调
	 */
	public static class MyGeneralListener implements MKGeneralListener {
	}
}
