/*
 * Builds the JSON text and binary frames sent over the IM socket. Each request builder wraps its
 * fields in the same envelope, with funID and seqID at the top and a nested data object, and
 * returns it as a string. writeGzipFrame compresses such a string and writes it with a length
 * prefix, while parseChatMessage maps incoming text back to a ChatMessage.
 */
package com.cn.melritia.socket;

import com.cn.melritia.controller.RoomStateMachine;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.im.forsocket.ChatMessage;
import com.cn.melritia.util.GZipUtil;
import com.cn.melritia.util.socket.ByteUtil;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {

	/**
	 * 生成连接请求
	 */
	public static String buildAuthRequest(int funId, int seqId, String uid, String sessionId, String token){
		// A JSONException is only printed, and the root built so far is still returned, so a
		// failure can yield an envelope missing later keys such as data.
		JSONObject root = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			data.put("token",	token);
			data.put("uid",		uid);
			data.put("sessionid",sessionId);
			
			root.put("funID",	funId);
			root.put("seqID",	seqId);
			root.put("data",	data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return root.toString();
	}

	/**
	 * 生成房间号请求
	 */
	public static String buildRoomRequest(int funId, int seqId, String uid, String token){
		JSONObject root = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			data.put("token",	token);
			// The uid argument is sent under roomId, and origin comes from RoomStateMachine's
			// current source.
			data.put("roomId",	uid);
			data.put("origin",RoomStateMachine.INSTANCE.getSource());
			
			root.put("funID",	funId);
			root.put("seqID",	seqId);
			root.put("data",	data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}
	/**
	 * 生成聊天消息的JSON
	 */
    public static String buildChatMessageJson(int funId,int seqID){
		ChatMessage chatMessage=new ChatMessage();
		chatMessage.setfunID(funId);
		chatMessage.setSeqID(seqID);
		// Only funID and seqID are set, and the output is whatever ChatMessage.buildJson produces
		// for an otherwise empty message.
		return 	chatMessage.buildJson().toString();  
   }

	/**
	 * 生成房间号请求
	 */
	public static String buildRoomRequestSimple(int funId, int seqId, String uid, String token){
		JSONObject root = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			data.put("token",	token);
			// Same as buildRoomRequest but without the origin field.
			data.put("roomId",	uid);

			root.put("funID",	funId);
			root.put("seqID",	seqId);
			root.put("data",	data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * 获取接收文字消息的Model
	 * 
	 * @param json
	 * @return
	 */
	public static ChatMessage parseChatMessage(String json) {
		// Delegates to the JSON parser variant that does not use short field names.
		return JsonUtil.parseJSonObjectNotShortName(ChatMessage.class, json);

	}

	
	
	 /**
	  * Frame layout: 4 length bytes from ByteUtil.toBytes, then the gzip body; e.g. a 120-byte
	  * compressed body gives a 124-byte frame. The length counts compressed bytes only.
	  */
	 public static  void writeGzipFrame(OutputStream output, String request, int packetBufferSize) throws Exception {
	        // The buffer is four times packetBufferSize, and a zero or negative product makes
	        // BufferedOutputStream throw IllegalArgumentException. The wrapper is flushed but
	        // never closed, so output stays open.
	        BufferedOutputStream bos = new BufferedOutputStream(output, packetBufferSize*4);
	        byte[] buff = GZipUtil.compress(request.getBytes("UTF-8"));
	        byte[] sendData = new byte[buff.length + 4];
	        byte[] bs = ByteUtil.toBytes(buff.length, 4);
	        // Copies the 4 prefix bytes, then the body shifted by 4; in the 120-byte case, index 4
	        // gets buff[0] and index 123 gets buff[119].
	        for (int j = 0; j < sendData.length; j ++) {
	            if (j < 4) {
	                sendData[j] = bs[j];
	            } else {
	                sendData[j] = buff[j - 4];
	            }
	        }
	        bos.write(sendData);
	        // flush pushes the whole frame to output now, because this local buffer is discarded
	        // when the method returns.
	        bos.flush();
	    }
	
	
}
