/*
 * Stand-in for the OSS mobile SDK's OSSClient, which no registry serves: a small working
 * replacement holding the global settings that ShowPhoto and ShowTxt make and OSSData reads.
 */
package com.aliyun.mbaas.oss;

import android.content.Context;

import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.TokenGenerator;

public class OSSClient {
	private static TokenGenerator tokenGenerator;
	private static String hostId;

	public static void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
		tokenGenerator = generator;
	}

	public static TokenGenerator getGlobalDefaultTokenGenerator() {
		return tokenGenerator;
	}

	public static void setGlobalDefaultHostId(String host) {
		hostId = host;
	}

	public static String getGlobalDefaultHostId() {
		return hostId;
	}

	/** Nothing reads an ACL here: the stand-in server keeps none. */
	public static void setGlobalDefaultACL(AccessControlList defaultAcl) {
	}

	/** Nothing here needs the context: downloads use the JDK's HTTP client. */
	public static void setApplicationContext(Context context) {
	}
}
