// Stand-in for the Baidu map SDK's MKDrivingRouteResult: the result of a driving-route search; the stand-in never searches for one.
package com.baidu.mapapi;

public class MKDrivingRouteResult {
}
