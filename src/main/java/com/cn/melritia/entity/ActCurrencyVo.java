/*
 * Carries the settings and progress data for one activity panel, read from a server JSON object
 * whose keys are short codes (a to z, then a1 onward). parseJson stores the object in the
 * inherited json field and reads scalars with getString, getInt and getLong. It splits two comma
 * lists through doSplit and hands the whole object, serialized again as text, to
 * JsonUtil.parseJSonList for each nested list. Getters and setters then expose the values.
 * buildJson returns null, so instances are not turned back into JSON here.
 */
package com.cn.melritia.entity;

import java.util.List;

import org.json.JSONObject;

public class ActCurrencyVo extends JsonParseInterface {
    /**
     * Long totals and gaps, read from keys a, s, a2 and a11 with 0 passed as the default.
     */
    private long total, decreaseValue, increaseValue, decreaseValueStage;
	/**
	 * Flag-like values such as isShowRule and isAbleShare are kept as raw strings, so callers
	 * compare text rather than booleans.
	 */
	private String showFlag, showMsg, isAbleLeaveWord, detailUrl, count , roomBgUrl ,matchName,
    		disparityName,isShowRule,actRule,isAbleShare;
	private int statisticsType,rank,listType,lightLevel;
    /**
     * Built by doSplit from the comma-separated values under j and m, so they are never null once
     * parseJson has run on a non-null object.
     */
    private String[] elfIconList,appointGiftList;
    /**
     * templateType and differenceValueType pass 1, not 0, as the default to getInt; elfIconType
     * and stageGrowType pass 0.
     */
    private int elfIconType,templateType,differenceValueType,stageGrowType;
    
    /**
     * Each nested list here and below is produced by JsonUtil.parseJSonList from one key of the
     * response.
     */
    private List<ActAnchorDetailsVo> actAnchorDetailsVos;
    private List<ActGoodsDetailsVo> actGoodsDetailsVos;
    
    private List<ActLeaveWordVo> leaveWordVos;
    private List<ElfType3Vo> elfPageList,mixViewPagerTypeList;
    private List<LightingVo> lightingVos,stageGrowLightingVos;
    
    private String totalSumBgColor,stageGrowName,stageGrowPicture,textColor,lightingExpain;
    
    /**
     * Growth progress for two amounts, each as a current value against a total, read from a12 to
     * a15.
     */
    private long growingCurrentGoldBrick,growingCurrentGold,growingTotalGoldBrick,growingTotalGold;
    private int growingCompleteNum;
    private String growingCurrentRank;
    
    /**
     * linkH5Url and h5Switch come from a20 and a22 and have getters but no setters, so only
     * parseJson changes them.
     */
    private String linkH5Url;
	private int h5Switch;
    private String webRankUrl;
    
    /**
     * The empty constructor lets a caller create the object first and fill it through parseJson or
     * the setters.
     */
    public ActCurrencyVo() {
    }
    
  	/**
  	 * Reads the string under the given key and splits it on commas. For example, "7,8,9" gives
  	 * three elements, and "7,8," gives two because String.split drops trailing empty strings. Any
  	 * exception while reading or splitting is printed and the zero-length array is returned, so
  	 * the result is never null.
  	 */
  	private String[] doSplit(String temp) {
  		String[] strings = new  String[0];
  		try {
  			strings = getString(temp).split(",");
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  		return strings;
  	}
	@Override
    public void parseJson(JSONObject json) {
        // A null object returns at once and leaves every field as it was; on a fresh instance
        // templateType then stays 0, not the 1 passed when parsing.
        if (null == json) {
            return;
        }
        // The object is stored before any read, because getString, getInt and getLong are called
        // with a key alone.
        this.json = json;
        
        total = getLong("a", 0);
        showFlag = getString("b");
        // The double cast through raw List only satisfies the compiler, and element types are not
        // checked at runtime. json.toString() serializes the whole object again for each of the
        // seven list reads (c, h, t, v, a3, a8, a10).
        actAnchorDetailsVos = (List<ActAnchorDetailsVo>) (List) JsonUtil.parseJSonList(ActAnchorDetailsVo.class, json.toString(),
        		"c");
        showMsg = getString("d");
        isAbleLeaveWord = getString("e");
        detailUrl = getString("f");
        count = getString("g");

        leaveWordVos = (List<ActLeaveWordVo>) (List) JsonUtil.parseJSonList(ActLeaveWordVo.class, json.toString(),
        		"h");
        
        elfIconType = getInt("i", 0);
        elfIconList = doSplit("j");
        roomBgUrl = getString("k");
        statisticsType = getInt("l", 0);
        appointGiftList = doSplit("m");
        isAbleShare = getString("n");
        templateType = getInt("o", 1);
        rank = getInt("p",0);
        matchName = getString("q");
        disparityName = getString("r");
        decreaseValue = getLong("s", 0);
        actGoodsDetailsVos = (List<ActGoodsDetailsVo>) (List) JsonUtil.parseJSonList(ActGoodsDetailsVo.class, json.toString(),"t");
        lightLevel =  getInt("u", 0);
    	lightingVos = (List<LightingVo>) (List) JsonUtil.parseJSonList(LightingVo.class, json.toString(),"v");
    	lightingExpain = getString("w");
    	listType =  getInt("x",0);
    	isShowRule = getString("y");
    	actRule = getString("z");
    	differenceValueType = getInt("a1", 1);
    	increaseValue =  getLong("a2", 0);
    	// a3 and a8 both parse into ElfType3Vo lists, kept apart as elfPageList and
    	// mixViewPagerTypeList.
    	elfPageList = (List<ElfType3Vo>) (List) JsonUtil.parseJSonList(ElfType3Vo.class, json.toString(),"a3");
    	totalSumBgColor = getString("a4");
    	stageGrowName = getString("a5");
    	stageGrowPicture = getString("a6");
    	stageGrowType = getInt("a7",0);
    	mixViewPagerTypeList = (List<ElfType3Vo>) (List) JsonUtil.parseJSonList(ElfType3Vo.class, json.toString(),"a8");
    	textColor = getString("a9");
    	// a10 goes through the same LightingVo parsing as v but fills a separate list.
    	stageGrowLightingVos = (List<LightingVo>) (List) JsonUtil.parseJSonList(LightingVo.class, json.toString(),"a10");
        decreaseValueStage = getLong("a11", 0);
		// These keys are read out of numeric order (a17 and a18 before a12 to a15), which is
		// harmless because each read is independent. Keys a16, a19, a21 and a23 to a26 are not
		// read here.
		growingCompleteNum = getInt("a17",0);
		growingCurrentRank = getString("a18");
		growingCurrentGoldBrick = getLong("a12",0);
		growingTotalGoldBrick = getLong("a13",0);
		growingCurrentGold = getLong("a14",0);
		growingTotalGold = getLong("a15",0);
		linkH5Url = getString("a20");
		h5Switch = getInt("a22",0);
        webRankUrl = getString("a27");
    }

    @Override
    public JSONObject buildJson() {
        // Returns null, so callers get no JSON object from this type.
        return null;
    }

    @Override
    public String getShortName() {
        // A fixed name, not derived from the class name as in AccusationVo.
        return "midsummernightvo";
    }

	/**
	 * Returns the stored list reference itself, not a copy.
	 */
	public List<ActAnchorDetailsVo> getActAnchorDetailsVos() {
		return actAnchorDetailsVos;
	}

	public void setActAnchorDetailsVos(List<ActAnchorDetailsVo> actAnchorDetailsVos) {
		this.actAnchorDetailsVos = actAnchorDetailsVos;
	}

	public List<ActGoodsDetailsVo> getActGoodsDetailsVos() {
		return actGoodsDetailsVos;
	}

	public void setActGoodsDetailsVos(List<ActGoodsDetailsVo> actGoodsDetailsVos) {
		this.actGoodsDetailsVos = actGoodsDetailsVos;
	}

	public List<LightingVo> getLightingVos() {
		return lightingVos;
	}

	public void setLightingVos(List<LightingVo> lightingVos) {
		this.lightingVos = lightingVos;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public String getShowFlag() {
		return showFlag;
	}

	public void setShowFlag(String showFlag) {
		this.showFlag = showFlag;
	}

	public String getShowMsg() {
		return showMsg;
	}

	public void setShowMsg(String showMsg) {
		this.showMsg = showMsg;
	}

	public String getIsAbleLeaveWord() {
		return isAbleLeaveWord;
	}

	public void setIsAbleLeaveWord(String isAbleLeaveWord) {
		this.isAbleLeaveWord = isAbleLeaveWord;
	}

	public String getIsAbleShare() {
		return isAbleShare;
	}

	public void setIsAbleShare(String isAbleShare) {
		this.isAbleShare = isAbleShare;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<ActLeaveWordVo> getLeaveWordVos() {
		return leaveWordVos;
	}

	public void setLeaveWordVos(List<ActLeaveWordVo> leaveWordVos) {
		this.leaveWordVos = leaveWordVos;
	}

	
	public String getRoomBgUrl() {
		return roomBgUrl;
	}

	public void setRoomBgUrl(String roomBgUrl) {
		this.roomBgUrl = roomBgUrl;
	}

	public String getMatchName() {
		return matchName;
	}

	public void setMatchName(String matchName) {
		this.matchName = matchName;
	}


	public String getDisparityName() {
		return disparityName;
	}

	public void setDisparityName(String disparityName) {
		this.disparityName = disparityName;
	}

	public long getDecreaseValue() {
		return decreaseValue;
	}

	public void setDecreaseValue(long decreaseValue) {
		this.decreaseValue = decreaseValue;
	}

	public long getIncreaseValue() {
		return increaseValue;
	}

	public void setIncreaseValue(long increaseValue) {
		this.increaseValue = increaseValue;
	}

	public int getLightLevel() {
		return lightLevel;
	}

	public void setLightLevel(int lightLevel) {
		this.lightLevel = lightLevel;
	}

	public String getLightingExpain() {
		return lightingExpain;
	}

	public void setLightingExpain(String lightingExpain) {
		this.lightingExpain = lightingExpain;
	}

	public int getElfIconType() {
		return elfIconType;
	}

	public void setElfIconType(int elfIconType) {
		this.elfIconType = elfIconType;
	}
	/**
	 * Returns the array itself, so element changes a caller makes show up in this object too.
	 */
	public String[] getElfIconList() {
		return elfIconList;
	}

	public void setElfIconList(String[] elfIconList) {
		this.elfIconList = elfIconList;
	}

	public int getStatisticsType() {
		return statisticsType;
	}

	public void setStatisticsType(int statisticsType) {
		this.statisticsType = statisticsType;
	}


	public String[] getAppointGiftList() {
		return appointGiftList;
	}

	public void setAppointGiftList(String[] appointGiftList) {
		this.appointGiftList = appointGiftList;
	}

	public int getTemplateType() {
		return templateType;
	}

	public void setTemplateType(int templateType) {
		this.templateType = templateType;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public String getIsShowRule() {
		return isShowRule;
	}

	public void setIsShowRule(String isShowRule) {
		this.isShowRule = isShowRule;
	}

	public String getActRule() {
		return actRule;
	}

	public void setActRule(String actRule) {
		this.actRule = actRule;
	}

	public int getDifferenceValueType() {
		return differenceValueType;
	}

	public void setDifferenceValueType(int differenceValueType) {
		this.differenceValueType = differenceValueType;
	}

	public List<ElfType3Vo> getElfPageList() {
		return elfPageList;
	}

	public void setElfPageList(List<ElfType3Vo> elfPageList) {
		this.elfPageList = elfPageList;
	}

	public String getTotalSumBgColor() {
		return totalSumBgColor;
	}

	public void setTotalSumBgColor(String totalSumBgColor) {
		this.totalSumBgColor = totalSumBgColor;
	}

	public String getStageGrowName() {
		return stageGrowName;
	}

	public void setStageGrowName(String stageGrowName) {
		this.stageGrowName = stageGrowName;
	}

	public String getStageGrowPicture() {
		return stageGrowPicture;
	}

	public void setStageGrowPicture(String stageGrowPicture) {
		this.stageGrowPicture = stageGrowPicture;
	}

	public int getStageGrowType() {
		return stageGrowType;
	}

	public void setStageGrowType(int stageGrowType) {
		this.stageGrowType = stageGrowType;
	}

	public List<ElfType3Vo> getMixViewPagerTypeList() {
		return mixViewPagerTypeList;
	}

	public void setMixViewPagerTypeList(List<ElfType3Vo> mixViewPagerTypeList) {
		this.mixViewPagerTypeList = mixViewPagerTypeList;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public List<LightingVo> getStageGrowLightingVos() {
		return stageGrowLightingVos;
	}

	public void setStageGrowLightingVos(List<LightingVo> stageGrowLightingVos) {
		this.stageGrowLightingVos = stageGrowLightingVos;
	}

	public long getDecreaseValueStage() {
		return decreaseValueStage;
	}

	public void setDecreaseValueStage(long decreaseValueStage) {
		this.decreaseValueStage = decreaseValueStage;
	}

	public long getGrowingCurrentGoldBrick() {
		return growingCurrentGoldBrick;
	}

	public void setGrowingCurrentGoldBrick(long growingCurrentGoldBrick) {
		this.growingCurrentGoldBrick = growingCurrentGoldBrick;
	}

	public long getGrowingCurrentGold() {
		return growingCurrentGold;
	}

	public void setGrowingCurrentGold(long growingCurrentGold) {
		this.growingCurrentGold = growingCurrentGold;
	}

	public long getGrowingTotalGoldBrick() {
		return growingTotalGoldBrick;
	}

	public void setGrowingTotalGoldBrick(long growingTotalGoldBrick) {
		this.growingTotalGoldBrick = growingTotalGoldBrick;
	}

	public long getGrowingTotalGold() {
		return growingTotalGold;
	}

	public void setGrowingTotalGold(long growingTotalGold) {
		this.growingTotalGold = growingTotalGold;
	}

	public int getGrowingCompleteNum() {
		return growingCompleteNum;
	}

	public void setGrowingCompleteNum(int growingCompleteNum) {
		this.growingCompleteNum = growingCompleteNum;
	}

	public String getGrowingCurrentRank() {
		return growingCurrentRank;
	}

	public void setGrowingCurrentRank(String growingCurrentRank) {
		this.growingCurrentRank = growingCurrentRank;
	}
	public String getLinkH5Url() {
		return linkH5Url;
	}

	/**
	 * Raw int from a22, read with 0 as the default; callers decide what each value means.
	 */
	public int getH5Switch() {
		return h5Switch;
	}

	/**
	 * Read from a27, the last key parseJson reads; unlike linkH5Url it also has a setter.
	 */
	public String getWebRankUrl() {
		return webRankUrl;
	}

	public void setWebRankUrl(String webRankUrl) {
		this.webRankUrl = webRankUrl;
	}
	
}
