// Stand-in for the Baidu map SDK's MKGeneralListener: the listener BMapManager.init takes; the stand-in reports nothing to it.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
