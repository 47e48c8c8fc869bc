/*
 * Defines event-ID string constants for the full-screen player and forwards any given event ID to
 * the beacon uploader. The uploader instance is looked up from the supplied context on each call.
 */
package com.tencent.mtt.fullscreenframework.stat;

import android.content.Context;

import com.tencent.tbs.common.beacon.X5CoreBeaconUploader;

/**
 * 数据上报相关
 * 
 */
public class StatManager {
	/**
	 * 唤出全屏播放器
	 */
	public static final String FULLSCREEN_PLAYER_SHOW = "BZYQX001"; 
	/**
	 * 返回
	 */
	public static final String FULLSCREEN_PLAYER_BACK = "BZYQX002"; 
	/**
	 * Menu键弹出菜单
	 */
	public static final String FULLSCREEN_PLAYER_MENU = "BZYQX003"; 
	/**
	 * 分享视频
	 */
	public static final String FULLSCREEN_PLAYER_SHARE = "BZYQX004"; 
	/**
	 * 保存离线
	 */
	public static final String FULLSCREEN_PLAYER_SAVE = "BZYQX005"; 
	/**
	 * 其他
	 */
	public static final String FULLSCREEN_PLAYER_OTHER = "BZYQX006"; 
	
	public static final String FULLSCREEN_PLAYER_IDO = "BZYQX007"; 
	
	/**
	 * Accepts any string, not only the constants above; the context serves only to obtain the
	 * uploader instance.
	 */
	public static void userBehaviorStatistics(Context context, String eventID){
		X5CoreBeaconUploader.getInstance(context).userBehaviorStatistics(eventID);
	}
}
