// Stand-in for the Baidu map search SDK: keyword search in a city over the stand-in's places (search.core.Places).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.Places;

public class PoiSearch {
	private volatile OnGetPoiSearchResultListener listener;
	private volatile boolean destroyed;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Starts the search; false without city or keyword, or when the search is destroyed. */
	public boolean searchInCity(PoiCitySearchOption option) {
		if (destroyed || option == null || option.city == null || option.keyword == null) {
			return false;
		}
		final PoiResult result = new PoiResult(Places.inCity(option.city, option.keyword, option.pageNum));
		Places.post(new Runnable() {
			@Override
			public void run() {
				OnGetPoiSearchResultListener l = listener;
				if (!destroyed && l != null) {
					l.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
