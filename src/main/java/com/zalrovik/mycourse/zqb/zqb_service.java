/*
 * Logs in in the background for each start request and reports the result by broadcast.
 * onStartCommand starts a thread that reads the name, password and orgCode extras, posts them with
 * a device id to mbLogin, and broadcasts successLogin "1" when operTag is 0. Any other outcome,
 * including a thrown error, is broadcast as "0".
 */
package com.zalrovik.mycourse.zqb;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.telmevia.classcloud.vo.MbLogin;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class zqb_service extends Service{
	@Override
     public void onCreate() {
         super.onCreate();
     }
	
	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		//简单的判断Intent
				if(intent != null){
					//在后台线程中登录，并广播登录结果
					new Thread(){
						@Override
						public void run() {
							Bundle bundle = intent.getExtras();
							String name = bundle.getString("name");
							String password = bundle.getString("password");
							String orgCode = bundle.getString("orgCode");
							
							MbLogin mMbLogin = null;
							
							Map<String,Object> map = new HashMap<String, Object>();
							map.put("CeinID", name);
							map.put("pwd", password);
							map.put("uuCode", HttpUtils.MMID(getApplicationContext()));
							map.put("version", "1.0");
							map.put("system", "a");
							map.put("orgCeinID", orgCode);
							try {
								String results = HttpUtils.post("mbLogin", "", map);
								// If post or parsing throws, mMbLogin stays null, and the result
								// below is reported as "0".
								mMbLogin = new MbLogin(new JSONObject(results));
							} catch (Exception e) {
								e.printStackTrace();
							}
							Intent intent = new Intent();
							if(mMbLogin != null && mMbLogin.getHeader().getOperTag()==0){
								intent.putExtra("successLogin", "1");
							}else{
								intent.putExtra("successLogin", "0");
							}									
							
							intent.setAction("android.intent.action.test");
							// setPackage limits delivery to receivers in this app.
							intent.setPackage(getPackageName());
							zqb_service.this.sendBroadcast(intent);
							// stopSelf(startId) stops the service only if no newer start request
							// has arrived since this one.
							zqb_service.this.stopSelf(startId);
						}
					}.start();
				}
		// If the process is killed, the service is not recreated until it is started again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }

}
