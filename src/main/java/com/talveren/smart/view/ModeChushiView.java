/*
 * Draws a cluster of water-drop images inside a RelativeLayout and animates them fading in and
 * falling. The constructor reads the display size, then builds, places and adds 27 ImageViews, and
 * everything else assumes those views exist. changeImages fills their backgrounds from a black or
 * white image set chosen by AirCtrlDB.mSkinColour. startChushiAnimation attaches staggered fade
 * and fall animations to them, and stopChuShiAnimation clears those animations again. All sizes,
 * margins and fall distances come from the screen's pixel size, not from this view's own measured
 * size.
 */
package com.talveren.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;

public class ModeChushiView extends RelativeLayout{

	/**
	 * drop0 to drop18 sit at fixed, individually scaled positions in the middle of the layout. The
	 * dropLeft and dropRight views form two groups of four that are animated separately.
	 */
	private ImageView drop0;
	private ImageView drop1;
	private ImageView drop2;
	private ImageView drop3;
	private ImageView drop4;
	private ImageView drop5;
	private ImageView drop6;
	private ImageView drop7;
	private ImageView drop8;
	private ImageView drop9;
	private ImageView drop10;
	private ImageView drop11;
	private ImageView drop12;
	private ImageView drop13;
	private ImageView drop14;
	private ImageView drop15;
	private ImageView drop16;
	private ImageView drop17;
	private ImageView drop18;
	private ImageView dropLeft1;
	private ImageView dropLeft2;
	private ImageView dropLeft3;
	private ImageView dropLeft4;
	private ImageView dropRight1;
	private ImageView dropRight2;
	private ImageView dropRight3;
	private ImageView dropRight4;
	int[] drops;
	/**
	 * Pixel height and width of the display, read once in the constructor. A later rotation or
	 * size change does not update them, so the layout built in initData keeps the values from
	 * construction time.
	 */
	private int height;
	private int width;
	/**
	 * Kept after construction; startChushiAnimation reads its pixel sizes again.
	 */
	private DisplayMetrics dm;
	private WindowManager manager;
	public ModeChushiView(Context context) {
		// Sized from the display like the layout constructor, which also runs initData.
		this(context, null);
	}
	
	/**
	 * Width and height must be set before initData runs, because every LayoutParams there is
	 * computed from them; at zero, every scaled size and margin would be zero too.
	 */
	public ModeChushiView(Context context,AttributeSet attrs) {
		super(context, attrs);
		// The new DisplayMetrics is replaced at once by the resources' own instance, so only that
		// one is read.
		dm=new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
        height=dm.heightPixels;
        width=dm.widthPixels;
        
        initData(context);
	}
	/**
	 * Creates the 27 image views, gives each a position, adds them to the layout and hides the
	 * eight side drops. No images are set here, so the views draw nothing until changeImages gives
	 * them backgrounds.
	 */
	private void initData(Context context){
		drop0 = new ImageView(context);
		drop1 = new ImageView(context);
		drop2 = new ImageView(context);
		drop3 = new ImageView(context);
		drop4 = new ImageView(context);
		drop5 = new ImageView(context);
		drop6 = new ImageView(context);
		drop7 = new ImageView(context);
		drop8 = new ImageView(context);
		drop9 = new ImageView(context);
		drop10 = new ImageView(context);
		drop11 = new ImageView(context);
		drop12 = new ImageView(context);
		drop13 = new ImageView(context);
		drop14 = new ImageView(context);
		drop15 = new ImageView(context);
		drop16 = new ImageView(context);
		drop17 = new ImageView(context);
		drop18 = new ImageView(context);
		dropLeft1 = new ImageView(context);
		dropLeft2 = new ImageView(context);
		dropLeft3 = new ImageView(context);
		dropLeft4 = new ImageView(context);
		dropRight1 = new ImageView(context);
		dropRight2 = new ImageView(context);
		dropRight3 = new ImageView(context);
		dropRight4 = new ImageView(context);
		
		// sizes and margins are scaled from a 320x480 reference layout
		LayoutParams dropParamLeft = new LayoutParams(LayoutParams.WRAP_CONTENT,
	                LayoutParams.WRAP_CONTENT);
		LayoutParams dropParamRight = new LayoutParams(LayoutParams.WRAP_CONTENT,
	                LayoutParams.WRAP_CONTENT);
		// Integer arithmetic multiplies before dividing, so results truncate. On a 720x1280
		// screen, width*33/320 is 23760/320 = 74 and height*26/480 is 33280/480 = 69 pixels.
		LayoutParams dropParam0 = new LayoutParams(width*33/320,height*26/480);
		LayoutParams dropParam1 = new LayoutParams(width*33/320,height*26/480);
		LayoutParams dropParam2 = new LayoutParams(width*40/320,height*46/480);
		LayoutParams dropParam3 = new LayoutParams(width*34/320,height*40/480);
		LayoutParams dropParam4 = new LayoutParams(width*10/320,height*5/480);
		LayoutParams dropParam5 = new LayoutParams(width*20/320,height*20/480);
		LayoutParams dropParam6 = new LayoutParams(width*44/320,height*25/480);
		LayoutParams dropParam7 = new LayoutParams(width*10/320,height*10/480);
		LayoutParams dropParam8 = new LayoutParams(width*14/320,height*14/480);
		LayoutParams dropParam9 = new LayoutParams(width*16/320,height*16/480);
		LayoutParams dropParam10 = new LayoutParams(width*10/320,height*10/480);
		LayoutParams dropParam11 = new LayoutParams(width*14/320,height*16/480);
		LayoutParams dropParam12 = new LayoutParams(width*12/320,height*12/480);
		LayoutParams dropParam13 = new LayoutParams(width*27/320,height*40/480);
		LayoutParams dropParam14 = new LayoutParams(width*20/320,height*27/480);
		LayoutParams dropParam15 = new LayoutParams(width*20/320,height*20/480);
		LayoutParams dropParam16 = new LayoutParams(width*10/320,height*10/480);
		LayoutParams dropParam17 = new LayoutParams(width*13/320,height*13/480);
		LayoutParams dropParam18 = new LayoutParams(width*10/320,height*10/480);
		LayoutParams dropParam19 = new LayoutParams(LayoutParams.WRAP_CONTENT,
	                LayoutParams.WRAP_CONTENT);
		
		// Positions are measured from this layout's top-left corner (top-right for the right
		// group) but scaled by screen size, so they match the reference layout only when the view
		// fills the screen.
		dropParamLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		// On a 720-pixel-wide screen the left group starts 50*720/320 = 112 pixels from the left
		// edge and 100/480 of the screen height from the top. The right group mirrors it from the
		// right edge.
		dropParamLeft.setMargins(50*width/320, 100*height/480, 0, 0);
		dropParamRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);		
		dropParamRight.setMargins(0, 100*height/480, 50*width/320, 0);
		dropParam0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// A left margin of 160/320 puts drop0's left edge at the horizontal middle, e.g. 360 of
		// 720 pixels.
		dropParam0.setMargins(160*width/320, 100*height/480, 0, 0);
		dropParam1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam1.setMargins(120*width/320, 110*height/480, 0, 0);
		dropParam2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam2.setMargins(110*width/320, 160*height/480, 0, 0);
		dropParam3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam3.setMargins(100*width/320, 200*height/480, 0, 0);
		dropParam4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam4.setMargins(140*width/320, 210*height/480, 0, 0);
		dropParam5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam5.setMargins(138*width/320, 218*height/480, 0, 0);
		dropParam6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam6.setMargins(185*width/320, 110*height/480, 0, 0);
		dropParam7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam7.setMargins(170*width/320, 130*height/480, 0, 0);
		dropParam8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam8.setMargins(172*width/320, 135*height/480, 0, 0);
		dropParam9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam9.setMargins(180*width/320, 135*height/480, 0, 0);
		dropParam10.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam10.setMargins(176*width/320, 210*height/480, 0, 0);
		dropParam11.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam11.setMargins(192*width/320, 140*height/480, 0, 0);
		dropParam12.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam12.setMargins(176*width/320, 155*height/480, 0, 0);
		dropParam13.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam13.setMargins(200*width/320, 193*height/480, 0, 0);
		dropParam14.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam14.setMargins(185*width/320, 230*height/480, 0, 0);
		dropParam15.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam15.setMargins(180*width/320, 189*height/480, 0, 0);
		dropParam16.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam16.setMargins(180*width/320, 180*height/480, 0, 0);
		dropParam17.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam17.setMargins(190*width/320, 175*height/480, 0, 0);
		dropParam18.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam18.setMargins(150*width/320, 235*height/480, 0, 0);
		dropParam19.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dropParam19.setMargins(140*width/320, 225*height/480, 0, 0);
		
		// One LayoutParams object is shared by all four left views and another by all four right
		// views. Each group therefore stacks in one spot, and changing either object moves its
		// whole group.
		dropLeft1.setLayoutParams(dropParamLeft);
		dropLeft2.setLayoutParams(dropParamLeft);
		dropLeft3.setLayoutParams(dropParamLeft);
		dropLeft4.setLayoutParams(dropParamLeft);
		dropRight1.setLayoutParams(dropParamRight);
		dropRight2.setLayoutParams(dropParamRight);
		dropRight3.setLayoutParams(dropParamRight);
		dropRight4.setLayoutParams(dropParamRight);
		drop0.setLayoutParams(dropParam0);
		
		drop1.setLayoutParams(dropParam1);
		drop2.setLayoutParams(dropParam2);
		drop3.setLayoutParams(dropParam3);
		drop4.setLayoutParams(dropParam4);
		drop5.setLayoutParams(dropParam5);
		drop6.setLayoutParams(dropParam6);
		drop7.setLayoutParams(dropParam7);
		drop8.setLayoutParams(dropParam8);
		drop9.setLayoutParams(dropParam9);
		drop10.setLayoutParams(dropParam10);
		drop11.setLayoutParams(dropParam11);
		drop12.setLayoutParams(dropParam12);
		drop13.setLayoutParams(dropParam13);
		drop14.setLayoutParams(dropParam14);
		drop15.setLayoutParams(dropParam15);
		drop16.setLayoutParams(dropParam16);
		drop17.setLayoutParams(dropParam17);
		drop18.setLayoutParams(dropParam18);
		// Children draw in the order they are added, so the side drops added last are drawn on top
		// of drop0 to drop18.
		this.addView(drop0);
		this.addView(drop1);
		this.addView(drop2);
		this.addView(drop3);
		this.addView(drop4);
		this.addView(drop5);
		this.addView(drop6);
		this.addView(drop7);
		this.addView(drop8);
		this.addView(drop9);
		this.addView(drop10);
		this.addView(drop11);
		this.addView(drop12);
		this.addView(drop13);
		this.addView(drop14);
		this.addView(drop15);
		this.addView(drop16);
		this.addView(drop17);
		this.addView(drop18);
		this.addView(dropLeft1);
		this.addView(dropRight1);
		this.addView(dropLeft2);
		this.addView(dropRight2);
		this.addView(dropLeft3);
		this.addView(dropRight3);
		this.addView(dropLeft4);
		this.addView(dropRight4);
		// The eight side drops start INVISIBLE while drop0 to drop18 stay visible; no method in
		// this class changes visibility afterwards.
		dropLeft1.setVisibility(View.INVISIBLE);
		dropLeft2.setVisibility(View.INVISIBLE);
		dropLeft3.setVisibility(View.INVISIBLE);
		dropLeft4.setVisibility(View.INVISIBLE);
		dropRight1.setVisibility(View.INVISIBLE);
		dropRight2.setVisibility(View.INVISIBLE);
		dropRight3.setVisibility(View.INVISIBLE);
		dropRight4.setVisibility(View.INVISIBLE);
	}
	/**
	 * After clearing, each of the 27 views draws at its laid-out position with no fade applied. It
	 * also works before startChushiAnimation, because clearing a view with no animation does
	 * nothing.
	 */
	public void stopChuShiAnimation(){
		drop0.clearAnimation();
		drop1.clearAnimation();
		drop2.clearAnimation();
		drop3.clearAnimation();
		drop4.clearAnimation();
		drop5.clearAnimation();
		drop6.clearAnimation();
		drop7.clearAnimation();
		drop8.clearAnimation();
		drop9.clearAnimation();
		drop10.clearAnimation();
		drop11.clearAnimation();
		drop12.clearAnimation();
		drop13.clearAnimation();
		drop14.clearAnimation();
		drop15.clearAnimation();
		drop16.clearAnimation();
		drop17.clearAnimation();
		drop18.clearAnimation();
		dropLeft1.clearAnimation();
		dropRight1.clearAnimation();
		dropLeft2.clearAnimation();
		dropRight2.clearAnimation();
		dropLeft3.clearAnimation();
		dropRight3.clearAnimation();
		dropLeft4.clearAnimation();
		dropRight4.clearAnimation();
	}
	/**
	 * Builds every animation fresh on each call and attaches it with setAnimation, replacing any
	 * animation a view already had. Timeline: middle drops fade in between 1 and 5 seconds, left
	 * drops fall between 0 and 1 second, and right drops fade in from 3 to 4 seconds and fall from
	 * 4 to 5 seconds.
	 */
	public void startChushiAnimation(){
		// Groups the five fades so that one start() call marks them all to begin. The set itself
		// is never attached to a view; each fade reaches the screen through the views that share
		// it.
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation dropBottomAnimation1 = new AlphaAnimation(0f, 1f);
		AlphaAnimation dropBottomAnimation2 = new AlphaAnimation(0f, 1f);
		AlphaAnimation dropBottomAnimation3 = new AlphaAnimation(0f, 1f);
		AlphaAnimation dropBottomAnimation4 = new AlphaAnimation(0f, 1f);
		AlphaAnimation dropBottomAnimation5 = new AlphaAnimation(0f, 1f);
		
		AlphaAnimation dropTopAnimation1 = new AlphaAnimation(0f, 1f);
		AlphaAnimation dropTopAnimation2 = new AlphaAnimation(0f, 1f);
		set.setInterpolator(new LinearInterpolator());
		// A single AlphaAnimation instance is shared by several views, so those views fade
		// together. drop0, 1, 2, 4 and 5 fade from 1 s; drop6, 10 and 15 to 18 from 2 s; drop7, 8,
		// 9, 13 and 14 from 3 s; drop3, 11 and 12 from 4 s.
		drop0.setAnimation(dropBottomAnimation2);
		drop1.setAnimation(dropBottomAnimation2);
		drop2.setAnimation(dropBottomAnimation2);
		drop3.setAnimation(dropBottomAnimation5);
		drop4.setAnimation(dropBottomAnimation2);
		drop5.setAnimation(dropBottomAnimation2);
		drop6.setAnimation(dropBottomAnimation3);
		drop7.setAnimation(dropBottomAnimation4);
		drop8.setAnimation(dropBottomAnimation4);
		drop9.setAnimation(dropBottomAnimation4);
		drop13.setAnimation(dropBottomAnimation4);
		drop14.setAnimation(dropBottomAnimation4);
		
		drop10.setAnimation(dropBottomAnimation3);
		drop12.setAnimation(dropBottomAnimation5);
		drop15.setAnimation(dropBottomAnimation3);
		drop16.setAnimation(dropBottomAnimation3);
		drop17.setAnimation(dropBottomAnimation3);
		drop18.setAnimation(dropBottomAnimation3);
		
		drop11.setAnimation(dropBottomAnimation5);
		
		// Each fade lasts one second, so a group whose offset is 2000 ms is fully opaque at 3 s.
		// Before its offset elapses, a fade holds its views at alpha 0 because fill-before is on
		// by default, which keeps each group hidden until its turn.
		dropBottomAnimation1.setDuration(1000);
		dropBottomAnimation2.setDuration(1000);
		dropBottomAnimation3.setDuration(1000);
		dropBottomAnimation4.setDuration(1000);
		dropBottomAnimation5.setDuration(1000);
		
		// fade-ins are staggered one second apart
		dropBottomAnimation1.setStartOffset(0);
		dropBottomAnimation2.setStartOffset(1000);
		dropBottomAnimation3.setStartOffset(2000);
		dropBottomAnimation4.setStartOffset(3000);
		dropBottomAnimation5.setStartOffset(4000);
		
		set.addAnimation(dropBottomAnimation1);
		set.addAnimation(dropBottomAnimation2);
		set.addAnimation(dropBottomAnimation3);
		set.addAnimation(dropBottomAnimation4);
		set.addAnimation(dropBottomAnimation5);
		set.start();
		int sw=dm.widthPixels;
		int sh=dm.heightPixels;
		// Each fall moves its view straight down from its laid-out position by 150/480 of the
		// screen height, e.g. 150*1280/480 = 400 pixels on a 1280-pixel-tall screen.
		Animation dropLeftTransferAnimation1 = new TranslateAnimation(0,0,0,150*height/480);
		Animation dropLeftTransferAnimation2 = new TranslateAnimation(0,0,0,150*height/480);
		Animation dropLeftTransferAnimation3 = new TranslateAnimation(0,0,0,150*height/480);
		Animation dropLeftTransferAnimation4 = new TranslateAnimation(0,0,0,150*height/480);
		// The distance is the same for every left drop, so shorter durations make the
		// later-numbered ones faster: 400 pixels in 1000 ms versus 850 ms. The four stacked drops
		// therefore spread apart as they fall.
		dropLeftTransferAnimation1.setDuration(1000);
		dropLeftTransferAnimation2.setDuration(950);
		dropLeftTransferAnimation3.setDuration(900);
		dropLeftTransferAnimation4.setDuration(850);
		
		dropLeftTransferAnimation1.setStartOffset(0);
		dropLeftTransferAnimation2.setStartOffset(0);
		dropLeftTransferAnimation3.setStartOffset(0);		
		dropLeftTransferAnimation4.setStartOffset(0);
		dropLeft1.setAnimation(dropLeftTransferAnimation1);
		dropLeft2.setAnimation(dropLeftTransferAnimation2);
		dropLeft3.setAnimation(dropLeftTransferAnimation3);
		dropLeft4.setAnimation(dropLeftTransferAnimation4);
		// start() sets each animation to begin on the first frame in which it is drawn, not at a
		// fixed clock time.
		dropLeftTransferAnimation1.start();
		dropLeftTransferAnimation2.start();
		dropLeftTransferAnimation3.start();
		dropLeftTransferAnimation4.start();
		// Each right drop gets its own fade-and-fall pair wrapped in an AnimationSet, because a
		// view holds only one animation at a time.
		AlphaAnimation dropRightBottomAnimation1 = new AlphaAnimation(0f, 1f);
		AlphaAnimation dropRightBottomAnimation2 = new AlphaAnimation(0f, 1f);
		AlphaAnimation dropRightBottomAnimation3 = new AlphaAnimation(0f, 1f);
		Animation dropRightTransferAnimation1 = new TranslateAnimation(0,0,0,150*height/480);
		Animation dropRightTransferAnimation2 = new TranslateAnimation(0,0,0,150*height/480);
		Animation dropRightTransferAnimation3 = new TranslateAnimation(0,0,0,150*height/480);
		Animation dropRightTransferAnimation4 = new TranslateAnimation(0,0,0,150*height/480);
		dropRightTransferAnimation1.setDuration(1000);
		dropRightTransferAnimation2.setDuration(950);
		dropRightTransferAnimation3.setDuration(900);
		dropRightTransferAnimation4.setDuration(850);
		
		// The falls wait 4000 ms, one second after the fades begin at 3000 ms, so each right drop
		// is fully opaque before it starts moving.
		dropRightTransferAnimation1.setStartOffset(4000);
		dropRightTransferAnimation2.setStartOffset(4000);
		dropRightTransferAnimation3.setStartOffset(4000);		
		dropRightTransferAnimation4.setStartOffset(4000);
		AlphaAnimation dropRightBottomAnimation5 = new AlphaAnimation(0f, 1f);
		dropRightBottomAnimation1.setDuration(1000);
		dropRightBottomAnimation2.setDuration(1000);
		dropRightBottomAnimation3.setDuration(1000);
		dropRightBottomAnimation5.setDuration(1000);
		
		dropRightBottomAnimation1.setStartOffset(3000);
		dropRightBottomAnimation2.setStartOffset(3000);
		dropRightBottomAnimation3.setStartOffset(3000);
		dropRightBottomAnimation5.setStartOffset(3000);
		AnimationSet set1 = new AnimationSet(true);
		AnimationSet set2 = new AnimationSet(true);
		AnimationSet set3 = new AnimationSet(true);
		AnimationSet set4 = new AnimationSet(true);
		set1.addAnimation(dropRightBottomAnimation1);
		set1.addAnimation(dropRightTransferAnimation1);
		set2.addAnimation(dropRightBottomAnimation2);
		set2.addAnimation(dropRightTransferAnimation2);
		set3.addAnimation(dropRightBottomAnimation3);
		set3.addAnimation(dropRightTransferAnimation3);
		set4.addAnimation(dropRightBottomAnimation5);
		set4.addAnimation(dropRightTransferAnimation4);
		// Each set goes to exactly one view, so the four right drops run in parallel and differ
		// only in fall speed.
		dropRight1.setAnimation(set1);
		dropRight2.setAnimation(set2);
		dropRight3.setAnimation(set3);
		dropRight4.setAnimation(set4);
		set1.start();
		set2.start();
		set3.start();
		set4.start();
	}
	/**
	 * Sets background images for the current skin. The side drops and drop0 to drop3, drop6 and
	 * drop13 get fixed images, and twelve other drops share one randomly chosen image.
	 */
	public void changeImages() {
		// Declared locally, so it hides the drops field, which this method leaves untouched.
		int[] drops=null;
		// mSkinColour is read from a static field on AirCtrlDB, so the images match the skin set
		// at the moment of the call. Calling this method again after a skin change is what swaps
		// them.
		if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
			drops=new int[]{R.drawable.drop_2, R.drawable.drop_3, R.drawable.drop_4};
			dropLeft1.setBackgroundResource(R.drawable.drop_5);
			dropRight1.setBackgroundResource(R.drawable.drop_5);
			dropLeft2.setBackgroundResource(R.drawable.drop_5);
			dropRight2.setBackgroundResource(R.drawable.drop_5);
			dropLeft3.setBackgroundResource(R.drawable.drop_5);
			dropRight3.setBackgroundResource(R.drawable.drop_5);
			dropLeft4.setBackgroundResource(R.drawable.drop_5);
			dropRight4.setBackgroundResource(R.drawable.drop_5);
			
			drop6.setBackgroundResource(R.drawable.drop_4);
			drop0.setBackgroundResource(R.drawable.drop_3);
			drop1.setBackgroundResource(R.drawable.drop_2);
			drop2.setBackgroundResource(R.drawable.drop_2);
			drop3.setBackgroundResource(R.drawable.drop_2);
			drop13.setBackgroundResource(R.drawable.drop_4);
		} else if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
			drops=new int[]{R.drawable.drop_2_w, R.drawable.drop_3_w, R.drawable.drop_4_w};
			dropLeft1.setBackgroundResource(R.drawable.drop_5_w);
			dropRight1.setBackgroundResource(R.drawable.drop_5_w);
			dropLeft2.setBackgroundResource(R.drawable.drop_5_w);
			dropRight2.setBackgroundResource(R.drawable.drop_5_w);
			dropLeft3.setBackgroundResource(R.drawable.drop_5_w);
			dropRight3.setBackgroundResource(R.drawable.drop_5_w);
			dropLeft4.setBackgroundResource(R.drawable.drop_5_w);
			dropRight4.setBackgroundResource(R.drawable.drop_5_w);
			
			drop6.setBackgroundResource(R.drawable.drop_4_w);
			drop0.setBackgroundResource(R.drawable.drop_3_w);
			drop1.setBackgroundResource(R.drawable.drop_2_w);
			drop2.setBackgroundResource(R.drawable.drop_2_w);
			drop3.setBackgroundResource(R.drawable.drop_2_w);
			drop13.setBackgroundResource(R.drawable.drop_4_w);
		}
		// random index 0..2 into the drop images
		int num=(int)Math.round(Math.random()*2);
		// Reached only when the skin matched neither branch above. The else branch then supplies
		// the white set for the twelve random drops, while the side and fixed drops keep whatever
		// images they already had.
		if (drops==null) {
			if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
				drops=new int[]{R.drawable.drop_2, R.drawable.drop_3, R.drawable.drop_4};
			}else{
				drops=new int[]{R.drawable.drop_2_w, R.drawable.drop_3_w, R.drawable.drop_4_w};
			}
		}
		// All twelve drops use the same index, so within one call they always share one image.
		drop5.setBackgroundResource(drops[num]);
		drop7.setBackgroundResource(drops[num]);
		drop8.setBackgroundResource(drops[num]);
		drop9.setBackgroundResource(drops[num]);
		drop10.setBackgroundResource(drops[num]);
		drop11.setBackgroundResource(drops[num]);
		drop12.setBackgroundResource(drops[num]);
		drop14.setBackgroundResource(drops[num]);
		drop15.setBackgroundResource(drops[num]);
		drop16.setBackgroundResource(drops[num]);
		drop17.setBackgroundResource(drops[num]);
		drop18.setBackgroundResource(drops[num]);
	}
}
