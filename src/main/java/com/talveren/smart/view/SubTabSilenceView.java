/*
 * Shows a two-item silence submenu (auto first, silent second) backed by the shared
 * AirCtrlDB.mSilence mode. initData paints the items from the current skin and mode, and runs
 * again whenever setBackgroundResource is called on this view, which is how the highlight is
 * refreshed. A click goes from onClick to setSilence, which toggles the mode and asks the host to
 * send, then setViews closes the submenu and updates the host's tab and info text; the context is
 * cast to HomeActivity for these host calls.
 */
package com.talveren.smart.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;
import com.talveren.smart.activity.BaseActivity;
import com.talveren.smart.activity.HomeActivity;
import com.talveren.smart.utils.ShowInfo;

import java.util.ArrayList;

/*
 * 静音设置菜单
 * */
public class SubTabSilenceView extends LinearLayout implements View.OnClickListener {
	private LinearLayout linear,firstLinear,secondLinear;
	private Context context;
	private ImageView firstImv,secondImv;
	private TextView firstText,secondText;
	/**
	 * Click guard: set to true while onClick handles a click, and reset to false by initData and
	 * at the end of onClick.
	 */
	private Boolean key;
	public SubTabSilenceView(Context context) {
		super(context, null);
	}

	public SubTabSilenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The layout is inflated into this view before the child lookups below, and initData must
		// run after them because it writes to those children.
		linear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sub_direction, this, true);
		firstLinear = (LinearLayout) linear.findViewById(R.id.Direction_subtab_first);
		secondLinear = (LinearLayout) linear.findViewById(R.id.Direction_subtab_second);
		firstImv = (ImageView) linear.findViewById(R.id.sub_imv_first);
		secondImv = (ImageView) linear.findViewById(R.id.sub_imv_second);
		firstText = (TextView) linear.findViewById(R.id.sub_tv_first);
		secondText = (TextView) linear.findViewById(R.id.sub_tv_second);
		initData(context);
		firstLinear.setOnClickListener(this);
		secondLinear.setOnClickListener(this);
	}

	private void initData(Context context) {
		firstImv.setImageResource(R.drawable.sub_tab_auto);
		secondImv.setImageResource(R.drawable.sub_tab_kaiqi);
		firstText.setText(context.getString(R.string.silent_auto));
		secondText.setText(context.getString(R.string.silent_open));
		// The active item gets alpha 255 and the skin's contrast text colour, while the other item
		// gets alpha 150 and grey text; in S_Shut both items are dimmed. A skin or mode not
		// matched here leaves the colours unchanged.
		if(AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_Black){
			if(AirCtrlDB.mSilence==AirCtrlDB.Silence.S_Auto){
				firstImv.setAlpha(255);
				secondImv.setAlpha(150);
				firstText.setTextColor(context.getResources().getColor(android.R.color.white));
				secondText.setTextColor(Color.GRAY);
			}
			else if(AirCtrlDB.mSilence==AirCtrlDB.Silence.S_Silence){
				firstImv.setAlpha(150);
				secondImv.setAlpha(255);
				firstText.setTextColor(Color.GRAY);
				secondText.setTextColor(context.getResources().getColor(android.R.color.white));
			}
			else if(AirCtrlDB.mSilence==AirCtrlDB.Silence.S_Shut){
				firstImv.setAlpha(150);
				secondImv.setAlpha(150);
				firstText.setTextColor(Color.GRAY);
				secondText.setTextColor(Color.GRAY);
			}
		}
		else if(AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_White){
			if(AirCtrlDB.mSilence==AirCtrlDB.Silence.S_Auto){
				firstImv.setAlpha(255);
				secondImv.setAlpha(150);
				firstText.setTextColor(context.getResources().getColor(android.R.color.black));
				secondText.setTextColor(Color.GRAY);
			}
			else if(AirCtrlDB.mSilence==AirCtrlDB.Silence.S_Silence){
				firstImv.setAlpha(150);
				secondImv.setAlpha(255);
				firstText.setTextColor(Color.GRAY);
				secondText.setTextColor(context.getResources().getColor(android.R.color.black));
			}
			else if(AirCtrlDB.mSilence==AirCtrlDB.Silence.S_Shut){
				firstImv.setAlpha(150);
				secondImv.setAlpha(150);
				firstText.setTextColor(Color.GRAY);
				secondText.setTextColor(Color.GRAY);
			}
		}
		key=false;
	}

	public void onClick(View v) {
		if(key==false){
			key=true;
			ArrayList customerArray = AirCtrlDB.mCustomers;
			AirCtrlDB.Digtalyawp digtalyawp = (AirCtrlDB.Digtalyawp) customerArray.get(1);
			setSilence(v);
			key=false;
		}
	}

	// 点击设置静音
	private void setSilence(View v) {
		switch (v.getId()) {
		case R.id.Direction_subtab_first:
			// Tapping the lit item turns silence off: in S_Auto the first item gives S_Shut, while
			// from S_Silence or S_Shut it gives S_Auto.
			if (AirCtrlDB.mSilence==AirCtrlDB.Silence.S_Auto) {
				AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Shut;
			} else {
				AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Auto;
				}
			break;
		case R.id.Direction_subtab_second:
			// The second item toggles the same way: S_Silence becomes S_Shut, and any other mode
			// becomes S_Silence.
			if (AirCtrlDB.mSilence==AirCtrlDB.Silence.S_Silence) {
				AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Shut;
			} else {
				AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Silence;
				}
			break;
		default:
			break;
		}
		((HomeActivity) context).findViewById(R.id.windyLayouts)
				.setVisibility(VISIBLE);
		((BaseActivity) context).send();
		// The new mode is already stored in AirCtrlDB when send runs; setViews then closes the
		// submenu.
		setViews();
	}

	// 隐藏子菜单
	private void setViews() {
		setVisibility(GONE);
		// The shadow overlay is hidden only while the unit is powered on; otherwise it is left as
		// it is.
		if (AirCtrlDB.bPowerOn == true) {
			((HomeActivity) context).findViewById(R.id.shadowImageView)
					.setVisibility(View.GONE);
		}
		((HomeActivity) context).findViewById(R.id.Direction_tab_silence)
				.setBackgroundResource(0);
		// Refreshes the host's info line, which is read after the silence mode has been updated.
		ShowInfo.showInfos((TextView) ((HomeActivity) context)
				.findViewById(R.id.showInfosText), context,
				null);
	}

	/**
	 * Repaints the items each time a background is applied, so any caller that sets this view's
	 * background also brings its highlight in line with AirCtrlDB.
	 */
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		initData(context);
	}
}
