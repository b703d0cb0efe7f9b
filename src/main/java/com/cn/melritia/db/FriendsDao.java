package com.cn.melritia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.MsgWrapData;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.util.YValidateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FriendsDao {

	private static FriendsDao instance;

	public synchronized static FriendsDao getInstance() {
		if (instance == null) {
			instance = new FriendsDao();
		}
		return instance;
	}

	/**
	 * 保存自己与某个好友的聊天信息
	 *@param  type  0:好友 1:系统消息 
	 *@param  localUserId 会话所属用户id
	 */
	public void saveMessage(MsgData msg, int type, String localUserId) {
		if (YValidateUtil.isEmpty(localUserId)) {
			return;
		}
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		saveMessageWrap(database, new MsgWrapData(msg, type, localUserId));
	}

	private void saveMessageWrap(SQLiteDatabase database, MsgWrapData wrapMsg) {
		MsgData msg = wrapMsg.getMessage();
		String localUserId = wrapMsg.getLocalUserId();
		int type = wrapMsg.getType();

		// 优化数据
		Chat2User user = msg.getUser();
		final int[] optimizeId = { 0 };
		DBUtils.queryWithCallback(database,
				"select id from Friends f where userId=? and localUserId=? order by id desc limit 1;",
				new String[] { user.getUserId(), localUserId }, new Function1<Cursor, Unit>() {
					@Override
					public Unit invoke(Cursor cursor) {
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							optimizeId[0] = cursor.getInt(0);
							if (optimizeId[0] != 0 && cursor.getCount() > 1) {
								NSLogUtils.INSTANCE.iTag("NSLogUser","查找到当前好友id："+optimizeId[0]+"，准备移除多余数据...");
								int tmpCount = database.delete("Friends", "userId=? and localUserId=? and id != ?",
										new String[] { user.getUserId(), localUserId, String.valueOf(optimizeId[0]) });
								NSLogUtils.INSTANCE.iTag("NSLogUser","移除多余数据成功，共删除"+tmpCount+"条...");
							}
						}
						return null;
					}
				});
		ContentValues values = new ContentValues();
		if (optimizeId[0] != 0) {
			values.put("Id", optimizeId[0]);
		}
		values.put("userId", user.getUserId());
		values.put("nickname", user.getNickname());
		values.put("avatarUrl", user.getAvatar());
		values.put("userLevel", user.getUserLevel());
		values.put("anchorLevel", user.getAnchorLevel());
		values.put("userType", user.getUserType());
		if (user.isIfOfficialUser()) {
			values.put("isOfficialUser", "1");
		} else {
			values.put("isOfficialUser", "0");
		}
		values.put("localUserId", localUserId);
		values.put("unSysUser", type);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		values.put("updateTime", sdf.format(new Date(msg.getDatetime())));
		values.put("isHttpUser", msg.itemType);
		database.replace("Friends", null, values);

		/* 保存消息 */
		final int[] msgId = { 0 };
		DBUtils.queryWithCallback(database, "select id from MessageImInfo where msgId=?;", new String[] { msg.getMsgId() }, new Function1<Cursor, Unit>() {
            @Override
            public Unit invoke(Cursor cursor) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    msgId[0] = cursor.getInt(0);
                }
                return null;
            }
        });

		values = MessageDao.getInstance().buildValues(msgId[0], msg, type, localUserId);
		database.replace("MessageImInfo", null, values);
	}

    public int countUnread(String localUserId) {
        Cursor cursor = null;
        int ret = 0;
        if(YValidateUtil.isEmpty(localUserId)){
        	return ret;
        }
        try {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            if (database.isOpen()) {
                cursor = database.rawQuery("select count(*) from MessageImInfo where localUserId=? and isRead=0 and Uid!=''",
                        new String[] { localUserId });

                cursor.moveToFirst();
                long count = cursor.getLong(0);
                ret = (int) count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        return ret;
    }

	/**
	 * 获取各个面板上需显示的最近一条消息,
	 *@param  type 2: 非官方账号(Uid不为100000)的消息
	 * 其余: 官方账号(Uid为100000)的消息
	 *@param  localUserId 会话所属用户id
	 */
	public MsgData getLatestMessage(String localUserId, int type) {
		MsgData msg = null;
		Cursor cursor = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
			if (database.isOpen()) {
				if(type==2){
					cursor = database.query("MessageImInfo", null, "localUserId =? and Uid !=?", new String[] { localUserId,"100000"}, null, null,
							"DateTime desc", "1");
				}else{
					cursor = database.query("MessageImInfo", null, "localUserId =? and Uid =?", new String[] { localUserId,"100000"}, null, null,
							"DateTime desc", "1");
				}
				
				while (cursor.moveToNext()) {
					msg = new MsgData();;
					msg.user= new Chat2User();
					String dateStr = cursor.getString(cursor.getColumnIndex("DateTime"));
					msg.setContent(cursor.getString(cursor.getColumnIndex("Content")));
					Date date = sdf.parse(dateStr);
					msg.setTimestamp(YDatetime.formatSmartDateTime(date.getTime()));
					msg.user.setUserId(cursor.getString(cursor.getColumnIndex("Uid")));
					msg.setDatetime(date.getTime());
				}
				if (cursor != null) {
					cursor.close();
				}
				if (msg != null) {
					cursor = database.query(
							true,
							"Friends",
							null,
							"localUserId =? and userId =?",
							new String[] { localUserId, msg.user.getUserId() }, null, null,
							"updateTime desc", "1");
					while (cursor.moveToNext()) {
						msg.user.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
					}
					if (cursor != null) {
						cursor.close();
					}
					StringBuilder sb = new StringBuilder();
					sb.append("select count(*) from ").append("MessageImInfo").append(" where ").append("localUserId").append("=?").append(" and ")
							.append("isRead").append("=").append("0").append(" and ").append("Uid");
					if(type==2){
						sb.append("!=").append("100000");
					}else{
						sb.append("=").append("100000");
					}
					cursor = database.rawQuery(sb.toString(), new String[] { localUserId });

					cursor.moveToFirst();
					long count = cursor.getLong(0);
					msg.setUnReadCount(count);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseManager.getInstance().close();
		}
		return msg;
	}

	public List<MsgData> listFriends(String localUserId, int page, int numPerPage, boolean returnLastMessage, int type) {
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		return queryFriends(database, localUserId, page, numPerPage, returnLastMessage, type);
	}
	
	public List<MsgData> listRecentMessages(String localUserId, int page, int numPerPage) {
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		return queryRecentMessages(database, localUserId, page, numPerPage);
	}

    public List<MsgData> queryRecentMessages(SQLiteDatabase database, String localUserId,
                                           int page, int numPerPage) {
        StringBuilder sb = new StringBuilder();
        sb.append("select a.Id,a.Uid,a.Content,a.DateTime,b.noRead,c.nickname,c.avatarUrl,c.userLevel,c.anchorLevel,c.isHttpUser from MessageImInfo a " +
                "inner join " +
                "(select Uid,max(id) maxId,sum(case when isRead=0 then 1 else 0 end) noRead from MessageImInfo where localUserId=?" +
                " and Uid!='' and Uid!='100000' group by 1) b on a.Id=b.maxId " +
                "left join " +
                "(select * from (select userId,max(Id) maxId from Friends group by 1 ) a left join Friends b on a.maxId=b.Id) c on a.Uid=c.userId " +
                "order by a.DateTime desc " +
                "limit " + page * numPerPage + "," + numPerPage + ";");

        List<MsgData> msgs = new ArrayList<MsgData>();
        if(YValidateUtil.isEmpty(localUserId)){
        	return msgs;
        }
        Cursor cursor = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            if (database.isOpen()) {
                cursor = database.rawQuery(sb.toString(), new String[] { localUserId });
                while (cursor.moveToNext()) {
                    MsgData msg = new MsgData();
                    msg.user = new Chat2User();
                    msg.user.setUserId(cursor.getString(cursor.getColumnIndex("Uid")));
                    msg.user.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                    msg.user.setAvatar(cursor.getString(cursor.getColumnIndex("avatarUrl")));
                    msg.user.setUserLevel(cursor.getString(cursor.getColumnIndex("userLevel")));
                    msg.user.setAnchorLevel(cursor.getString(cursor.getColumnIndex("anchorLevel")));
                    msg.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                    Date date = sdf.parse(cursor.getString(cursor.getColumnIndex("DateTime")));
                    msg.setTimestamp(YDatetime.formatSmartDateTime(date.getTime()));
                    msg.setDatetime(date.getTime());
                    msg.setUnReadCount(cursor.getInt(cursor.getColumnIndex("noRead")));
                    msg.itemType = cursor.getInt(cursor.getColumnIndex("isHttpUser"));
                    msgs.add(msg);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        return msgs;
    }

	/**
	 * 列出该用户的所有好友,或系统消息或陌生人消息
	 *@param  type  3:最近消息面板 2: 系统消息
	 * 1:陌生人
	 * 其余:普通用户
	 */
	public List<MsgData> queryFriends(SQLiteDatabase database, String localUserId,
			int pageIndex, int pageSize, boolean returnLastMessage, int type) {
		List<MsgData> msgs = new ArrayList<MsgData>();
		if(YValidateUtil.isEmpty(localUserId)){
			return msgs;
		}
		Cursor cursor = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			if (database.isOpen()) {
				 if (type == 3) {
					cursor = database.query(
							true,
							"Friends",
							null,
							"localUserId =? ",
							new String[] { localUserId }, null, null,
							"updateTime desc", (pageIndex * pageSize) + "," + pageSize);
				} else if(type ==2){
					cursor = database.query(
							true,
							"Friends",
							null,
							"localUserId =? and unSysUser =? ",
							new String[] { localUserId, "1" }, null, null,
							"updateTime desc", (pageIndex * pageSize) + "," + pageSize);
				} else {
					cursor = database.query(
							"Friends",
							null,
							"localUserId =? and unSysUser =? ",
							new String[] { localUserId, "0" }, null, null,
							"updateTime desc", (pageIndex * pageSize) + "," + pageSize);
				}
				while (cursor.moveToNext()) {
					MsgData msg = new MsgData();
					msg.user = new Chat2User();
					String userId = cursor.getString(cursor.getColumnIndex("userId"));
					//预加载临时数据
					if(userId.contains("pesudo")){
						continue;
					}
					msg.user.setUserId(userId);
					msg.user.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
					msg.user.setAvatar(cursor.getString(cursor.getColumnIndex("avatarUrl")));
					msg.user.setUserLevel(cursor.getString(cursor.getColumnIndex("userLevel")));
					msg.user.setAnchorLevel(cursor.getString(cursor.getColumnIndex("anchorLevel")));
					msg.user.setUserType(cursor.getInt(cursor.getColumnIndex("userType")));
					msg.setTargetId(cursor.getString(cursor.getColumnIndex("localUserId")));
					msg.itemType = cursor.getInt(cursor.getColumnIndex("isHttpUser"));
					
					int isOfficialUser = cursor.getInt(cursor.getColumnIndex("isOfficialUser"));
					if(1 == isOfficialUser)
						msg.user.setIfOfficialUser(true);
					else
						msg.user.setIfOfficialUser(false);
					msgs.add(msg);
				}
				NSLogUtils.INSTANCE.iTag("NSLogUser","查询好友(all)--isGainFirstMsg",returnLastMessage,"msgType",type,"size",msgs.size());
				cursor.close();

				if (type == 2) {
					List<String> tagList = new ArrayList<>();
					List<MsgData> targetSource = new ArrayList<>();
					for (int i = 0; i < msgs.size(); i++){
						MsgData tmp = msgs.get(i);
						String tag = tmp.getUser().getUserId() + tmp.getTargetId();
						if (!tagList.contains(tag.trim())) {
							tagList.add(tag.trim());
							targetSource.add(tmp);//过滤上层重复数据
						}
					}
					msgs = targetSource;

					NSLogUtils.INSTANCE.iTag("NSLogUser","查询好友(过滤)--isGainFirstMsg",returnLastMessage,"msgType",type,"size",msgs.size());
				}

				//取出最后消息,一般是消息列表
				if (returnLastMessage) {
					StringBuilder sb = new StringBuilder();
					sb.append("select count(*) from ").append("MessageImInfo").append(" where ").append("localUserId").append("=?")
					.append(" and ").append("isRead").append("=").append("0")
					.append(" and ").append("Uid").append("=?");

					//新建一个新的list，把找到的内容装进去
					List<MsgData> newList = new ArrayList<>();
					for(MsgData msgData : msgs){
						if (type == 2) {
							cursor = database.query("MessageImInfo", null, "localUserId =? and Uid =?", new String[] { localUserId, msgData.getUser().getUserId() }, null,
									null, "DateTime desc", "1");
						} else {
							cursor = database.query("MessageImInfo", null, "localUserId =? and Uid =?", new String[] { localUserId, msgData.getUser().getUserId() }, null,
									null, "DateTime desc", Integer.MAX_VALUE+"");
						}
						while (cursor.moveToNext()) {
							msgData.setContent(cursor.getString(cursor.getColumnIndex("Content")));
							Date date = sdf.parse(cursor.getString(cursor.getColumnIndex("DateTime")));
							msgData.setTimestamp(YDatetime.formatSmartDateTime(date.getTime()));
							msgData.setDatetime(date.getTime());
							//陌生人消息每条生成一个独立条目
							if(type == 1){
								MsgData newEntity = new MsgData();
								newEntity.user = new Chat2User();
								newEntity.user.setUserId(msgData.getUser().getUserId());
								newEntity.user.setNickname(msgData.getUser().getNickname());
								newEntity.user.setAvatar(msgData.getUser().getAvatar());
								newEntity.user.setUserLevel(msgData.getUser().getUserLevel());
								newEntity.user.setAnchorLevel(msgData.getUser().getAnchorLevel());
								newEntity.user.setUserType(msgData.getUser().getUserType());
								newEntity.user.setIfOfficialUser(msgData.getUser().isIfOfficialUser());
								newEntity.setContent(msgData.getContent());
								newEntity.setTimestamp(msgData.getTimestamp());
								newEntity.setDatetime(date.getTime());
								newList.add(newEntity);
							}
						}
						if (cursor != null) {
							cursor.close();
						}
						if (type == 2) {
							cursor = database.rawQuery(sb.toString(), new String[] { localUserId, msgData.getUser().getUserId() });
							cursor.moveToFirst();
							long count = cursor.getLong(0);
							msgData.setUnReadCount(count);
						}
						if (cursor != null) {
							cursor.close();
						}
					}
					if( type == 1 ){
						msgs = newList;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseManager.getInstance().close();
		}
		return msgs;
	}

	public void deleteMessages(List<MsgData> list, String localUserId, int type) {
		try {
			SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
			if (database.isOpen()) {
				database.beginTransaction();
				try {
				for (MsgData msg : list) {
					database.delete("Friends", "localUserId =? and userId =? and unSysUser =? ", new String[] { localUserId,msg.getUser().userId, String.valueOf(type)});
					database.delete("MessageImInfo", "localUserId =? and Uid =? and Type =? ", new String[] { localUserId,msg.getUser().userId, String.valueOf(type) });
				}
				database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getInstance().close();
		}
	}
	

}
