/*
 * Models a task with its reward, status, timing and receive details, all public fields filled by
 * parseJson from keys "a" to "p". buildJson sends back only the task ID, the gift type and the
 * dynamic index. It uses the keys "a", "o" and "p", the same keys parseJson reads them from.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskVo extends JsonParseInterface {
	public int taskId;
	public String taskName;
	
	public int gold;
	public int status;//-1.该任务已失效  0.已接取任务但尚未完成  1.完成任务后但尚未领取奖励2.已领取奖励
	
	public String beginTime;
	public String endTime;

	public String comment;
	public String receiveUserId;
	public String receiveTime;

	public String receiveComment;
	public String isReceive;
	
	public String isFinish;

    public int taskType; //0:正常、1:领取后立即释放奖励

    public String prizeDetail; //礼物详情字符串

    public int giftType;//礼物赠送类型 （0是赠送背包礼物，1是赠送指定数量的星光值）

    public int isDynamic;//是否是动态索引  0：否 1：默认休闲区新增主播 2：休闲区新增24小时热门主播 3：休闲区新增物以类聚主播 4：休闲区新增其他新人主播 5：首页视频直播条目 6：系统推荐条目
	public TaskVo() {

	}

	@Override
	public JSONObject buildJson() {
        try {
			// A new object replaces the inherited json field on each call. A put failure is
			// printed, and the partial object is still returned.
			json = new JSONObject();
			put("a", taskId);
			put("o", giftType);
			put("p", isDynamic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String getShortName() {
		return TaskVo.class.getSimpleName().toLowerCase();
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		if (jsonObject == null)
			return;
		json = jsonObject;
		taskId = getInt("a", 0);
		taskName = getString("b");
		gold = getInt("c", 0);
		// status defaults to 0 when "d" is absent, the value the field's comment gives for an
		// accepted but unfinished task.
		status = getInt("d", 0);
		beginTime = getString("e");
		endTime = getString("f");
		comment = getString("g");
		receiveUserId = getString("h");
		receiveTime = getString("i");
		receiveComment = getString("j");
		isReceive = getString("k");
		isFinish = getString("l");
        taskType = getInt("m", 0);
        prizeDetail = getString("n");
        giftType = getInt("o",0);
        isDynamic = getInt("p",0);
	}
}
