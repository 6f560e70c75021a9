/*
 * Runs a sign-up screen with two modes, family and personal, chosen by isFamilyRegister. onCreate
 * loads the layout, then initCommonButtons and initViews look up the views and attach the shared
 * click and radio-group listeners, and finally a SignupHandler is installed as handler.
 * validateInput checks the entered strings for the current mode, shows a toast on
 * GreeApplication.baseActivity at the first failed check and returns false there. The back key
 * removes the screen from screenManager before the normal key handling runs.
 */
package com.talveren.smart.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talveren.smart.R;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;

import java.util.Timer;

/**
 * 注册界面
 * @class SignupActivity
 */
public class SignupActivity extends BaseActivity {

	/**
	 * Input fields are package-private, so other classes in this package can read them directly.
	 */
	EditText familyNameEdit;
	EditText familyPasswordEdit;
	EditText familyPasswordAgainEdit;
	EditText searchFamilyEdit;

	/* 家庭注册和个人注册的布局 */
    LinearLayout familyLayout1;
	LinearLayout familyLayout2;
	LinearLayout personalLayout1;

	/* 注册界面中，个人注册的布局 */
	EditText userNameEdit;
	EditText userPasswordEdit;
	EditText userPasswordAgainEdit;
	TextView passAgainText;
	
	/* 提交注册的按钮 */
	private Button submitButton;
	
	/** 点击情况 {@link SignupClickListener}**/
	private View.OnClickListener clickListener = new SignupClickListener(this);
	
	/** 单选按钮选择情况 {@link SignupCheckedChangeListener}**/
	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new SignupCheckedChangeListener(this);

	ProgressDialog progressDialog;
    Timer timer;

	/** true表示以家庭用户注册 ,false表示以个人用户注册**/
	boolean isFamilyRegister = true;//默认状态下是家庭注册

	private RadioGroup typeGroup;

	/**
	  * 检测输入信息是否合法，不合法时提示用户
	  * @function validateInput
	  * @return boolean ： 输入符合要求时返回true
	 */
	final boolean validateInput(String familyName,String userName,String familyPass,String userPass,String userPassAgain,String familyPassAgain){
		/* 家庭注册 */
		if(isFamilyRegister){
				// Family mode needs all six strings non-empty, and a null argument throws
				// NullPointerException at its equals call instead of returning false. For example,
				// familyName "" stops here with the signup_limit toast, and none of the later
				// checks run.
				if (familyName.equals("")
						|| userName.equals("")
						|| familyPass.equals("")
						|| userPass.equals("")
						|| userPassAgain.equals("")
						|| familyPassAgain.equals("")) {		//存在输入为空
					// Each failed check shows a message on GreeApplication.baseActivity, set in
					// initCommonButtons, and returns false at the first failure. Later checks are
					// not reached.
					OutPutMessage.outPut(GreeApplication.baseActivity,getResources().getString(R.string.signup_limit),Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
					return false;
				}
				if (!userName.equals(familyPass) || !userPassAgain.equals(familyPassAgain)) {
					OutPutMessage.outPut(GreeApplication.baseActivity, getResources().getString(R.string.show_userpass_nconsistent),Constant.OUT_TYPE.Type_Toast,Constant.OUT_TARGET.Target_User);
					return false;
				}
		}else{
			// Personal mode tests only five of the strings, and userName is not among them, so an
			// empty userName can pass this check.
			if (familyName.equals("")
                || familyPass.equals("")
				|| userPass.equals("")
				|| userPassAgain.equals("")
                || familyPassAgain.equals("")) {
				OutPutMessage.outPut(GreeApplication.baseActivity,getResources().getString(R.string.signup_limit), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
				return false;
			}
			if (!userPassAgain.equals(familyPassAgain)) {
				OutPutMessage.outPut(GreeApplication.baseActivity,getResources().getString(R.string.show_userpass_nconsistent),Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
				return false;
			}
		}
		return true;// 输入符合要求
	}

    /**
     *  初始化标题栏中的返回按钮
     *  @function initCommonButtons
     *  @return void*/
    private void initCommonButtons(){
        // Set first so the toasts raised by validateInput appear on this screen.
        GreeApplication.baseActivity = this;
        Button backButton = (Button)findViewById(R.id.commonback);
        backButton.setOnClickListener(clickListener);
    }

	/**
	 * 初始化布局View 并设置按钮的监听器
	 */
	private void initViews(){
		typeGroup = (RadioGroup)findViewById(R.id.group);
		typeGroup.setOnCheckedChangeListener(checkedChangeListener);

		familyNameEdit = (EditText)findViewById(R.id.signup_family_name);
		familyPasswordEdit = (EditText)findViewById(R.id.signup_family_password);
		familyPasswordAgainEdit = (EditText)findViewById(R.id.signup_family_passwprd_again);
		searchFamilyEdit = (EditText)findViewById(R.id.signup_search_family);
		// Clicks on this text field go to the same SignupClickListener used for the back and
		// submit buttons.
		searchFamilyEdit.setOnClickListener(clickListener);// 点击查找家庭
		familyLayout1= (LinearLayout)findViewById(R.id.signup_family_lin1);
		familyLayout2= (LinearLayout)findViewById(R.id.signup_family_lin2);

        personalLayout1 =(LinearLayout)findViewById(R.id.signup_personal_lin1);
		userNameEdit = (EditText)findViewById(R.id.signup_user_name);
		userPasswordEdit = (EditText)findViewById(R.id.signup_user_psd);
		userPasswordAgainEdit = (EditText)findViewById(R.id.signup_user_psd_again);
		passAgainText = (TextView)findViewById(R.id.signup_pass_again_text);

		submitButton = (Button)findViewById(R.id.signup_submit);
		submitButton.setOnClickListener(clickListener);

        // Created once here, so progressDialog stays null until initViews runs.
        progressDialog = new ProgressDialog(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initCommonButtons and initViews, because findViewById
		// returns null without it and the setOnClickListener calls would then throw.
		setContentView(R.layout.activity_singup);

		initCommonButtons();
        initViews();

		// handler is inherited from BaseActivity, and this screen's SignupHandler replaces
		// whatever it held.
		handler = new SignupHandler(this);
		
		TextView commontitle = (TextView) findViewById(R.id.Common_title);
		commontitle.setText(R.string.title_signup);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The pop happens first and the event still reaches super, so the default back handling
		// also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			screenManager.popActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
