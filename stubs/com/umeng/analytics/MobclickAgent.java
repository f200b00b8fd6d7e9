/*
 * Stand-in for the analytics SDK's MobclickAgent, which is not rebuilt and no registry serves:
 * the two calls MainActivity makes, which record nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
