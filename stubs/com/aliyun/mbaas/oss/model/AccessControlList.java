/* Stand-in for the OSS SDK's AccessControlList: the ACL values ShowPhoto and ShowTxt set. */
package com.aliyun.mbaas.oss.model;

public enum AccessControlList {
	PRIVATE, PUBLIC_READ_WRITE
}
