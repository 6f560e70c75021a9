/*
 * Startup screen that loads stored data and then, on a worker thread, checks whether the outside
 * network can be reached; the results come back as messages handled on the main thread. Two
 * handlers share the work: rAuthHandler takes only authentication success, and rHandler takes the
 * reachability, registration, error and authentication-failure messages. When the network can be
 * reached, a proxy registration (only if a base activity exists) and an authentication start on
 * separate threads. A successful authentication may open a WebSocket link. Each success or failure
 * outcome opens the network setup screen and removes this one from the screen stack.
 */
package com.talveren.smart.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talveren.smart.R;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.business.Control;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;
import com.talveren.smart.net.WebSocketChannel;

public class WelcomeActivity extends BaseActivity{
	GreeApplication greeApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		screenManager.addActivityToStack(this);
	   
		//初始化编号数据
		db.LoadFromDB();
		
		getViews();
		iniDatas();
		iniViews();
		setListeners();
		
		 //真正认证结果处理
		 rAuthHandler = new Handler()
		 {
	    		// Created while onCreate runs on the main thread, so this handler runs there;
	    		// every code except success is ignored.
	    		@Override
	    		public void handleMessage(Message msg) {
	    			if(msg.what == Constant.Message.AUTH_SUCCEED)
	    			{
	    				OutPutMessage.outputSystem("子类认证成功");
				        if(!GreeApplication.rKey.equals(""))
				        {
				        	//连接长连接
					        int heart_time=msg.arg1; 
					        WebSocketChannel.websocketConn("ws://"+GreeApplication.websocketIP+":"+GreeApplication.websocketport+"/ws", GreeApplication.rKey, heart_time);
				        }
				        //认证成功，跳到配网界面
				        screenManager.enterActivity(WelcomeActivity.this, NetWorkActivity.class, null);
				        // The setup screen is entered before this screen is popped, and each
				        // failure branch below uses the same pair.
				        screenManager.popActivity(WelcomeActivity.this);
	    			}
	    		}    	
	     };
	    //注册
		rHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
	    		if(msg.what == Constant.Message.AUTH_FAIL)
	    		{
	    			OutPutMessage.outputSystem("控制设备认证失败");
	    			screenManager.enterActivity(WelcomeActivity.this, NetWorkActivity.class, null);
	    			screenManager.popActivity(WelcomeActivity.this);
	    		}
	    		else if(msg.what == Constant.Message.REGISTER_SUCCEED){
	    			// Authentication starts on a fresh thread so that this handler returns at once
	    			// instead of waiting for it.
	    			new Thread(){
	    				@Override
	    				public void run() {
	    					Control.auth(WelcomeActivity.this);
	    				}
	    			}.start();
	    		}
	    		else if(msg.what == Constant.Message.REGISTER_FAIL)
				{
					OutPutMessage.outputSystem("控制设备注册失败");
					screenManager.enterActivity(WelcomeActivity.this, NetWorkActivity.class, null);
					screenManager.popActivity(WelcomeActivity.this);
				}
				else if(msg.what == Constant.Message.CONTROLLEDREGISTER_SESSION)
				{
					OutPutMessage.outPut(GreeApplication.baseActivity, "代理注册成功", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);   //子类注册成功
				}
				else if(msg.what == Constant.Message.CONTROLLEDREGISTER_FAIL)
				{
					//代理注册失败，不做处理
				}
	    		else if(msg.what==Constant.Message.ERROR)
	    		{
	    			//服务器异常时跳转到配网界面
	    			OutPutMessage.outPut(GreeApplication.baseActivity, "服务器异常", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
	    			screenManager.enterActivity(WelcomeActivity.this, NetWorkActivity.class, null);
	    			screenManager.popActivity(WelcomeActivity.this);
	    			
	    		}
	    		else if(msg.what == Constant.Message.OUTERNET_SUCCEED)
	    		{
	    			//可以连接外网，先代理注册
	    			OutPutMessage.outputSystem("可以连接外网 :"+GreeApplication.baseActivity);
	    			 // Proxy registration needs a base activity and is skipped without one;
	    			 // authentication starts either way, so the two threads run side by side in no
	    			 // fixed order.
	    			 if(GreeApplication.baseActivity != null)
	    			 {
	    				 
	    				 new Thread()
	    				 {
	    					 @Override
	    					 public void run() {
	    						 OutPutMessage.outputSystem("开始代理注册！！！！！！！！！！！！！！！！！！");
	    						 Control.controlledRegister(gApp);
	    					 }
	    				 }.start();
	    			 }
	    				//域名认证
	    				new Thread()
	    				 {
	    					 @Override
	    					 public void run() {
	    						 Control.auth(WelcomeActivity.this);
	    					 }
	    				 }.start();
	    			 	 
	    		}
	    		else if(msg.what == Constant.Message.OUTERNET_FAIL)
	    		{
	    			//不能连接外网， 直接跳转到配网界面
	    			OutPutMessage.outputSystem("是在这里跳转的码3");
	    			screenManager.enterActivity(WelcomeActivity.this, NetWorkActivity.class, null);
	    			screenManager.popActivity(WelcomeActivity.this);
	    		}
	    		}
	    		
		};
		
		// outerNet runs on a worker thread, so onCreate returns without waiting for it. It starts after
		// rHandler is set, because its answer (20/21) goes to rHandler.
		new Thread()
		{
			@Override
			public void run() {
				outerNet();
			}	
		}.start();
	}

	@Override
	public void getViews() {
		super.getViews();
		 // Keeps the application object under its concrete type; the cast throws
		 // ClassCastException if the app runs under another application class.
		 greeApp=(GreeApplication) getApplication();
		
	}

	@Override
	public void iniDatas() {
		super.iniDatas();
	}

	@Override
	public void iniViews() {
		super.iniViews();
	}

	@Override
	public void setListeners() {
		super.setListeners();
	}
	
	
}
