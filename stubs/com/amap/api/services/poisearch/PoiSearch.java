/*
 * Stand-in for AMap's com.amap.api.services.poisearch.PoiSearch (com.amap.api:search), whose
 * place-search cloud can't be reached here. This is NOT the real class: it stands before the jar
 * on the class path and searches the places in the data file stubs/poisearch-places.json for the
 * query's keyword (in the name or the address). PoiItem, PoiResult and the rest stay the jar's.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * A keyword search over the stand-in's places; the result is handed to the listener from a
 * background thread, as a paged PoiResult with AMap's success code 1000 (1900, unknown error, when
 * the data file can't be read).
 */
public class PoiSearch {
    public static final String DATA = "stubs/poisearch-places.json";

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> found = new ArrayList<>();
                try (Reader reader = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
                    List<Place> places = new Gson().fromJson(reader, Data.class).places;
                    for (int i = 0; i < places.size(); i++) {
                        Place p = places.get(i);
                        if (p.name.contains(query.keyword) || p.address.contains(query.keyword)) {
                            found.add(new PoiItem("stub-" + i, new LatLonPoint(p.latitude, p.longitude), p.name, p.address));
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    listener.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
                    return;
                }
                int from = Math.min(query.pageNum * query.pageSize, found.size());
                int to = Math.min(from + query.pageSize, found.size());
                int pageCount = (found.size() + query.pageSize - 1) / query.pageSize;
                listener.onPoiSearched(PoiResult.createPagedResult(query, null, null, null, query.pageSize,
                        pageCount, new ArrayList<>(found.subList(from, to))), AMapException.CODE_AMAP_SUCCESS);
            }
        }).start();
    }

    /** What to search: a keyword (category and city are not used by this stand-in), one page of it. */
    public static class Query {
        private final String keyword;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    private static class Data {
        List<Place> places;
    }

    private static class Place {
        String name;
        String address;
        double longitude;
        double latitude;
    }
}
