/*
 * Loads pictures from an OSS bucket into image views and keeps the decoded bitmaps in a memory
 * cache keyed by object key. loadBitmaps records which view and progress bar belong to a key. It
 * then either shows a cached bitmap at once or starts a background download, whose callbacks
 * decode the bytes, cache them and post the result. Every view change goes through
 * progressHandler, which finds the view and bar again from the object key in each message. Because
 * of this, several loads can share one instance.
 */
package com.branotia.getphoto;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.callback.GetBytesCallback;
import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.model.TokenGenerator;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSData;
import com.aliyun.mbaas.oss.storage.TaskHandler;
import com.aliyun.mbaas.oss.util.OSSToolKit;

import java.util.HashMap;
import java.util.Map;

public class ShowPhoto {
	// 设置好账号的ACCESS_ID和ACCESS_KEY  
	static final String accessKey = "Your AccessKey"; 
	static final String secretKey = "Your SecretKey";
	
	private int mDialogCount = 0;
	
	private LruCache<String, Bitmap> mMemoryCache;
	
	private String mPictureUrl;
	private ImageView mImageView;
	private Bitmap mBackgroundPhoto;
	private Context mContext;
	
	private ProgressBar progressBar;
	/**
	 * These maps are keyed by object key and are the only link from a download callback back to
	 * its views. Entries are never removed, so a key that is loaded again points to the newest
	 * view and bar.
	 */
	Map<String, ProgressBar> mapBarAndObject = new HashMap<String, ProgressBar>();
	Map<String, ImageView> mapImageAndObject = new HashMap<String, ImageView>();
	
	public OSSBucket sampleBucket;
	private TaskHandler tHandler;
	
	static{
		// 使用Access Key和Secret Key注册全局的token生成器 
		OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator(){
			@Override
			public String generateToken(String httpMethod, String md5, 
					String type, String date, String ossHeaders, String resource) {
				// Builds the string to sign: the method, MD5, content type and date each end with
				// a newline, and the OSS headers run straight into the resource. OSSToolKit signs
				// it with the two keys.
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" 
						+ date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken(accessKey, secretKey, content);
			}
		});
		// 设置全局默认使用的OSS所在地区  
		OSSClient.setGlobalDefaultHostId("oss-cn-qingdao.aliyuncs.com");
		// 此处是设置全局的ACL  
		OSSClient.setGlobalDefaultACL(AccessControlList.PRIVATE);
	}
	
	public ShowPhoto(Context context) {
		Log.i("ShowPhoto", "新建了1次缓存");
		mContext = context;
		// 获取到程序所能占用的最大内存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// 设置图片缓存用掉的内存大小为程序可用内存的1/8
		int cacheSize = maxMemory / 8;
		
		// sizeOf returns the bitmap's byte count, so the limit is measured in bytes. With a 64 MB
		// heap the cache holds about 8 MB of pixels before it evicts the least recently used
		// bitmap.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}
	
	private static void updateBar(String objectKey, int bytesWritten, int totalSize, Handler handler){
		// The what field is never set, so it stays 0 and the message falls into the handler's
		// default progress branch.
		Message msg=new Message();
        Bundle b=new Bundle();// 存放数据
        b.putString("objectKey", objectKey);
        b.putInt("current", bytesWritten);
        b.putInt("total", totalSize); 
        msg.setData(b);
        handler.sendMessage(msg); // 向Handler发送消息,更新UI
	}
	
	private void showPhoto(String objectKey, Bitmap bitmap) {
      	Message msg=new Message();
      	// The handler treats 110 as a finished image and finds the target view from the objectKey
      	// in the data bundle.
      	msg.what = 110;
      	msg.obj = bitmap;
      	msg.getData().putString("objectKey", objectKey);
        progressHandler.sendMessage(msg);
	}
	
	private void downloadFailure(String objectKey) {
		// At most three failure messages are posted per instance; after that, failures post
		// nothing.
		if (mDialogCount < 3) {
		  	Message msg=new Message();
		  	msg.what = 444;
		  	msg.getData().putString("objectKey", objectKey);
		    progressHandler.sendMessage(msg);
		    mDialogCount++;
		}
	}
	
	public void loadBitmaps(Context context, ImageView imageView, ProgressBar progressbar, String pictureUrl) {
		try {
			mImageView = imageView;
			mPictureUrl = pictureUrl;
			progressBar = progressbar;
			// Registers the view and bar before any download starts, because the handler reads
			// these maps when the result arrives.
			mapBarAndObject.put(mPictureUrl, progressBar);
			mapImageAndObject.put(mPictureUrl, mImageView);
			
			Bitmap bitmap = getCacheBitmap(mPictureUrl);
			if (bitmap == null) {
				Log.i("缓存中没有图片", "" + mPictureUrl);
				// 设置全局的Context  
				OSSClient.setApplicationContext(mContext);
				sampleBucket = new OSSBucket("dailygift");
				sampleBucket.setBucketACL(AccessControlList.PUBLIC_READ_WRITE);
				
				// 生成Object的引用   
				OSSData ossData = new OSSData(sampleBucket, mPictureUrl);
				
				progressBar.setVisibility(View.VISIBLE);
				// Only the latest task is kept in tHandler, so cancelTask stops just the last
				// download started. The callbacks reach views only through progressHandler.
				tHandler = ossData.getInBackground(new GetBytesCallback(){
					@Override
					public void onSuccess(String objectKey, byte[] data){  
						Log.d("onSuccess", "complete downloading, data.length: " + data.length);
						
				        Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length);
				        
				        // addCacheBitmap skips a null bitmap, so bytes that fail to decode are
				        // never cached.
				        addCacheBitmap(objectKey, photo);
						
						showPhoto(objectKey, photo);
					}  
			          
					@Override
					public void onProgress(String objectKey, int byteCount, int totalSize) {
						updateBar(objectKey, byteCount, totalSize, progressHandler);
					}

					@Override
					public void onFailure(String objectKey, OSSException ossException) {
						Log.d("onFailure", ossException.toString());
						
						downloadFailure(objectKey);
					}
				});
				
			} else if (mImageView != null && bitmap != null) {
				// On a cache hit with a null mImageView, nothing is shown.
				Log.i("ShowPhoto  缓存或者内存中有图片！", mPictureUrl);
				mBackgroundPhoto = bitmap;
				showPhoto(mPictureUrl, bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 从LruCache中获取一张图片，如果不存在就返回null。
	public Bitmap getCacheBitmap(String url) {
		return mMemoryCache.get(url);
	}
	
	public void addCacheBitmap(String key, Bitmap bitmap) {
		// Adds only when the key is absent, so an existing entry is never replaced.
		if ((getCacheBitmap(key) == null) && bitmap != null) {
			// 不存在则添加将其添加到LruCache中
			mMemoryCache.put(key, bitmap);
			Log.i("ShowPhoto  在缓存中添加图片！", key);
		}
	}
	
	public void cancelTask() {
        if (null != tHandler) {
            tHandler.cancel();
        }
    }
	
	class ProgressHandler extends Handler {  
        @Override
        public void handleMessage(Message msg) {
        	String objectKey = msg.getData().getString("objectKey");
        	if (msg.what == 110) {
        		mapImageAndObject.get(objectKey).setImageBitmap((Bitmap) msg.obj);
        		
        		mapBarAndObject.get(objectKey).setVisibility(View.INVISIBLE);
        	} else if (msg.what == 444) {
        		mapBarAndObject.get(objectKey).setVisibility(View.INVISIBLE);
        		new AlertDialog.Builder(mContext).setMessage("请检查网络连接").setPositiveButton("确定", null).show();
        	} else {
	        	super.handleMessage(msg);
	        	Bundle b = msg.getData();
	        	int currentSize = b.getInt("current");
	        	int totalSize = b.getInt("total");
	        	String key = b.getString("objectKey");
	        	ProgressBar progressBarTemp = mapBarAndObject.get(key);
	        	// The double arithmetic avoids integer division, which would give 0. For example,
	        	// 512 of 2048 bytes gives 0.25, which becomes 25 percent.
	        	progressBarTemp.setProgress((int) (100 * (1.0 * currentSize / totalSize)));
        	}
            
        }  
          
    }

    /**
     * Built together with the instance, so it binds to that thread's Looper, and callback messages
     * are handled there.
     */
    public Handler progressHandler = new ProgressHandler();
}
