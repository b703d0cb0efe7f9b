/*
 * Holds one city's name and its district list, which the XML parser handler fills and the address
 * picker reads when it builds its name arrays. The list stays null until setDistrictList is
 * called, and the handler supplies a fresh empty list whenever a city element starts.
 */
package com.cn.melritia.custom.wheel.addresspicker.model;

import java.util.List;

public class CityModel {
    private String name;
    private List<DistrictModel> districtList;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "CityModel [name=" + name + ", districtList=" + districtList + "]";
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }

}
