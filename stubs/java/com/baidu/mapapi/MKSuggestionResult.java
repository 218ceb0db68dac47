// Stand-in for the Baidu map SDK's MKSuggestionResult: the result of a suggestion search; the stand-in never searches for one.
package com.baidu.mapapi;

public class MKSuggestionResult {
}
