/*
 * Shows a three-item auxiliary panel, inflated from a layout into itself, for the bPurify flag,
 * then bDrying outside heating mode or bHeating inside it, then bLight. iniViews derives each
 * item's icon, opacity and label colour from the AirCtrlDB flags and mode under the current skin,
 * and it reruns on every setBackgroundResource call. A click toggles the matching global flag.
 * setData then closes the panel, restores controls of the hosting activity, refreshes its info
 * text and calls its send(). The context must be a HomeActivity, since setData casts it to one.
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
import com.talveren.smart.AirCtrlDB.AirCtrlDB.MODE;
import com.talveren.smart.AirCtrlDB.AirCtrlDB.SkinColour;
import com.talveren.smart.R;
import com.talveren.smart.activity.BaseActivity;
import com.talveren.smart.activity.HomeActivity;
import com.talveren.smart.utils.ShowInfo;

public class SubTabAuxiliaryView extends LinearLayout implements View.OnClickListener {

	LinearLayout linear;
	private LinearLayout firstLinear;
	public  LinearLayout secondLinear;
	public  LinearLayout thirdLinear;
	private ImageView firstImv ;
	private ImageView secondImv ;
	private ImageView thirdImv ;
	private TextView firstText ;
	private TextView secondText ;
	private TextView thirdText ;
	/**
	 * Labels: index 1 names the second item outside heating mode and index 3 names it in heating
	 * mode, so the resource needs at least four entries.
	 */
	private String[] array ;
	private Context context;
	
	public SubTabAuxiliaryView(Context context){
		this(context,null);
	}
	
	public SubTabAuxiliaryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// With attachToRoot true the layout's views become children of this view, and the returned
		// root is this view, so the lookups below search those children.
		linear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sub_direction, this, true);
		firstLinear = (LinearLayout) linear.findViewById(R.id.Direction_subtab_first);
		secondLinear = (LinearLayout) linear.findViewById(R.id.Direction_subtab_second);
		thirdLinear = (LinearLayout) linear.findViewById(R.id.Direction_subtab_third);
		firstImv = (ImageView) linear.findViewById(R.id.sub_imv_first);
		secondImv = (ImageView) linear.findViewById(R.id.sub_imv_second);
		thirdImv = (ImageView) linear.findViewById(R.id.sub_imv_third);
		firstText = (TextView) linear.findViewById(R.id.sub_tv_first);
		secondText = (TextView) linear.findViewById(R.id.sub_tv_second);
		thirdText = (TextView) linear.findViewById(R.id.sub_tv_third);
		initData();
	}

	/**
	 * Can be called again to reload labels, rebind the click listeners and refresh the icons.
	 */
	public void initData() {
		array = context.getResources().getStringArray(R.array.sub_tab_auxiliary);//数组
		firstText.setText(array[0]);
		secondText.setText(array[1]);
		thirdText.setText(array[2]);
		firstLinear.setOnClickListener(this);
		secondLinear.setOnClickListener(this);
		thirdLinear.setOnClickListener(this);
		iniViews();
	}

	private void iniViews() {
		if (AirCtrlDB.mMode != MODE.Mode_Heating) {
			secondText.setText(array[1]);
		}else{
			secondText.setText(array[3]);
		}
		
		// Every label starts grey and every icon is reset below, so any item whose flag is off
		// falls back to the inactive look on each refresh.
		firstText.setTextColor(Color.GRAY);
		secondText.setTextColor(Color.GRAY);
		thirdText.setTextColor(Color.GRAY);
		// The black skin marks state by opacity: 155 of 255 means inactive, and 255 with a white
		// label means active.
		if (AirCtrlDB.mSkinColour == SkinColour.Skin_Black) {
			firstImv.setImageResource(R.drawable.sub_tab_jinghua);
			if (AirCtrlDB.mMode != MODE.Mode_Heating) {
				secondImv.setImageResource(R.drawable.sub_tab_ganzao);
			}else{
				secondImv.setImageResource(R.drawable.sub_tab_fure);
			}
			thirdImv.setImageResource(R.drawable.sub_tab_dengguang);
			firstImv.setAlpha(155);
			secondImv.setAlpha(155);
			thirdImv.setAlpha(155);
			if (AirCtrlDB.bPurify) {
				firstImv.setAlpha(255);
				firstText.setTextColor(Color.WHITE);
			}
			if (AirCtrlDB.mMode != MODE.Mode_Heating) {
				// Outside heating, drying shows as active only in Cool or Dehumidification. AUTO
				// and Wind get the dimmed icon, and bDrying set in any other mode stays grey at
				// alpha 155.
				if (AirCtrlDB.mMode.ordinal() == MODE.Mode_AUTO.ordinal() || AirCtrlDB.mMode.ordinal() == MODE.Mode_Wind.ordinal()) {
					secondImv.setImageResource(R.drawable.sub_tab_ganzao_w2);
					secondText.setTextColor(Color.GRAY);
				}
				if (AirCtrlDB.bDrying) {
					if (AirCtrlDB.mMode.ordinal() == MODE.Mode_Cool.ordinal() || AirCtrlDB.mMode.ordinal() == MODE.Mode_Dehumidification.ordinal()) {
						secondText.setTextColor(Color.WHITE);
						secondImv.setImageResource(R.drawable.sub_tab_ganzao);
						secondImv.setAlpha(255);
					}else{
						secondImv.setImageResource(R.drawable.sub_tab_ganzao_w2);
						secondText.setTextColor(Color.GRAY);
						secondImv.setAlpha(155);
					}
				}
			}else{
				// In heating mode the item is active only when both bHeating and bPowerOn hold.
				// With the power off it uses the greyed variant at alpha 155.
				if (AirCtrlDB.bHeating) {
					secondImv.setAlpha(255);
					if (AirCtrlDB.bPowerOn) {
						secondText.setTextColor(Color.WHITE);
						secondImv.setImageResource(R.drawable.sub_tab_fure_w);
					}else {
						secondText.setTextColor(Color.GRAY);
						secondImv.setImageResource(R.drawable.sub_tab_fure_w2);
						secondImv.setAlpha(155);
					}
				}
			}
			if (AirCtrlDB.bLight) {
				thirdImv.setAlpha(255);
				thirdText.setTextColor(Color.WHITE);
			}
		}
		//////////////////////////////////////////////////////////////////////////////白
		if (AirCtrlDB.mSkinColour == SkinColour.Skin_White) {
			firstImv.setImageResource(R.drawable.sub_tab_jinghua_w);
			if (AirCtrlDB.mMode != MODE.Mode_Heating) {
				secondImv.setImageResource(R.drawable.sub_tab_ganzao_w);
			}else{
				secondImv.setImageResource(R.drawable.sub_tab_fure_w);
			}
			thirdImv.setImageResource(R.drawable.sub_tab_dengguang_w);
			firstImv.setAlpha(255);
			secondImv.setAlpha(255);
			thirdImv.setAlpha(255);
			if (AirCtrlDB.bPurify) {
				firstImv.setImageResource(R.drawable.sub_tab_jinghua_w2);
				firstText.setTextColor(Color.BLACK);
			}
			if (AirCtrlDB.mMode != MODE.Mode_Heating) {
				// AUTO and Wind leave the second item in its default look, even when bDrying is
				// set.
				if (AirCtrlDB.mMode == MODE.Mode_AUTO || AirCtrlDB.mMode == MODE.Mode_Wind) {
					
				}else if (AirCtrlDB.bDrying){
					secondImv.setImageResource(R.drawable.sub_tab_ganzao_w2);
					secondText.setTextColor(Color.BLACK);
				}
			}else{
				if (AirCtrlDB.bHeating) {
					secondImv.setAlpha(255);
					if (AirCtrlDB.bPowerOn) {
						secondText.setTextColor(Color.BLACK);
						secondImv.setImageResource(R.drawable.sub_tab_fure_w2);
					}else {
						secondText.setTextColor(Color.GRAY);
						secondImv.setImageResource(R.drawable.sub_tab_fure_w);
					}
				}
			}
			if (AirCtrlDB.bLight) {
				thirdImv.setImageResource(R.drawable.sub_tab_dengguang_w2);
				thirdText.setTextColor(Color.BLACK);
			}
		}
	}
	/**
	 * Applies one item's look: the black skin changes only opacity and label colour, and the white
	 * skin changes only the image and label colour. Other skins change nothing.
	 */
	public static void setItemViews(ImageView image,int alpha,int ImageResource,TextView text,int blackColor,int WhiteColor){
		if (AirCtrlDB.mSkinColour == SkinColour.Skin_Black) {
			image.setAlpha(alpha);
			text.setTextColor(blackColor);
		}
		if (AirCtrlDB.mSkinColour == SkinColour.Skin_White) {
			image.setImageResource(ImageResource);
			text.setTextColor(WhiteColor);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Direction_subtab_first:// 净化
			if (AirCtrlDB.bPurify) {
				AirCtrlDB.bPurify = false;
			}else{
				AirCtrlDB.bPurify = true;
			}
			setData();
			break;
		case R.id.Direction_subtab_second:// 干燥 / 辅热
			// Drying toggles only when the mode's ordinal is neither 0 nor 3. With the power off,
			// a click can switch drying off but not on. A click that changes nothing skips
			// setData, so the panel stays open.
			int modeInt = AirCtrlDB.mMode.ordinal();
			if (AirCtrlDB.mMode != MODE.Mode_Heating) {
				if (modeInt != 3 && modeInt != 0) {
					if (AirCtrlDB.bPowerOn) {
						if (AirCtrlDB.bDrying) {
							AirCtrlDB.bDrying = false;
						}else{
							AirCtrlDB.bDrying = true;
						}
						setData();
					}else if (AirCtrlDB.bDrying) {
						AirCtrlDB.bDrying = false;
						setData();
					}
				}
			}else {
				// In heating mode the bHeating flag toggles only while powered on; otherwise the
				// click does nothing and the panel stays open.
				if (AirCtrlDB.bPowerOn) {
					if (AirCtrlDB.bHeating) {
						AirCtrlDB.bHeating = false;
					}else{
						AirCtrlDB.bHeating = true;
					}
					setData();
				}
			}
			break;
		case R.id.Direction_subtab_third:// 照明
			if (AirCtrlDB.bLight) {
				AirCtrlDB.bLight = false;
			}else{
				AirCtrlDB.bLight = true;
			}
			setData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Closes the panel after a toggle. The shadow image is hidden only when powered on, resource 0
	 * removes the auxiliary tab's background, and selectorBt becomes clickable again.
	 */
	private void setData() {
		setVisibility(View.GONE);
		if (AirCtrlDB.bPowerOn) {
			((HomeActivity) context).findViewById(R.id.shadowImageView).setVisibility(View.GONE);
		}
		((HomeActivity) context).findViewById(R.id.Direction_tab_auxiliary).setBackgroundResource(0);
		((HomeActivity) context).findViewById(R.id.selectorBt).setClickable(true);
		// The info text is refreshed after the flag change, and the activity's send() is called
		// last, so it runs after every change made above.
		ShowInfo.showInfos((TextView)((HomeActivity) context).findViewById(R.id.showInfosText),context,null);
		((BaseActivity) context).send();
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		// Every background change also re-derives icons and labels from the current flags, so
		// setting the background from anywhere refreshes the items.
		iniViews();
	}
	
	
	
}
