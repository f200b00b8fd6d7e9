/* Stand-in for the OSS SDK's OSSBucket: a bucket's name. */
package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.model.AccessControlList;

public class OSSBucket {
	final String name;

	public OSSBucket(String name) {
		this.name = name;
	}

	/** Nothing reads an ACL here: the stand-in server keeps none. */
	public void setBucketACL(AccessControlList acl) {
	}
}
