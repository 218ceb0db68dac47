// Stand-in for the Baidu map SDK's MKWalkingRouteResult: the result of a walking-route search; the stand-in never searches for one.
package com.baidu.mapapi;

public class MKWalkingRouteResult {
}
