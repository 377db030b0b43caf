package com.belnotec.hotel.bean;

import com.belnotec.bblibrary.commontview.wheelview.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * One province of assets/province.json:
 * {"name":"省","city":[{"name":"市","area":["区",...]},...]}.
 */
public class JsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    /**
     * Never null; a missing key gives an empty list.
     */
    public List<CityBean> getCityList() {
        if (city == null) {
            city = new ArrayList<>();
        }
        return city;
    }

    /**
     * The text of the first picker column: the province name.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * A city and its areas.
     */
    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        /**
         * Never null; a missing key gives an empty list.
         */
        public List<String> getArea() {
            if (area == null) {
                area = new ArrayList<>();
            }
            return area;
        }
    }
}
