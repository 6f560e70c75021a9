/*
 * Shows the ventilation submenu, with an inspiration item at index 0 and an exhaust item at index
 * 1, backed by AirCtrlDB.mVentilation. Parallel arrays hold each item's layout, text and icon so
 * both items are handled by index. initData builds the full look from the skin and mode and runs
 * again on each setBackgroundResource call. onClick toggles the mode, restyles only the tapped
 * item through setItemViews, closes the submenu, and has the host refresh and send.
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

/**
 * @content :  换气设置菜单
 */
public class SubTabUpdateView extends LinearLayout implements
		View.OnClickListener {
	/**
	 * Index 0 is the first (inspiration) item and index 1 the second (exhaust), matching
	 * layoutIds, textViewIds and ImageViewIds.
	 */
	private LinearLayout[] layouts = new LinearLayout[2];
	private ImageView[] imageViews = new ImageView[2];
	private TextView[] textViews = new TextView[2];
	private Context context;
	private int[] layoutIds;
	private int[] textViewIds;
	private int[] ImageViewIds;
	/**
	 * Drawable tables per skin, indexed like the views: the plain table for black, _w for an
	 * unselected white item and _w2 for a selected white item.
	 */
	private int[] ImageDrawableIds,ImageDrawableIds_w,ImageDrawableIds_w2;
	private Boolean key;
	public SubTabUpdateView(Context context) {
		super(context, null);
	}

	public SubTabUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		layoutIds = new int[] { R.id.Direction_subtab_first,R.id.Direction_subtab_second,};
		textViewIds = new int[] { R.id.sub_tv_first, R.id.sub_tv_second,};
		ImageViewIds = new int[] { R.id.sub_imv_first, R.id.sub_imv_second,};
		LayoutInflater.from(context).inflate(R.layout.sub_direction, this, true);

		for (int i = 0; i < 2; i++) {
			layouts[i] = (LinearLayout) findViewById(layoutIds[i]);
			textViews[i] = (TextView) findViewById(textViewIds[i]);
			imageViews[i] = (ImageView) findViewById(ImageViewIds[i]);
		}
		initData(context);
	}

	private void initData(Context context) {
		ImageDrawableIds = new int[] { R.drawable.sub_tab_xiqi,R.drawable.sub_tab_paiqi,R.drawable.sub_tab_zhineng_xiqi, R.drawable.sub_tab_zhineng_paiqi};
		ImageDrawableIds_w = new int[] { R.drawable.sub_tab_xiqi_w,R.drawable.sub_tab_paiqi_w,R.drawable.sub_tab_zhineng_xiqi_w, R.drawable.sub_tab_zhineng_paiqi_w};
		ImageDrawableIds_w2 = new int[] { R.drawable.sub_tab_xiqi_w2, R.drawable.sub_tab_paiqi_w2,R.drawable.sub_tab_zhineng_xiqi_w2, R.drawable.sub_tab_zhineng_paiqi_w2};
		// An item is lit (255) only when the mode equals its own ventilation value; V_Shut leaves
		// both items at 150.
		int[] alphas = new int[2];
		alphas[0] = 150;
		alphas[1] = 150;

		if (AirCtrlDB.mVentilation==AirCtrlDB.Ventilation.V_Inspiration) {
			alphas[0] = 255;
		}
		if (AirCtrlDB.mVentilation==AirCtrlDB.Ventilation.V_Exhaust) {
			alphas[1] = 255;
		}

		String[] array = context.getResources().getStringArray(R.array.sub_tab_update);
		for (int i = 0; i < 2; i++) {
			textViews[i].setText(array[i]);
			textViews[i].setTextColor(Color.GRAY);
			if(AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_Black){
				// On the black skin the icon is the view's background drawable, so dimming changes
				// that drawable's alpha rather than the ImageView's.
				imageViews[i].setBackgroundResource(ImageDrawableIds[i]);
				imageViews[i].getBackground().setAlpha(alphas[i]);
				if (alphas[i] == 255) {
					textViews[i].setTextColor(Color.WHITE);
				}
			}else if(AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_White){
				// The white skin shows selection by swapping between the _w and _w2 drawables
				// instead of by alpha.
				imageViews[i].setAlpha(255);
				if (alphas[i] == 255) {
					textViews[i].setTextColor(Color.BLACK);
					imageViews[i].setBackgroundResource(ImageDrawableIds_w2[i]);
				}else{
					imageViews[i].setBackgroundResource(ImageDrawableIds_w[i]);
				}
			}
			// Click listeners are attached here, so every repaint sets them again; the constructor
			// depends on this to wire up clicks.
			layouts[i].setOnClickListener(this);
		}
		key=false;
	}

	/**
	 * On the black skin this uses alpha and baiseColor and ignores drawId; on the white skin it
	 * uses drawId and heiColor and ignores alpha. The black branch needs the background that
	 * initData has already set.
	 */
	private void setItemViews(int index, int alpha, int drawId,int baiseColor, int heiColor) {
		if(AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_Black){
			imageViews[index].getBackground().setAlpha(alpha);
			textViews[index].setTextColor(baiseColor);
		}else if(AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_White){
			imageViews[index].setBackgroundResource(drawId);
			textViews[index].setTextColor(heiColor);
		}
	}

	public void onClick(View v) {
		if(key==false){
			key=true;
			switch (v.getId()) {
			case R.id.Direction_subtab_first:
				// For example, in V_Exhaust, tapping the first item lights item 0 and sets
				// V_Inspiration, while item 1 keeps its lit look until initData runs again.
				if (AirCtrlDB.mVentilation==AirCtrlDB.Ventilation.V_Inspiration) {
					setItemViews(0, 150, ImageDrawableIds_w[0], Color.GRAY,Color.GRAY);
					AirCtrlDB.mVentilation=AirCtrlDB.Ventilation.V_Shut;
				} else {
					setItemViews(0, 255, ImageDrawableIds_w2[0], Color.WHITE,Color.BLACK);
					AirCtrlDB.mVentilation=AirCtrlDB.Ventilation.V_Inspiration;
				}
				break;
			case R.id.Direction_subtab_second:
				if (AirCtrlDB.mVentilation==AirCtrlDB.Ventilation.V_Exhaust) {
					setItemViews(1, 150, ImageDrawableIds_w[1], Color.GRAY,Color.GRAY);
					AirCtrlDB.mVentilation=AirCtrlDB.Ventilation.V_Shut;
				} else {
					setItemViews(1, 255, ImageDrawableIds_w2[1], Color.WHITE,Color.BLACK);
					AirCtrlDB.mVentilation=AirCtrlDB.Ventilation.V_Exhaust;
				}
				break;
			default:
				break;
			}
			setVisibility(GONE);
			if(AirCtrlDB.bPowerOn==true){
				((HomeActivity)context).findViewById(R.id.shadowImageView).setVisibility(View.GONE);
			}
			((HomeActivity)context).findViewById(R.id.Direction_tab_update).setBackgroundResource(0);
			// The guard is cleared here, before the info text, host refresh and send calls that
			// follow.
			key=false;
			ShowInfo.showInfos((TextView)((HomeActivity)context).findViewById(R.id.showInfosText), context,null);
			((HomeActivity)context).notifiyUIchange();
			((BaseActivity)context).send();
		}
	}

	/**
	 * Setting a background reruns initData, which repaints both items and so brings the untapped
	 * item in line with the new mode.
	 */
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		initData(context);
	}
}
