/*
 * Downloads a short text object from an OSS bucket, parses it into up to five numbered fields and
 * shows them in four text views and a button. The parsed map is cached by object key. loadTexts
 * records the views for a key, then either reuses the cached map directly or starts a background
 * download. The raw bytes travel to progressHandler, which parses them on its own thread, selects
 * the views stored for that key and calls updateUI. updateUI fills the views and stores the map in
 * the cache.
 */
package com.branotia.getphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.callback.GetBytesCallback;
import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.model.TokenGenerator;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSData;
import com.aliyun.mbaas.oss.storage.TaskHandler;
import com.aliyun.mbaas.oss.util.OSSToolKit;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.melnovio.ui.R;

public class ShowTxt {
	// 设置好账号的ACCESS_ID和ACCESS_KEY  
	static final String accessKey = "Your AccessKey"; 
	static final String secretKey = "Your SecretKey";
	
	/**
	 * Shared between loadTexts, the handler and updateUI. It holds the fields under keys 1 to 5.
	 */
	private HashMap<Integer, String> mDataHashMap;
	private LruCache<String, HashMap> mMemoryCache;
	
	private String mTextUrl;
	private Context mContext;
	
	private TextView txt_day_special, txt_location, txt_admonition, txt_music;
	private Button music_button;
	
	Map<String, ProgressBar> mapBarAndObject = new HashMap<String, ProgressBar>();
	/**
	 * Each array is in the order day special, location, admonition, music, button, and the handler
	 * reads it by these indexes.
	 */
	Map<String, View[]> mapViewsAndObject = new HashMap<String, View[]>();
	
	public OSSBucket sampleBucket;
	private TaskHandler tHandler;
	
	static{
		// 使用Access Key和Secret Key注册全局的token生成器 
		OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator(){
			@Override
			public String generateToken(String httpMethod, String md5, 
					String type, String date, String ossHeaders, String resource) {
				// Uses the same signing layout as ShowPhoto: newline after the method, MD5, type
				// and date, with the headers joined directly to the resource.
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
	
	public ShowTxt(Context context) {
		Log.i("ShowTxt", "新建了1次缓存");
		mContext = context;
		// 获取到程序所能占用的最大内存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// 缓存容量（按条目计）取程序最大内存字节数的1/8
		int cacheSize = maxMemory / 8;
		
		mMemoryCache = new LruCache<String, HashMap>(cacheSize);
	}
	
	@SuppressLint("ResourceAsColor")
	private void updateUI() {
		if (mDataHashMap != null && !mDataHashMap.isEmpty()) {
			for (int i = 1; i <= 5; i++)
				if (!mDataHashMap.containsKey(i)) mDataHashMap.put(i, "");
			// Shown only when longer than one character, with a leading comma. Otherwise the view
			// keeps its earlier text.
			if (mDataHashMap.get(1).toString().length() > 1)
				txt_day_special.setText(","+mDataHashMap.get(1).toString());
			
			txt_location.setText(mDataHashMap.get(2).toString());
			
			txt_admonition.setText(mDataHashMap.get(3).toString());
			// The checks do not stop at a match, so the last matching digit wins: a value of "13"
			// gives purple.
			if (mDataHashMap.get(4).toString().contains("1"))
				txt_admonition.setBackgroundResource(R.color.mRed);
			if (mDataHashMap.get(4).toString().contains("2"))
				txt_admonition.setBackgroundResource(R.color.mOrange);
			if (mDataHashMap.get(4).toString().contains("3"))
				txt_admonition.setBackgroundResource(R.color.mPurple);
			if (mDataHashMap.get(4).toString().contains("4"))
				txt_admonition.setBackgroundResource(R.color.mGrey);
			
			txt_music.setText(mDataHashMap.get(5).toString());
			music_button.setVisibility(View.VISIBLE);
			
			// On a cache hit the key is already present, so this does nothing. After a download,
			// the handler has reset mTextUrl to the object key, so the map is stored under that
			// key.
			addCacheTexts(mTextUrl, mDataHashMap);
		}
	}
	
	private void showTexts(String objectKey, byte[] data) {
      	Message msg = new Message();
      	msg.what = 110;
      	// Only the raw bytes are passed; decoding and parsing happen on the handler's thread.
      	msg.obj = data;
      	msg.getData().putString("objectKey", objectKey);
        progressHandler.sendMessage(msg);
	}
	
	public void loadTexts(TextView txt_day_special, TextView txt_location, TextView txt_admonition, TextView txt_music, Button music_button, String textUrl) {
		try {
			
			this.txt_day_special = txt_day_special;
			this.txt_location = txt_location;
			this.txt_admonition = txt_admonition;
			this.txt_music = txt_music;
			this.music_button = music_button;
			mTextUrl = textUrl;
			mapViewsAndObject.put(mTextUrl, new View[] {txt_day_special, txt_location, txt_admonition, txt_music, music_button});
			
			// Dropped so that a map from an earlier key is not held while this key downloads.
			mDataHashMap = null;
			HashMap dataMap = getCacheTexts(mTextUrl);
			// An empty cached map counts as a miss and triggers a fresh download.
			if ((dataMap == null) || dataMap.isEmpty()) {
				Log.i("缓存中没有文字", "" + mTextUrl);
				// 设置全局的Context  
				OSSClient.setApplicationContext(mContext);
				sampleBucket = new OSSBucket("dailygift");
				sampleBucket.setBucketACL(AccessControlList.PUBLIC_READ_WRITE);
				// 生成Object的引用   
				OSSData ossData = new OSSData(sampleBucket, mTextUrl);
				
				// Progress is ignored and a failure is only logged, so a failed download leaves
				// the views unchanged.
				tHandler = ossData.getInBackground(new GetBytesCallback(){
					@Override
					public void onSuccess(String objectKey, byte[] data){  
						Log.i("onSuccess", "complete downloading, data.length: " + data.length);
						
						showTexts(objectKey, data);
					}  
			          
					@Override
					public void onProgress(String objectKey, int byteCount, int totalSize) {
					}

					@Override
					public void onFailure(String objectKey, OSSException ossException) {
						Log.d("onFailure", ossException.toString());
					}
				});
				
			} else {
				Log.i("ShowtTxt  缓存或者内存中有文字！", mTextUrl);
				mDataHashMap = dataMap;
				updateUI();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 从LruCache中获取一份文字数据，如果不存在就返回null。
	public HashMap getCacheTexts(String url) {
		return mMemoryCache.get(url);
	}
	
	public void addCacheTexts(String key, HashMap dataMap) {
		if ((getCacheTexts(key) == null) && dataMap != null) {
			// 不存在则添加将其添加到LruCache中
			mMemoryCache.put(key, dataMap);
			Log.i("ShowTxt  在缓存中添加文字！", key);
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
        	if (msg.what == 110) {
        		// The texts go to the views and the cache key of the load that fetched them.
        		mTextUrl = msg.getData().getString("objectKey");
        		View[] views = mapViewsAndObject.get(mTextUrl);
        		txt_day_special = (TextView) views[0];
        		txt_location = (TextView) views[1];
        		txt_admonition = (TextView) views[2];
        		txt_music = (TextView) views[3];
        		music_button = (Button) views[4];
        		mDataHashMap = new HashMap<Integer, String>();
        		try {
					// The bytes are decoded as GB2312 text.
					InputStreamReader read = new InputStreamReader(new ByteArrayInputStream((byte[]) msg.obj), "GB2312");// 考虑到编码格式
					BufferedReader bufferedReader = new BufferedReader(read);
					String lineTxt = null;
					int i =1;
					// Reads at most eight lines and keeps only those that contain a '0'. It
					// removes every '0' from them and stores them under consecutive keys from 1.
					// For example, the lines "0Spring", "note", "Park0" give {1:"Spring",
					// 2:"Park"}, and updateUI fills keys 3 to 5 with empty strings.
					for (int j=1; j <= 8; j++) {
						if ((lineTxt = bufferedReader.readLine()) != null) {
							if (lineTxt.contains("0")) {
								lineTxt = lineTxt.replaceAll("0", "");
								mDataHashMap.put(i, lineTxt);
								i++;
							}
						}
					}
        		} catch (IOException e) {
					e.printStackTrace();
				}
        		
				// Runs even if reading stopped early, using whatever fields were parsed so far.
				updateUI();
        		
        	}
            
        	// Called for every message, including after the 110 branch.
        	super.handleMessage(msg);
        }
    }

    /**
     * Bound to the Looper of the thread that creates the instance, so parsing and view updates run
     * there.
     */
    public Handler progressHandler = new ProgressHandler();
}
