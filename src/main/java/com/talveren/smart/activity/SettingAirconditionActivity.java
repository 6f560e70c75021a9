/*
 * Edits the network, security, name and login settings of the controlled air conditioner, and
 * binds it to a family, unbinds it or restores its factory state. onCreate finds the views,
 * applies skin colors, loads stored settings from GreeApplication.rGetNetSetting into fields and
 * widgets, and wires the listeners. Row taps open pick lists that update the type and model fields
 * and the password hint, while one shared watcher applies length and space rules as the user
 * types. Leaving by the back key or back button compares the widgets with the stored settings and,
 * after confirmation, sends only the changed groups through Control on background threads. Bind
 * state changes arrive as handler messages that relabel the bind button.
 */
package com.talveren.smart.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.bean.other.Family;
import com.talveren.smart.business.Control;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;
import com.talveren.smart.utils.Base64;
import com.talveren.smart.utils.HeadUtil;
import com.talveren.smart.utils.NetworkControl;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//界面上显示的网络设置

public class SettingAirconditionActivity extends BaseActivity {
	/**
	 * Root layout size, captured in onWindowFocusChanged; the pick-list dialogs are sized from it
	 * to 19/20 of the width and 2/3 of the height.
	 */
	private int width;
	private int height;

	private static final int SCANNIN_GREQUEST_CODE = 1;

	private Button FactoryBt;
	private Button okBt;

	private TextView netType;
	private TextView safeModel;
	private TextView netNameText;
	private EditText netNameET;
	private EditText netPWET;
	private EditText aircondtionNmaeET;
	private EditText loadName;
	private EditText newPass;
	private EditText confrimPass;
	private LinearLayout tableRow1;
	private LinearLayout tableRow2;
	private LinearLayout tableRow3;
	private LinearLayout tableRow4;
	private LinearLayout tableRow5;
	private LinearLayout tableRow6;
	private LinearLayout tableRow7;
	private LinearLayout tableRow8;
	/**
	 * Network type labels from R.array.nettypearray; index 0 maps to type 0 and any other index
	 * maps to type 2.
	 */
	String[] nettype;

	/**
	 * Safe-mode labels currently offered, from safemode2 or safemode1; the entry at index i stands
	 * for model i + 1.
	 */
	String[] saftModelString;

	private String netPw;
	private String netName;
	private String mChar;
	/**
	 * Selected security mode number; pick lists set it to list index plus one, and checkPass
	 * chooses its password rule from it.
	 */
	private int model = 0;
	/**
	 * Loaded from stored settings in iniDatas; a pick sets 0 for the first list entry and 2 for
	 * any other, and type 2 turns on the "gree-" SSID prefix rules.
	 */
	private int type = 0;// 判断当前网络的类型

	/**
	 * Hint left by networkUnchanged, checkPass or airNameUnchanged when an input is empty or
	 * breaks a rule; only networkUnchanged clears it.
	 */
	private String toastInfo;
	// 判断用户是否点击了绑定
	private Boolean bindChange = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_aircondition);
		screenManager.addActivityToStack(SettingAirconditionActivity.this);

		super.setCommImageColorAndListener(
				SettingAirconditionActivity.this, getResources().getString(R.string.title_aircondition_setting),
				0);
		((TextView) findViewById(R.id.Common_title)).setTextSize(18);

		// Views must be found before initColor, iniViews and setListeners use them, and iniDatas
		// must fill nettype before iniViews indexes it.
		getViews();
		initColor();
		iniDatas();
		iniViews();
		setListeners();


		// Installed after the views exist because it writes okBt; BINDING and UNBINDING set the
		// controlled device's bind flag and flip the button label, while UNBINDING_FAIL only shows
		// a toast.
		super.rHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case Constant.Message.BINDING:
						OutPutMessage.outputSystem("收到解绑的命令================");
						NetWorkActivity.now_controlled.setBind(true);
						okBt.setText(R.string.settingair_unbind);
						break;
					case Constant.Message.UNBINDING:
						OutPutMessage.outputSystem("收到绑定的命令================");
						NetWorkActivity.now_controlled.setBind(false);
						okBt.setText(R.string.settingair_bind);
						break;
					case Constant.Message.UNBINDING_FAIL:
						Toast.makeText(SettingAirconditionActivity.this, GreeApplication.baseActivity.getResources().
								getString(R.string.show_unbind_fail), Toast.LENGTH_LONG).show();
						break;
				}
			}
		};
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Read here rather than in onCreate because the root view has not been measured until the
		// window gains focus.
		width = ((RelativeLayout) findViewById(R.id.commonRootId)).getWidth();
		height = ((RelativeLayout) findViewById(R.id.commonRootId)).getHeight();

	}

	@Override
	public void notifiyUIchange() {
		super.notifiyUIchange();
	}

	@Override
	public void getViews() {
		tableRow1 = (LinearLayout) findViewById(R.id.tableRow1);
		tableRow2 = (LinearLayout) findViewById(R.id.tableRow2);
		tableRow3 = (LinearLayout) findViewById(R.id.tableRow3);
		// Fields are numbered in order but hold layout rows tableRow1–3, tableRow5 and
		// tableRow11–14, so onClick switches on those layout ids, not on the field names.
		tableRow4 = (LinearLayout) findViewById(R.id.tableRow5);
		tableRow5 = (LinearLayout) findViewById(R.id.tableRow11);
		tableRow6 = (LinearLayout) findViewById(R.id.tableRow12);
		tableRow7 = (LinearLayout) findViewById(R.id.tableRow13);
		tableRow8 = (LinearLayout) findViewById(R.id.tableRow14);

		netType = (TextView) findViewById(R.id.netType);
		safeModel = (TextView) findViewById(R.id.safeModel);

		netNameText = (TextView) findViewById(R.id.netNameText);

		netNameET = (EditText) findViewById(R.id.netName);

		netPWET = (EditText) findViewById(R.id.secrettext);

		loadName = (EditText) findViewById(R.id.loadname);
		newPass = (EditText) findViewById(R.id.newpass);
		confrimPass = (EditText) findViewById(R.id.confrimpass);
		aircondtionNmaeET = (EditText) findViewById(R.id.aricondtionname);
		FactoryBt = (Button) findViewById(R.id.recoveFactory);
		okBt = (Button) findViewById(R.id.okBt);
	}


	private void initColor() {
		// Only the white skin changes anything: inputs turn gray, row labels black, and headers,
		// buttons and the bottom bar get white-skin backgrounds; other skins keep the layout's
		// styling.
		if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
			netType.setTextColor(Color.GRAY);
			safeModel.setTextColor(Color.GRAY);
			netNameText.setTextColor(Color.GRAY);
			netNameET.setTextColor(Color.GRAY);
			netNameText.setTextColor(Color.GRAY);
			netPWET.setTextColor(Color.GRAY);
			aircondtionNmaeET.setTextColor(Color.GRAY);
			loadName.setTextColor(Color.GRAY);
			newPass.setTextColor(Color.GRAY);
			confrimPass.setTextColor(Color.GRAY);

			int[] textViewId = {R.id.textView1, R.id.textView2, R.id.textView3,
					R.id.textView5, R.id.textView11, R.id.textView12, R.id.textView13, R.id.textView14};
			for (int i = 0; i < textViewId.length; i++) {
				((TextView) findViewById(textViewId[i])).setTextColor(Color.BLACK);
			}

			findViewById(R.id.wirlessText).setBackgroundResource(R.drawable.modetitlebg_w);
			findViewById(R.id.ManagerSetTextId).setBackgroundResource(R.drawable.modetitlebg_w);
			FactoryBt.setBackgroundResource(R.drawable.pback_selector_w);
			okBt.setBackgroundResource(R.drawable.pback_selector_w);
			findViewById(R.id.Layout_bottom).setBackgroundResource(R.drawable.mainview_down);
		}
	}

	@Override
	public void iniDatas() {
		// type and model are later overwritten by the pick lists, while iniViews and the unchanged
		// checks read the stored settings again directly.
		nettype = getResources().getStringArray(R.array.nettypearray);
		type = GreeApplication.rGetNetSetting.getNet_type();
		netName = GreeApplication.rGetNetSetting.getNet_name();
		model = GreeApplication.rGetNetSetting.getNet_mode();
		netPw = GreeApplication.rGetNetSetting.getNet_key();
	}

	@Override
	public void iniViews() {

		// 设置网络类型
		netType.setText(nettype[
				GreeApplication.rGetNetSetting.getNet_type() == 0 ? 0 : 1]);

		// 设置界面上的网络名称文字
		if (GreeApplication.rGetNetSetting.getNet_type() == 0) {
			// Type 0 shows the SSID as a read-only label filled from the Wi-Fi list of row 2;
			// other types make the SSID editable.
			netNameText.setVisibility(View.VISIBLE);
			netNameET.setVisibility(View.GONE);
		} else {
			netNameText.setVisibility(View.GONE);
			netNameET.setVisibility(View.VISIBLE);
		}

		// 设置网络名称
		netNameET.setText(GreeApplication.rGetNetSetting.getNet_name());
		netNameText.setText(GreeApplication.rGetNetSetting.getNet_name());

		// 设置安全模式
		if (GreeApplication.rGetNetSetting.getNet_type() == 2) {
			// Type 2 uses the safemode2 labels and every other type uses safemode1.
			saftModelString = getResources().getStringArray(R.array.safemode2);
		} else {
			saftModelString = getResources().getStringArray(R.array.safemode1);
		}
		// Stored mode m shows entry m - 1, e.g. mode 3 shows index 2; mode 0 or a mode past the
		// array end leaves the label as laid out.
		if (GreeApplication.rGetNetSetting.getNet_mode() >= 1
				&& GreeApplication.rGetNetSetting.getNet_mode() - 1 < saftModelString.length)
			safeModel.setText(saftModelString[
					GreeApplication.rGetNetSetting.getNet_mode() - 1]);

		// 设置密码editText
		netPWET.setText(GreeApplication.rGetNetSetting.getNet_key());
		// The password is disabled only when the displayed mode label is the literal "OPEN".
		if (safeModel.getText().toString().equals("OPEN")) {
			netPWET.setEnabled(false);
			netPWET.setHint(getResources().getString(R.string.settingair_password_openhint));
		} else {
			netPWET.setEnabled(true);
		}

		// 设置空调名称
		try {
			// The stored name is Base64 of UTF-8 text; any RuntimeException while decoding shows
			// the ErrorACname string instead.
			aircondtionNmaeET.setText(new String(Base64.decode(
					GreeApplication.rGetNetSetting.getName()), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			aircondtionNmaeET.setText(getResources().getString(R.string.ErrorACname));
		}

		loadName.setText(GreeApplication.rGetNetSetting.getUser_name());// 设置登陆用户

		// Both password fields start with the stored user password, so the match check on leaving
		// passes until one of them is edited.
		newPass.setText(GreeApplication.rGetNetSetting.getUser_passwd());// 新密码

		confrimPass.setText(GreeApplication.rGetNetSetting.getUser_passwd());// 确认密码

		// Initial label only; rHandler relabels the button when a bind or unbind message arrives.
		if (NetWorkActivity.now_controlled.isBind())
			okBt.setText(getResources().getString(R.string.settingair_unbind));
		else
			okBt.setText(getResources().getString(R.string.settingair_bind));

	}

	@Override
	public void setListeners() {
		// Each field gets its own watcher instance, but afterTextChanged picks its rule by which
		// field has focus, not by which watcher fired.
		netPWET.addTextChangedListener(new textWatcher());
		netNameET.addTextChangedListener(new textWatcher());
		aircondtionNmaeET.addTextChangedListener(new textWatcher());
		loadName.addTextChangedListener(new textWatcher());
		newPass.addTextChangedListener(new textWatcher());
		confrimPass.addTextChangedListener(new textWatcher());

		// On losing focus with type 2, an SSID not starting with "gree-" gets the prefix, e.g.
		// "abc" becomes "gree-abc"; the watcher ignores this prefix in its length check.
		netNameET.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) { // 判断是否失去焦点
					if (type == 2) {
						// 网络名称必须以gree-开头
						String text = netNameET.getText().toString();
						if (!text.matches("^gree-.*$")) {
							netNameET.setText("gree-" + text);
						}
					}
				}
			}
		});
		// All eight rows share one handler class; rows tableRow11–13 have no case in it, so
		// tapping them does nothing.
		tableRow1.setOnClickListener(new onClick());
		tableRow2.setOnClickListener(new onClick());
		tableRow3.setOnClickListener(new onClick());
		tableRow4.setOnClickListener(new onClick());
		tableRow5.setOnClickListener(new onClick());
		tableRow6.setOnClickListener(new onClick());
		tableRow7.setOnClickListener(new onClick());
		tableRow8.setOnClickListener(new onClick());

		findViewById(R.id.commonback).setOnClickListener(new buttonOnClick());
		FactoryBt.setOnClickListener(new buttonOnClick());
		okBt.setOnClickListener(new buttonOnClick());

	}

	/**
	 * Hides the soft keyboard of each of the three edit fields that is focusable and requests
	 * focus on the view with the given id, so the watcher, which only acts on a focused field,
	 * stops checking them.
	 */
	private void Viewisfocuse(InputMethodManager imm, int id) {
		if (netNameET.isFocusable()) {
			imm.hideSoftInputFromWindow(netNameET.getWindowToken(), 0);
			findViewById(id).requestFocus();
		}
		if (aircondtionNmaeET.isFocusable()) {
			imm.hideSoftInputFromWindow(aircondtionNmaeET.getWindowToken(), 0);
			findViewById(id).requestFocus();
		}
		if (netPWET.isFocusable()) {
			imm.hideSoftInputFromWindow(netPWET.getWindowToken(), 0);
			findViewById(id).requestFocus();
		}

	}


	/**
	 * 点击设置后回退的监听
	 */
	private void setBackListener() {
		// The plain exit prompt needs every check to pass and no bind or unbind sent; otherwise
		// the save prompt appears. These calls also refresh toastInfo.
		if (networkUnchanged() && airNameUnchanged() && userInfoUnchanged() && bindChange == false) {
			Builder build = new AlertDialog.Builder(
					SettingAirconditionActivity.this);
			build.setMessage(R.string.dialog_exit_airsetting_info);
			build.setNegativeButton(R.string.dialog_exit_no,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			build.setPositiveButton(R.string.dialog_exit_yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Yes leaves without sending anything; No only closes the dialog and
							// keeps the screen open.
							screenManager.poplastActiviy();
						}
					});
			build.create().show();
		} else {
			Builder build = new AlertDialog.Builder(
					SettingAirconditionActivity.this);
			build.setMessage(R.string.dialog_exit_setairsetting_info);
			build.setNegativeButton(R.string.dialog_exit_no,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Declining to save still leaves this screen, dropping the edits.
							screenManager.popActivity(SettingAirconditionActivity.this);
						}
					});
			build.setPositiveButton(R.string.dialog_exit_yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Checks run again at confirm time; the save prompt can appear when
							// only bindChange is set, and then nothing is sent here.
							if (networkUnchanged() && airNameUnchanged()
									&& userInfoUnchanged()) {
								// 不做任何操作
							} else {
								// hexName is only printed to the console; the sends below encode
								// their own values.
								String hexName = HeadUtil.str2HexStr(aircondtionNmaeET
										.getText().toString());
								System.out
										.println("---------------------------->发出：转换16进制后"
												+ hexName);
								// Reached only when something differs. When network and name are
								// both unchanged, user info is the one thing that changed, and the
								// inner check always passes. User info is sent on this path only;
								// the branch below sends network and name changes without it.
								// & runs both checks, so either can leave its hint in toastInfo.
								if (networkUnchanged() & airNameUnchanged()) {
									// 只修改了用户信息
									if (!networkUnchanged() || !userInfoUnchanged()) {
										new Thread() {
											public void run() {
												// The login name goes through HeadUtil.convert, and
												// the password is sent as typed, untrimmed.
												String name = HeadUtil.convert(loadName
														.getText().toString());
												String passwd = newPass.getText()
														.toString();
												Control.sendAlertUserInfo(gApp,
														GreeApplication.controlledMAC,
														name, passwd);
											}
										}.start();
									}
								} else {
									// toastInfo holds whatever the last check call left there.
									// networkUnchanged resets it to null, and only an empty field or a
									// failed password rule sets it. So a non-null value means the
									// input is invalid, and the method returns without sending
									// anything or leaving the screen.
									if (toastInfo != null) {
										OutPutMessage.outPut(
												GreeApplication.baseActivity,
												toastInfo, Constant.OUT_TYPE.Type_Toast,
												Constant.OUT_TARGET.Target_Tester);
										return;
									}
									if (!networkUnchanged()) {

										// Type and model are rebuilt from the displayed labels,
										// e.g. a mode label equal to the third array entry gives
										// model 3; if no label matches, type or model keeps its
										// current value.
										for (int i = 0; i < nettype.length; i++) {
											if (netType.getText().toString()
													.trim()
													.equals(nettype[i])) {
												type = i == 0 ? 0 : 2;
											}

										}
										for (int i = 0; i < saftModelString.length; i++) {
											if (safeModel.getText().toString()
													.trim()
													.equals(saftModelString[i])) {
												model = i + 1;
											}

										}

										// Sends the trimmed SSID and password with the rebuilt
										// type and model to GreeApplication.controlledMAC.
										new Thread() {
											public void run() {
												Control.sendNetworkSetting(
														SettingAirconditionActivity.this,
														GreeApplication.controlledMAC,
														type,
														netNameET.getText()
																.toString().trim(),
														model,
														netPWET.getText()
																.toString().trim());
											}
										}.start();

									}
									// Independent of the network send above, so a single
									// confirmation can send both groups.
									if (!airNameUnchanged()) {
										new Thread() {
											public void run() {
												// Base64 of the trimmed text in the default charset,
												// the same form airNameUnchanged compares against
												// the stored name.
												String newName = Base64
														.encode(aircondtionNmaeET
																.getText()
																.toString()
																.trim()
																.getBytes());
												OutPutMessage.outputSystem("----->10.14",
														"Base64名字是 " + newName);
												Control.setACName(
														gApp,
														GreeApplication.controlledMAC,
														newName);
											}
										}.start();

									}

								}
								// Any confirmed save that reaches here clears isNetChange and
								// records the controlled MAC as NetChangeMAC.
								GreeApplication.isNetChange = false;
								GreeApplication.NetChangeMAC = GreeApplication.controlledMAC;

							}
							// Both the nothing-to-send path and the send path leave the screen;
							// only the invalid-input return above keeps it open.
							screenManager.poplastActiviy();
						}
					});

			build.create().show();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves through setBackListener only when the new and confirm passwords
		// match exactly, untrimmed; a mismatch only shows a toast.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String _passwd = newPass.getText().toString();
			String _cpasswd = confrimPass.getText().toString();
			if (_passwd.equals(_cpasswd)) {
				setBackListener();
			} else
				OutPutMessage.outPut(GreeApplication.baseActivity, getResources().getString(
						R.string.show_userpass_nconsistent), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
		}
		return false;
	}


	/**
	 * Validates against the stored network type, not the on-screen one, and writes a hint to
	 * toastInfo on failure; model 1 and models outside 0–9 accept any text.
	 */
	private boolean checkPass(Editable pass) {
		String password = pass.toString().trim();
		switch (model) {
			case 0:
				if (GreeApplication.rGetNetSetting.getNet_type() == 2) {
					// Model 0 on type 2 needs exactly five characters.
					if (password.length() != 5) {
						toastInfo = getResources().getString(R.string.settingair_LANpassword_5showhint);
						return false;
					}

				} else if (GreeApplication.rGetNetSetting.getNet_type() == 0) {
					// For type 0 lengths 0, 5 and 8 or more pass, so 3 or 7 characters fail; other
					// types accept anything for model 0.
					if (password.length() != 5 && password.length() != 0
							&& password.length() < 8) {
						toastInfo = getResources().getString(R.string.settingair_WANpassword_showLehghHint);
						return false;

					}
				}
				break;
			case 1:

				break;
			case 2:
			case 3:
				if (GreeApplication.rGetNetSetting.getNet_type() == 2) {
					// Exactly five ASCII characters, e.g. "abcde".
					if (!password.matches("^[\\x00-\\x7f]{5}+$")) {
						toastInfo = getResources().getString(R.string.settingair_LANpassword_5showhint);
						return false;
					}
				} else {
					// Accepts either ten characters from the bracketed hex class or five ASCII
					// characters.
					if (!password.matches("^[0-9,A-F,a-f]{10}|[\\x00-\\x7f]{5}+$")) {
						toastInfo = getResources().getString(R.string.settingair_WANpassword_5showhint);
						return false;
					}
				}
				break;
			case 4:
			case 5:
				if (GreeApplication.rGetNetSetting.getNet_type() == 2) {
					// Exactly thirteen ASCII characters for type 2.
					if (!password.matches("^[\\x00-\\x7f]{13}+$")) {
						toastInfo = getResources().getString(R.string.settingair_LANpassword_13showhint);
						return false;
					}
				} else {
					// Accepts either twenty-six characters from the bracketed hex class or
					// thirteen ASCII characters.
					if (!password.matches("^[0-9,A-F,a-f]{26}|[\\x00-\\x7f]{13}+$")) {
						toastInfo = getResources().getString(R.string.settingair_WANpassword_13showhint);
						return false;
					}
				}
				break;
			case 6:
			case 7:
			case 8:
			case 9:
				// Models 6–9 are checked only for type 0, needing 8 to 63 ASCII characters; other
				// types accept any text.
				if (GreeApplication.rGetNetSetting.getNet_type() == 0) {
					if (!password.matches("^[\\x00-\\x7f]{8,63}+$")) {
						toastInfo = getResources().getString(R.string.settingair_WANpassword_showhint);
						return false;
					}
				}
				break;
			default:
				break;
		}
		return true;
	}

	// 根据选择的安全模式，改变hint
	public void passwordtext(int model) {
		// Enabling first means only the model 1 cases end disabled; the SSID hint is the same LAN
		// hint in both branches.
		netPWET.setEnabled(true);
		OutPutMessage.outputSystem("type：" + type + "          " + model);
		if (type == 2) {
			netNameET.setHint(getResources().getString(R.string.settingair_LANname_hint));
			// For type 2, models 0, 2 and 3 get the five-character hint, 4 and 5 the
			// thirteen-character hint, and any other model an empty hint.
			switch (model) {
				case 0:
					netPWET.setHint(getResources().getString(R.string.settingair_LANpassword_5hint));
					break;
				case 1:
					netPWET.setHint(getResources().getString(R.string.settingair_password_openhint));
					netPWET.setEnabled(false);
					break;
				case 2:
					netPWET.setHint(getResources().getString(R.string.settingair_LANpassword_5hint));
					break;
				case 3:
					netPWET.setHint(getResources().getString(R.string.settingair_LANpassword_5hint));
					break;
				case 4:
					netPWET.setHint(getResources().getString(R.string.settingair_LANpassword_13hint));
					break;
				case 5:
					netPWET.setHint(getResources().getString(R.string.settingair_LANpassword_13hint));
					break;
				default:
					netPWET.setHint("");
					break;
			}

		} else {
			netNameET.setHint(getResources().getString(R.string.settingair_LANname_hint));
			switch (model) {
				case 1:
					// OPEN与other分界线
					netPWET.setHint(getResources().getString(R.string.settingair_password_openhint));
					netPWET.setEnabled(false);
					break;
				default:
					netPWET.setHint(getResources().getString(R.string.settingair_WANpassword_hint));
					break;
			}
		}
	}

	class onClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// A fresh builder per tap; rows 1 and 3 hide the keyboard first.
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					SettingAirconditionActivity.this);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			switch (v.getId()) {
				case R.id.tableRow1:// 网络设置
					Viewisfocuse(imm, R.id.textView3);
					builder.setItems(R.array.nettypearray,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										final int which) {
									// A type pick resets the form: model 1 with label "OPEN", SSID
									// and password cleared, and a placeholder in the read-only
									// SSID label until a Wi-Fi entry is picked.
									netType.setText(nettype[which]);// 点击不同的网络，改变type值
									type = which == 0 ? 0 : 2;

									// 根据网络开放和加密改变ssid显示内容
									if (which == 0) {
										netNameText.setVisibility(View.VISIBLE);
										netNameET.setVisibility(View.GONE);
									} else {
										netNameText.setVisibility(View.GONE);
										netNameET.setVisibility(View.VISIBLE);
									}
									model = 1;// 根据网络加密方式修改安全模式选项
									safeModel.setText("OPEN");
									netNameText.setText(getResources().getString(R.string.settingair_changeNet));// 修改界面ssid显示
									netNameET.setText("");// ssid
									netPWET.setText("");// 密码

									// 根据type加密方式改变密码提示
									passwordtext(model);
								}
							});
					// The button only closes the list, changing nothing.
					builder.setPositiveButton(R.string.dialog_exit_no, null);
					final AlertDialog alertDialog = builder.create();
					alertDialog.show();
					// Sized after show(); e.g. a 1080×1920 root gives a 1026×1280 dialog.
					alertDialog.getWindow().setLayout(width * 19 / 20,
							height * 2 / 3);
					break;
				case R.id.tableRow2:// 网络名字
					// 获得当前wifi的ssid，外网是下拉显示ssid，内网是编辑
					if (type == 0) {
						// Type 0 offers the scanned Wi-Fi list; a pick fills both SSID views and
						// sets the label "OPEN" with the password disabled.
						final String[] wifiList = NetworkControl.getNetworkControl(
								SettingAirconditionActivity.this).getWifiList();
						builder.setItems(wifiList,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										netNameText.setText(wifiList[which]);
										netNameET.setText(wifiList[which]);
										// 选择网络加密方式
										safeModel.setText("OPEN");
										passwordtext(1);
									}
								});
						builder.setPositiveButton(R.string.dialog_exit_no, null);
						AlertDialog alertDialog3 = builder.create();
						alertDialog3.show();
						alertDialog3.getWindow().setLayout(width * 19 / 20,
								height * 2 / 3);
					} else {
						// Other types edit the SSID directly.
						netNameET.requestFocus();
					}
					break;
				case R.id.tableRow3:

					Viewisfocuse(imm, R.id.textView3);
					// The mode list follows the displayed type label: the second type label gets
					// safemode2 and any other gets safemode1, so model indices match the list
					// shown.
					if (netType.getText().toString().trim()
							.equals(nettype[1])) {
						saftModelString = getResources().getStringArray(
								R.array.safemode2);
					} else {
						saftModelString = getResources().getStringArray(
								R.array.safemode1);
					}

					builder.setItems(saftModelString,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													final int which) {
									safeModel.setText(saftModelString[which]);
									// Picking the first entry gives model 1, the disabled-password
									// case in passwordtext; the password is cleared because its
									// rule has changed.
									model = which + 1;
									// 根据model安全模式改变密码提示
									passwordtext(model);
									netPWET.setText("");
								}
							});
					builder.setPositiveButton(R.string.dialog_exit_no, null);
					AlertDialog alertDialog2 = builder.create();
					alertDialog2.show();
					alertDialog2.getWindow().setLayout(width * 19 / 20,
							height * 2 / 3);
					break;
				// This layout id belongs to the field tableRow4.
				case R.id.tableRow5:// 网络密码
					netPWET.requestFocus();
					break;

				case R.id.tableRow14:// 空调名称

					aircondtionNmaeET.requestFocus();
					break;
			}
		}

	}

	class buttonOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.recoveFactory:// 恢复出厂设置

					// Confirming leaves the screen first, then sends the format command for the
					// controlled MAC on a background thread.
					Builder bud = new AlertDialog.Builder(
							SettingAirconditionActivity.this);
					bud.setMessage(R.string.dialog_reset_info);
					bud.setPositiveButton(R.string.dialog_exit_yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									screenManager.poplastActiviy();
									new Thread() {
										public void run() {
											GreeApplication gApp = (GreeApplication) getApplication();

											Control.sendFormatAC(gApp, GreeApplication.controlledMAC);
										}

									}.start();
								}
							});
					bud.setNegativeButton(R.string.dialog_exit_no, null);
					bud.create().show();
					break;
				case R.id.okBt:// 绑定或取消绑

					// Both bind dialogs are built on GreeApplication.baseActivity; the button
					// label changes only when rHandler receives the result.
					if (NetWorkActivity.now_controlled.isBind()) {
						Builder builder = new Builder(GreeApplication.baseActivity);
						builder.setTitle(R.string.settingair_unbind);
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setMessage(R.string.dialog_unbind_info);
						builder.setPositiveButton(R.string.dialog_exit_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Makes the later back prompt offer saving even if no
										// field changed.
										bindChange = true;
										new Thread() {
											public void run() {
												Control.sendUnBind(gApp, NetWorkActivity.now_controlled.getMac());
											}
										}.start();
										Toast.makeText(SettingAirconditionActivity.this,
												R.string.show_unbinding_info, Toast.LENGTH_LONG).show();
									}

								});
						builder.setNegativeButton(R.string.dialog_exit_no,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								});
						builder.create().show();
					} else if (!NetWorkActivity.now_controlled.isBind()) {
						// Lists every family except the first one whose id is "lan"; strs and ids
						// stay parallel, so a pick at index which binds to ids.get(which).
						boolean findLan = false;
						final List<String> strs = new ArrayList<String>();
						final List<String> ids = new ArrayList<String>();
						Iterator<Family> fIterator = gApp.getFamilys().values().iterator();
						while (fIterator.hasNext()) {
							Family f = fIterator.next();
							if (!findLan && f.getFamily_id().equals("lan")) {
								findLan = true;
								continue;
							}
							strs.add(f.getFamily_name());
							ids.add(f.getFamily_id());
						}
						new AlertDialog.Builder(GreeApplication.baseActivity)
								.setTitle(R.string.dialog_setbind).setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(strs.toArray(new String[strs.size()]), 0,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, final int which) {
										bindChange = true;
										new Thread() {
											public void run() {
												Control.sendBind(gApp, NetWorkActivity.now_controlled.getMac(), ids.get(which));

											}
										}.start();
										dialog.dismiss();
										Toast.makeText(SettingAirconditionActivity.this,
												R.string.show_binding_info, Toast.LENGTH_LONG).show();
									}
								}).setNegativeButton(R.string.dialog_exit_no, null).show();
					}

					break;
				case R.id.commonback:
					// Same untrimmed password match rule as the back key, applied after the
					// keyboard is hidden and focus moved to the back button.
					String _passwd = newPass.getText().toString();
					String _cpasswd = confrimPass.getText().toString();
					InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					Viewisfocuse(imm2, R.id.commonback);
					if (_passwd.equals(_cpasswd)) {
						setBackListener();
					} else
						OutPutMessage.outPut(GreeApplication.baseActivity, getResources().getString(
								R.string.show_userpass_nconsistent), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
					break;
			}
		}
	}

	/**
	 * 检测ssid和密码是否在改动
	 */
	private boolean networkUnchanged() {
		// Returns true only if the SSID is non-empty, the password passes checkPass, and the type
		// label, SSID and key equal the stored values after trimming; a password that fails its
		// rule counts as changed and leaves its hint.
		toastInfo = null;
		// ssid为空时的提示
		if (TextUtils.isEmpty(netNameET.getText().toString().trim())) {
			// An empty SSID counts as changed and sets the empty-name hint.
			toastInfo = getResources().getString(R.string.settingair_netName_nullHint);
			return false;
		}
		// 网络类型、ssid和密码未改变的判断
		if (checkPass(netPWET.getText())
				&& netType.getText().toString().trim().equals(
				nettype[GreeApplication.rGetNetSetting.getNet_type() == 0 ? 0
						: 1])
				&& GreeApplication.rGetNetSetting.getNet_name().trim()
				.equals(netNameET.getText().toString().trim())
				&& GreeApplication.rGetNetSetting.getNet_key().trim()
				.equals(netPWET.getText().toString().trim()))
			return true;
		else
			return false;
	}

	/**
	 * 检测名字是否发生改变
	 */
	private boolean airNameUnchanged() {
		// 空调名称为空时的提示
		if (aircondtionNmaeET.getText().toString().trim() == null
				|| aircondtionNmaeET.getText().toString().trim().equals("")) {
			// An empty name counts as changed and sets its hint; otherwise the name is unchanged
			// only if its default-charset Base64 equals the stored trimmed name. This method does
			// not clear toastInfo.
			toastInfo = getResources().getString(R.string.settingair_ACName_nullHint);
			return false;
		}
		// 空调名字未改变的判断
		if (GreeApplication.rGetNetSetting.getName().trim()
				.equals(Base64.encode(aircondtionNmaeET.getText().toString()
						.trim().getBytes())))
			return true;
		else
			return false;
	}

	/**
	 * 检测用户信息是否发生改变
	 */
	private boolean userInfoUnchanged() {
		// Compares the trimmed login name and new password with the stored values; the confirm
		// field is checked separately on leaving.
		if (GreeApplication.rGetNetSetting.getUser_name().trim()
				.equals(loadName.getText().toString().trim())
				&& GreeApplication.rGetNetSetting.getUser_passwd().trim()
				.equals(newPass.getText().toString().trim())) {
			return true;
		} else
			return false;
	}

	/**
	 * 获取字符长度 中文 计2 其他字符 计1
	 */
	public static int length(String value) {
		// Counts each char in U+4E00–U+9FA5 as 2 and every other UTF-16 unit as 1, e.g. "空调ab"
		// gives 2+2+1+1 = 6.
		int valueLength = 0;
		String chinese = "[\u4e00-\u9fa5]";
		for (int i = 0; i < value.length(); i++) {
			String temp = value.substring(i, i + 1);
			if (temp.matches(chinese)) {
				valueLength += 2;
			} else {
				valueLength += 1;
			}
		}

		return valueLength;
	}

	/**
	 * 监听各输入框EditText的改变
	 */
	class textWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			// Keeps the text before each change in mChar.
			mChar = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Rules apply only to the focused field, so setText on an unfocused field is not
			// checked.
			if (netNameET.isFocused()) {
				String text = s.toString();
				// For type 2 a leading "gree-" is ignored, and while the second type label is
				// shown the rest may be at most 10 weighted units, e.g. "gree-abcdefghijk" leaves
				// 11 and the field is cleared.
				if (type == 2) {
					if (text.matches("^gree-.*$") && length(text) >= 5) {
						text = text.subSequence(5, text.length()).toString();
					}
					boolean isAPFlag = netType.getText().toString().trim()
							.equals(nettype[1]);
					if (length(text) > 10 && isAPFlag) {
						netNameET.setText("");
						OutPutMessage.outPut(
								GreeApplication.baseActivity,
								getResources().getString(
										R.string.settingair_LANnetname_showhint),
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
					}
				}
			} else if (aircondtionNmaeET.isFocused()) {
				try {
					// The name is capped at 24 UTF-8 bytes: eight CJK characters (24 bytes) pass,
					// nine (27) clear the field.
					if (s.toString().getBytes("UTF-8").length > 24) {
						aircondtionNmaeET.setText("");
						OutPutMessage.outPut(
								GreeApplication.baseActivity,
								getResources().getString(
										R.string.settingair_ACname_showLenghHint),
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
					}
					// setText runs this watcher again, and that second pass finds no spaces, so it
					// stops there.
					if (s.toString().contains(" ")) {
						aircondtionNmaeET.setText(s.toString().replace(" ", ""));
						OutPutMessage.outPut(
								GreeApplication.baseActivity,
								getResources().getString(
										R.string.settingair_ACname_showSpaceHint),
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (loadName.isFocused()) {
				try {
					// Login name, new password and confirm password share a 14-byte cap in the
					// default charset and the same space removal.
					if (s.toString().getBytes().length > 14) {
						loadName.setText("");
						OutPutMessage.outPut(
								GreeApplication.baseActivity,
								getResources().getString(
										R.string.settingair_ACname_showLenghHint),
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
					}
					if (s.toString().contains(" ")) {
						loadName.setText(s.toString().replace(" ", ""));
						OutPutMessage.outPut(
								GreeApplication.baseActivity,
								getResources().getString(
										R.string.settingair_ACname_showSpaceHint),
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (newPass.isFocused()) {
				try {
					if (s.toString().getBytes().length > 14) {
						newPass.setText("");
						OutPutMessage.outPut(
								GreeApplication.baseActivity,
								getResources().getString(
										R.string.settingair_ACname_showLenghHint),
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
					}
					if (s.toString().contains(" ")) {
						newPass.setText(s.toString().replace(" ", ""));
						OutPutMessage.outPut(
								GreeApplication.baseActivity,
								getResources().getString(
										R.string.settingair_ACname_showSpaceHint),
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (confrimPass.isFocused()) {
				try {
					if (s.toString().getBytes().length > 14) {
						confrimPass.setText("");
						OutPutMessage.outPut(
								GreeApplication.baseActivity,
								getResources().getString(
										R.string.settingair_ACname_showLenghHint),
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
					}
					if (s.toString().contains(" ")) {
						confrimPass.setText(s.toString().replace(" ", ""));
						OutPutMessage.outPut(
								GreeApplication.baseActivity,
								getResources().getString(
										R.string.settingair_ACname_showSpaceHint),
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
