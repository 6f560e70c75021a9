/*
 * Shows a wind scene built from five stacked image views: a leaf pinned to the top right and four
 * wind images centred in the layout. The constructor sizes each child from the display pixels and
 * adds them once. startSongfengAnimation then sweeps the leaf and wind images across the screen by
 * fixed pixel distances, and stopSongfengAnimation clears all five. changeImages reads the shared
 * skin setting in AirCtrlDB, so a later skin change shows only when it is called again.
 */
package com.talveren.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;

public class ModeSongfengView extends RelativeLayout{

	/**
	 * After construction windyImv is the only one of these five left visible.
	 */
	private ImageView windyImv,leafImv,windyImv1,windyImv2,windyImv3;
	private DisplayMetrics dm;
	/**
	 * Display size in pixels, read once and used only for child sizes; the animation reads the
	 * metrics again for itself.
	 */
	private int height;
	private int width;
	
	public ModeSongfengView(Context context) {
		// Sized from the display like the layout constructor, which also runs initData.
		this(context, null);
	}
	
	public ModeSongfengView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		height = dm.heightPixels;
		width = dm.widthPixels;
		
		initData(context);
	}
	
	private void initData(Context context) {
		leafImv = new ImageView(context);
		windyImv = new ImageView(context);
		windyImv1 = new ImageView(context);
		windyImv2 = new ImageView(context);
		windyImv3 = new ImageView(context);
		
		// Backgrounds are picked before sizing; a skin value matching neither branch leaves the
		// views with no background.
		changeImages();
		
		leafImv.setVisibility(View.INVISIBLE);
		windyImv1.setVisibility(View.INVISIBLE);
		windyImv2.setVisibility(View.INVISIBLE);
		windyImv3.setVisibility(View.INVISIBLE);
		
		// Sizes scale from a 480 x 800 reference with integer division, e.g. on 1080 x 1920 the
		// leaf is 1080*100/480 = 225 by 1920*102/800 = 244 (244.8 truncated) and each wind image
		// 900 by 984.
		LayoutParams leafParam = new LayoutParams(width*100/480,height*102/800);
		LayoutParams windyImvParam = new LayoutParams(width*400/480,height*410/800);
		LayoutParams windyImv1Param = new LayoutParams(width*400/480,height*410/800);
		LayoutParams windyImv2Param = new LayoutParams(width*400/480,height*410/800);
		LayoutParams windyImv3Param = new LayoutParams(width*400/480,height*410/800);
		
		leafParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		windyImvParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		windyImv1Param.addRule(RelativeLayout.CENTER_IN_PARENT);
		windyImv2Param.addRule(RelativeLayout.CENTER_IN_PARENT);
		windyImv3Param.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		leafImv.setLayoutParams(leafParam);
		windyImv.setLayoutParams(windyImvParam);
		windyImv1.setLayoutParams(windyImv1Param);
		windyImv2.setLayoutParams(windyImv2Param);
		windyImv3.setLayoutParams(windyImv3Param);
		
		addView(leafImv);
		addView(windyImv);
		addView(windyImv1);
		addView(windyImv2);
		addView(windyImv3);
	}
	
	/**
	 * Only animations are cleared; visibility is untouched, so hidden views stay hidden.
	 */
	public void stopSongfengAnimation() {
		windyImv.clearAnimation();
		windyImv1.clearAnimation();
		windyImv2.clearAnimation();
		windyImv3.clearAnimation();
		leafImv.clearAnimation();
	}
	
	public void startSongfengAnimation() {
		AnimationSet leafSet = new AnimationSet(true);
		AnimationSet windySet = new AnimationSet(true);
		// Locals shadow the fields, so travel distances follow the current display metrics rather
		// than those seen at construction.
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		// Translations are pixel deltas from each view's laid-out place: the leaf drifts one width
		// left and two thirds of the height down, while the rotation, given no pivot, turns it
		// twice about its top-left corner.
		Animation leafTransferAnimation = new TranslateAnimation(0,-width,0,height*2/3);
		Animation leafAnimation = new RotateAnimation(0.0f, 720.0f);
		// windyImv slides in from one width right and half a height up and ends at its centred
		// place; wind 1 to 3 cross the whole screen on one diagonal, ending one width left and
		// half a height down.
		Animation windyImvTransferAnimation = new TranslateAnimation(width,0,-height/2,0);
		Animation windyImv1TransferAnimation = new TranslateAnimation(width,-width,-height/2,height/2);
		Animation windyImv2TransferAnimation = new TranslateAnimation(width,-width,-height/2,height/2);
		Animation windyImv3TransferAnimation = new TranslateAnimation(width,-width,-height/2,height/2);
		
		windyImv.setAnimation(windyImvTransferAnimation);
		windyImv1.setAnimation(windyImv1TransferAnimation);
		windyImv2.setAnimation(windyImv2TransferAnimation);
		windyImv3.setAnimation(windyImv3TransferAnimation);
		
		leafSet.setInterpolator(new LinearInterpolator());
		leafTransferAnimation.setDuration(2000);
		leafAnimation.setDuration(2000);
		leafSet.addAnimation(leafAnimation);
		leafSet.addAnimation(leafTransferAnimation);
		leafImv.setAnimation(leafSet);
		leafSet.start();
		
		windyImvTransferAnimation.setDuration(1000);
		windyImv1TransferAnimation.setDuration(1000);
		windyImv2TransferAnimation.setDuration(900);
		windyImv3TransferAnimation.setDuration(800);
		windySet.setInterpolator(new LinearInterpolator());
		windySet.addAnimation(windyImv1TransferAnimation);
		windySet.addAnimation(windyImv2TransferAnimation);
		windySet.addAnimation(windyImv3TransferAnimation);
		
		// Offsets stagger the sweeps: wind 1 runs 0-1000 ms, wind 2 1000-1900, wind 3 1400-2200,
		// and windyImv 1500-2500; windyImv is not added to windySet.
		windyImv1TransferAnimation.setStartOffset(0);
		windyImv2TransferAnimation.setStartOffset(1000);
		windyImv3TransferAnimation.setStartOffset(1400);
		windyImvTransferAnimation.setStartOffset(1500);
		windySet.start();
	}
	
	public void changeImages() {
		if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
			leafImv.setBackgroundResource(R.drawable.leaf);
			windyImv.setBackgroundResource(R.drawable.windy);
			windyImv1.setBackgroundResource(R.drawable.windy_1);
			windyImv2.setBackgroundResource(R.drawable.windy_1);
			windyImv3.setBackgroundResource(R.drawable.windy_3);
		}else if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
			leafImv.setBackgroundResource(R.drawable.leaf_w);
			windyImv.setBackgroundResource(R.drawable.windy_w);
			windyImv1.setBackgroundResource(R.drawable.windy_1_w);
			windyImv2.setBackgroundResource(R.drawable.windy_1_w);
			windyImv3.setBackgroundResource(R.drawable.windy_3_w);
		}
	}
}
