/*
 * Builds one page per day for a pager-style view, counting back from the day the adapter was
 * created. Position 0 is that day and position n is n days earlier. For each page, getView first
 * calls onHandleCalendar, which fills the shared date, tag, path and music-flag fields. It then
 * inflates the page layout, styles its text with two asset fonts, and passes the page's views and
 * paths to ShowPhoto and ShowTxt. The button and seek-bar listeners read those shared fields when
 * they fire, so they see the values from the latest getView call.
 */
package org.melnovio.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branotia.getphoto.ShowPhoto;
import com.branotia.getphoto.ShowTxt;
import com.branotia.utils.DataRecord;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Reports 1000 pages; each item and id is simply its position.
 */
public class PhotoAdapter extends BaseAdapter {

	private String mImageViewTag;//主布局文件Tag
	private String mFrameLayoutTag;
	private String mBackgroundUrlString;//随机图片的URL地址
	private String mDataUrlString;//随机图片的配文
	private String mMusicUrlString;//背景音乐的URL地址
	
	private String mTxtDay;//日历天
	private String mTxtMonth;//日历月
	private String mTxtWeek;
	private String mShowDayString;//YYYYMMDD
	private Date mTodayDate;//系统今天日期
	/**
	 * Scratch calendar reused on every page; it is reset from mTodayDate before each shift.
	 */
	private Calendar mShowCalendar;
	
	private TextView txt_day;
	private TextView txt_day_special;
	private TextView txt_month;
	private TextView txt_location;
	private TextView txt_admonition;
	private TextView txt_music;
	private Button mMusicButton;
	private SeekBar mSkbProgress;//进度调条
	private ImageView mBackgroundView;// 背景图
	
	private FrameLayout mainFrameLayout;
	private RelativeLayout mImageViewLayout;
	private SimpleDateFormat formatter;
	private SimpleDateFormat formatter_day;
	private SimpleDateFormat formatter_month;
	private SimpleDateFormat formatter_week;
	private ShowPhoto mShowPhoto;
	private ShowTxt mShowTxt;
	private Context mContext;
	
	private Typeface TFJinglei;
	private Typeface TFShuti;
	
	boolean isMusicPlay;//判断音乐是否播放中
	boolean isMusicPause;//判断是否在暂停情况
	boolean isMusicPrepare;//是否已经准备好音乐了
	
	/**
	 * init must finish before getView, because it creates the formatters, loaders and typefaces
	 * that getView uses.
	 */
	public PhotoAdapter(Context c) {
        mContext = c;
        init();
    }
	
	private void init(){
		formatter = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH); 
		formatter_day = new SimpleDateFormat("dd"); 
		formatter_month = new SimpleDateFormat("MMM", Locale.ENGLISH); 
		formatter_week = new SimpleDateFormat("EEEE", Locale.ENGLISH); 
		// Captured once, so the pages stay anchored to the construction day even after midnight
		// passes.
		mTodayDate = new Date(System.currentTimeMillis());
		mShowCalendar = Calendar.getInstance();
		mShowPhoto = new ShowPhoto(mContext);
		mShowTxt = new ShowTxt(mContext);
		
		AssetManager mgr = mContext.getAssets();//得到AssetManager
        // Both typefaces are loaded once here and shared by the text views of every page.
        TFJinglei = Typeface.createFromAsset(mgr, "fonts/jinglei.ttf");//根据路径得到Typeface
        TFShuti = Typeface.createFromAsset(mgr, "fonts/shuti.ttf");
	}
	
	private void onHandleCalendar(int position){
		// Resetting first keeps the offsets from adding up across calls; position 2 always gives
		// exactly two days before mTodayDate.
		mShowCalendar.setTime(mTodayDate); 
		// Calendar.add carries across month and year edges, so position 1 on the first of a month
		// gives the last day of the previous month.
		mShowCalendar.add(Calendar.DAY_OF_MONTH,-1*position);//当前时间减去滑动页面数剩下的就是当前页面显示的时间
		
		mShowDayString = formatter.format(mShowCalendar.getTime());//当前时间字符串
		mTxtDay = formatter_day.format(mShowCalendar.getTime());//时间（日）
		mTxtMonth = formatter_month.format(mShowCalendar.getTime());//时间（月）
		mTxtWeek = formatter_week.format(mShowCalendar.getTime());
		
		// The eight-digit yyyyMMdd key makes each page's tags and asset paths unique per day.
		mFrameLayoutTag = mShowDayString + "framelayout";
		mImageViewTag = mShowDayString + "image";//主布局文件的名称
		mBackgroundUrlString = "picture/"+mShowDayString+".png";//图片地址
		mDataUrlString = "picture/"+mShowDayString+".txt";
		mMusicUrlString = "http://media.example/music/"+mShowDayString+".mp3";//音乐URL地址
		
		// Every new page starts with music unprepared, so its first button click creates a fresh
		// player.
		isMusicPlay = false;
		isMusicPause = false;
		isMusicPrepare = false;
	}
	
	@Override
	public int getCount() {
		// Valid positions are 0 to 999, so the oldest page is 999 days back.
		return 1000;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		onHandleCalendar(position);
		
		// convertView is not reused; every call inflates a new view with no parent.
		View view  = LayoutInflater.from(mContext).inflate(R.layout.photoframelayout, null);
		//获取FrameLayout布局文件
		mainFrameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
		mainFrameLayout.setTag(mFrameLayoutTag);
		// DataRecord keeps only the tag from the most recent getView call.
		DataRecord.mainFrameRecord = mFrameLayoutTag;
		//获取基础图片背景view
		mBackgroundView = (ImageView) view.findViewById(R.id.basic_image);
		mBackgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A placeholder is shown until loadBitmaps fills the image.
		mBackgroundView.setImageResource(R.drawable.emptyphoto);
		ProgressBar progressbar =  (ProgressBar) view.findViewById(R.id.progressBar);
		//加载随机图片
		mShowPhoto.cancelTask();
		mShowPhoto.loadBitmaps(mContext, mBackgroundView, progressbar, mBackgroundUrlString);
		
		mImageViewLayout = (RelativeLayout) view.findViewById(R.id.calendar_view);
		mImageViewLayout.setTag(mImageViewTag);
		DataRecord.imageViewRecord = mImageViewTag;
		
		txt_day = (TextView) view.findViewById(R.id.txt_day);
		txt_day.setTypeface(TFShuti);
		txt_day.setText(mTxtDay);
		txt_day_special = (TextView) view.findViewById(R.id.txt_day_special);
		txt_day_special.setTypeface(TFJinglei);
		txt_month = (TextView) view.findViewById(R.id.txt_month);
		txt_month.setTypeface(TFShuti);
		// The month is in English short form and the full weekday follows, as in "Mar.Friday".
		txt_month.setText(mTxtMonth + "." + mTxtWeek);
		txt_location = (TextView) view.findViewById(R.id.txt_location);
		txt_location.setTypeface(TFJinglei);
		txt_admonition = (TextView) view.findViewById(R.id.txt_admonition);
		txt_admonition.setTypeface(TFJinglei);
		txt_music = (TextView) view.findViewById(R.id.txt_music);
		txt_music.setTypeface(TFJinglei);
		
		mMusicButton = (Button) view.findViewById(R.id.music_button);
		mMusicButton.setBackgroundResource(R.drawable.music_play);
		// The button starts hidden; loadTexts receives it along with the text views.
		mMusicButton.setVisibility(View.INVISIBLE);
		mMusicButton.setOnClickListener(new ClickEvent());
		//获取播放进度条
		mSkbProgress = (SeekBar) view.findViewById(R.id.skbProgress);
		mSkbProgress.setVisibility(View.INVISIBLE);//初始状态为隐藏的
		mSkbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		//加载配文和音乐播放按钮
		mShowTxt.cancelTask();
		mShowTxt.loadTexts(txt_day_special, txt_location, txt_admonition, txt_music, mMusicButton, mDataUrlString);
		
		return view;
	}
	//播放器播放声音的监听事件
	class ClickEvent implements View.OnClickListener {//监听事件
		@Override 
		public void onClick(View arg0) {
			
			if(arg0==mMusicButton){
				if(!isMusicPrepare){//没有准备好，第一次播放
					mMusicButton.setBackgroundResource(R.drawable.music_pause);
					
					// The player is kept in the static DataRecord.now_player, so a later click on
					// any page reaches the newest player.
					DataRecord.now_player = new MusicPlayer(mSkbProgress);
					DataRecord.now_player.playUrl(mMusicUrlString);
					// playUrl runs on the click thread before prepare is started on a new thread.
					// The UI flags are set right away, without waiting for prepare to finish.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							DataRecord.now_player.prepare();
						}
					}).start();
					
					mSkbProgress.setVisibility(View.VISIBLE);//显示进度条
					isMusicPlay = true;
					isMusicPause = false;
					isMusicPrepare = true;
				}
				else if(isMusicPlay){//播放中的时候
					mMusicButton.setBackgroundResource(R.drawable.music_play);
					DataRecord.now_player.pause();
					isMusicPlay = false;
					isMusicPause = true;
					isMusicPrepare = true;
				}
				else if(isMusicPause){//暂停的时候
					DataRecord.now_player.play();
					mMusicButton.setBackgroundResource(R.drawable.music_pause);
					isMusicPlay = true;
					isMusicPause = false;
					isMusicPrepare = true;
				}
			}
		}
	};
	
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress is recorded only after the first click has prepared music; the touch
			// callbacks do nothing.
			if(isMusicPrepare){
				this.progress = progress;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}
}
