/* Stand-in for the OSS SDK's OSSException: why a download failed. */
package com.aliyun.mbaas.oss.model;

public class OSSException extends Exception {
	public OSSException(String message) {
		super(message);
	}
}
