/*
 * Holds one ranked entry of an activity progress list, filled only by parseJson and exposed
 * through getters alone.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

public class ActProgressLayoutVo extends JsonParseInterface {
	private String   uid,nickName,avatar;
	private int    rank;
	private long   score;

		public ActProgressLayoutVo() {
		}
	@Override
	public void parseJson(JSONObject json) {
		if (null == json) {
            return;
        }
        this.json = json;
        // Keys don't follow field order: a is rank, b avatar, c nickname, d score and e uid.
        uid = getString("e");
        rank = getInt("a", 0);
        score = getLong("d", 0);
        nickName = getString("c");
        avatar = getString("b");
        
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return null;
	}

	public String getUid() {
		return uid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getRank() {
		return rank;
	}

	public long getScore() {
		return score;
	}

	
}
