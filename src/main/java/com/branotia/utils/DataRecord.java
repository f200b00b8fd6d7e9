/*
 * Static fields shared across the app: a page limit, the playing music player, a message handler
 * and two record strings.
 */
package com.branotia.utils;

import android.os.Handler;

import org.melnovio.ui.MusicPlayer;

public class DataRecord {
	
	public static int MaxLength;
	public static MusicPlayer now_player;
	public static  Handler mHandler = new Handler();
	//暂时记录滑动图片界面的图片号码
	public static String imageViewRecord="";
	public static String mainFrameRecord="";

}
