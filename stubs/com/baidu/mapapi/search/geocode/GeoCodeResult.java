// Stand-in for the Baidu map search SDK: a geocoding result (the app does no geocoding, only reverse).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
