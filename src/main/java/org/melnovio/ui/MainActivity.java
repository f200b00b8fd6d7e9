/*
 * Photo-flipper activity with an intro animation, a calendar panel opened by a vertical drag, and
 * a night panel revealed by dragging left on the first page. onCreate loads the fonts, computes
 * the page limit, installs MyGestureListener on the root frame and overlays a start view that two
 * chained animations remove. Until that removal isStartEnd stays false, and every gesture hook
 * returns early. A Handler stored in DataRecord.mHandler lets other code jump to the page number
 * sent as msg.what. Panels are added to and removed from mMainView, and the Show/Ding flags track
 * whether each panel is attached and whether it has snapped fully open.
 */
package org.melnovio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branotia.showCalendar.BaseCalendar;
import com.branotia.utils.DataRecord;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class MainActivity extends Activity {
	private PhotoAdapter mAdapter;
	private Typeface TFShuti; //凌live行书简 字体-shuti-简
	private Typeface TFjinglei; //江城镜雷 -精雷-jinglei-繁

	private FrameLayout mMainView;
	
	
	final int FLING_MIN_DISTANCE = 200;
	final int FLING_MIN_VELOCITY = 100;
	
	private AdapterViewFlipper mFlipper;
	
	/**
	 * Null until the first addNightView; the code that reads it runs only while isNightShow is
	 * true.
	 */
	private  View mNightView = null;
	private ImageView mNightImage;
	
	private boolean isCalendarShow = false;
	private boolean isNightShow = false;
	
	/**
	 * Set when the night panel snaps fully open; it blocks further horizontal drags until
	 * removeNight clears it.
	 */
	private boolean isNightDing = false;
	/**
	 * Set when the calendar snaps open; together with isCalendarShow it makes move_Y ignore drags.
	 */
	private boolean isCalendarDing = false;
	
	private  View mBaseCalendar;
	
	/**
	 * Parsed in init; the whole days elapsed since this date become DataRecord.MaxLength.
	 */
	private String mMaxDate = "2015/01/01" ;//最后一张图片日期
	private   View mStartView = null;
	/**
	 * Stays 0 until a vertical drag has attached a calendar and a later move reads its laid-out
	 * height; once measured, it is reused for every later calendar.
	 */
	private int mCalendarHeight = 0;
	
	private boolean isStartEnd =false;
	
	/**
	 * Four fifths of the display width in integer math, e.g. 1080/5*4 = 864, but 1079/5*4 = 860.
	 */
	private int mNightViewWidth = 0 ;
	private int mDisplayWidth;
	/**
	 * Counts left swipes made on page 0; a toast appears on the 3rd and 4th, and removeNight
	 * resets it.
	 */
	private int mWantNightLeft = 0;
	private View mImageView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Runs first because the typefaces it loads are applied just below and passed to
		// BaseCalendar.
		init();
		
		mMainView = (FrameLayout) findViewById(R.id.MainLayout);
		mMainView.setLongClickable(true);
		
		mMainView.setOnTouchListener(new MyGestureListener(this));
		
		//开场动画

		LayoutInflater mInflater = LayoutInflater.from(this);
		 mStartView = mInflater.inflate(R.layout.startimage, null);
		//设置字体
		TextView centerTxt1 = (TextView) mStartView.findViewById(R.id.centerTxt1);
		TextView centerTxt2 = (TextView) mStartView.findViewById(R.id.centerTxt2);
		TextView bottomTxt1 = (TextView) mStartView.findViewById(R.id.bottomTxt1);
		TextView bottomTxt2 = (TextView) mStartView.findViewById(R.id.bottomTxt2);
	
		centerTxt1.setTypeface(TFjinglei);
		centerTxt2.setTypeface(TFjinglei);
		bottomTxt1.setTypeface(TFjinglei);
		bottomTxt2.setTypeface(TFjinglei);
	
		// The start view covers the frame until the second intro animation ends and removes it.
		mMainView.addView(mStartView);
		setStartAnimation();

		//初始化图片滑动控件
		 mFlipper = (AdapterViewFlipper) findViewById(R.id.flipper);
		 //照片图片主界面  添加在Flipper中
		  mImageView = mInflater.inflate(R.layout.photoframelayout, null);

		
		//日历
    	BaseCalendar baseCalendar = new BaseCalendar(this,TFShuti,mFlipper.getDisplayedChild());
        // Built here so mBaseCalendar is non-null when move_Y first asks for its height; the id
        // 220 is how later code finds an attached calendar.
        mBaseCalendar = baseCalendar.getCalendarView();
        mBaseCalendar.setId(220);
        
        
        // Created in onCreate on the main thread; every message takes the default branch, and
        // msg.what is the flipper child index to show.
        Handler myHandler = new Handler() {  
             public void handleMessage(Message msg) {   
                  switch (msg.what) {   
                       default:   
                    	   Log.i("MainActivity", "handler收到消息: "+msg.what);
                    	   
         				// An open calendar is removed first, so the new page is not left under the
         				// overlay.
         				if(isCalendarShow){
        					View mRemove = findViewById(220);
        					if(mRemove!=null){
        						mMainView.removeView(mRemove);
        						isCalendarShow = false ;
        					}
        				}
        				
         				
         				if(DataRecord.now_player!=null)
		         			DataRecord.now_player.stop();

         				mFlipper.setDisplayedChild(msg.what);
         				
                       break;   
                  }   
             }   
        };  
        
        // Replaces the Handler that DataRecord starts with, so messages sent through it reach this
        // activity's flipper.
        DataRecord.mHandler = myHandler;

		mAdapter = new PhotoAdapter(this);
		mFlipper.setAdapter(mAdapter);
	}//end onCreate
	
	
	public  void init() {
	
		AssetManager mgr = getAssets();
		TFShuti = Typeface.createFromAsset(mgr, "fonts/shuti.ttf");
		TFjinglei = Typeface.createFromAsset(mgr, "fonts/jinglei.ttf");
		
		// Date(String) parses this in the local time zone; the millisecond difference is turned
		// into seconds, then hours, then days, truncating, so 10.5 days gives 10.
		Date mMaxDate1 = new Date(mMaxDate);
		 
		 Date date2 = new Date (System.currentTimeMillis());
		   //时间差
		   long l = (date2.getTime() - mMaxDate1.getTime())/1000;
		   long days = (l/3600)/24;
		    
		   System.out.println("日期差   "+days);
		   // next() refuses to move past child index MaxLength.
		   DataRecord.MaxLength = (int)days ;
		
		   
		   //获取显示宽度 
		   Display display = getWindowManager().getDefaultDisplay();  
		   mDisplayWidth = display.getWidth();  

		 mNightViewWidth = mDisplayWidth/ 5 *4;
	}
	
	
	/**
	 * Binds the generic swipe hooks to this activity's pages and panels; each override ends by
	 * returning the base result, false.
	 */
	public  class MyGestureListener extends GestureListener{
		
		public MyGestureListener(Context c){
			super(c);
		}
		
		@Override
		public boolean left() {
			if(!isStartEnd)
				return false;
			
			
			Log.i("mMainView", "向左滑");
			// With the calendar closed, music stops unless on page 0, and the flipper moves back
			// one page.
			if(!isCalendarShow){
				if(DataRecord.now_player!=null && mFlipper.getDisplayedChild()!=0)
         				DataRecord.now_player.stop();
				
				prev(mMainView);
			}
			
			return super.left();
		}

		@Override
		public boolean right() {
			if(!isStartEnd)
				return false;
			
			Log.i("mMainView", "向右滑");
			if(!isCalendarShow){
				// Music keeps playing when the night panel is open, because a right swipe on page
				// 0 then only closes the panel.
				if(DataRecord.now_player!=null && !isNightShow)
         				DataRecord.now_player.stop();
				
				next(mMainView);
			}
				

			return super.right();
		}

		@Override
		public boolean down() {
			return super.down();
		}

		@Override
		public boolean up() {
			if(!isStartEnd)
				return false;
			
			Log.i("mMainView", "向上滑");
			
			// Closing the calendar is a no-op if none is attached.
			removeCalendar();
			return super.up();
		}

		@Override
		public boolean one_click() {
			if(!isStartEnd)
				return false;
			
			Log.i("mMainView", "单击");
			
			if(!isCalendarShow){
				// Toggles the overlay layout whose tag equals DataRecord.imageViewRecord, searched
				// within the flipper.
				RelativeLayout rl = (RelativeLayout) mFlipper.findViewWithTag(DataRecord.imageViewRecord);
				
				
				if(rl.getVisibility() ==View.VISIBLE)
				{
					rl.setVisibility(View.INVISIBLE);
				}else{
					rl.setVisibility(View.VISIBLE);
				}	
			}
			
			return super.one_click();
		}

		@Override
		public boolean move_X(int leftMar) {
			if(!isStartEnd)
				return false;
			
			//未打开日历和夜晚界面时有效
			if(mFlipper.getDisplayedChild()!=0 || isCalendarShow || isNightDing)
				return false;
			// A leftward drag gives a negative offset, e.g. -250 becomes 200; with width 864 the
			// flipper scrolls 200 left and the panel scrolls to -664, leaving 200 px of it visible
			// at the right edge.
			leftMar = leftMar*-1-50; //每次滑动多向左预留50格
			if(leftMar>0 && leftMar<mNightViewWidth){
				addNightView();
				mFlipper.scrollTo(leftMar, 0);
				mNightView.scrollTo(leftMar-mNightViewWidth, 0);
			}
			return super.move_X(leftMar);
		}

		@Override
		public boolean move_Y(int moveY) {
			if(!isStartEnd)
				return false;
			
			//未打开日历界面时有效
			if(isCalendarShow && isCalendarDing || isNightShow)
				return false;
			
			// The first drag attaches a calendar and scrolls it 2000 px out of sight; its height
			// exists only after layout, so a later move stores it without scrolling.
			if(mCalendarHeight ==0){//还未建立日历view
				if(mBaseCalendar.getHeight() ==0){
					
					showCalendar();
					mBaseCalendar.scrollTo(0, 2000);
				}else{
					mCalendarHeight = mBaseCalendar.getHeight();
				}
				
				
			}else{//已经建立，再次拿高度
				// Scroll equals height minus the drag, e.g. height 600 and a drag of 330 give
				// moveY 300 and scroll 300, half revealed; a drag past the height is ignored.
				moveY = moveY - 30;
				if(mCalendarHeight - moveY<0){
					return false;
				}
				showCalendar();
				mBaseCalendar.scrollTo(0, mCalendarHeight - moveY);
			}
			

			
			
			return super.move_Y(moveY);
		}

		@Override
		public void touchup_X() {
			if(!isStartEnd)
				return;
			//夜晚界面已打开且位于第一页时有效
			if(!isNightShow  || mFlipper.getDisplayedChild()!=0)
				return ;
			
			// A partly open panel has a negative scroll; with width 864, below -432 means less
			// than half is revealed, so the panel closes; otherwise it snaps fully open.
			int x = mNightView.getScrollX() ;
			
			if(x<-mNightViewWidth/2)
			{
				removeNight();
			}else{
				mFlipper.scrollTo(mNightViewWidth, 0);
				mNightView.scrollTo(0, 0);
				isNightDing = true ;
			}
			
		}

		@Override
		public void touchup_Y() {
			if(!isStartEnd)
				return;

			if(!isCalendarShow ) 
				return;
			
            View mRemove = findViewById(220);
			int y = mRemove.getScrollY() ;
			
		
			// Releasing with more than two thirds hidden removes the calendar, e.g. y 450 > 400
			// when the height is 600; on the very first drag the height is still 0, so the 2000 px
			// offset always removes it.
			if(y>mCalendarHeight*2/3)
			{
				removeCalendar();
			}else{//自动修正
				mRemove.scrollTo(0, 0);
				isCalendarDing = true; 
				
			}
			
		}
		
	}
	
	
	private void prev(View source) {
		//如果在第一位置
		if (mFlipper.getDisplayedChild() != 0) {
			mFlipper.showPrevious();
		}else{
			mWantNightLeft ++ ;
			// Only the 3rd and 4th attempts show the toast.
			if(mWantNightLeft>2 &&mWantNightLeft<5){
				Toast.makeText(
						this.getApplicationContext(),
						"明天的惊喜，等待明天的你来发现...",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void next(View source) {
		
		// On page 0 a right swipe either advances or, when the night panel is open, only closes
		// it.
		if(mFlipper.getDisplayedChild() ==0){
			
			if(!isNightShow)
				mFlipper.showNext();
			else
				removeNight();
			
		}else if(DataRecord. MaxLength <= mFlipper.getDisplayedChild()) {
			Toast.makeText(
					this.getApplicationContext(),
					"过去的时光在记忆中...",
					Toast.LENGTH_SHORT).show();
		}else{
			mFlipper.showNext();
		}
	}
	
	/**
	 * Each opening builds a fresh calendar for the current page and replaces mBaseCalendar; a
	 * second call while one is attached does nothing.
	 */
	private void showCalendar(){
		if(!isCalendarShow) {

	    	BaseCalendar baseCalendar = new BaseCalendar(this,TFShuti,mFlipper.getDisplayedChild());
	        mBaseCalendar = baseCalendar.getCalendarView();
	        mBaseCalendar.setId(220);
			
			isCalendarDing = false ;
			
			FrameLayout.LayoutParams mParams  = new  FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					 FrameLayout.LayoutParams.WRAP_CONTENT);
			mParams.gravity = Gravity.RIGHT;
			mMainView.addView(mBaseCalendar,mParams);
			isCalendarShow = true;
			mMainView.showContextMenu();
			
		}
	}
	
	/**
	 * Called on every qualifying move_X, but it inflates the panel only once per opening; the
	 * panel is anchored right at mNightViewWidth and loops a frame animation.
	 */
	private void addNightView(){
		if(!isNightShow) {
			LayoutInflater mInflater = LayoutInflater.from(this);
			mNightView = mInflater.inflate(R.layout.nightview, null);
			mNightImage = (ImageView) mNightView.findViewById(R.id.nightImage);
			mNightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			TextView mNightText = (TextView) mNightView.findViewById(R.id.nightText);
			
			mNightText.setText("明天\n期待新的\n惊喜\n与感动");
			mNightText.setTypeface(TFjinglei);
			
			FrameLayout.LayoutParams mParams  = new  FrameLayout.LayoutParams(mNightViewWidth,
					 FrameLayout.LayoutParams.MATCH_PARENT,Gravity.RIGHT);
			//设置图片展示在屏幕右侧
			mParams.gravity = Gravity.RIGHT;
			mMainView.addView(mNightView,mParams);
			mMainView.showContextMenu();
			isNightShow = true;
			mNightImage.setBackgroundResource(R.anim.night_animation);
			// Get the background, which has been compiled to an AnimationDrawable object.
			AnimationDrawable earthButtonAnimation = (AnimationDrawable) mNightImage.getBackground();
			earthButtonAnimation.setOneShot(false);
			// Start the animation （looping)
			earthButtonAnimation.start();
			

		}
	}
	/**
	 * Resets both scrolls before detaching, and clears the snap flag and the left-swipe counter so
	 * the next opening starts fresh.
	 */
	private void removeNight(){
			mNightView.scrollTo(-mDisplayWidth/2, 0);
			mFlipper.scrollTo(0, 0);
			mMainView.removeView(mNightView);
			isNightShow = false;
			isNightDing = false ;
			mWantNightLeft = 0 ;
	}
	
	private void removeCalendar(){
		if(isCalendarShow){
			View mRemove = findViewById(220);
			
			
			// Scrolls the calendar out of view, then detaches it and clears both calendar flags.
			mRemove.scrollTo(0, 2000);
			
			if(mRemove!=null){
				mMainView.removeView(mRemove);
				isCalendarShow = false ;
				isCalendarDing = false;
			}
			
		}
		
	}
	
	/**
	 * Two chained animations on the start view: the first starts the second, and the second
	 * detaches the view and sets isStartEnd, which unlocks every gesture hook.
	 */
	private void setStartAnimation(){
		Animation mMoveOut = AnimationUtils.loadAnimation(this, R.anim.move_out);
		final Animation mMoveOut2 = AnimationUtils.loadAnimation(this, R.anim.move_out2);
		
		//动画1完成后，开始执行动画2
		mMoveOut.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            
            @Override
            public void onAnimationEnd(Animation arg0) {
            	//动画2
            	mStartView.setAnimation(mMoveOut2);
            }
        });
		
		//动画2 结束后，清除屏幕
		mMoveOut2.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            
            @Override
            public void onAnimationEnd(Animation arg0) {
            	 //动画结束，清除屏幕
                   mMainView.removeView(mStartView);
                   
                   isStartEnd = true;
                   Log.i("mainactivity", "动画结束");
            }
        });
		mStartView.setAnimation(mMoveOut);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can track each foreground session.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	

}
