/*
 * Lets the user pick the black or white panel skin from a two-item submenu. iniData highlights the
 * item for the current AirCtrlDB.mSkinColour and runs again on every setBackgroundResource call.
 * onClick stores the choice both in SharedPreferences and in AirCtrlDB, closes the submenu, and
 * then has the HomeActivity host repaint itself, picking its alpha from the power state.
 */
package com.talveren.smart.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;
import com.talveren.smart.activity.HomeActivity;

import java.util.ArrayList;

/*
 * 设置面板肤色菜单
 * */
public class SubTabSkinView extends LinearLayout implements
		View.OnClickListener {
	private LinearLayout linear, firstLearLayout, secondLearLayout;
	private TextView firstTextView, secondTextView;
	private ImageView firstImv, secondImv;
	private ArrayList list;
	private Context context;
	/**
	 * Click guard: true only while onClick is handling a click.
	 */
	private Boolean key=false;

	public SubTabSkinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		linear = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.sub_direction, this, true);
		firstLearLayout = (LinearLayout) linear
				.findViewById(R.id.Direction_subtab_first);
		secondLearLayout = (LinearLayout) linear
				.findViewById(R.id.Direction_subtab_second);

		firstTextView = (TextView) linear.findViewById(R.id.sub_tv_first);
		secondTextView = (TextView) linear.findViewById(R.id.sub_tv_second);

		firstImv = (ImageView) linear.findViewById(R.id.sub_imv_first);
		secondImv = (ImageView) linear.findViewById(R.id.sub_imv_second);
		firstImv.setImageResource(R.drawable.tab_skin_b);
		secondImv.setImageResource(R.drawable.tab_skin_w);
		firstTextView.setText(getResources().getString(R.string.skin_black));
		secondTextView.setText(getResources().getString(R.string.skin_white));
		// 底部子菜单栏点击事件
		firstLearLayout.setOnClickListener(this);
		secondLearLayout.setOnClickListener(this);
		iniData();
	}

	private void iniData() {
		if (AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_Black) {
		} 
		// Alpha for the white-skin icon: 255 when the white skin is active, otherwise 150. For
		// example, the black skin gives 150, so the second item looks unselected.
		int baise = 255;
		if (AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_White) {
		} else {
			baise = 150;
		}
		// Only the second item's icon and alpha change. The first icon keeps its default alpha in
		// both skins, and only its text colour shows whether it is active.
		if (AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_Black) {
			secondImv.setImageResource(R.drawable.tab_skin_w);
			secondTextView
					.setTextColor(Color.GRAY);
			firstTextView.setTextColor(getResources().getColor(android.R.color.white));
			secondImv.setAlpha(baise);
		} 
		else if (AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_White) {
			firstTextView
					.setTextColor(Color.GRAY);
			secondImv.setAlpha(255);
			secondTextView.setTextColor(getResources().getColor(android.R.color.black));
			secondImv.setImageResource(R.drawable.tab_skin_w2);
		}
	}

	public void onClick(View v) {
		if(key==false){
			key=true;
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("aircondtion", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			switch (v.getId()) {
			case R.id.Direction_subtab_first:
				// The enum ordinal is what gets persisted, so reordering SkinColour's constants
				// would make stored values name a different skin.
				editor.putInt("skin_color",AirCtrlDB.SkinColour.Skin_Black.ordinal());
				// commit writes synchronously, so the choice is saved before the submenu closes
				// and the host repaints.
				editor.commit();
				AirCtrlDB.mSkinColour=AirCtrlDB.SkinColour.Skin_Black;
				break;
			case R.id.Direction_subtab_second:
				editor.putInt("skin_color", AirCtrlDB.SkinColour.Skin_White.ordinal());
				editor.commit();
				AirCtrlDB.mSkinColour=AirCtrlDB.SkinColour.Skin_White;
				break;
			default:
				break;
			}
			// Closing and the host calls below all run after mSkinColour already holds the newly
			// chosen skin.
			setVisibility(View.GONE);
			((HomeActivity)context).adapter.notifyDataSetChanged();
			((HomeActivity)context).findViewById(R.id.Direction_tab_skin).setBackgroundResource(0);
			if(AirCtrlDB.bPowerOn){
				((HomeActivity)context).findViewById(R.id.shadowImageView).setVisibility(View.GONE);
			}
			((HomeActivity)context).findViewById(R.id.selectorBt).setClickable(true);
			((HomeActivity) context).setAllViewCorlors();
			((HomeActivity)context).setTemperature();
			((HomeActivity)context).setairName();
			((HomeActivity)context).notifiyUIchange();
			if(AirCtrlDB.bPowerOn){
				((HomeActivity)context).setOpenAlph();
			}
			else {
				((HomeActivity)context).setCloseAlph();
			}
			key=false;
		}
	}

	/**
	 * Repaints the highlight whenever a background is set, since onClick itself never calls
	 * iniData.
	 */
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		iniData();
	}
}
