/*
 * Shows a login dialog with name and password fields under a caller-given title, and forwards the
 * two button taps to the listener set through setLoginDialogLis. The listener must be set before a
 * button is tapped, since onClick calls it directly. The layout is inflated in onCreate, so the
 * view fields stay null until the dialog is first shown.
 */
package com.talveren.smart.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talveren.smart.R;

/**
 * 用户登录对话框，两个按钮的结果交给调用者设置的 LoginDialogInterface。
 * 登录按钮不关闭对话框（输入有误时可重填；登录成功后由调用者关闭），取消按钮关闭。
 */
public class LoginDialogWidget extends AlertDialog implements View.OnClickListener {

	LoginDialogInterface loginInterface;
	/** 用户名、密码 */
	EditText nameEdit;
	EditText passEdit;
	/** 确定 */
	Button confirmId;
	/** 取消 */
	Button cancelId;
	/* 登录标题 */
	TextView titlename;

	String title;

	public LoginDialogWidget(Context context, int theme, String title) {
		super(context, theme);
		// The title is kept until onCreate, when the title view exists.
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_logindialog);
		// AlertDialog 默认不让自定义内容里的输入框弹出软键盘
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		passEdit = (EditText) findViewById(R.id.passEdit);
		confirmId = (Button) findViewById(R.id.confirmId);
		cancelId = (Button) findViewById(R.id.cancelId);
		titlename = (TextView) findViewById(R.id.login_title_name);
		titlename.setText(title);
		confirmId.setOnClickListener(this);
		cancelId.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmId:
			// The raw texts are passed on, empty or not; any checking is up to the listener.
			loginInterface.setOnLogin(nameEdit.getText().toString(), passEdit.getText().toString());
			break;
		case R.id.cancelId:
			loginInterface.setOnCancel();
			// The listener runs before dismiss, so the dialog is still showing while it runs.
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setLoginDialogLis(LoginDialogInterface loginInterface) {
		this.loginInterface = loginInterface;
	}

	public interface LoginDialogInterface {
		void setOnLogin(String name, String password);
		void setOnCancel();
	}
}
