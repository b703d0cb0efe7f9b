/*
 * SAX handler that turns a province/city/district element tree into a list of ProvinceModel
 * objects, each holding its cities and their districts. startElement creates a fresh model for
 * each element and names it from its attributes; endElement attaches the finished model to its
 * parent, so a district joins the city open at its end tag and a city joins the open province.
 * Only element names and attributes matter, since text content is ignored. The list from
 * getProvinceList is complete once parsing ends, which is when the address picker reads it.
 */
package com.cn.melritia.custom.wheel.addresspicker.parser;

import com.cn.melritia.custom.wheel.addresspicker.model.CityModel;
import com.cn.melritia.custom.wheel.addresspicker.model.DistrictModel;
import com.cn.melritia.custom.wheel.addresspicker.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserHandler extends DefaultHandler {
    private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
    /**
     * These placeholders are replaced at each matching start tag and hold a model only between its
     * start and end tags.
     */
    ProvinceModel currentProvince = new ProvinceModel();
    CityModel currentCity = new CityModel();
    DistrictModel currentDistrict = new DistrictModel();

    public XmlParserHandler() {

    }

    public List<ProvinceModel> getProvinceList() {
        return provinceList;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Tags are matched by exact qName, so any other element name is ignored.
        if (qName.equals("district")) {
            currentCity.getDistrictList().add(currentDistrict);
        } else if (qName.equals("city")) {
            currentProvince.getCityList().add(currentCity);
        } else if (qName.equals("province")) {
            provinceList.add(currentProvince);
        }

    }

    @Override
    public void startDocument() throws SAXException {

    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (qName.equals("province")) {
            currentProvince = new ProvinceModel();
            // Attributes are read by position, not by name: index 0 is taken as the name, and for
            // districts index 1 is taken as the zip code.
            currentProvince.setName(attributes.getValue(0));
            currentProvince.setCityList(new ArrayList<CityModel>());
        } else if (qName.equals("city")) {
            currentCity = new CityModel();
            currentCity.setName(attributes.getValue(0));
            currentCity.setDistrictList(new ArrayList<DistrictModel>());
        } else if (qName.equals("district")) {
            currentDistrict = new DistrictModel();
            currentDistrict.setName(attributes.getValue(0));
            currentDistrict.setZipcode(attributes.getValue(1));
        }
    }

}
