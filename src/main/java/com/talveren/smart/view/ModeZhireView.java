/*
 * Builds a heating-mode animation scene in code: a full-size sun image, a halo image centred over
 * it, and a light image placed in the lower-right cell of a weighted column of invisible spacers.
 * startZhireAnimation grows the sun and halo from zero size. When that finishes, and only if
 * stopZhireAnimation has not cleared animFlag in between, it starts a four-second halo pulse and a
 * swinging light. changeImages picks the drawables from the global skin colour in AirCtrlDB and
 * runs once during construction; calling it again later swaps the images in place.
 */
package com.talveren.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;

public class ModeZhireView extends RelativeLayout {

	private ImageView sunImv, haloImv, lightImv;
	/**
	 * True from startZhireAnimation until stopZhireAnimation; the grow animation's end callback
	 * reads it to decide whether the second phase runs.
	 */
	boolean animFlag;
	/**
	 * Replaced by a new set each time the grow phase ends.
	 */
	AnimationSet lightAnimaSet;

	public ModeZhireView(Context context) {
		super(context, null);
		initData(context);
	}

	public ModeZhireView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	/**
	 * Builds the view tree once. The sun, the halo and then the spacer column are added in that
	 * order, so the column draws above both images and the halo above the sun.
	 */
	private void initData(Context context) {
		new DisplayMetrics();
		DisplayMetrics dpl = getResources().getDisplayMetrics();
		LinearLayout linear = new LinearLayout(context);
		LinearLayout linearVertical = new LinearLayout(context);
		
		// These are pixel sizes of the whole display, not of this view, and the sizes below are
		// scaled from them.
		int phoneWidht = dpl.widthPixels;
		int phoneHeight = dpl.heightPixels;

		
		sunImv = new ImageView(context);
		RelativeLayout.LayoutParams lpSunImv = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lpSunImv.addRule(RelativeLayout.CENTER_IN_PARENT);
		sunImv.setLayoutParams(lpSunImv);
		
		haloImv = new ImageView(context);
		sunImv.setId(803);
		LayoutParams lpHaloImv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpHaloImv.addRule(RelativeLayout.CENTER_IN_PARENT);
		haloImv.setLayoutParams(lpHaloImv);
		
		// The column is 1.5 times the display width and exactly its height. On a 320 by 800
		// screen, 320*480/320 = 480 and 800*800/800 = 800. Multiplying before dividing keeps
		// integer division from dropping the fraction, so 1080 gives 1620.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(phoneWidht * 480 / 320, phoneHeight * 800 / 800);
		
		//整个桌子
		linearVertical.setOrientation(LinearLayout.VERTICAL);
		linearVertical.setLayoutParams(params);
		
		//桌面平台
		TextView tvTaiMian = new TextView(context);
		LinearLayout.LayoutParams lpTaiMian = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Weight 16 here and 9 on the leg row share the column's height between this invisible top
		// spacer and the row that holds the light.
		lpTaiMian.weight = 16;
		tvTaiMian.setLayoutParams(lpTaiMian);
		tvTaiMian.setVisibility(View.INVISIBLE);

		//桌子腿
		LinearLayout.LayoutParams lpHorizontal = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lpHorizontal.weight = 9;
		linear.setLayoutParams(lpHorizontal);
		linear.setOrientation(LinearLayout.HORIZONTAL);
	
		//桌子腿 左侧占位
		LinearLayout.LayoutParams layoutParamsLeft = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		TextView tvLeft = new TextView(context);
		// Within the leg row, weight 15 against the light's 9 splits the width between this
		// invisible spacer and the light.
		layoutParamsLeft.weight = 15;
		tvLeft.setLayoutParams(layoutParamsLeft);
		
		//桌子腿 右侧的光线
		lightImv = new ImageView(context);
		LinearLayout.LayoutParams lpLightImv = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The margin scales a value of -100 pixels set for a 320-pixel-wide screen. At 1080
		// pixels, 1080*-100/320 = -337.5, and integer division truncates it toward zero to -337.
		lpLightImv.rightMargin = phoneWidht*-100/320;
		lpLightImv.weight = 9;
		lpLightImv.gravity = Gravity.LEFT;
		lightImv.setLayoutParams(lpLightImv);
		// Keeps the image's aspect ratio and pins it to the view's top-left corner, where the
		// rotation pivot at 10,10 below sits.
		lightImv.setScaleType(ScaleType.FIT_START);
		lightImv.setVisibility(View.INVISIBLE);
		
		
		linear.addView(tvLeft);
		linear.addView(lightImv);

		linearVertical.addView(tvTaiMian);
		linearVertical.addView(linear);
		
		// Must run after all three image views exist, since it sets a resource on each of them.
		changeImages();
		
		//将元素添加到view上
		addView(sunImv);
		addView(haloImv);
		addView(linearVertical);

	}

	// 停止动画
	public void stopZhireAnimation() {
		sunImv.clearAnimation();
		haloImv.clearAnimation();
		lightImv.clearAnimation();
		// Cleared so that when the sun's grow animation reaches its end callback, the halo pulse
		// and light swing are not started.
		animFlag = false;
	}
	
	
	//开始动画
	public void startZhireAnimation() {
		// Set before the grow animation starts, so its end callback runs the second phase unless
		// stopZhireAnimation intervenes.
		animFlag = true;
		// Grows from zero to full size around the view's centre, over the 2000 ms set below.
		Animation sunAnima = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		
		sunAnima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Second phase: four 1000 ms steps are queued by start offsets of 0, 1000, 2000
				// and 3000 ms. Each set therefore runs for four seconds and stops rather than
				// repeating.
				if (animFlag) {
					Animation anima1 = new ScaleAnimation(0.9f, 1.2f, 0.9f,
							1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					// The halo scales from 0.9 to 1.2, back down, up again, and then down to 0.8.
					// The two shrinking steps start Y at 1.1 while X starts at 1.2.
					Animation anima2 = new ScaleAnimation(1.2f, 0.9f, 1.1f,
							0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					Animation anima3 = new ScaleAnimation(0.9f, 1.2f, 0.9f,
							1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					Animation anima4 = new ScaleAnimation(1.2f, 0.8f, 1.1f,
							0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					AnimationSet haloAnimaSet = new AnimationSet(true);
					anima1.setInterpolator(new LinearInterpolator());
					anima2.setInterpolator(new LinearInterpolator());
					anima3.setInterpolator(new LinearInterpolator());
					anima4.setInterpolator(new LinearInterpolator());
					anima1.setDuration(1000);
					anima2.setDuration(1000);
					anima3.setDuration(1000);
					anima4.setDuration(1000);
					anima1.setStartOffset(0);
					anima2.setStartOffset(1000);
					anima3.setStartOffset(2000);
					anima4.setStartOffset(3000);
					haloAnimaSet.addAnimation(anima1);
					haloAnimaSet.addAnimation(anima2);
					haloAnimaSet.addAnimation(anima3);
					haloAnimaSet.addAnimation(anima4);
					haloImv.setAnimation(haloAnimaSet);
					haloAnimaSet.start();

					lightAnimaSet = new AnimationSet(true);

					// Each step rotates from 0 degrees, to +30 or -30 in turn, around the point
					// 10,10 pixels from the light view's top-left corner.
					RotateAnimation anima11 = new RotateAnimation(0, 30, 10, 10);
					RotateAnimation anima22 = new RotateAnimation(0, -30, 10, 10);
					RotateAnimation anima33 = new RotateAnimation(0, 30, 10, 10);
					RotateAnimation anima44 = new RotateAnimation(0, -30, 10, 10);
					anima11.setDuration(1000);
					anima22.setDuration(1000);
					anima33.setDuration(1000);
					anima44.setDuration(1000);
					anima11.setStartOffset(0);
					anima22.setStartOffset(1000);
					anima33.setStartOffset(2000);
					anima44.setStartOffset(3000);
					anima11.setInterpolator(new LinearInterpolator());
					anima22.setInterpolator(new LinearInterpolator());
					anima33.setInterpolator(new LinearInterpolator());
					anima44.setInterpolator(new LinearInterpolator());
					lightAnimaSet.addAnimation(anima11);
					lightAnimaSet.addAnimation(anima22);
					lightAnimaSet.addAnimation(anima33);
					lightAnimaSet.addAnimation(anima44);
					lightImv.setAnimation(lightAnimaSet);
					lightAnimaSet.start();
					// The listener is attached after start(); it hides the light once the fourth
					// step ends.
					lightAnimaSet.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							lightImv.setVisibility(View.INVISIBLE);
						}
					});
				}
			}

		});
		sunAnima.setDuration(2000);
		// The same Animation instance is given to both sun and halo, so both grow in step from one
		// timing.
		sunImv.setAnimation(sunAnima);
		haloImv.setAnimation(sunAnima);
		sunAnima.start();

	}

	// 更换图片
	public void changeImages() {
		// Skins other than black and white leave the current images as they are. Both skins use
		// the same light drawable.
		if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
			sunImv.setImageResource(R.drawable.zhire_sun);
			haloImv.setImageResource(R.drawable.zhire_halo);
			lightImv.setImageResource(R.drawable.zhire_light);
		} else if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
			sunImv.setImageResource(R.drawable.zhire_sun_w);
			haloImv.setImageResource(R.drawable.zhire_halo_w);
			lightImv.setImageResource(R.drawable.zhire_light);
		}
	}
}
