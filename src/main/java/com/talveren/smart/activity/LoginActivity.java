package com.talveren.smart.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talveren.smart.R;
import com.talveren.smart.application.GreeApplication;

import java.util.Timer;

/**
 * 登录界面
 * @class LoginActivity
 */
public class LoginActivity extends BaseActivity {

	/**
	 * One listener instance is built with the activity and shared by the back, signup and login
	 * buttons.
	 */
	private View.OnClickListener clickListener = new LoginClickListener(this);

	private Button loginButton;

    private Button signupButton;

	EditText usernameEdit;

	EditText passwordEdit;

    ProgressDialog progressDialog;

	Timer timer;

    /**
     *  初始化标题栏中的返回和注册按钮
     *  @function initCommonButtons
     *  @return void*/
    private void initCommonButtons(){
        // Set before anything else so messages shown through GreeApplication.baseActivity land
        // on this screen.
        GreeApplication.baseActivity = this;
        Button backButton = (Button)findViewById(R.id.commonback);
        signupButton = (Button) findViewById(R.id.Common_signup);

        backButton.setOnClickListener(clickListener);
        signupButton.setOnClickListener(clickListener);
    }

    private void initLoginViews(){
        loginButton = (Button) findViewById(R.id.confirmId);
        usernameEdit = (EditText) findViewById(R.id.nameEdit);
        passwordEdit = (EditText) findViewById(R.id.passEdit);
        loginButton.setOnClickListener(clickListener);
        progressDialog = new ProgressDialog(this);
    }

    /**
     * Every call starts a new LoginThread, so repeated taps run several logins at once.
     */
    final void startLogin(){
        LoginThread loginThread = new LoginThread(LoginActivity.this);
        loginThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // data is used without a check, so the returning screen must supply an intent with
        // "username" and "password" extras.
        if(resultCode == RESULT_OK){
			String username = data.getExtras().getString("username");
			String password = data.getExtras().getString("password");
			usernameEdit.setText(username);
			passwordEdit.setText(password);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

        initCommonButtons();
        initLoginViews();

		// Assigned only after the views are found.
		handler = new LoginHandler(this);
		rHandler = handler;// 登录结果（MessageControl 经 rHandler 发出）也交给 LoginHandler

		TextView commontitle = (TextView) findViewById(R.id.Common_title);
        commontitle.setText(R.string.title_login);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After popActivity, the key still goes to super, so the default back handling
		// also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			screenManager.popActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
