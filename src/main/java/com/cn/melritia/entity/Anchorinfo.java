/*
 * Holds one anchor or user profile from the server, with each field mapped by Gson to a short JSON
 * key through SerializedName. Building and parsing JSON for the JsonParseInterface contract goes
 * through an AnchorInfoDelegate constructed with this instance, so every buildJson variant,
 * parseJson and getShortName forward to it. The object also moves between Android components as a
 * Parcelable: writeToParcel and the private Parcel constructor walk the fields in one fixed order,
 * and CREATOR is what the platform calls to rebuild it. copy makes a shallow clone that receives
 * its own delegate. A few helpers derive display values from raw fields, such as a numeric anchor
 * level and a height and weight label.
 */
package com.cn.melritia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

/**
 * Adding a field takes three matching edits: a SerializedName key, a write in writeToParcel, and a
 * read at the same position in the Parcel constructor. A read out of position shifts every later
 * value. Keys must stay unique across the class, including the t-prefixed ones, because Gson
 * throws IllegalArgumentException when two fields claim the same JSON name. Implementing Cloneable
 * is what lets copy call super.clone.
 */
public class Anchorinfo extends JsonParseInterface implements Parcelable,Cloneable {
	@SerializedName(value = "a")
	private String userId;
	@SerializedName(value = "b")
	private String roomId;
	@SerializedName(value = "c")
	private String showImg;
	/**
	 * A default-constructed instance starts with an empty string here, so getNickName returns
	 * non-null until something assigns null. The Parcel constructor does that when null was
	 * written.
	 */
	@SerializedName(value = "d")
	private String nickName="";
	@SerializedName(value = "e")
	private int audienceCount;
	@SerializedName(value = "f")
	private String code;
	@SerializedName(value = "g")
	private int index;
	@SerializedName(value = "h")
	private String remark;
	@SerializedName(value = "i")
	private int status;
	@SerializedName(value = "j")
	private int attention;
	@SerializedName(value = "k")
	private int attentionCount;
	@SerializedName(value = "l")
	private String sex;
	@SerializedName(value = "m")
	private String brithday;
	/**
	 * Starts as an empty string for the same reason as nickName. The Parcel constructor overwrites
	 * it with whatever was written, including null.
	 */
	@SerializedName(value = "n")
	private String address="";
	/**
	 * getAnchorLevelInt parses this value and expects exactly one leading character before the
	 * digits.
	 */
	@SerializedName(value = "o")
	private String anchorLevel;
	@SerializedName(value = "p")
	private String icon;
	@SerializedName(value = "q")
	private long sum;
	@SerializedName(value = "r")
	private String addTime;
	@SerializedName(value = "s")
	private int visitNum;
	@SerializedName(value = "t")
	private long gold;
	@SerializedName(value = "u")
	private String toUserId;
	@SerializedName(value = "v")
	private String userLevel;
	@SerializedName(value = "w")
	private int toAttentionCount;
	@SerializedName(value = "x")
	private String province;
	@SerializedName(value = "y")
	private String city;
	@SerializedName(value = "z")
	private String district;
	@SerializedName(value = "a1")	//1为男，0为女
	private int sexInt;
	@SerializedName(value = "a3")
	private String isDecorated;
	@SerializedName(value = "a4")   //该用户消费金辣椒数量
	private long spendGoldsCount;
	@SerializedName(value = "a5")   //双方的关系等级图片(级别：1-7)
	private String levelImage;
	@SerializedName(value = "a6")   //该用户的爵位 （如：子爵）
	private String levelTitle;
	@SerializedName(value = "a7")   //该用户当前座驾图片URL(String)
	private String carImage;
	@SerializedName(value = "a8")   //该用户当前座驾ID(String)
	private String carId;
	@SerializedName(value = "a9")   //星座
	private String constellatory;
	@SerializedName(value = "a10")   //永久封号： Y永久封号，其他未封号
	private String isForbidSpeak;
	@SerializedName(value = "a11")   //主播人气
	private long renqi;
	@SerializedName(value = "a12")   //是否为女神装备：Y是，N否
	private String isGoddessDecorated;
	@SerializedName(value = "a13")   //用户经验值
	private long userExp;
	@SerializedName(value = "a14")   //主播经验值
	private long anchorExp;
	@SerializedName(value = "a15")   //下级用户经验值
	private long nextLevelUserExp;
	@SerializedName(value = "a16")   //下级主播经验值
	private long nextLevelAnchorExp;
	@SerializedName(value = "a17")   //用户装备
	private List<DecoratePackageVo> decorateList;
	@SerializedName(value = "a18")   // 座驾
	private List<CarVo> carList;
	@SerializedName(value = "a19")   //是否开启视频作标广播 【1：开启，其他：未开启】
	private String isVideo;
	@SerializedName(value = "a20")   //守护
	private List<GuardVo> guardList;
	@SerializedName(value = "a21")   //主播在本次pk获得的奖励
	private int prizeGold;
	@SerializedName(value = "a22")   //特殊推荐标签：1 表示主播推荐 ，2表示房管推荐
	private int specialType;
	@SerializedName(value = "a23")   //推荐标签者的类型：1表示系统推荐，2表示房管员推荐
	private int actType;
	@SerializedName(value = "a25")   //直播间logo，为空不处理
	private String leftLogoUrl;
	@SerializedName(value = "a26")   //是否是主播：0用户，1主播
	private int isAnchor;
	@SerializedName(value = "a27")   //日记数
	private int diaryCount;
	@SerializedName(value = "a28")   //0：默认，1：如意风
	private int anchorStyle;
	@SerializedName(value = "a29")   //包裹类型 0：礼品，1：道具
	private int packageType;
	@SerializedName(value = "a30")   //获奖用户ID
	private String receiveUserId;
	@SerializedName(value = "a31")   //人气值
	private long renqPoint;
	@SerializedName(value = "a32")   //下一等级人气值
	private long nextRenqPoint;
	@SerializedName(value = "a33")   //等级描述
	private String renqLevel;
	@SerializedName(value = "a34")   //徽章数量
	private int badgeCount;
	@SerializedName(value = "a35")   //新人勋章
	private String isHaveNewPeopleMedal;
	@SerializedName(value = "a36")   //是否首次充值，0首次,1：非首次
	private String isRecharge;
	/**
	 * The count and the list below are separate fields, set and parceled independently. Nothing in
	 * this class keeps imageShowNum equal to the size of imageShowList.
	 */
	@SerializedName(value = "a37")   //展示图的数量
	private int imageShowNum;
	@SerializedName(value = "a38")   //展示图的列表
	private List<ImagesVo> imageShowList;
	/**
	 * Kept apart from the string carId. This class links neither value to the other or to carList.
	 */
	@SerializedName(value = "a39")	//当前用座驾
	private int nowCarId;
	@SerializedName(value = "a40")	//车牌号
	private String plateNumber;
	@SerializedName(value = "a41")	//车牌列表
	private List<CarPlateVo> plateList;
	@SerializedName(value = "a43")	//右下角动态图
	private String rightBottomImage;
	@SerializedName(value = "a44")	//房间标题
	private String liveRoomTitle;
	@SerializedName(value = "a45")	//标签类型
	private int anchorType;
	@SerializedName(value = "a46")	//快捷入口按钮类型
	private int quickEntryType;
	@SerializedName(value = "a48")	//撒娇状态
	private int coquettishStatus;
	@SerializedName(value = "a49")	//是否是九星主播
	private int isShowNineSky;
	@SerializedName(value = "a50")	//主播详情背景
	private String honorUserInfoBg;
	@SerializedName(value = "a51")	//进入房间样式
	private int enterRoomUserType;
	@SerializedName(value = "a52")
	private int effectNum;
	@SerializedName(value = "a53")	//右上角动态图
	private String rightTopImage;
	@SerializedName(value = "a55")
	private int groupTag;
	@SerializedName(value = "a57")	//是否是落地页推荐用户  0 不是 1 是
	private int isRecommend;
	@SerializedName(value = "a58")	//是否是家族族长  0 不是 1 是
	private int isFamilyHead;
	@SerializedName(value = "a59")	//房间名称
	private String roomName;
	@SerializedName(value = "a61")	//勋章列表
	private List<DecoratePackageVo> anchorMedalList;
	@SerializedName(value = "a62")	//专属角标标识
	private String specialCornerMarker;
	@SerializedName(value = "a63")	//动态封面
	private String dynamicCover = "";
	@SerializedName(value = "t10")	//撒娇标签颜色
	private String aceCoquettishColor;
	@SerializedName(value = "t11")	//头像框
	private List<LiveUserInfoImageFrameVo> imageFrameInfoVoList;
	@SerializedName(value = "a64")	//撒娇团队ID
	private String coquettishTeamId;
	@SerializedName(value = "a65")	//年度角标
	private int yearCornerMarkerType;
	/**
	 * getHeightAndWeight treats zero here, and in weight, as not set.
	 */
	@SerializedName(value = "a66")
	private int height;

	@SerializedName(value = "a67")
	private int weight;

	@SerializedName(value = "a69")	//主播详情背景
	private String honorUserInfoNewBg;


	@SerializedName(value = "a70")
	private int age;

	/**
	 * 是否能关闭
	 */
	private int isCanClose;
	/**
	 * Like isCanClose and isLocalRecommend, this field has no SerializedName key. It is the last
	 * value written to and read from the parcel.
	 */
	private int isShowCloseEnsure;
	/**
	 * 是否是本地推荐数据 0 不是  1 是
	 */
	private int isLocalRecommend = 0;
	/**
	 * Built by the field initializer with this instance, so both constructors get one, and so does
	 * Gson whenever it goes through the no-arg constructor. The delegate is not parceled, and copy
	 * swaps the cloned reference for a delegate built with the copy. The forwarding methods use it
	 * without a null check, so setting it to null makes them throw NullPointerException.
	 */
	private AnchorInfoDelegate anchorInfoDelegate = new AnchorInfoDelegate(this);

	public String getHonorUserInfoNewBg() {
		return honorUserInfoNewBg;
	}

	public void setHonorUserInfoNewBg(String honorUserInfoNewBg) {
		this.honorUserInfoNewBg = honorUserInfoNewBg;
	}

	public int getIsCanClose() {
		return isCanClose;
	}

	public void setIsCanClose(int isCanClose) {
		this.isCanClose = isCanClose;
	}

    public int getIsShowCloseEnsure() {
        return isShowCloseEnsure;
    }

    public void setIsShowCloseEnsure(int isShowCloseEnsure) {
        this.isShowCloseEnsure = isShowCloseEnsure;
    }

    /**
	 * 当前用座驾
	 */
	public int getNowCarId(){
		return nowCarId;
	}

	public int getGroupTag() {
		return groupTag;
	}

	public void setGroupTag(int groupTag) {
		this.groupTag = groupTag;
	}

	public String getPlateNumber() {
		return plateNumber;
	}
	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public List<CarPlateVo> getPlateList() {
		return plateList;
	}

	public void setPlateList(List<CarPlateVo> plateList) {
		this.plateList = plateList;
	}

	/**
	 * Fields keep their Java defaults plus the initializers for nickName, address, dynamicCover,
	 * isLocalRecommend and the delegate.
	 */
	public Anchorinfo() {
		
	}
	
	/**
	 * Prints only the first seventeen declared fields, userId through sum. Later fields such as
	 * roomName or the lists never appear, so a logged value is not a full dump. Unset strings
	 * print as the text null.
	 */
	@Override
	public String toString() {
		return "Anchorinfo{" +
				"userId='" + userId + '\'' +
				", roomId='" + roomId + '\'' +
				", showImg='" + showImg + '\'' +
				", nickName='" + nickName + '\'' +
				", audienceCount=" + audienceCount +
				", code='" + code + '\'' +
				", index=" + index +
				", remark='" + remark + '\'' +
				", status=" + status +
				", attention=" + attention +
				", attentionCount=" + attentionCount +
				", sex='" + sex + '\'' +
				", brithday='" + brithday + '\'' +
				", address='" + address + '\'' +
				", anchorLevel='" + anchorLevel + '\'' +
				", icon='" + icon + '\'' +
				", sum=" + sum +
				'}';
	}

	public int getSexInt() {
		return sexInt;
	}
	public void setSexInt(int sexInt) {
		this.sexInt = sexInt;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getRoomId() {
		return roomId;
	}
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	public String getShowImg() {
		return showImg;
	}
	public void setShowImg(String showImg) {
		this.showImg = showImg;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getAudienceCount() {
		return audienceCount;
	}
	public void setAudienceCount(int audienceCount) {
		this.audienceCount = audienceCount;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getAttention() {
		return attention;
	}
	public void setAttention(int attention) {
		this.attention = attention;
	}
	public int getAttentionCount() {
		return attentionCount;
	}
	public void setAttentionCount(int attentionCount) {
		this.attentionCount = attentionCount;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBrithday() {
		return brithday;
	}
	public void setBrithday(String brithday) {
		this.brithday = brithday;
	}
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAnchorLevel() {
		return anchorLevel;
	}
	
	public void setAnchorLevel(String anchorLevel) {
		this.anchorLevel = anchorLevel;
	}
	
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public long getSum() {
		return sum;
	}

	public void setSum(long sum) {
		this.sum = sum;
	}

	/**
	 * Returns 0 because writeToParcel writes no file descriptors, which is the only content this
	 * flag reports.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The order here is the wire format. The Parcel constructor reads the same types in the same
	 * sequence with no tags, so inserting, removing or reordering a write needs the mirrored
	 * change there. Strings and lists may be null: writeString records null, and writeList writes
	 * a marker that readArrayList turns back into null. List elements go through
	 * Parcel.writeValue, so each element type must be one Parcel can write. The flags argument is
	 * not consulted.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(roomId);
		dest.writeString(showImg);
		dest.writeString(nickName);
		dest.writeInt(audienceCount);
		dest.writeString(code);
		dest.writeInt(index);
		dest.writeString(remark);
		dest.writeInt(status);
		dest.writeInt(attention);
		dest.writeInt(attentionCount);
		dest.writeString(sex);
		dest.writeString(brithday);
		dest.writeString(address);
		dest.writeString(anchorLevel);
		dest.writeString(icon);
		dest.writeLong(sum);
		dest.writeString(addTime);
		dest.writeInt(visitNum);
		dest.writeLong(gold);
		dest.writeString(toUserId);
		dest.writeString(userLevel);
		dest.writeInt(toAttentionCount);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(district);
		dest.writeInt(sexInt);
		dest.writeString(isDecorated);
		dest.writeLong(spendGoldsCount);
		dest.writeString(levelImage);
		dest.writeString(levelTitle);
		dest.writeString(carImage);
		dest.writeString(carId);
		dest.writeString(constellatory);
		dest.writeString(isForbidSpeak);
		dest.writeLong(renqi);
		dest.writeString(isGoddessDecorated);
		dest.writeLong(userExp);
		dest.writeLong(anchorExp);
		dest.writeLong(nextLevelUserExp);
		dest.writeLong(nextLevelAnchorExp);
		dest.writeList(decorateList);
		dest.writeList(carList);
		dest.writeString(isVideo);
		dest.writeList(guardList);
		dest.writeInt(prizeGold);
		dest.writeInt(specialType);
		dest.writeInt(actType);
		dest.writeString(leftLogoUrl);
		dest.writeInt(isAnchor);
		dest.writeInt(diaryCount);
		dest.writeInt(anchorStyle);
		dest.writeInt(packageType);
		dest.writeString(receiveUserId);
		dest.writeLong(renqPoint);
		dest.writeLong(nextRenqPoint);
		dest.writeString(renqLevel);
		dest.writeInt(badgeCount);
		dest.writeString(isHaveNewPeopleMedal);
		dest.writeString(isRecharge);
		//展示图
		dest.writeInt(imageShowNum);
		dest.writeList(imageShowList);
		//车牌
		dest.writeInt(nowCarId);
		dest.writeString(plateNumber);
		dest.writeList(plateList);
		dest.writeString(rightBottomImage);
		dest.writeString(liveRoomTitle);
		dest.writeInt(anchorType);
		dest.writeInt(quickEntryType);
		dest.writeInt(coquettishStatus);
		dest.writeInt(isShowNineSky);
		dest.writeString(honorUserInfoBg);
		dest.writeInt(enterRoomUserType);
		dest.writeInt(effectNum);
		dest.writeString(rightTopImage);
		dest.writeInt(groupTag);
		dest.writeInt(isRecommend);
		dest.writeInt(isFamilyHead);
		// aceCoquettishColor goes out before roomName, unlike the declaration order. Only the
		// sequence shared with the constructor matters, not the order of the fields in the class.
		dest.writeString(aceCoquettishColor);
		dest.writeString(roomName);
		dest.writeString(coquettishTeamId);
        dest.writeInt(yearCornerMarkerType);
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeString(honorUserInfoNewBg);
        dest.writeInt(age);
		// Paired with the isLocalRecommend readInt in the constructor.
		dest.writeInt(isLocalRecommend);
		dest.writeList(anchorMedalList);
		dest.writeString(specialCornerMarker);
		dest.writeString(dynamicCover);
		dest.writeList(imageFrameInfoVoList);
		// isCanClose and isShowCloseEnsure close the record. Appending a new value after them on
		// both sides leaves every earlier position untouched, which is the least error-prone way
		// to extend the format.
		dest.writeInt(isCanClose);
		dest.writeInt(isShowCloseEnsure);
	}


	/**
	 * Android looks up this public static field by name to rebuild instances. createFromParcel
	 * hands the parcel to the private constructor, and newArray returns a typed array of the
	 * requested size with every slot null.
	 */
	public static final Creator<Anchorinfo> CREATOR=new Creator<Anchorinfo>() {
		@Override
		public Anchorinfo createFromParcel(Parcel source) {
			return new Anchorinfo(source);
		}

		@Override
		public Anchorinfo[] newArray(int size) {
			return new Anchorinfo[size];
		}
	};
	
	/**
	 * Mirrors writeToParcel step for step. The field initializers still run first, so
	 * anchorInfoDelegate is a new delegate built for this instance and is not read from the
	 * parcel. A dynamicCover written as null comes back as null, not as the "" default.
	 */
	private Anchorinfo(Parcel in) {  
		userId=in.readString();
		roomId=in.readString();
		showImg=in.readString();
		nickName=in.readString();
		audienceCount=in.readInt();
		code=in.readString();
		index=in.readInt();
		remark=in.readString();
		status=in.readInt();
		attention=in.readInt();
		attentionCount=in.readInt();
		sex=in.readString();
		brithday=in.readString();
		address=in.readString();
		anchorLevel=in.readString();
		icon=in.readString();
		sum=in.readLong();
		addTime=in.readString();
		visitNum=in.readInt();
		gold=in.readLong();
		toUserId=in.readString();
		userLevel=in.readString();
		toAttentionCount=in.readInt();
		province=in.readString();
		city=in.readString();
		district=in.readString();
		sexInt=in.readInt();
		isDecorated=in.readString();
		spendGoldsCount=in.readLong();
		levelImage=in.readString();
		levelTitle=in.readString();
		carImage=in.readString();
		carId=in.readString();
		constellatory=in.readString();
		isForbidSpeak=in.readString();
		renqi=in.readLong();
		isGoddessDecorated=in.readString();
		userExp=in.readLong();
		anchorExp=in.readLong();
		nextLevelUserExp=in.readLong();
		nextLevelAnchorExp=in.readLong();
		// readArrayList returns an ArrayList, or null when a null list was written, and uses the
		// given loader to resolve element classes. The element type is not checked against the
		// declared generic type, so the list holds whatever writeList stored.
		decorateList = in.readArrayList(DecoratePackageVo.class.getClassLoader());
		carList = in.readArrayList(CarVo.class.getClassLoader());
		isVideo=in.readString();
		guardList = in.readArrayList(GuardVo.class.getClassLoader());
		prizeGold=in.readInt();
		specialType=in.readInt();
		actType=in.readInt();
		leftLogoUrl=in.readString();
		isAnchor=in.readInt();
		diaryCount=in.readInt();
		anchorStyle=in.readInt(); 
		packageType=in.readInt();
		receiveUserId=in.readString();
		renqPoint=in.readLong();
		nextRenqPoint=in.readLong();
		renqLevel=in.readString(); 
		badgeCount=in.readInt(); 
		isHaveNewPeopleMedal=in.readString();
		isRecharge=in.readString();
		//展示图
		imageShowNum=in.readInt();
		imageShowList = in.readArrayList(ImagesVo.class.getClassLoader());
		//车牌
		nowCarId=in.readInt();
		plateNumber=in.readString();
		plateList = in.readArrayList(CarPlateVo.class.getClassLoader());
		rightBottomImage=in.readString();
		liveRoomTitle=in.readString();
		anchorType=in.readInt();
		quickEntryType=in.readInt();
		coquettishStatus=in.readInt();
		isShowNineSky=in.readInt();
		honorUserInfoBg=in.readString();
		enterRoomUserType=in.readInt();
		effectNum=in.readInt();
		rightTopImage=in.readString();
		groupTag=in.readInt();
		isRecommend=in.readInt();
		isFamilyHead=in.readInt();
		aceCoquettishColor=in.readString();
		roomName=in.readString();
		coquettishTeamId=in.readString();
		yearCornerMarkerType=in.readInt();
		height=in.readInt();
		weight=in.readInt();
		honorUserInfoNewBg=in.readString();
		age=in.readInt();
		// isLocalRecommend must stay paired with its writeInt in writeToParcel.
		isLocalRecommend=in.readInt();
		// Reuses the DecoratePackageVo loader, because anchorMedalList is declared with the same
		// element type as decorateList.
		anchorMedalList = in.readArrayList(DecoratePackageVo.class.getClassLoader());
		specialCornerMarker=in.readString();
		dynamicCover=in.readString();
		imageFrameInfoVoList = in.readArrayList(LiveUserInfoImageFrameVo.class.getClassLoader());
		isCanClose=in.readInt();
		isShowCloseEnsure=in.readInt();
	}

	public long getSpendGoldsCount() {
		return spendGoldsCount;
	}

	public void setSpendGoldsCount(long spendGoldsCount) {
		this.spendGoldsCount = spendGoldsCount;
	}

	/**
	 * Gets a number by dropping the first character of anchorLevel and parsing the rest; for
	 * example, "X12" gives 12. A null or empty value returns 0 at once. A one-character value
	 * leaves an empty remainder, and any unparsable remainder such as "X1y" makes parseInt throw.
	 * The exception is caught and printed, so level stays 0. A remainder like "-3" parses to -3.
	 */
	public int getAnchorLevelInt(){
		int level=0;
		if(anchorLevel==null||anchorLevel.isEmpty()){
			return 0;
		}
		String temp = anchorLevel.substring(1);//去掉首字符，保留数字部分
		try {
			level=Integer.parseInt(temp);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return  level;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * Builds a label from the two ints and treats 0 as absent. For example, 170 and 55 give
	 * "170cm/55kg", 170 and 0 give "170cm", and 0 and 55 give "55kg". When both are 0 the result
	 * is null, so callers must handle null. Negative values count as present and print as they
	 * are.
	 */
	public String getHeightAndWeight(){
		if(height == 0 && weight == 0){
			return null;
		}

		if(height != 0 && weight != 0){
			return height+"cm/"+weight+"kg";
		}

		if(height != 0){
			return height+"cm";
		}

		return weight+"kg";
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getHonorUserInfoBg() {
		return honorUserInfoBg;
	}
	public void setHonorUserInfoBg(String honorUserInfoBg) {
		this.honorUserInfoBg = honorUserInfoBg;
	}
	public int getEnterRoomUserType(){return enterRoomUserType;}
	public void setEnterRoomUserType(int enterRoomUserType){this.enterRoomUserType=enterRoomUserType;}

	public long getGold() {
		return gold;
	}
	public void setGold(long gold) {
		this.gold = gold;
	}
	public String getToUserId() {
		return toUserId;
	}
	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}
	public String getUserLevel() {
		return userLevel;
	}
	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}
	public int getToAttentionCount() {
		return toAttentionCount;
	}
	public void setToAttentionCount(int toAttentionCount) {
		this.toAttentionCount = toAttentionCount;
	}

	public String getProvince(){
		return province;
	}

	public void setProvince(String province){
		this.province = province;
	}

	public String getCity(){
		return city;
	}

	public void setCity(String city){
		this.city = city;
	}

	public String getDistrict(){
		return district;
	}

	public void setDistrict(String district){
		this.district = district;
	}

	public int getIsAnchor() {
		return isAnchor;
	}

	public void setIsAnchor(int isAnchor) {
		this.isAnchor = isAnchor;
	}
	public int getPackageType() {
		return packageType;
	}
	
	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}

	/**
	 * Shallow copy through Object.clone. Primitive and String fields are copied, but the lists
	 * (decorateList, carList, guardList, plateList and the others) are the same instances as in
	 * the original. The copy gets a new anchorInfoDelegate built for the copy. Mutating a shared
	 * list affects both objects.
	 */
	public Anchorinfo copy(){
		try {
			Anchorinfo copy = (Anchorinfo)super.clone();
			// Without this reassignment the clone would share the original's delegate, which was
			// constructed with the original object rather than the copy.
			copy.anchorInfoDelegate = new AnchorInfoDelegate(copy);
			return copy;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// Callers receive null on this path, so any code that dereferences the result of copy
			// needs a null check.
			return null;
		}
	}

	public String getIsDecorated() {
		return isDecorated;
	}

	public void setIsDecorated(String isDecorated) {
		this.isDecorated = isDecorated;
	}

	public String getLevelImage() {
		return levelImage;
	}

	public void setLevelImage(String levelImage) {
		this.levelImage = levelImage;
	}

	public String getLevelTitle() {
		return levelTitle;
	}

	public void setLevelTitle(String levelTitle) {
		this.levelTitle = levelTitle;
	}

	public String getCarImage() {
		return carImage;
	}

	public void setCarImage(String carImage) {
		this.carImage = carImage;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getConstellatory() {
		return constellatory;
	}

	public void setConstellatory(String constellatory) {
		this.constellatory = constellatory;
	}

	public String getIsForbidSpeak() {
		return isForbidSpeak;
	}

	public void setIsForbidSpeak(String isForbidSpeak) {
		this.isForbidSpeak = isForbidSpeak;
	}

	public long getRenqi() {
		return renqi;
	}

	public void setRenqi(long renqi) {
		this.renqi = renqi;
	}

	public String getIsGoddessDecorated() {
		return isGoddessDecorated;
	}

	public void setIsGoddessDecorated(String isGoddessDecorated) {
		this.isGoddessDecorated = isGoddessDecorated;
	}

	public long getUserExp() {
		return userExp;
	}

	public void setUserExp(long userExp) {
		this.userExp = userExp;
	}

	public long getAnchorExp() {
		return anchorExp;
	}

	public void setAnchorExp(long anchorExp) {
		this.anchorExp = anchorExp;
	}

	public long getNextLevelUserExp() {
		return nextLevelUserExp;
	}

	public void setNextLevelUserExp(long nextLevelUserExp) {
		this.nextLevelUserExp = nextLevelUserExp;
	}

	public long getNextLevelAnchorExp() {
		return nextLevelAnchorExp;
	}

	public void setNextLevelAnchorExp(long nextLevelAnchorExp) {
		this.nextLevelAnchorExp = nextLevelAnchorExp;
	}

	public List<DecoratePackageVo> getDecorateList() {
		return decorateList;
	}

	/**
	 * Stores the caller's list reference as given. Later changes the caller makes to that list
	 * show up here and in the next parcel write. The other list setters behave the same way.
	 */
	public void setDecorateList(List<DecoratePackageVo> decorateList) {
		this.decorateList = decorateList;
	}

	public List<CarVo> getCarList() {
		return carList;
	}

	public void setCarList(List<CarVo> carList) {
		this.carList = carList;
	}

	public String getIsVideo() {
		return isVideo;
	}

	public void setIsVideo(String isVideo) {
		this.isVideo = isVideo;
	}

	public List<GuardVo> getGuardList() {
		return guardList;
	}

	public void setGuardList(List<GuardVo> guardList) {
		this.guardList = guardList;
	}

	public int getPrizeGold() {
		return prizeGold;
	}

	public void setPrizeGold(int prizeGold) {
		this.prizeGold = prizeGold;
	}

	public int getSpecialType() {
		return specialType;
	}

	public void setSpecialType(int specialType) {
		this.specialType = specialType;
	}

	public int getActType() {
		return actType;
	}

	public void setActType(int actType) {
		this.actType = actType;
	}

	public String getLeftLogoUrl() {
		return leftLogoUrl;
	}

	public void setLeftLogoUrl(String leftLogoUrl) {
		this.leftLogoUrl = leftLogoUrl;
	}

	public int getDiaryCount() {
		return diaryCount;
	}

	public void setDiaryCount(int diaryCount) {
		this.diaryCount = diaryCount;
	}

	public int getVisitNum() {
		return visitNum;
	}

	public void setVisitNum(int visitNum) {
		this.visitNum = visitNum;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getAnchorStyle() {
		return anchorStyle;
	}

	public void setAnchorStyle(int anchorStyle) {
		this.anchorStyle = anchorStyle;
	}


	public String getReceiveUserId() {
		return receiveUserId;
	}

	public void setReceiveUserId(String receiveUserId) {
		this.receiveUserId = receiveUserId;
	}

	public AnchorInfoDelegate getAnchorInfoDelegate() {
		return anchorInfoDelegate;
	}

	/**
	 * Replacing the delegate redirects every buildJson variant, parseJson and getShortName on this
	 * instance. copy and the Parcel constructor do not carry a replacement over; each builds a
	 * fresh delegate for its new instance.
	 */
	public void setAnchorInfoDelegate(AnchorInfoDelegate anchorInfoDelegate) {
		this.anchorInfoDelegate = anchorInfoDelegate;
	}

	public long getRenqPoint() {
		return renqPoint;
	}

	public void setRenqPoint(long renqPoint) {
		this.renqPoint = renqPoint;
	}

	public long getNextRenqPoint() {
		return nextRenqPoint;
	}

	public void setNextRenqPoint(long nextRenqPoint) {
		this.nextRenqPoint = nextRenqPoint;
	}

	public String getRenqLevel() {
		return renqLevel;
	}

	public void setRenqLevel(String renqLevel) {
		this.renqLevel = renqLevel;
	}

	public int getBadgeCount() {
		return badgeCount;
	}

	public void setBadgeCount(int badgeCount) {
		this.badgeCount = badgeCount;
	}

	public String getIsHaveNewPeopleMedal() {
		return isHaveNewPeopleMedal;
	}

	public void setIsHaveNewPeopleMedal(String isHaveNewPeopleMedal) {
		this.isHaveNewPeopleMedal = isHaveNewPeopleMedal;
	}
	
	public String getIsRecharge() {
		return isRecharge;
	}
	
	public void setIsRecharge(String isRecharge) {
		this.isRecharge = isRecharge;
	}
	
	public int getImageShowNum() {
		return imageShowNum;
	}
	
	public void setImageShowNum(int imageShowNum) {
		this.imageShowNum = imageShowNum;
	}
	
	public List<ImagesVo> getImageShowList() {
		return imageShowList;
	}
	
	public void setImageShowList(List<ImagesVo> imageShowList) {
		this.imageShowList = imageShowList;
	}

	public void setNowCarId(int nowCarId) {
		this.nowCarId = nowCarId;
	}


	/**
	 * This method and every JSON method after it, through getShortName, forwards to
	 * anchorInfoDelegate without adding logic. Which fields each variant includes is decided in
	 * the delegate, not here.
	 */
	@Override
	public JSONObject buildJson() {
		return anchorInfoDelegate.buildJson();
	}

	public JSONObject buildJson2GetInfo() {
		return anchorInfoDelegate.buildJson2GetInfo();
	}

	public JSONObject buildJson2GiftToGiveUser() {
		return anchorInfoDelegate.buildJson2GiftToGiveUser();
	}

	public JSONObject buildJson2CheckInBrowse() {
		return anchorInfoDelegate.buildJson2CheckInBrowse();
	}

	public JSONObject buildJson2Contribute() {
		return anchorInfoDelegate.buildJson2Contribute();
	}

	public JSONObject buildJson2Search() {
		return anchorInfoDelegate.buildJson2Search();
	}

	public JSONObject buildJson2Attention() {
		return anchorInfoDelegate.buildJson2Attention();
	}


	public JSONObject buildJson2Gift() {
		return anchorInfoDelegate.buildJson2Gift();
	}

	public JSONObject buildJson2Carport() {
		return anchorInfoDelegate.buildJson2Carport();
	}

	public JSONObject buildJson2NearbyFragment() {
		return anchorInfoDelegate.buildJson2NearbyFragment();
	}

	public JSONObject buildJson2PackageType() {
		return anchorInfoDelegate.buildJson2PackageType();
	}

	public JSONObject buildJson2IsAnchor(){return anchorInfoDelegate.buildJson2IsAnchor();}

	public JSONObject buildJson2RoomID() {
		return anchorInfoDelegate.buildJson2RoomID();
	}
	
	public JSONObject buildJson2LiveType() {
		return anchorInfoDelegate.buildJson2LiveType();
	}

	public JSONObject buildJsonOnlyIsRecommend() {
		return anchorInfoDelegate.buildJsonOnlyIsRecommend();
	}

	/**
	 * Hands the whole object to the delegate; this class reads nothing from jo itself.
	 */
	@Override
	public void parseJson(JSONObject jo) {
		anchorInfoDelegate.parseJson(jo);
	}

	/**
	 * Also forwarded, so the short name comes from the delegate rather than from any field
	 * declared here.
	 */
	@Override
	public String getShortName() {
		return anchorInfoDelegate.getShortName();
	}

	public int getAnchorType() {
		return anchorType;
	}

	public void setAnchorType(int anchorType) {
		this.anchorType = anchorType;
	}

	public String getLiveRoomTitle() {
		return liveRoomTitle;
	}

	public void setLiveRoomTitle(String liveRoomTitle) {
		this.liveRoomTitle = liveRoomTitle;
	}

	public String getRightBottomImage() {
		return rightBottomImage;
	}

	public void setRightBottomImage(String rightBottomImage) {
		this.rightBottomImage = rightBottomImage;
	}

	public int getQuickEntryType() {
		return quickEntryType;
	}

	public void setQuickEntryType(int quickEntryType) {
		this.quickEntryType = quickEntryType;
	}

	public int getCoquettishStatus(){ return coquettishStatus;}

    public void setCoquettishStatus(int coquettishStatus){ this.coquettishStatus=coquettishStatus;}

	public int getIsShowNineSky() {
		return isShowNineSky;
	}

	public void setIsShowNineSky(int isShowNineSky) {
		this.isShowNineSky = isShowNineSky;
	}

	public int getEffectNum() {
		return effectNum;
	}

	public void setEffectNum(int effectNum) {
		this.effectNum = effectNum;
	}

	public String getRightTopImage() {
		return rightTopImage;
	}

	public void setRightTopImage(String rightTopImage) {
		this.rightTopImage = rightTopImage;
	}

	public int getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	public int getIsFamilyHead() {
		return isFamilyHead;
	}

	public void setIsFamilyHead(int isFamilyHead) {
		this.isFamilyHead = isFamilyHead;
	}

	public List<DecoratePackageVo> getAnchorMedalList() {
		return anchorMedalList;
	}

	public void setAnchorMedalList(List<DecoratePackageVo> anchorMedalList) {
		this.anchorMedalList = anchorMedalList;
	}

	public String getSpecialCornerMarker() {
		return specialCornerMarker;
	}

	public void setSpecialCornerMarker(String specialCornerMarker) {
		this.specialCornerMarker = specialCornerMarker;
	}

	public String getAceCoquettishColor() {
		return aceCoquettishColor;
	}

	public void setAceCoquettishColor(String aceCoquettishColor) {
		this.aceCoquettishColor = aceCoquettishColor;
	}

	public List<LiveUserInfoImageFrameVo> getImageFrameInfoVoList() {
		return imageFrameInfoVoList;
	}

	public void setImageFrameInfoVoList(List<LiveUserInfoImageFrameVo> imageFrameInfoVoList) {
		this.imageFrameInfoVoList = imageFrameInfoVoList;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getCoquettishTeamId() {
		return coquettishTeamId;
	}

	public void setCoquettishTeamId(String coquettishTeamId) {
		this.coquettishTeamId = coquettishTeamId;
	}

	public String getDynamicCover() {
		return dynamicCover;
	}

	public void setDynamicCover(String dynamicCover) {
		this.dynamicCover = dynamicCover;
	}

    public int getYearCornerMarkerType() {
        return yearCornerMarkerType;
    }

    public void setYearCornerMarkerType(int yearCornerMarkerType) {
        this.yearCornerMarkerType = yearCornerMarkerType;
    }

	/**
	 * Has no SerializedName key and defaults to 0. It is parceled right after age, not at the end
	 * with isCanClose and isShowCloseEnsure.
	 */
	public int getIsLocalRecommend() {
		return isLocalRecommend;
	}

	public void setIsLocalRecommend(int isLocalRecommend) {
		this.isLocalRecommend = isLocalRecommend;
	}
}
