package com.garraren.baidumap;

/**
 * 定位相关的全局变量
 */
public class Constant {
	/** 当前位置, ""表示定位失败 */
	public static String location_address = "";
}
