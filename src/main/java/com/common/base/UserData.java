/*
 * Holds player role data parsed from a JSON string or a '|'-delimited string into one shared,
 * lazily created instance, which getIns returns afterwards. Each parse overwrites fields on that
 * same object, and fields absent from the input keep their earlier values. toString writes seven
 * fields back out. It uses the keys fightValue, serverId and serverName, where the JSON parser
 * reads fightVal, zoneId and zoneName.
 */
package com.common.base;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData{

	private int roleId = 0;
	private String roleName = "";
	private int roleLevel = 0;
	private int fightValue = 0;
	private int vipLevel = 0;
	private int serverId = 0;
	private String serverName = "";
	private int currentDiamond=0;
	private String party="";
	private String accountId = "";
	private String accountName = "";
	private long currentGold = 0;
	private String profession = "";
	private String isNew = "0";
	/**
	 * Set only from the tenth pipe field in resolveSplit.
	 */
	private int roleCreateTime =0;

	/**
	 * The shared instance. It stays null until resolve or resolveSplit first runs.
	 */
	private static UserData data;

	private static UserData init() {
		if(null == data){
			data = new UserData();
		}
		return data;
	}
	
	/**
	 * 获取玩家roleId
	 */
	public int getRoleId(){
		return roleId;
	}
	
	/**
	 * 获取玩家roleName
	 */
	public String getRoleName(){
		return roleName;
	}
	
	/**
	 * 获取玩家等级
	 */
	public int getRoleLevel(){
		return roleLevel;
	}
	
	/**
	 * 获取玩家战力(可选)
	 */
	public int getFightValue(){
		return fightValue;
	}
	
	/**
	 * 获取玩家vip等级(可选)
	 */
	public int getVipLevel(){
		return vipLevel;
	}
	
	/**
	 * 获取玩家所处服务器serverId
	 */
	public int getServerId(){
		return serverId;
	}
	/**
	 * 获取玩家所处服务器serverName
	 */
	public String getServerName(){
		return serverName;
	}
	/**
	 * 获取玩家当前钻石数量
	 */
	public int getCurrentDiamond(){
		return currentDiamond;
	}
	/**
	 * 设置玩家钻石数量
	 */
	public void setCurrentDiamond (int s){
		currentDiamond = s;
		return ;
	}
	/**
	 * 获取玩家所处军团名称
	 */
	public String getParty(){
		return party;
	}
	/**
	 * 设置玩家所在军团
	 */
	public void setParty (String s){
		party  = s;
		return ;
	}
	/**
	 * 获取角色创建时间戳
	 */
	public int getRoleCreateTime(){
		return roleCreateTime;
	}
	/**
	 * 玩家信息转为string存储
	 */
	public String toString(){
		try{
			JSONObject jobj = new JSONObject();
			jobj.put("roleId",roleId);
			jobj.put("roleName",roleName);
			jobj.put("roleLevel",roleLevel);
			jobj.put("fightValue",fightValue);
			jobj.put("vipLevel",vipLevel);
			jobj.put("serverId",serverId);
			jobj.put("serverName",serverName);
			return jobj.toString();
		}catch (Exception e){
			Logger.e("SDK","UserData.toString failed");
		}
		// Returned only when building the JSON throws.
		return "{}";
	}
	/**
	 * getInt throws on non-numeric values, and the method then returns null, though fields read
	 * before the failure stay updated.
	 */
	public static UserData resolve(String userInfo){
		UserData data = init();
		try{
			JSONObject jsonObject = new JSONObject(userInfo);
			if(jsonObject.has("roleId")) data.roleId = jsonObject.getInt("roleId");
			if(jsonObject.has("roleName")) data.roleName = jsonObject.getString("roleName");
			if(jsonObject.has("roleLevel")) data.roleLevel = jsonObject.getInt("roleLevel");
			if(jsonObject.has("fightVal")) data.fightValue = jsonObject.getInt("fightVal");
			if(jsonObject.has("vipLevel")) data.vipLevel = jsonObject.getInt("vipLevel");
			if(jsonObject.has("zoneId")) data.serverId = jsonObject.getInt("zoneId");
			if(jsonObject.has("zoneName")) data.serverName = jsonObject.getString("zoneName");
			return data;
		}catch (JSONException e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Expects at least seven '|' fields: roleId, roleName, roleLevel, fightValue, vipLevel,
	 * serverName, serverId. In this format the server name comes before the server id.
	 */
	public static UserData resolveSplit(String userInfo){
		UserData data = init();
		Log.e("UserData:resolveSplit",userInfo);
		try{
			String[] args = userInfo.split("\\|");
			data.roleId = Integer.parseInt(args[0]);
			data.roleName = args[1];
			data.roleLevel = Integer.parseInt(args[2]);
			data.fightValue = Integer.parseInt(args[3]);
			data.vipLevel = Integer.parseInt(args[4]);
			data.serverName = args[5];
			data.serverId = Integer.parseInt(args[6]);
			// The three extra fields are read only when ten or more fields are present. With eight
			// or nine fields they are skipped and keep their previous values.
			if( args.length >= 10){
				data.currentDiamond=Integer.parseInt(args[7]);
				data.party=args[8];
				data.roleCreateTime = Integer.parseInt(args[9]);
			}
			Log.e("UserData:resolveSplit",data.toString());
			return data;
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses nothing. It returns the last parsed instance, or null before any parse.
	 */
	public static UserData getIns(){
		return data;
	}

}
