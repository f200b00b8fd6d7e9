/*
 * Turns raw touch events into swipe, tap and drag callbacks, whose hook methods here do nothing
 * and return false so subclasses override only what they need. A press records the finger position
 * in both view-local and screen coordinates. While moving, the first axis whose screen offset
 * passes 30 px is locked, and drag offsets are then streamed to move_X or move_Y. On release,
 * touchup_X or touchup_Y runs for each locked axis, and then local offsets are classified into a
 * horizontal swipe, a vertical swipe or a tap.
 */
package org.melnovio.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

//手势监听器,继承了 OnGestureListener（手势滑动）
public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	/**
	 * Minimum local travel along one axis, in pixels, for a release to count as a swipe.
	 */
	private  int DISTANCE = 100;
	private  int VELOCITY = 200;
	/**
	 * View-local coordinates from getX/getY, used only for classifying the gesture at release.
	 */
	int upX,upY,downX,downY;
	private GestureDetector gestureDetector;

	
	public GestureListener(Context c)
	{
		gestureDetector = new GestureDetector(c,this);
	}
	
	public boolean left(){
		return false;
	};
	public boolean right(){
		return false;
	};
	public boolean down(){
		return false;
	};
	public boolean up(){
		return false;
	};
	public boolean one_click(){
		return false;
	};
	/**
	 * 横向拖动实现
	 * @param leftMar 当前页面右边缩进的距离
	 */
	public boolean move_X(int leftMar){
		return false;
	};
	
	/**
	 *  竖向拖动实现
	 * @param moveY 滑动距离
	 */
	public boolean move_Y(int moveY){
		return false;
	};
	
	
	//抬手时的效果
	public void touchup_X(){};
	public void touchup_Y(){};
	
	/**
	 * Screen coordinates at press, the baseline for the drag offsets computed in ACTION_MOVE.
	 */
	private  int downRawX;
	private   int downRawY;
	
	/**
	 * Axis-lock flags, cleared on each press and set once a drag passes 30 px on that axis.
	 */
	private boolean isMoveLeft;
	private boolean isMoveUp;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean res = false ;
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		
		// Actions other than down, up and move, such as cancel, fall through and return false.
		switch (event.getAction()) { 
	        case MotionEvent.ACTION_DOWN: 	
	        	
	        	downX = (int)event.getX(); 
	        	downY = (int)event.getY(); 
	        	downRawX =X; 
            	downRawY = Y; 
	        	isMoveUp = false;
	        	isMoveLeft = false;
	        	// Returning true for the press makes Android keep delivering the move and up
	        	// events of this gesture here.
	        	res = true;
	            
	            break; 
	        case MotionEvent.ACTION_UP: 
	        		
	        	upX = (int)event.getX(); 
	        	upY = (int)event.getY(); 
	        	
	        	// The touch-up hooks run before swipe classification, so a single release can
	        	// trigger both a drag-end hook and a swipe callback.
	        	if(isMoveLeft){
	        		touchup_X();
	        	}		
	        	if(isMoveUp){
	        		touchup_Y();
	        	}		
	        	
	            // Horizontal is tested first, so down (0,0) and up (150,-150) calls right() rather
	            // than up(); a tap needs both offsets under 50, so an offset of (70,0) triggers
	            // nothing.
	            if(upX - downX > DISTANCE){ 
	            	
	                 right();//向右滑动执行
	               
	           }
	            else if(downX - upX > DISTANCE){  
	               
	              left();//向左滑动执行
		            
	           } else if(upY - downY > DISTANCE) { 
	                //向下滑动执行
	        	   down();
	              
	            } else if(downY - upY > DISTANCE){   
	             up();
	            	
	            } else if(Math.abs(downX - upX) < 50 && Math.abs(downY - upY) < 50){
	        		one_click();
	        	} 

	        	res = true;
	            break; 
	            
	        case MotionEvent.ACTION_MOVE: 
	        	
	        		int x_Move = X - downRawX ;
	        		int y_Move = Y - downRawY ;
	        		
	            // The lock is decided only while neither axis is locked; if one move passes 30 px
	            // on both axes, both lock in that event.
	            if(!isMoveLeft && !isMoveUp){
	            		 if( Math.abs(x_Move)>30)
			           	  isMoveLeft = true;
	            		 if( Math.abs(y_Move)>30) {
	            			isMoveUp = true;
	            			move_Y(y_Move);
	            		 }
	            	}
	        		
	        		if(isMoveLeft)
	        			move_X(x_Move);
	        		if(isMoveUp)
	        			move_Y(y_Move);
	            break; 
	     } 

	return res;
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}
	
}
