/*
 * App-wide mutable state that any screen can read or change: login status and user, the member's
 * company, bottom-tab selection flags, search category, advert image lists, version-update values
 * and photo-taking paths. Every field is static, so values last for the whole process until
 * something overwrites them.
 */
package com.garraren.pub;

import android.os.Environment;

import com.garraren.eneity.CompanyInfo;
import com.garraren.eneity.ImageInfo;
import com.garraren.eneity.UserInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 全局变量
 */
public class Constant {
	/** 是否已登录 */
	public static boolean IFLOGIN = false;
	/** 登录用户 */
	public static UserInfo userInfo = new UserInfo();
	/** 当前会员的企业信息 */
	public static CompanyInfo companyInfo = new CompanyInfo();
	/** 单独打开时显示返回按钮 */
	public static boolean activityTitle = false;
	/** 底部选项卡: false为当前选中的一项 */
	public static boolean homepage0 = false;
	/**
	 * Only homepage0 starts false, so the first tab begins as the selected one.
	 */
	public static boolean homepage1 = true;
	public static boolean homepage2 = true;
	public static boolean homepage3 = true;
	public static boolean homepage4 = true;
	public static boolean homepage5 = true;
	/** 搜索类别 0-3 */
	public static int searchNum = 0;
	/** 首页广告图 */
	public static ArrayList<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
	/** 资讯广告图 */
	public static ArrayList<ImageInfo> newimageInfoList = new ArrayList<ImageInfo>();
	/** 版本更新 */
	public static int localVersion = 0;
	/**
	 * Both versions start at 0, so they are equal until one of them is set.
	 */
	public static int serverVersion = 0;
	public static String upLoadApkUrl;
	/** 更新包的下载目录 */
	public static File downloadDir = new File(
			Environment.getExternalStorageDirectory(), "download");
	/** 拍照 */
	public static String PHOTO_PATH;
	public static String PHOTONAME;
	public static boolean upfileFlag = false;
}
