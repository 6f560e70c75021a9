/*
 * Edits room length, width and height with three seek bars and sends them as part of the customer
 * settings. Values come from the roomLayout inside element 0 of the shared mCustomers list and are
 * changed in place. Length and width map to whole numbers from 1 to 10, height to 2 to 6 in half
 * steps. Dragging updates the label and the value live; releasing also stores element 0 back and
 * calls sendSettingBase. The same value-to-thumb mapping runs on focus change and in
 * notifiyUIchange.
 */
package com.talveren.smart.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;
import com.talveren.smart.widget.HorizantalSeekBar;

import java.util.ArrayList;

public class RoomlayoutActivity extends BaseActivity {
	private HorizantalSeekBar heightseekBar, widthseekBar, lenthseekBar;
	private TextView widthText, lenthText, heightText;
	/**
	 * Shared with baseInfo, so touch edits change the stored customer data directly.
	 */
	private AirCtrlDB.roomLayout roomlayout;
	private ArrayList customerArray;
	private AirCtrlDB.customerBaseInfo baseInfo;

	/**
	 * Runs on every focus change, gained or lost. It re-syncs labels and thumb positions from
	 * roomlayout.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		widthText.setText("" + roomlayout.roomwidth);
		lenthText.setText("" + roomlayout.roomlenth);
		heightText.setText("" + roomlayout.roomheight);
		// Length 1 to 10 maps to 0 to max, e.g. length 5 gives 4/9 of max.
		lenthseekBar.setThumbX((roomlayout.roomlenth - 1) / 9F
				* lenthseekBar.getMax());
		widthseekBar.setThumbX((roomlayout.roomwidth - 1) / 9F
				* widthseekBar.getMax());
		// Height 2 to 6 maps to 0 to max, e.g. height 4 gives (4-2)*2/8 = 0.5 of max.
		heightseekBar.setThumbX((roomlayout.roomheight - 2) * 2F / 8F
				* heightseekBar.getMax());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roomlayout);
		
		super.setCommImageColorAndListener(RoomlayoutActivity.this,
				getString(R.string.title_room_layout), 0);
		screenManager.addActivityToStack(this);
		getViews();
		iniDatas();
		iniViews();
		setListeners();
	}

	public void getViews() {
		super.getViews();
		heightseekBar = (HorizantalSeekBar) findViewById(R.id.heightseekBar);
		widthseekBar = (HorizantalSeekBar) findViewById(R.id.widthseekBar);
		lenthseekBar = (HorizantalSeekBar) findViewById(R.id.lenthseekBar);
		widthText = (TextView) findViewById(R.id.widthtext2);
		heightText = (TextView) findViewById(R.id.heighttext2);
		lenthText = (TextView) findViewById(R.id.lenthtext2);
	}

	public void iniDatas() {
		super.iniDatas();
		customerArray = AirCtrlDB.mCustomers;
		baseInfo = (AirCtrlDB.customerBaseInfo) customerArray.get(0);
		// Element 0 of mCustomers must be a customerBaseInfo; its roomlayout reference is kept,
		// not copied.
		roomlayout = baseInfo.roomlayout;
	}

	@Override
	public void iniViews() {
		super.iniViews();
		// The white skin swaps title, button and seek-bar images and uses black text; the black
		// skin only swaps seek-bar images.
		if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
			findViewById(R.id.airinstallsite).setBackgroundResource(
					R.drawable.modetitlebg_w);
			findViewById(R.id.layout2text).setBackgroundResource(
					R.drawable.modetitlebg_w);

			widthText.setTextColor(Color.BLACK);
			heightText.setTextColor(Color.BLACK);
			lenthText.setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.lenthtext))
					.setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.widthtext))
					.setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.heightext))
					.setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.airinstallsite))
			.setTextColor(Color.BLACK);

			((TextView) findViewById(R.id.lenthtext3))
			.setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.widthtext3))
			.setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.heighttext3))
			.setTextColor(Color.BLACK);	
			
			findViewById(R.id.posbt)
			.setBackgroundResource(R.drawable.pback_selector_w);

			widthseekBar.setImages(this, R.drawable.win_leftbg_w,
					R.drawable.win_rightbg_w, R.drawable.win_progresbg_w,
					R.drawable.sliderthumb_2x);
			lenthseekBar.setImages(this, R.drawable.win_leftbg_w,
					R.drawable.win_rightbg_w, R.drawable.win_progresbg_w,
					R.drawable.sliderthumb_2x);
			heightseekBar.setImages(this, R.drawable.win_leftbg_w,
					R.drawable.win_rightbg_w, R.drawable.win_progresbg_w,
					R.drawable.sliderthumb_2x);

		} else if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
			widthseekBar.setImages(this, R.drawable.win_leftbg,
					R.drawable.win_rightbg, R.drawable.win_progresbg,
					R.drawable.sliderthumb);
			lenthseekBar.setImages(this, R.drawable.win_leftbg,
					R.drawable.win_rightbg, R.drawable.win_progresbg,
					R.drawable.sliderthumb);
			heightseekBar.setImages(this, R.drawable.win_leftbg,
					R.drawable.win_rightbg, R.drawable.win_progresbg,
					R.drawable.sliderthumb);
		}

	}

	@Override
	public void setListeners() {
		super.setListeners();
		// Only touches are handled; the bars' values are read from the thumb position, not from a
		// change callback.
		heightseekBar.setOnTouchListener(new onseekBarTouchListner());
		lenthseekBar.setOnTouchListener(new onseekBarTouchListner());
		widthseekBar.setOnTouchListener(new onseekBarTouchListner());

		findViewById(R.id.posbt).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the supply-air screen with Boolean true as the extra.
						screenManager.enterActivity(RoomlayoutActivity.this,
								SupplyAirActivity.class, Boolean.valueOf(true));
					}
				});
	}

	@Override
	public void notifiyUIchange() {
		super.notifiyUIchange();
		// Refreshes the power state through the base class, then re-applies the stored dimensions
		// to labels and thumbs.
		ChangePower();
		widthText.setText("" + roomlayout.roomwidth);
		lenthText.setText("" + roomlayout.roomlenth);
		heightText.setText("" + roomlayout.roomheight);
		lenthseekBar.setThumbX((roomlayout.roomlenth - 1) / 9F
				* lenthseekBar.getMax());
		widthseekBar.setThumbX((roomlayout.roomwidth - 1) / 9F
				* widthseekBar.getMax());
		heightseekBar.setThumbX((roomlayout.roomheight - 2) * 2F / 8F
				* heightseekBar.getMax());

	}

	public class onseekBarTouchListner implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Moves only update labels and roomlayout; nothing is sent until the finger is lifted.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (v.getId() == R.id.heightseekBar) {
					// Height is truncated to eighths of the bar, halved and offset by 2. For
					// example, a thumb at 0.6 of max gives (int)4.8 = 4, then 4/2+2 = 4.0.
					heightText.setText(""
							+ (((int) (heightseekBar.getThumbX()
									/ heightseekBar.getMax() * 8)) / 2F + 2));
					roomlayout.roomheight = ((int) (heightseekBar.getThumbX()
							/ heightseekBar.getMax() * 8)) / 2F + 2;

				}

				if (v.getId() == R.id.widthseekBar) {
					// Width is truncated to ninths plus 1, e.g. a thumb at 0.5 of max gives
					// (int)4.5 + 1 = 5.
					widthText.setText(((int) (widthseekBar.getThumbX()
							/ widthseekBar.getMax() * 9) + 1) + "");
					roomlayout.roomwidth = (int) (widthseekBar.getThumbX()
							/ widthseekBar.getMax() * 9) + 1;
				}

				if (v.getId() == R.id.lenthseekBar) {
					lenthText.setText(((int) (lenthseekBar.getThumbX()
							/ lenthseekBar.getMax() * 9) + 1) + "");
					roomlayout.roomlenth = (int) (lenthseekBar.getThumbX()
							/ lenthseekBar.getMax() * 9) + 1;
				}

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// On release the same mapping is applied once more, so the final thumb position is
				// what gets stored.
				if (v.getId() == R.id.heightseekBar) {
					heightText.setText(""
							+ (((int) (heightseekBar.getThumbX()
									/ heightseekBar.getMax() * 8)) / 2F + 2));
					roomlayout.roomheight = ((int) (heightseekBar.getThumbX()
							/ heightseekBar.getMax() * 8)) / 2F + 2;
				}

				if (v.getId() == R.id.widthseekBar) {
					widthText.setText(((int) (widthseekBar.getThumbX()
							/ widthseekBar.getMax() * 9) + 1) + "");
					roomlayout.roomwidth = (int) (widthseekBar.getThumbX()
							/ widthseekBar.getMax() * 9) + 1;
				}

				if (v.getId() == R.id.lenthseekBar) {
					lenthText.setText(((int) (lenthseekBar.getThumbX()
							/ lenthseekBar.getMax() * 9) + 1) + "");
					roomlayout.roomlenth = (int) (lenthseekBar.getThumbX()
							/ lenthseekBar.getMax() * 9) + 1;
				}
				// Re-stores the same baseInfo object and publishes the list before sending, so one
				// send follows each drag.
				customerArray.set(0, baseInfo);
				AirCtrlDB.mCustomers = customerArray;
				sendSettingBase(RoomlayoutActivity.this);

			}

			// Returning false lets the seek bar's own touch handling run after this listener, so
			// the thumb still moves.
			return false;
		}

	}
}
