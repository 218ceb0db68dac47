package com.garraren.baidumap;

import android.app.Activity;

/**
 * 启动页的基类, 不设置界面, 由子类设置
 */
public class BaseInfoActivity extends Activity {
}
