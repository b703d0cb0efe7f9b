// Stand-in for the Baidu location SDK's location result.
package com.baidu.location;

public class BDLocation {
    private String country;
    private String province;
    private String city;
    private String street;

    public BDLocation(String country, String province, String city, String street) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.street = street;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }
}
