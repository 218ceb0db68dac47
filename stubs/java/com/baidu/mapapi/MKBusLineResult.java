// Stand-in for the Baidu map SDK's MKBusLineResult: the result of a bus-line search; the stand-in never searches for one.
package com.baidu.mapapi;

public class MKBusLineResult {
}
