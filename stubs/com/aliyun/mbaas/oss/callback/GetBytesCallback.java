/* Stand-in for the OSS SDK's GetBytesCallback: a download's progress and result. */
package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

public interface GetBytesCallback {
	void onSuccess(String objectKey, byte[] data);

	void onProgress(String objectKey, int byteCount, int totalSize);

	void onFailure(String objectKey, OSSException ossException);
}
