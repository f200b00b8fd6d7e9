/* Stand-in for the OSS SDK's TokenGenerator: signs each request (see OSSData). */
package com.aliyun.mbaas.oss.model;

public interface TokenGenerator {
	String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
			String resource);
}
