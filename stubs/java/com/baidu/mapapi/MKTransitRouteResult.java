// Stand-in for the Baidu map SDK's MKTransitRouteResult: the result of a transit-route search; the stand-in never searches for one.
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
