/*
 * Drives three linked wheels for choosing a province, a city and a district from an asset XML
 * file. init stores the wheels and the preselected names, registers this object as their change
 * listener and then calls updateWheels, which parses the file into name arrays and lookup maps and
 * positions the wheels. After that, scrolling the province wheel refills the city wheel and,
 * through it, the district wheel, while scrolling the city wheel refills only the district wheel.
 * The current names kept in the fields are what the getters return.
 */
package com.cn.melritia.custom.wheel.widget;

import android.content.Context;
import android.content.res.AssetManager;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.custom.wheel.addresspicker.model.CityModel;
import com.cn.melritia.custom.wheel.addresspicker.model.DistrictModel;
import com.cn.melritia.custom.wheel.addresspicker.model.ProvinceModel;
import com.cn.melritia.custom.wheel.addresspicker.parser.XmlParserHandler;
import com.cn.bravatix.custom.wheel.ArrayWheelAdapter;
import com.cn.bravatix.custom.wheel.OnWheelChangedListener;
import com.cn.bravatix.custom.wheel.WheelView;
import com.cn.bravatix.util.YValidateUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 *
 * 省市区三级联动选择器
 *
 */
public class AddressPicker implements OnWheelChangedListener {
    private Context context;

    /**
     * 所有省
     */
    protected String provinces[];

    /**
     * key - 省 value - 市
     */
    protected Map<String, String[]> cityMap = new HashMap<String, String[]>();

    /**
     * key - 市 values - 区
     */
    protected Map<String, String[]> districtMap = new HashMap<String, String[]>();

    /**
     * key - 区 values - 邮编
     */
    protected Map<String, String> zipcodeMap = new HashMap<String, String>();

    /**
     * 当前省的名称
     */
    protected String currentProvince;
    /**
     * 当前市的名称
     */
    protected String currentCity;
    /**
     * 当前区的名称
     */
    protected String currentDistrict = "";

    /**
     * 当前省WheelView
     */
    private WheelView provinceWheel;

    /**
     * 当前区WheelView
     */
    private WheelView districtWheel;

    /**
     * 当前市WheelView
     */
    private WheelView cityWheel;

    /**
     * 当前省索引
     */
    private int provinceIndex = 0;
    /**
     * 当前市索引
     */
    private int cityIndex = 0;
    /**
     * 当前区索引
     */
    private int districtIndex = 0;

    public AddressPicker(Context context) {
        this.context = context;
    }

    /**
     * 更新
     */
    private void updateWheels() {
        // Parsing also resolves provinceIndex, cityIndex and districtIndex from the names set in
        // init, so it must run before the wheels are positioned.
        loadData();
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, provinces));
        // 设置可见条目数量
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);
        provinceWheel.setCurrentItem(provinceIndex);
        // Only index 0 makes this method fill the city and district wheels itself. For any other
        // index it leaves that to the province wheel's change listener, which init registered
        // before calling this method.
        if (provinceIndex == 0) {
            updateCities();
            updateDistricts();
        }
        // cityIndex and districtIndex come from loadData and are positions within the lists of the
        // resolved province and city.
        cityWheel.setCurrentItem(cityIndex);
        districtWheel.setCurrentItem(districtIndex);
    }

    /**
     * 增加OnWheelChangedListener
     */
    private void attachListeners() {
        // All three wheels share this object as their listener, and onChanged tells them apart by
        // reference.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);
    }

    /**
     * 初始化地址信息,不能多次调用，否则导致省市区滚动到初始位置
     */
    public void init(WheelView provinceWheel, WheelView cityWheel, WheelView districtWheel,
                     String currentProvince, String currentCity, String currentDistrict) {
        this.provinceWheel = provinceWheel;
        this.cityWheel = cityWheel;
        this.districtWheel = districtWheel;
        this.currentProvince = currentProvince;
        this.currentCity = currentCity;
        this.currentDistrict = currentDistrict;
        NSLogUtils.INSTANCE.i("mCurrentProvinceName:" + this.currentProvince, "mCurrentCityName:" + this.currentCity,
                "mCurrentDistrictName:" + this.currentDistrict);
        // Listeners are attached before updateWheels so that positioning the wheels there can
        // reach onChanged.
        attachListeners();
        updateWheels();
    }

    public String getCurrentDistrict() {
        return currentDistrict;
    }

    public String getCurrentProvince() {
        return currentProvince;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    /**
     * 解析XML
     */
    protected void loadData() {
        List<ProvinceModel> provinceList = null;
        AssetManager asset = context.getResources().getAssets();
        try {
            // Expects an asset named province_data.xml whose province, city and district elements
            // carry the name as their first attribute and, for districts, the zip code as the
            // second.
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            // Parsing is synchronous and rereads the whole file each time loadData is called.
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            provinceList = handler.getProvinceList();
            if (provinceList != null && !provinceList.isEmpty()) {
                // 默认显示的省、市、区
                if (YValidateUtil.isEmpty(currentProvince)) {
                    // An empty preselected province falls back to the first parsed one; city and
                    // district fall back the same way below.
                    currentProvince = provinceList.get(0).getName();
                }
                List<CityModel> cityList = new ArrayList<CityModel>();
                // If several provinces share the name, the last match wins. If none match,
                // cityList stays empty and provinceIndex keeps its earlier value, so no city or
                // district defaults are chosen.
                for (int i = 0; i < provinceList.size(); i++) {
                    if (currentProvince.equals(provinceList.get(i).getName())) {
                        cityList = provinceList.get(i).getCityList();
                        provinceIndex = i;
                    }
                }
                if (cityList != null && !cityList.isEmpty()) {
                    if (YValidateUtil.isEmpty(currentCity)) {
                        currentCity = cityList.get(0).getName();
                    }
                    List<DistrictModel> districtList = new ArrayList<DistrictModel>();
                    for (int i = 0; i < cityList.size(); i++) {
                        if (currentCity.equals(cityList.get(i).getName())) {
                            districtList = cityList.get(i).getDistrictList();
                            cityIndex = i;
                        }
                    }

                    if (districtList != null && !districtList.isEmpty()) {
                        if (YValidateUtil.isEmpty(currentDistrict)) {
                            currentDistrict = districtList.get(0).getName();
                        }
                        String zipcode = districtList.get(0).getZipcode();
                        for (int i = 0; i < districtList.size(); i++) {
                            if (currentDistrict.equals(districtList.get(i).getName())) {
                                zipcode = districtList.get(i).getZipcode();
                                districtIndex = i;
                            }
                        }
                    }
                }
            }
            // An empty result returns before the arrays and maps are built, which leaves provinces
            // unassigned on a first load.
            if (provinceList == null
                    || provinceList.isEmpty()) {
                return;
            }
            // 组装省、市、区数据
            provinces = new String[provinceList.size()];
            // Builds provinces in file order and maps each province name to its city names and
            // each city name to its district names. Maps are keyed by name alone, so a repeated
            // city name anywhere in the file overwrites the earlier entry, and repeated calls put
            // the same keys again rather than clearing the maps.
            for (int i = 0; i < provinceList.size(); i++) {
                provinces[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cities = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    cities[j] = cityList.get(j).getName();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    String[] distrinctNameArray = new String[districtList.size()];
                    DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        // zipcodeMap is keyed by district name only, so if two cities each have a
                        // district of the same name, only the zip code seen last is kept.
                        zipcodeMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                    }
                    districtMap.put(cities[j], distrinctNameArray);
                }
                cityMap.put(provinceList.get(i).getName(), cities);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in opening or parsing leaves an empty province array, which makes
            // updateCities return immediately; map entries added before the failure are kept.
            provinces = new String[]{};
        }
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change cascades through updateCities down to the district wheel, while a city
        // change refills only the districts.
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            NSLogUtils.INSTANCE.i("市滚动updateAreas(false)");
            updateDistricts();
        } else if (wheel == districtWheel) {
            // The district name is looked up in the current city's array by the wheel's new index,
            // so currentCity must already match the city wheel.
            currentDistrict = districtMap.get(currentCity)[newValue];
            String zipcode = zipcodeMap.get(currentDistrict);
            NSLogUtils.INSTANCE.i("区转到：" + currentDistrict);
        }

    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateDistricts() {
        // Resolves the city wheel's position against the current province's city array, so
        // currentProvince must be set first. If the province has no entry, it returns and leaves
        // the city and district unchanged.
        int pCurrent = cityWheel.getCurrentItem();
        if (cityMap.size() == 0 || cityMap.get(currentProvince) == null) {
            return;
        }
        currentCity = cityMap.get(currentProvince)[pCurrent];
        NSLogUtils.INSTANCE.i("市转到：" + currentCity);
        String[] areas = districtMap.get(currentCity);
        // A city with no district entry gets a single empty item, so the wheel still has one row
        // and currentDistrict becomes the empty string.
        if (areas == null) {
            areas = new String[]{""};
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
        // A city change always resets the district wheel to its first row.
        districtWheel.setCurrentItem(0);
        currentDistrict = areas[0];
        String zipcode = zipcodeMap.get(currentDistrict);
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // The province name is taken from provinces by wheel position; an empty array, as left by
        // a failed load, stops the method here.
        int pCurrent = provinceWheel.getCurrentItem();
        if (provinces.length == 0) {
            return;
        }
        currentProvince =
                provinces[pCurrent];
        NSLogUtils.INSTANCE.i("省转到：" + currentProvince);
        String[] cities = cityMap.get(currentProvince);
        // A province without cities shows one empty row. updateDistricts then returns early,
        // because the province has no map entry, so the district wheel keeps its previous rows.
        if (cities == null) {
            cities = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        // The city wheel is reset to its first row before updateDistricts reads its position, so a
        // province change always selects the first city and that city's first district.
        cityWheel.setCurrentItem(0);
        NSLogUtils.INSTANCE.i("省滚动带动市updateAreas(isInit)");
        updateDistricts();
    }
}
