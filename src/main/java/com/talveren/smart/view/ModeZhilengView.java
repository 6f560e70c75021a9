/*
 * Shows a cooling scene: a frost background with twelve snowflake images that fade in group by
 * group. The constructor caps the working display size, then places each flake with sizes and
 * left/top margins scaled from a 320 x 480 reference and adds them in one pass.
 * startZhilengAnimation fades in the layout and then four trios of flakes one second apart, and
 * stopZhilengAnimation clears the flakes' animations. changeImages, like the inner
 * SnowFlakeImageView, picks frost and flake drawables from the skin setting shared through
 * AirCtrlDB.
 */
package com.talveren.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;

public class ModeZhilengView extends RelativeLayout{

	private ImageView imageView;
	/**
	 * Flake 0 is centred at its drawable's own size; the other eleven get fixed scaled sizes and
	 * margins.
	 */
	private SnowFlakeImageView snowflakes0,snowflakes2,snowflakes1,snowflakes3,snowflakes4,
		snowflakes5,snowflakes6,snowflakes7,snowflakes8,
		snowflakes9,snowflakes10,snowflakes11;
	
	/**
	 * Kept as a field; each call to startZhilengAnimation starts a new set, so old animations are
	 * not kept.
	 */
	private AnimationSet set = new AnimationSet(true);
	private DisplayMetrics dm;
	/**
	 * Working size for layout math, not always the display size, since the constructor may replace
	 * it with 480 x 800.
	 */
	private int height;
	private int width;
	
	public ModeZhilengView(Context context) {
		// Sized from the display like the layout constructor, which also runs initData.
		this(context, null);
	}
	
	public ModeZhilengView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		height = dm.heightPixels;
		width = dm.widthPixels;
		// The real size is kept only when height is under 800 and width under 480; reaching either
		// limit gives 480 x 800, so 1080 x 1920 and 480 x 320 both become 480 x 800, while 320 x
		// 480 stays as it is.
		if ((height < 800) && (width < 480)) {
			
		} else {
			height = 800;
			width = 480;
		}
		
		initData(context);
	}

	private void initData(Context context) {
		// The frost background is set here whatever the skin, and changeImages swaps in the
		// white-skin frost; each flake already picks its own drawable in its constructor.
		setBackgroundResource(R.drawable.frost);
		snowflakes0 = new SnowFlakeImageView(context);
		snowflakes1 = new SnowFlakeImageView(context);
		snowflakes2 = new SnowFlakeImageView(context);
		snowflakes3 = new SnowFlakeImageView(context);
		snowflakes4 = new SnowFlakeImageView(context);
		snowflakes5 = new SnowFlakeImageView(context);
		snowflakes6 = new SnowFlakeImageView(context);
		snowflakes7 = new SnowFlakeImageView(context);
		snowflakes8 = new SnowFlakeImageView(context);
		snowflakes9 = new SnowFlakeImageView(context);
		snowflakes10 = new SnowFlakeImageView(context);
		snowflakes11 = new SnowFlakeImageView(context);
		
		LayoutParams snowflakesParam0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Scaling is per axis and truncates: with the capped 480 x 800, flake 1 is 480*37/320 = 55
		// wide by 800*37/480 = 61 high (61.67 truncated), so flakes are not square.
		LayoutParams snowflakesParam1 = new LayoutParams(width*37/320, height*37/480);
		LayoutParams snowflakesParam2 = new LayoutParams(width*17/320, height*17/480);
		LayoutParams snowflakesParam3 = new LayoutParams(width*30/320, height*30/480);
		LayoutParams snowflakesParam4 = new LayoutParams(width*17/320, height*17/480);
		LayoutParams snowflakesParam5 = new LayoutParams(width*17/320, height*17/480);
		LayoutParams snowflakesParam8 = new LayoutParams(width*25/320, height*25/480);
		LayoutParams snowflakesParam7 = new LayoutParams(width*20/320, height*20/480);
		LayoutParams snowflakesParam6 = new LayoutParams(width*40/320, height*40/480);
		LayoutParams snowflakesParam9 = new LayoutParams(width*37/320, height*37/480);
		LayoutParams snowflakesParam10 = new LayoutParams(width*40/320, height*40/480);
		LayoutParams snowflakesParam11 = new LayoutParams(width*17/320, height*17/480);
		
		snowflakesParam0.addRule(RelativeLayout.CENTER_IN_PARENT);
		snowflakesParam1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Margins count from the parent's top-left corner: flake 1 sits 480*200/320 = 300 px right
		// and 800*40/480 = 66 px down on the capped size.
		snowflakesParam1.setMargins(width*200/320, height*40/480, 0, 0);
		snowflakesParam2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Flake 2 is the only one that adds a vertical-centring rule to its left alignment and top
		// margin.
		snowflakesParam2.addRule(RelativeLayout.CENTER_VERTICAL);
		snowflakesParam2.setMargins(width*200/320, height*130/480, 0, 0);
		snowflakesParam3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		snowflakesParam3.setMargins(width*115/320, height*50/480, 0, 0);
		snowflakesParam4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		snowflakesParam4.setMargins(width*160/320, height*55/480, 0, 0);
		snowflakesParam5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		snowflakesParam5.setMargins(width*110/320, height*100/480, 0, 0);
		snowflakesParam6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		snowflakesParam6.setMargins(width*210/320, height*160/480, 0, 0);
		snowflakesParam7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		snowflakesParam7.setMargins(width*190/320, height*170/480, 0, 0);
		snowflakesParam8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		snowflakesParam8.setMargins(width*160/320, height*170/480, 0, 0);
		snowflakesParam9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		snowflakesParam9.setMargins(width*70/320, height*100/480, 0, 0);
		snowflakesParam10.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		snowflakesParam10.setMargins(width*55/320, height*140/480, 0, 0);
		snowflakesParam11.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		snowflakesParam11.setMargins(width*97/320, height*160/480, 0, 0);
		
		snowflakes0.setLayoutParams(snowflakesParam0);
		snowflakes1.setLayoutParams(snowflakesParam1);
		snowflakes2.setLayoutParams(snowflakesParam2);
		snowflakes3.setLayoutParams(snowflakesParam3);
		snowflakes4.setLayoutParams(snowflakesParam4);
		snowflakes5.setLayoutParams(snowflakesParam5);
		snowflakes6.setLayoutParams(snowflakesParam6);
		snowflakes7.setLayoutParams(snowflakesParam7);
		snowflakes8.setLayoutParams(snowflakesParam8);
		snowflakes9.setLayoutParams(snowflakesParam9);
		snowflakes10.setLayoutParams(snowflakesParam10);
		snowflakes11.setLayoutParams(snowflakesParam11);
		
		// Child order is drawing order, so later flakes draw over earlier ones where they overlap.
		addView(snowflakes0);
		addView(snowflakes1);
		addView(snowflakes2);
		addView(snowflakes3);
		addView(snowflakes4);
		addView(snowflakes5);
		addView(snowflakes6);
		addView(snowflakes7);
		addView(snowflakes8);
		addView(snowflakes9);
		addView(snowflakes10);
		addView(snowflakes11);
	}
	
	/**
	 * Only the twelve flakes are cleared; the fade set on the layout itself by
	 * startZhilengAnimation is left in place.
	 */
	public void stopZhilengAnimation() {
		snowflakes0.clearAnimation();
		snowflakes1.clearAnimation();
		snowflakes2.clearAnimation();
		snowflakes3.clearAnimation();
		snowflakes4.clearAnimation();
		snowflakes5.clearAnimation();
		snowflakes6.clearAnimation();
		snowflakes7.clearAnimation();
		snowflakes8.clearAnimation();
		snowflakes9.clearAnimation();
		snowflakes10.clearAnimation();
		snowflakes11.clearAnimation();
	}
	
	public void startZhilengAnimation() {
		// Five transparent-to-opaque fades: one for the layout and one for each trio of flakes.
		AlphaAnimation animation = new AlphaAnimation(0,1);
		AlphaAnimation animation0 = new AlphaAnimation(0,1);
		AlphaAnimation animation1 = new AlphaAnimation(0,1);
		AlphaAnimation animation2 = new AlphaAnimation(0,1);
		AlphaAnimation animation3 = new AlphaAnimation(0,1);
		
		set = new AnimationSet(true);
		// Flakes are grouped 0-2, 3-5, 6-8 and 9-11, and each trio shares one animation object, so
		// its three flakes fade with the same timing.
		set.setInterpolator(new LinearInterpolator());
		(snowflakes0).setAnimation(animation0);
		(snowflakes1).setAnimation(animation0);
		(snowflakes2).setAnimation(animation0);
		
		(snowflakes3).setAnimation(animation1);
		(snowflakes4).setAnimation(animation1);
		(snowflakes5).setAnimation(animation1);
		
		(snowflakes6).setAnimation(animation2);
		(snowflakes7).setAnimation(animation2);
		(snowflakes8).setAnimation(animation2);
		
		(snowflakes9).setAnimation(animation3);		
		(snowflakes10).setAnimation(animation3);		
		(snowflakes11).setAnimation(animation3);
		
		// The layout's own fade is the first in the chain.
		setAnimation(animation);
		animation.setDuration(1000);
		animation0.setDuration(1000);
		animation1.setDuration(1000);
		animation2.setDuration(1000);
		animation3.setDuration(1000);

		// Offsets chain the fades back to back: layout 0-1000 ms, then the trios at 1000-2000,
		// 2000-3000, 3000-4000 and 4000-5000, so all twelve flakes are opaque after five seconds.
		animation.setStartOffset(0);
		animation0.setStartOffset(1000);
		animation1.setStartOffset(2000);
		animation2.setStartOffset(3000);
		animation3.setStartOffset(4000);

		set.addAnimation(animation);
		set.addAnimation(animation0);
		set.addAnimation(animation1);
		set.addAnimation(animation2);
		set.addAnimation(animation3);
		
		set.start();
	}
	
	/**
	 * Reapplies the frost and flake drawables for the current skin; with any other skin value
	 * nothing changes.
	 */
	public void changeImages() {
		if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
			setBackgroundResource(R.drawable.frost);
			snowflakes0.setBackgroundResource(R.drawable.snowflakes);
			snowflakes1.setBackgroundResource(R.drawable.snowflakes);
			snowflakes2.setBackgroundResource(R.drawable.snowflakes);
			snowflakes3.setBackgroundResource(R.drawable.snowflakes);
			snowflakes4.setBackgroundResource(R.drawable.snowflakes);
			snowflakes5.setBackgroundResource(R.drawable.snowflakes);
			snowflakes6.setBackgroundResource(R.drawable.snowflakes);
			snowflakes7.setBackgroundResource(R.drawable.snowflakes);
			snowflakes8.setBackgroundResource(R.drawable.snowflakes);
			snowflakes9.setBackgroundResource(R.drawable.snowflakes);
			snowflakes10.setBackgroundResource(R.drawable.snowflakes);
			snowflakes11.setBackgroundResource(R.drawable.snowflakes);
		}else if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
			setBackgroundResource(R.drawable.frost_w);
			snowflakes0.setBackgroundResource(R.drawable.snowflakes_w);
			snowflakes1.setBackgroundResource(R.drawable.snowflakes_w);
			snowflakes2.setBackgroundResource(R.drawable.snowflakes_w);
			snowflakes3.setBackgroundResource(R.drawable.snowflakes_w);
			snowflakes4.setBackgroundResource(R.drawable.snowflakes_w);
			snowflakes5.setBackgroundResource(R.drawable.snowflakes_w);
			snowflakes6.setBackgroundResource(R.drawable.snowflakes_w);
			snowflakes7.setBackgroundResource(R.drawable.snowflakes_w);
			snowflakes8.setBackgroundResource(R.drawable.snowflakes_w);
			snowflakes9.setBackgroundResource(R.drawable.snowflakes_w);
			snowflakes10.setBackgroundResource(R.drawable.snowflakes_w);
			snowflakes11.setBackgroundResource(R.drawable.snowflakes_w);
		}
	}
	
	/**
	 * Snowflake image whose background follows the skin as it is at construction, so a later skin
	 * change shows only after changeImages. Being a non-static inner class, each instance holds a
	 * reference to its enclosing view.
	 */
	private class SnowFlakeImageView extends ImageView{
		
		public SnowFlakeImageView(Context context) {
			super(context);
			if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
				setBackgroundResource(R.drawable.snowflakes);
			}else if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
				setBackgroundResource(R.drawable.snowflakes_w);
			}
		}
	}
}
