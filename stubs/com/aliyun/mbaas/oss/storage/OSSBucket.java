/* Stand-in for the OSS SDK's OSSBucket: a bucket's name and ACL. */
package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.model.AccessControlList;

public class OSSBucket {
	final String name;
	private AccessControlList acl;

	public OSSBucket(String name) {
		this.name = name;
	}

	public void setBucketACL(AccessControlList acl) {
		this.acl = acl;
	}
}
