/*
 * Holds a province's name and its list of cities. The parser handler gives each province a fresh
 * empty list when its element starts and appends a city to it as each city element ends.
 */
package com.cn.melritia.custom.wheel.addresspicker.model;

import java.util.List;

public class ProvinceModel {
    private String name;
    private List<CityModel> cityList;


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ProvinceModel [name=" + name + ", cityList=" + cityList + "]";
    }

    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }

}
