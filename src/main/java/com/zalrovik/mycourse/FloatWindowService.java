/*
 * Shows a draggable button as a system overlay window from a service and exposes the service to
 * bound clients through the static binder. The view is inflated in onCreate but attached to the
 * WindowManager only by refresh, which is reached from onStart or refreshView; viewAdded records
 * whether it is attached. Dragging moves the window through refreshView, and a tap calls the
 * application's exit(). Releasing the finger starts AttractTask, which shares the service's
 * layoutParams, slides the window towards a side from a worker thread, and then detaches it.
 */
package com.zalrovik.mycourse;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.MyApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FloatWindowService extends Service implements OnTouchListener, OnClickListener {
	/**
	 * Same value as WindowManager.LayoutParams.TYPE_PHONE: a system overlay window that stays
	 * above other apps. From Android 8 on overlays take TYPE_APPLICATION_OVERLAY instead.
	 */
	public static final int TYPE_PHONE = 2002;
	/**
	 * Raw X of the last finger-up; AttractTask compares it with half the screen width to choose
	 * the side to slide to.
	 */
	private float upRawX;
	/**
	 * True while the view is attached; refresh, removeView and onProgressUpdate check it so the
	 * view is not added or removed twice.
	 */
	private boolean viewAdded = false;
	private WindowManager windowManager;
	private LayoutParams layoutParams;
	private View view;
	/**
	 * Set in onCreate, cleared in onDestroy and returned by onBind.
	 */
	public static ServiceBinder mBinder;
	/**
	 * Top of the visible display frame, measured lazily by refreshView; 0 means not measured yet.
	 */
	private int statusBarHeight;
	private ImageView floatingBtn;
	/**
	 * Touch point inside the view at ACTION_DOWN, subtracted during moves so the grabbed spot
	 * stays under the finger.
	 */
	private float[] temp = new float[] {0f,0f};
	private float[] tempmovexy = new float[] {0f,0f};
	/**
	 * Becomes true once the finger drifts more than 5 px from the down point, which blocks the
	 * click and makes onTouch consume the event.
	 */
	boolean isMove = false;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mBinder = new ServiceBinder();
		view = LayoutInflater.from(this).inflate(R.layout.floating_window, null);
		windowManager = ((WindowManager)getSystemService(WINDOW_SERVICE));
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
				LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
		// Starts at the right edge, centred vertically; onTouch switches to TOP|LEFT once a touch
		// arrives.
		layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		floatingBtn = (ImageView) view.findViewById(R.id.floating_btn);
		view.setOnTouchListener(this);
		floatingBtn.setOnTouchListener(this);
		floatingBtn.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mBinder = null;
		removeView();
	}
	
	public void refreshView(int x,int y){
		if (statusBarHeight == 0) {
			View rootView = view.getRootView();
			Rect r = new Rect();
			rootView.getWindowVisibleDisplayFrame(r);
			statusBarHeight = r.top;
		}
		this.layoutParams.x = x;
		// Raw y counts from the screen top, so the frame top is subtracted. Example: rawY 500 with
		// getY 30 passes y = 470, and a frame top of 60 gives layoutParams.y = 410.
		this.layoutParams.y = y - this.statusBarHeight;
		refresh();
	}
	
	public void removeView(){
		if (this.viewAdded) {
			this.windowManager.removeView(this.view);
			this.viewAdded = false;
		}
	}
	
	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
		removeView();
	}
	
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Starting the service reaches here through the default onStartCommand, so the first start
		// attaches the overlay.
		refresh();
	}
	
	public void refresh() {
		// The first call attaches the view, and later calls only move it to the current
		// layoutParams.
		if (viewAdded)
			windowManager.updateViewLayout(viewAdded?view:null, viewAdded? layoutParams:null);
		else {
			windowManager.addView(view, layoutParams);
			viewAdded = true;
		}
	}

	@Override
	public void onClick(View v) {
		if (!isMove) {
			MyApplication.getInstance().exit();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// x and y below are raw screen offsets, which need top-left gravity; the gravity is not
		// switched back afterwards.
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			temp[0] = event.getX();
			temp[1] = event.getY();
			tempmovexy[0] = event.getRawX();
			tempmovexy[1] = event.getRawY();
			isMove = false;
			break;
		case MotionEvent.ACTION_MOVE:
			refreshView((int)(event.getRawX() - temp[0]), (int)(event.getRawY() - temp[1]));
			if (Math.abs(event.getRawX() - tempmovexy[0]) > 5 || Math.abs(event.getRawY() - tempmovexy[1]) > 5 ) {
				isMove = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			upRawX = event.getRawX();
			// Each release creates a new cached pool and runs mode 2, which ends by detaching the
			// window.
			new AttractTask(layoutParams, 2).executeOnExecutor((ExecutorService) Executors.newCachedThreadPool());
			break;
		default:
			break;
		}
		// Returning false for a tap lets the button's own touch handling fire onClick; after a
		// drag the event is consumed.
		return isMove;
	}
	
	public void hideview(){
		// Hides the view without detaching it, so viewAdded stays true.
		view.setVisibility(View.GONE);
	}
	
	public void VISIBLEView(){
		view.setVisibility(View.VISIBLE);
	}
	
	public class ServiceBinder extends Binder{
		public FloatWindowService getService() {
			return FloatWindowService.this;
		}
	}
	
	// Slides the floating view towards a screen edge, then removes it.
	class AttractTask extends AsyncTask<Void, Void, Void>{
		/**
		 * 1 slides left to x = 0; any other value picks a side from upRawX.
		 */
		private int mode = 1;
		private LayoutParams mParams;
		public AttractTask(LayoutParams params,int mode) {
			this.mParams = params;
			this.mode = mode;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if (mode == 1) {
				// Example: x = 50 steps to 30 and 10, then -10 is clamped to 0 and published
				// before the loop stops.
				while (mParams.x > 0) {
					mParams.x -= 20;
					if (mParams.x < 0) {
						mParams.x = 0;
						publishProgress();
						break;
					}
					publishProgress();
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Example: a width of 1080 gives a centre of 540; a release at raw X 700 slides
				// right, one at 300 slides left.
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				int centerScreenWidth = screenWidth/2;
				if (upRawX >= centerScreenWidth) {
					while (true) {
						mParams.x += 20;
						if (mParams.x >= screenWidth - view.getWidth()) {
							break;
						}
						publishProgress();
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else if (upRawX < centerScreenWidth) {
					while (true) {
						mParams.x -= 20;
						if (mParams.x < 0) {
							break;
						}
						publishProgress();
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			// Runs on the main thread, so the window update happens there; it is skipped once the
			// view is detached.
			if (viewAdded) {
				windowManager.updateViewLayout(view, mParams);
			}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Detaches the overlay after sliding; a later refresh attaches it again.
			FloatWindowService.this.removeView();
		}
	}
	

}
