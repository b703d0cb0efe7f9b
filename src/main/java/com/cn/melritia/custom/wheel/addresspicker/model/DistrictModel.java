/*
 * Holds a district's name and zip code as plain strings. The parser handler fills them from the
 * first two attributes of a district element, and the address picker copies each one into a new
 * instance and into its zip code lookup map.
 */
package com.cn.melritia.custom.wheel.addresspicker.model;

public class DistrictModel {
    /**
     * 区域名称
     */
    private String name;

    /**
     * 邮编
     */
    private String zipcode;

    public DistrictModel() {
        super();
    }

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }

    @Override
    public String toString() {
        return "DistrictModel [name=" + name + ", zipcode=" + zipcode + "]";
    }

    public DistrictModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
