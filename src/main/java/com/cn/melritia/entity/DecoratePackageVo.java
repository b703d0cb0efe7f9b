/*
 * Represents one item in the decoration backpack: parseJson reads thirteen fields from
 * single-letter keys a to m, three builders send requests keyed by decorateId, and the Parcelable
 * methods pass the item between Android components. Each builder sends decorateId under a and at
 * most one more field under the same letter it is parsed from, so a parsed item can be sent back
 * after changing that field.
 */
package com.cn.melritia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *
 *<p>功能描述：装饰背包item实体</p>
 *
 */
public class DecoratePackageVo extends JsonParseInterface implements Parcelable{
	private int decorateId;
	private String name;
	private String lightenImg;
	private String grayImg;
	private int isPeriod;
	private int number;
	private String status;
	private String lightDay;
	private String validDay;
	private String remark;
	private int isShow;
	private String isInUse;
	private long validTime;

	
	
	/**
	 * Public empty constructor for objects filled by parseJson; CREATOR uses the protected Parcel
	 * constructor instead.
	 */
	public DecoratePackageVo(){}

	@Override
	public JSONObject buildJson() {
		try {
			// Replaces the shared json field; exceptions are printed and the object is still
			// returned.
			json = new JSONObject();
			put("a", decorateId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	//修改点亮图片
	public JSONObject buildJson2LightenImg(){
		// lightenImg has no setter, so the value sent is the one parsed under c or read from a
		// Parcel.
		try {
			json=new JSONObject();
			put("a",decorateId);
			put("c",lightenImg);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	
	//是否开启装饰
	public JSONObject buildJson2InUse(){
		// isInUse is a string, sent under the same key l it is parsed from, as set by setIsInUse
		// or as parsed.
		try {
			json=new JSONObject();
			put("a",decorateId);
			put("l",isInUse);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return json;
	}
	
	public int getDecorateId() {
		return decorateId;
	}

	public String getGrayImg() {
		return grayImg;
	}

	public String getIsInUse() {
		return isInUse;
	}

	public int getIsPeriod() {
		return isPeriod;
	}

	public int getIsShow() {
		return isShow;
	}

	public String getLightDay() {
		return lightDay;
	}

	public String getLightenImg() {
		return lightenImg;
	}

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}

	public String getRemark() {
		return remark;
	}

	@Override
	public String getShortName() {
		return DecoratePackageVo.class.getSimpleName().toLowerCase();
	}

	public String getStatus() {
		return status;
	}

	public String getValidDay() {
		return validDay;
	}

	public long getValidTime() {
		return validTime;
	}

	@Override
	public void parseJson(JSONObject json) {
		if(json ==null){
			return;
		}
		// Stored before the keyed lookups; a null argument returns with fields unchanged, and
		// isInUse and status remain strings.
		this.json = json;
		this.decorateId=getInt("a",0);
		this.name=getString("b");
		this.lightenImg=getString("c");
		this.grayImg=getString("d");
		this.isPeriod=getInt("e",0);
		this.number=getInt("f",0);
		this.status=getString("g");
		this.lightDay=getString("h");
		this.validDay=getString("i");
		this.remark=getString("j");
		this.isShow=getInt("k",0);
		this.isInUse=getString("l");
		this.validTime=getLong("m",0);
		}

	public void setDecorateId(int decorateId) {
		this.decorateId = decorateId;
	}

	public void setIsInUse(String isInUse) {
		this.isInUse = isInUse;
	}

	public void setValidTime(long validTime) {
		this.validTime = validTime;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the thirteen fields in declaration order; the Parcel constructor must read them back
	 * in the same order and types, or every later value is misread. The inherited json field is
	 * not carried.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.decorateId);
		dest.writeString(this.name);
		dest.writeString(this.lightenImg);
		dest.writeString(this.grayImg);
		dest.writeInt(this.isPeriod);
		dest.writeInt(this.number);
		dest.writeString(this.status);
		dest.writeString(this.lightDay);
		dest.writeString(this.validDay);
		dest.writeString(this.remark);
		dest.writeInt(this.isShow);
		dest.writeString(this.isInUse);
		dest.writeLong(this.validTime);
	}

	/**
	 * Mirrors writeToParcel; for example validTime, written last as a long, is read last with
	 * readLong.
	 */
	protected DecoratePackageVo(Parcel in) {
		this.decorateId = in.readInt();
		this.name = in.readString();
		this.lightenImg = in.readString();
		this.grayImg = in.readString();
		this.isPeriod = in.readInt();
		this.number = in.readInt();
		this.status = in.readString();
		this.lightDay = in.readString();
		this.validDay = in.readString();
		this.remark = in.readString();
		this.isShow = in.readInt();
		this.isInUse = in.readString();
		this.validTime = in.readLong();
	}

	/**
	 * Android calls createFromParcel to rebuild an item and newArray to allocate arrays when
	 * unparcelling lists.
	 */
	public static final Creator<DecoratePackageVo> CREATOR = new Creator<DecoratePackageVo>() {
		@Override
		public DecoratePackageVo createFromParcel(Parcel source) {
			return new DecoratePackageVo(source);
		}

		@Override
		public DecoratePackageVo[] newArray(int size) {
			return new DecoratePackageVo[size];
		}
	};
}
