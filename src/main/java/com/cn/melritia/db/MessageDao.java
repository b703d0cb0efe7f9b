/*
 * Maps chat messages between MsgData objects and the MessageImInfo table. buildValues flattens a
 * message, with its optional gift, red packet and sender parts, into one row; the caller does the
 * actual insert. loadMessages reads a page of rows, and readMessages rebuilds those nested parts
 * from them. markReadByUser and markReadByType set isRead in bulk, and deleteConversation removes
 * a contact from Friends together with its messages in one transaction. Each database method takes
 * the connection from DatabaseManager, closes it in a finally block, and prints and swallows
 * errors.
 */
package com.cn.melritia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.im.Chat2Content;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.bravatix.util.YValidateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageDao  {
	
	private static MessageDao instance = null;
	
	public static synchronized MessageDao getInstance() {
		if (null == instance) {
			instance = new MessageDao();
		}
		return instance;
	}
	
	/**
	 * 构建消息表的一行数据
	 * 
	 * @param id 数据库主键id
	 * @param msgData 消息对象
	 * @param isHttpMsg 写入Type字段的值
	 * @param currentUid 当前用户id
	 */
	public ContentValues buildValues(int id, MsgData msgData, int isHttpMsg,String currentUid){
		ContentValues values = new ContentValues();
		
        // An id of 0 means no key yet: the Id column is left out and the table assigns one. Any
        // other value is written as given, targeting that row.
        if(id != 0){//主键Id
        	values.put("Id", id);
        }
        values.put("MsgID", msgData.getMsgId());
        values.put("MsgType", msgData.getMsgType());
        values.put("TargetID", msgData.getTargetId());
        values.put("Type", isHttpMsg);

        // Stores the time as local-time text to the second, with a fixed width, so sorting by
        // DateTime desc as text gives newest first. Milliseconds are lost: a time 1500 ms past a
        // whole second reads back at 1000.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        
        values.put("DateTime", format.format(new Date(msgData.getDatetime())));
        
        values.put("Content", msgData.getContent());
        values.put("Attachment", msgData.getAttachment());
        
        values.put("localUserId", currentUid);
        values.put("isChatShowDate", msgData.isChatShowDate?1:0);//是否需要消息时间
        
        // Each nested part may be null and then falls back to "" or 0, so the row always has these
        // columns. An exception here is caught, and the flag columns below are still written.
        try {
        	Chat2Content chat2Content = msgData.getChat2Content();
        	Gift gift = null;
        	if(chat2Content != null){
        		gift = chat2Content.getGift();
        	}
        	
        	Chat2User chat2User = msgData.getUser();
        	values.put("giftId", gift == null?"":gift.getGiftId());
        	values.put("giftNum", gift == null?0:gift.getNum());
        	
        	values.put("redPacketsId", chat2Content == null?"":chat2Content.getRedPacketsId());
        	
        	values.put("Uid", chat2User == null?"":chat2User.getUserId());
        	values.put("carId", chat2User == null?0:chat2User.getCarId());
        	
        	values.put("urlMsg", chat2Content != null?chat2Content.getUrlNoticeStr():"");
        	values.put("isNoSendSingleChat", chat2User != null?chat2User.getIsNoSendSingleChat():0);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        // Flags are stored as the text "1" or "0"; readMessages reads them with getInt and
        // compares against 1.
        if(msgData.isSend()){//是否已经发出
        	values.put("isSend", "1");
        }else{
        	values.put("isSend", "0");
        }
        
        if(msgData.isRead()){//是否已读
        	values.put("isRead", "1");
        }else{
        	values.put("isRead", "0");
        }
        
        // The isHttpMsg column holds itemType, while the parameter named isHttpMsg is written to
        // Type above.
        values.put("isHttpMsg", msgData.itemType);//消息条目类型
        
		return values;
	}


	/**
	 * 分页加载数据库消息记录，按时间倒序
	 */
	public List<MsgData> loadMessages(String currentUid, String otherUid,int page,int pagesize) {
		List<MsgData> messageList = new ArrayList<MsgData>();
		Cursor myCursor = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			// If the database is not open, no query runs and the empty list is returned.
			if(db.isOpen()){
				// The limit string is "offset,count" with a zero-based page: page 2 with pagesize
				// 20 gives "40,20", which is rows 41 to 60 of the newest-first order.
				myCursor = db.query("MessageImInfo",
						null,
						"localUserId=? and Uid=? ",
						new String[]{currentUid, otherUid}, 
						null, null,
						"DateTime desc", 
						page*pagesize+","+pagesize);
				
				// If readMessages throws, this assignment is skipped and the empty list created
				// above is returned.
				messageList = readMessages(myCursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(myCursor != null){
				myCursor.close();
			}
			DatabaseManager.getInstance().close();
		}
		
		return messageList;
	}

	/**
	 * 读取游标中的消息记录
	 */
	private List<MsgData> readMessages(Cursor myCursor) {
		List<MsgData> messageList = new ArrayList<MsgData>();
		// Uses the same pattern and locale as buildValues, so the stored text parses back into
		// epoch milliseconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		while (myCursor.moveToNext()) {
			MsgData msgData = new MsgData();
			msgData.setMsgId(myCursor.getString(myCursor.getColumnIndex("MsgID")));
			msgData.setMsgType(myCursor.getInt(myCursor.getColumnIndex("MsgType")));
			msgData.setTargetId(myCursor.getString(myCursor.getColumnIndex("TargetID")));
			msgData.setType(myCursor.getInt(myCursor.getColumnIndex("Type")));
			msgData.isChatShowDate = myCursor.getInt(myCursor.getColumnIndex("isChatShowDate"))==1?true:false;
			// If DateTime fails to parse, the message keeps its default time and is still added to
			// the list.
			try {
				msgData.setDatetime(dateFormat.parse(myCursor.getString(myCursor.getColumnIndex("DateTime"))).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			msgData.setContent(myCursor.getString(myCursor.getColumnIndex("Content")));
			
			try {
					// The content and user objects are attached even when the row has no gift, so
					// callers can dereference them. A failure in this block, such as a non-numeric
					// giftNum, skips the fields after it for that row only.
					Chat2Content chat2Content = new Chat2Content();
					msgData.chat2Content = chat2Content;
					
					Chat2User chat2User = new Chat2User();
					msgData.user = chat2User;
					
					Gift gift = new Gift();
					
		        	String giftId = myCursor.getString(myCursor.getColumnIndex("giftId"));
		        	String giftNum = myCursor.getString(myCursor.getColumnIndex("giftNum"));
		        	gift.setGiftId(giftId);
		        	gift.setNum(YValidateUtil.isEmpty(giftNum)?0:Integer.parseInt(giftNum));
		        	
		        	chat2Content.gift = gift;
		        	
		        	//红包id
		        	chat2Content.redPacketsId = myCursor.getString(myCursor.getColumnIndex("redPacketsId"));
		        	
		        	//附件号
		        	msgData.setAttachment(myCursor.getString(myCursor.getColumnIndex("Attachment")));
		        	
		        	String uid = myCursor.getString(myCursor.getColumnIndex("Uid"));
		        	msgData.user.setUserId(uid);
		        	
		        	String carId = myCursor.getString(myCursor.getColumnIndex("carId"));
		        	msgData.user.setCarId(YValidateUtil.isEmpty(carId)?0:Integer.parseInt(carId));
		        	
		        	String urlNoticeStr = myCursor.getString(myCursor.getColumnIndex("urlMsg"));
		        	chat2Content.urlNoticeStr = urlNoticeStr;

		        	String isNoSendMsg2User = myCursor.getString(myCursor.getColumnIndex("isNoSendSingleChat"));
		        	// Integer.parseInt throws on a null or empty cell; the catch below absorbs it
		        	// and the user keeps its default value.
		        	msgData.user.setIsNoSendSingleChat(Integer.parseInt(isNoSendMsg2User));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			// Any stored value other than 1 is read as false.
			if(1 == myCursor.getInt(
					myCursor.getColumnIndex("isSend"))){
				msgData.setIsSend(true);
			}else{
				msgData.setIsSend(false);
			}
			
			if(1 == myCursor.getInt(
					myCursor.getColumnIndex("isRead"))){
				msgData.setIsRead(true);
			}else{
				msgData.setIsRead(false);
			}
			msgData.itemType = myCursor.getInt(myCursor.getColumnIndex("isHttpMsg"));
			
			messageList.add(msgData);
		}

		return messageList;
	}
	/**
	 * 将与某用户的消息标记为已读
	 * @param currentUid 当前用户id
	 * @param uId 对方用户id
	 */
	public synchronized void markReadByUser(String currentUid, String uId) {
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			if(db.isOpen()){
				String sql = "UPDATE MessageImInfo SET isRead = ?  WHERE localUserId = ? and Uid = ?";
				db.execSQL(sql, new Object[]{1,currentUid,uId});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DatabaseManager.getInstance().close();
		}
	}
	
	/**
	 * 将Type为0的消息标记为已读
	 * @param currentUid 当前用户id
	 */
	public synchronized void markReadByType(String currentUid) {
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			if(db.isOpen()){
				// Marks all of the local user's messages with Type "0" as read, whoever sent them.
				String sql = "UPDATE MessageImInfo SET isRead = ?  WHERE localUserId = ? and Type = ?";
				db.execSQL(sql, new Object[]{1,currentUid,"0"});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			DatabaseManager.getInstance().close();
		}
	}
	
	/**
	 * 删除一个消息对话
	 * 
	 * @param currentUid 当前用户id
	 * @param uId 删除用户id
	 * @param isHttpMsg 消息类型
	 */
	public void deleteConversation(String currentUid, String uId, int isHttpMsg) {
		// The same isHttpMsg value filters Friends by unSysUser and messages by Type, so only that
		// kind of conversation is removed. The two deletes commit together or not at all.
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
			if(db.isOpen()){
				db.beginTransaction();
				try {
				
				//删除联系人
				db.delete("Friends",
						"localUserId =? and userId =? and unSysUser =? ", 
						new String[]{currentUid,uId,String.valueOf(isHttpMsg)});
				
				//删除消息
				db.delete("MessageImInfo",
						"localUserId =? and Uid =? and Type =? ", 
						new String[]{currentUid,uId,String.valueOf(isHttpMsg)});
				db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance().close();
		}
	}

}
