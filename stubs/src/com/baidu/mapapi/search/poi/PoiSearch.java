package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Baidu place search service: searches stubs/places/places.txt (name|address|city|lat|lng) for places
 * whose name or address contains the keyword (or whose name the keyword contains), in the city ("中国" = everywhere),
 * and answers on the main thread; with none there but some in other cities, it suggests those cities.
 */
public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		List<CityInfo> elsewhere = new ArrayList<CityInfo>();
		Set<String> cities = new LinkedHashSet<String>();
		File file = new File(System.getProperty("project.basedir", "."), "stubs/places/places.txt");
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.split("\\|");
				if (f.length < 5
						|| !(f[0].contains(option.mKeyword) || f[1].contains(option.mKeyword) || option.mKeyword.contains(f[0])))
					continue;
				if (!("中国".equals(option.mCity) || f[2].startsWith(option.mCity))) {
					if (cities.add(f[2])) {
						CityInfo city = new CityInfo();
						city.city = f[2];
						elsewhere.add(city);
					}
					continue;
				}
				PoiInfo poi = new PoiInfo();
				poi.name = f[0];
				poi.address = f[1];
				poi.city = f[2];
				poi.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
				found.add(poi);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		final PoiResult result = !found.isEmpty() ? new PoiResult(ERRORNO.NO_ERROR, found, null)
				: elsewhere.isEmpty() ? new PoiResult(ERRORNO.RESULT_NOT_FOUND, null, null)
				: new PoiResult(ERRORNO.AMBIGUOUS_KEYWORD, null, elsewhere);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetPoiResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
