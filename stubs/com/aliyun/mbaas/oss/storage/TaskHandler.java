/* Stand-in for the OSS SDK's TaskHandler: cancels a download; no callback comes after. */
package com.aliyun.mbaas.oss.storage;

public class TaskHandler {
	volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}
}
