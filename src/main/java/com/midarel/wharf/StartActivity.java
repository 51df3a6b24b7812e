/*
 * Splash screen that shows a full-screen image while a worker thread reads saved credentials from
 * private preferences. If both a user name and a password are stored, it logs in and waits for the
 * response; otherwise it waits two seconds. In both cases the worker sends message 0 to handler,
 * which opens MainActivity on the main thread and closes the splash.
 */
package com.midarel.wharf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.model.base.JackJson;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.ui.inter.DataModelResponseListener;

/***
 * 启动页
 */
public class StartActivity extends FragmentActivity {
	
	private ImageView imageView;
	private Context context;
	private static SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		context=this;
		imageView=(ImageView) findViewById(R.id.start_image);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.drawable.start);
			
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					pref = context.getSharedPreferences(".tnc", Context.MODE_PRIVATE);
					// Missing keys default to an empty string, so a login is attempted only when
					// both values are non-empty.
					final String userName = pref.getString("username", "");
					final String password = pref.getString("password", "");
					// The worker thread gets a Looper before goLogin runs on it.
					Looper.prepare();
					Log.e("", "getSharedPreferences " + userName);
					if (!userName.equals("")&& !password.equals("")) {
						LoginManager.getInstance().goLogin(context,
								userName, password,
								new DataModelResponseListener() {

									@Override
									public void response(JackJson obj) {
										// The response object is not inspected, so the splash
										// moves on whether or not the login succeeded.
										handler.sendEmptyMessage(0);
									}
								});
					} else {
						Thread.sleep(2000);// 睡眠2秒钟
						handler.sendEmptyMessage(0);
					}

				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

			}

		}).start();// 启动线程
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 完成信息加载
	 */
	private Handler handler = new Handler(){

		// handler is a field set when the activity is constructed, so it exists before the worker
		// uses it, and it is bound to the main thread's Looper, so this code runs on the UI
		// thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){
				case 0:
					// context is this activity, so the cast holds and the splash leaves the back
					// stack after MainActivity starts.
					CommonUtils.jumpTo(context, MainActivity.class);
					((FragmentActivity)context).finish();
				break;
			
			}
		
		}
	
	};
}
