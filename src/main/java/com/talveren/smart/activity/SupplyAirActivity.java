/*
 * Lets the user place a person on a 3x3 room grid and, in a second read-only mode, drag an
 * air-conditioner icon along the top of the room, writing the results into the shared AirCtrlDB
 * state and sending them. Grid touches go through checkedWhered to pick a cell, then on release
 * through setPersonPos, setClearUpDownPosByMode and send; the aircon drag goes through
 * onTouchEvent, setariconPosNum, setairconPos and setRLClear. Both paths write to the upDownClear
 * and rightLeftClear lists, which are the repository's own lists indexed by the current mode's
 * ordinal, so every write changes AirCtrlDB directly. Layout math needs measured view sizes, so
 * positions are first applied in onWindowFocusChanged, once the views have been laid out.
 */
package com.talveren.smart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.utils.BgImageUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SupplyAirActivity extends BaseActivity {

    private ImageView personView, floorView;
    private RelativeLayout bglayoutcenter;
    private Button guanbi, fengchuiren;
    /**
     * selectednum holds the grid cell 1 to 9 picked in the current gesture, numbered row by row
     * from the top left, and 0 while none is picked; preX is the finger's last x during an aircon
     * drag, so each move shifts the icon only by the step since the previous event.
     */
    private int selectednum, preX, airconWidth;
    /**
     * personSelected says whether the gesture began on the person image, in which case the person
     * follows the finger instead of the floor highlight; fromTouch marks an aircon drag in
     * progress so that a release outside the icon still snaps it.
     */
    private boolean personSelected, fromTouch;
    private LinearLayout rootlayout;
    private ImageView posionAircon;
    private LinearLayout huichengView;
    /**
     * Both lists come from AirCtrlDB.mModeRepository and are indexed by AirCtrlDB.mMode.ordinal();
     * a cast does not copy, so each set() on them changes the repository's list.
     */
    private ArrayList upDownClear, rightLeftClear;
    /**
     * Aircon position code; reading the slots from left to right, they are coded 1, 2, 0, 4, 3.
     */
    private int airposnum;
    private String openforbBl, closeforbBl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_supply_air);
        // Registering with screenManager lets notifiyUIchange later remove this screen through
        // popActivity.
        screenManager.addActivityToStack(this);
        super.setCommImageColorAndListener(this, getResources().getString(R.string.title_supply_air), 0);
        this.openforbBl = getResources().getString(R.string.supply_openforbbl);
        this.closeforbBl = getResources().getString(R.string.supply_closeforbbl);

        // The "msg" extra picks the mode: when true the grid is read-only and only the aircon icon
        // can be dragged; a missing extra counts as false.
        Intent intent = getIntent();
        isroomLayout = false;
        // 判断从哪个页面进入区域送风
        Boolean fromRoomLayout = intent.getBooleanExtra("msg", false);
        OutPutMessage.outputSystem("区域送风判断从哪个页面进入：" + fromRoomLayout);
        if (fromRoomLayout == true) {
            isroomLayout = true;
        }

        upDownClear = (ArrayList) AirCtrlDB.mModeRepository.get(0);
        rightLeftClear = (ArrayList) AirCtrlDB.mModeRepository.get(1);
        airposnum = AirCtrlDB.mEnvCtrlPos;

        // Views must be bound before iniViews and setListener use them; their sizes are still zero
        // here, so no grid or aircon positioning is done yet.
        getViews();
        iniViews();
        setListener();
    }

    /**
     * Shows the pressed state of the button with the given id: the closeforbBl label plus the
     * selected tab drawable for the current skin; with any other skin only the text changes.
     */
    private void setPressNoBtBg(int chuiren) {
        ((TextView) findViewById(chuiren)).setText(this.closeforbBl);
        if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
            ((TextView) findViewById(chuiren)).setTextColor(0xFFFFFFFF);
            findViewById(chuiren).setBackgroundResource(R.drawable.tab_selected);
        } else if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
            ((TextView) findViewById(chuiren)).setTextColor(0xFF000000);
            findViewById(chuiren).setBackgroundResource(R.drawable.tab_selected_w);
        }
    }

    /**
     * Counterpart of setPressNoBtBg: sets the openforbBl label and the normal tab drawable for the
     * current skin.
     */
    private void setBtBg(int chuiren) {
        ((TextView) findViewById(chuiren)).setText(this.openforbBl);

        if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
            ((TextView) findViewById(chuiren)).setTextColor(0xFFFFFFFF);
            findViewById(chuiren).setBackgroundResource(R.drawable.tab_nor);
        } else if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
            ((TextView) findViewById(chuiren)).setTextColor(0xFF000000);
            findViewById(chuiren).setBackgroundResource(R.drawable.tab_nor_w);
        }
    }

    private void setListener() {

        // Grid gestures are accepted only outside the aircon mode and while the supply function is
        // on; returning false otherwise leaves the event unhandled. After a cell is released,
        // setPermissions disables this layout for 600 ms, and a disabled view does not get its
        // touch listener called, so rapid repeat taps in that window are dropped.
        bglayoutcenter.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (isroomLayout || !AirCtrlDB.bOpenEnvFun || event.getAction() == MotionEvent.ACTION_MASK) {// 如果是从区域送风进入，则该页所有数据只读。
                    return false;
                }

                switch (event.getAction()) {
                // A press inside the person's bounds starts dragging the person; a press anywhere
                // else shows the floor highlight on the cell under the finger.
                case MotionEvent.ACTION_DOWN:
                    selectednum = 0;

                    if (event.getX() >= personView.getLeft() && event.getX() < personView.getRight() && event.getY() >= personView.getTop()
                            && event.getY() < personView.getBottom()) {
                        personView.setBackgroundResource(R.drawable.bed_selected);
                        personSelected = true;
                    } else {
                        int a = (int) event.getX();
                        personSelected = false;
                        checkedWhered((int) event.getX(), (int) event.getY());
                        floorView.setVisibility(View.VISIBLE);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    checkedWhered((int) event.getX(), (int) event.getY());
                    break;
                case MotionEvent.ACTION_UP:

                    floorView.setVisibility(View.INVISIBLE);
                    personView.setBackgroundResource(R.drawable.bed);
                    // selectednum stays 0 when no cell was hit, for example a tap on the person
                    // with no move or a touch exactly on the grid's top or left edge, and then
                    // nothing is stored or sent.
                    if (selectednum != 0) {
                        setPersonPos(selectednum);

                        setClearUpDownPosByMode(selectednum);

                        // mEnvPerPos is stored 0-based, so the middle cell 5 is saved as 4;
                        // readers add 1 back before calling setPersonPos.
                        if( AirCtrlDB.bOpenEnvFun && AirCtrlDB.mEnvPerPos != (selectednum - 1) ){
                            AirCtrlDB.mEnvPerPos = selectednum - 1;
                        }

                        send();

                        setPermissions();
                        selectednum = 0;
                    }
                    break;

                }
                return true;
            }
        });

        // Only switches the supply function on: while it is already on, or in the aircon mode, the
        // click does nothing. Turning it on recomputes the up/down sweep for the saved person
        // cell, shows the person and hides the dimming overlay.
        guanbi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isroomLayout || AirCtrlDB.bOpenEnvFun) {// 如果是从区域送风进入，则该页所有数据只读。
                    return;
                }

                BgImageUtils.setBgImage(guanbi, R.drawable.tab_nor, R.drawable.tab_nor_w, getResources().getString(R.string.supply_open_supplyair));
                AirCtrlDB.bOpenEnvFun = true;
                setClearUpDownPosByMode(AirCtrlDB.mEnvPerPos + 1);

                personView.setVisibility(View.VISIBLE);
                send();

                huichengView.setVisibility(View.GONE);

            }
        });

        // Toggles bBlowPer only while the supply function is on, swapping the button between its
        // two labels, then recomputes the up/down sweep because the stored value depends on
        // bBlowPer, and sends.
        fengchuiren.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 如果是从区域送风进入，则该页数据只读。
                if ((isroomLayout) || (AirCtrlDB.bOpenEnvFun == false)) {
                    return;
                }
                if (!AirCtrlDB.bOpenEnvFun) {
                    BgImageUtils.setBgImage(guanbi, R.drawable.tab_nor, R.drawable.tab_nor_w, getResources().getString(R.string.supply_open_supplyair));
                }
                if (!AirCtrlDB.bBlowPer) {

                    AirCtrlDB.bBlowPer = true;

                    setPressNoBtBg(R.id.chuiren);

                } else {
                    AirCtrlDB.bBlowPer = false;

                    setBtBg(R.id.chuiren);
                }

                setClearUpDownPosByMode(AirCtrlDB.mEnvPerPos + 1);

                send();
            }
        });
    }

    /**
     * Writes the chosen position plus one into upDownClear at the current mode's slot: the second
     * argument when bBlowPer is false, the first when it is true. A -1 therefore stores 0, the
     * same value auto mode stores. Example: in cool mode, cell 2 with bBlowPer false stores 1 + 1
     * = 2; with bBlowPer true it stores 5 + 1 = 6.
     */
    private void setClearUpDownPosByOnOff(int OffposNum, int OpenposNum) {
        if (!AirCtrlDB.bBlowPer) {
            upDownClear.set(AirCtrlDB.mMode.ordinal(), OpenposNum + 1);
        } else {
            upDownClear.set(AirCtrlDB.mMode.ordinal(), OffposNum + 1);
        }
    }

    // case: cool
    private void setPosBySelection1(int bedSelctnum) {
        // Cells 1 to 3 are the top row, 4 to 6 the middle row and 7 to 9 the bottom row; any other
        // value, such as 0, leaves the list unchanged.
        if (bedSelctnum == 1 || bedSelctnum == 2 || bedSelctnum == 3) {
            setClearUpDownPosByOnOff(5, 1);
        }
        else if (bedSelctnum == 4 || bedSelctnum == 5 || bedSelctnum == 6) {
            setClearUpDownPosByOnOff(3, -1);
        }
        else if (bedSelctnum == 7 || bedSelctnum == 8 || bedSelctnum == 9) {
            setClearUpDownPosByOnOff(-1, 1);
        }
    }

    // case: heat
    private void setPosBySelection2(int bedSelctnum) {
        // Heating uses the same rows with other values; for example, the middle row stores 5 + 1 =
        // 6 when bBlowPer is false and 0 when it is true.
        if (bedSelctnum == 1 || bedSelctnum == 2 || bedSelctnum == 3) {
            setClearUpDownPosByOnOff(5, 3);
        }
        else if (bedSelctnum == 4 || bedSelctnum == 5 || bedSelctnum == 6) {
            setClearUpDownPosByOnOff(-1, 5);
        }
        else if (bedSelctnum == 7 || bedSelctnum == 8 || bedSelctnum == 9) {
            setClearUpDownPosByOnOff(3, -1);
        }
    }

    // here is to choose which clear sweap according to bedSelctnum
    private void setClearUpDownPosByMode(int bedSelctnum) {
        // Modes other than cool, heating and auto leave upDownClear as it is.
        if (AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Cool) {
            setPosBySelection1(bedSelctnum);
        } else if (AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Heating) {
            setPosBySelection2(bedSelctnum);
        }
        // auto mode, no sweap.
        else if (AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_AUTO) {
            upDownClear.set(AirCtrlDB.mMode.ordinal(), 0);
        }

    }

    /**
     * Each cell is a third of the grid's width and height; cell n sits at column (n - 1) % 3 and
     * row (n - 1) / 3, placed through the left and top margins. Example: a 300 x 240 grid gives
     * 100 x 80 cells, so cell 6 gets margins 200, 80. Any value outside 1 to 8, including 0, lands
     * in the bottom-right cell.
     */
    private void setPersonPos(int bedSelctnum) {
        int bedwidth = bglayoutcenter.getWidth() / 3;
        int bedheight = bglayoutcenter.getHeight() / 3;

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(bedwidth, bedheight));

        // floorView takes the same params object, so it is sized to one cell and shares the
        // margins set below.
        floorView.setLayoutParams(param);

        if (bedSelctnum == 1) {
            param.setMargins(0, 0, 0, 0);
            personView.setLayoutParams(param);
        } else if (bedSelctnum == 2) {
            param.setMargins(bedwidth, 0, 0, 0);
            personView.setLayoutParams(param);
        } else if (bedSelctnum == 3) {
            param.setMargins(bedwidth * 2, 0, 0, 0);
            personView.setLayoutParams(param);
        } else if (bedSelctnum == 4) {
            param.setMargins(0, bedheight, 0, 0);
            personView.setLayoutParams(param);
        } else if (bedSelctnum == 5) {
            param.setMargins(bedwidth, bedheight, 0, 0);
            personView.setLayoutParams(param);
        } else if (bedSelctnum == 6) {
            param.setMargins(bedwidth * 2, bedheight, 0, 0);
            personView.setLayoutParams(param);
        } else if (bedSelctnum == 7) {
            param.setMargins(0, bedheight * 2, 0, 0);
            personView.setLayoutParams(param);
        } else if (bedSelctnum == 8) {
            param.setMargins(bedwidth, bedheight * 2, 0, 0);
            personView.setLayoutParams(param);
        } else {
            param.setMargins(bedwidth * 2, bedheight * 2, 0, 0);
            personView.setLayoutParams(param);
        }
    }

    // set airpos's num tag
    private void setariconPosNum() {
        // Maps the icon's current left edge to a position code by bands. Example: a 300 wide grid
        // makes the icon 360 wide in setairconPos, so 360 * 17 / 40 = 153 and 360 / 50 = 7. A left
        // edge below 147 gives 1, below 293 gives 2, below 447 gives 0, and below posrange * 4
        // gives 4; for a 900 wide root that limit is 540, and from there on the code is 3. A
        // negative left edge matches no band and keeps the old code.
        int bedwidth = bglayoutcenter.getWidth() / 3;
        int posrange = (rootlayout.getWidth() - posionAircon.getWidth()) / 4;
        if (posionAircon.getLeft() >= 0 && posionAircon.getLeft() < bedwidth - posionAircon.getWidth() * 17 / 40) {
            airposnum = 1;
        } else if (posionAircon.getLeft() >= bedwidth - posionAircon.getWidth() * 17 / 40 - 8 && posionAircon.getLeft() < bedwidth - posionAircon.getWidth()
                / 50) {
            airposnum = 2;
        } else if (posionAircon.getLeft() >= bedwidth - posionAircon.getWidth() / 50 - 8 && posionAircon.getLeft() < bedwidth * 2
                - posionAircon.getWidth() * 17 / 40) {
            airposnum = 0;
        } else if (posionAircon.getLeft() >= bedwidth * 2 - posionAircon.getWidth() * 17 / 40 && posionAircon.getLeft() < posrange * 4) {
            airposnum = 4;

        } else if (posionAircon.getLeft() >= (posrange * 4)) {
            airposnum = 3;

        }

    }

    // set airpos by airposnum
    private void setairconPos(int airpos) {
        // Rebuilds the icon's params: one and a fifth cells wide and below the title bar, with a
        // left margin at the low edge of that code's band in setariconPosNum, computed from the
        // icon's current measured width, so a snapped icon reads back as the same code. Code 3 is
        // aligned to the parent's right instead, and an unknown code keeps margin 0.
        int posrange = (rootlayout.getWidth() - posionAircon.getWidth()) / 4;
        int bedwidth = bglayoutcenter.getWidth() / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(bedwidth * 6 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        params.addRule(RelativeLayout.BELOW, R.id.Common_title_bar);

        posionAircon.setLayoutParams(params);

        if (airpos == 1) {
            params.leftMargin = 0;
        } else if (airpos == 2) {
            params.leftMargin = bedwidth - posionAircon.getWidth() * 17 / 40;
        } else if (airpos == 0) {
            params.leftMargin = bedwidth - posionAircon.getWidth() / 50;
        } else if (airpos == 4) {
            params.leftMargin = bedwidth * 2 - posionAircon.getWidth() * 17 / 40;
        } else if (airpos == 3) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        posionAircon.setLayoutParams(params);

    }

    /**
     * Finds the cell holding the point by testing each row and then each column, with the lower
     * edge excluded and the upper edge included, and returns at the first match. Example: in a 300
     * x 300 grid with 100 per cell, a touch at (150, 250) falls in row 2, column 1, so selectednum
     * = 2 * 3 + 2 = 8 and the moving view gets margins 100, 200. A point on no cell leaves
     * selectednum and the views as they were.
     */
    private void checkedWhered(int eventX, int eventY) {
        int bedwidth = bglayoutcenter.getWidth() / 3;
        int bedheight = bglayoutcenter.getHeight() / 3;

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(bedwidth, bedheight));

        // 纵坐标
        for (int i = 0; i < 3; i++) {
            // 防溢出
            if (selectednum >= 9) {
                selectednum = 9;
            }

            // 横坐标
            for (int n = 0; n < 3; n++) {
                if (((eventY > (bedheight * i)) && (eventY <= (bedheight * (i + 1))))) {

                    if (((eventX > (bedwidth * n)) && (eventX <= (bedwidth * (n + 1))))) {
                        // 记录表上的位置
                        selectednum = i * 3 + (n + 1);

                        // 位移

                        param.leftMargin = n * bedwidth;
                        param.topMargin = i * bedheight;

                        // Moving the view here gives live feedback during the drag; setPersonPos
                        // redoes the final placement on release.
                        if (personSelected) {
                            personView.setLayoutParams(param);
                        } else {
                            floorView.setLayoutParams(param);
                        }

                        return;// 就会最多只执行一次
                    }
                }
            }
        }
    }

    /**
     * Aircon dragging works only in the aircon mode, and every event is reported as handled. Down,
     * move and up are acted on only while the finger is inside the icon's bounds, so a move that
     * leaves the icon does not shift it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isroomLayout) {

            if ((event.getY() <= posionAircon.getBottom()) && (event.getY() >= posionAircon.getTop())) {
                if ((event.getX() >= posionAircon.getLeft()) && (event.getX() <= posionAircon.getRight())) {
                    int bedwidth = bglayoutcenter.getWidth() / 3;
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        fromTouch = true;
                        airconWidth = posionAircon.getWidth();
                        posionAircon.setBackgroundResource(R.drawable.aircon_selected);
                        // Recording the press position makes the first move shift the icon by its
                        // distance from the press.
                        preX = (int) event.getX();

                        break;
                    // The order of these steps matters: the code is read from the dragged
                    // position, stored, then used to snap the icon into its slot and to adjust the
                    // left/right sweep, before the whole setting is sent.
                    case MotionEvent.ACTION_UP:
                        fromTouch = false;
                        setariconPosNum();
                        posionAircon.setBackgroundResource(R.drawable.aircondtions);
                        AirCtrlDB.mEnvCtrlPos = airposnum;
                        setairconPos(AirCtrlDB.mEnvCtrlPos);
                        setRLClear(airposnum);

                        sendSettingBase(this);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        fromTouch = true;
                        airconWidth = posionAircon.getWidth();

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(bedwidth * 6 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
                        params.addRule(RelativeLayout.BELOW, R.id.Common_title_bar);
                        // The new left edge is the old one plus the finger's step since the last
                        // event, clamped between 0 and the root width minus the icon width.
                        // Example: left 200, preX 250 and the finger at 280 give 230.
                        int nowleft = (int) (posionAircon.getLeft() + (event.getX() - preX));
                        int nowtop = (int) (posionAircon.getRight() + (event.getX() - preX));
                        if (nowleft > rootlayout.getWidth() - airconWidth) {
                            params.leftMargin = rootlayout.getWidth() - airconWidth;
                        } else if (nowleft < 0) {
                            params.leftMargin = 0;
                            params.rightMargin = airconWidth;

                        } else {
                            params.leftMargin = nowleft;
                        }
                        posionAircon.setLayoutParams(params);
                        preX = (int) event.getX();
                        break;

                    }

                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                // A release outside the icon still finishes a drag that began on it, running the
                // same snap steps as a release inside.
                if (fromTouch) {
                    setariconPosNum();
                    posionAircon.setBackgroundResource(R.drawable.aircondtions);
                    AirCtrlDB.mEnvCtrlPos = airposnum;
                    setairconPos(AirCtrlDB.mEnvCtrlPos);
                    setRLClear(airposnum);

                    sendSettingBase(this);
                }
                fromTouch = false;
            }
        }
        return true;

    }

    /**
     * Adjusts the current mode's left/right sweep value to fit the aircon slot: slot 1 turns 2 or
     * 3 into 4, slot 2 turns 2 into 3, slot 4 turns 6 into 5, and slot 3 turns 5 or 6 into 4; slot
     * 0 and any other value pass through. The stored element must be an Integer, or the unboxing
     * cast throws.
     */
    private void setRLClear(int airpos) {

        int clearnum = (Integer) rightLeftClear.get(AirCtrlDB.mMode.ordinal());
        if (airpos == 1) {
            if (clearnum == 2 || clearnum == 3) {
                clearnum = 4;
            }
        } else if (airpos == 2) {
            if (clearnum == 2) {
                clearnum = 3;
            }
        } else if (airpos == 4) {
            if (clearnum == 6) {
                clearnum = 5;
            }
        } else if (airpos == 3) {
            if (clearnum == 5 || clearnum == 6) {
                clearnum = 4;
            }
        }
        rightLeftClear.set(AirCtrlDB.mMode.ordinal(), clearnum);
    }

    /**
     * Runs on both focus gain and focus loss; by then the views have been laid out, so the
     * width-based math in setairconPos and setPersonPos works with real sizes instead of the zeros
     * they have during onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        setairconPos(AirCtrlDB.mEnvCtrlPos);
        iniPosnAndAirView();
    }

    /**
     * The person cell is set even while the person is hidden, so it is already in place when the
     * function is switched on; when the function is off, the overlay is shown at alpha 100 out of
     * 255.
     */
    private void iniPosnAndAirView() {
        if (AirCtrlDB.bOpenEnvFun) {
            personView.setVisibility(View.VISIBLE);

            setPersonPos(AirCtrlDB.mEnvPerPos + 1);

            huichengView.setVisibility(View.GONE);
        } else {
            personView.setVisibility(View.GONE);

            setPersonPos(AirCtrlDB.mEnvPerPos + 1);

            huichengView.setVisibility(View.VISIBLE);
            huichengView.getBackground().setAlpha(100);
        }
    }

    /**
     * Refreshes after a state change: the aircon mode only re-snaps the icon, dehumidification and
     * wind mode close this screen, and any other mode posts a refresh of both buttons, the list
     * fields and the grid through handler.
     */
    @Override
    public void notifiyUIchange() {
        super.notifiyUIchange();

        // 从区域送风进来：扫风，数据变化，页面不变
        if (isroomLayout == true) {
            setairconPos(AirCtrlDB.mEnvCtrlPos);
        }
        else if ((AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Dehumidification) || (AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Wind)) {
            screenManager.popActivity(this);
        }

        else {
            // The lists are read again from the repository so the fields follow whatever lists it
            // holds at the time of this refresh.
            Runnable start = new Runnable() {
                @Override
                public void run() {

                    if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
                        if (!AirCtrlDB.bBlowPer) {
                            fengchuiren.setText(openforbBl);
                            fengchuiren.setBackgroundResource(R.drawable.tab_nor);
                        } else {
                            fengchuiren.setText(closeforbBl);
                            fengchuiren.setBackgroundResource(R.drawable.tab_selected);
                        }
                        if (AirCtrlDB.bOpenEnvFun) {
                            guanbi.setText(getResources().getString(R.string.supply_open_supplyair));
                            guanbi.setBackgroundResource(R.drawable.tab_nor);
                        } else {
                            guanbi.setText(getResources().getString(R.string.supply_close_supplyair));
                            guanbi.setBackgroundResource(R.drawable.tab_selected);
                        }
                    } else if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
                        if (!AirCtrlDB.bBlowPer) {
                            fengchuiren.setText(openforbBl);
                            fengchuiren.setBackgroundResource(R.drawable.tab_nor_w);
                        } else {
                            fengchuiren.setText(closeforbBl);
                            fengchuiren.setBackgroundResource(R.drawable.tab_selected_w);
                        }
                        if (AirCtrlDB.bOpenEnvFun) {
                            guanbi.setText(getResources().getString(R.string.supply_open_supplyair));
                            guanbi.setBackgroundResource(R.drawable.tab_nor_w);
                        } else {
                            guanbi.setText(getResources().getString(R.string.supply_close_supplyair));
                            guanbi.setBackgroundResource(R.drawable.tab_selected_w);
                        }
                    }

                    upDownClear = (ArrayList) AirCtrlDB.mModeRepository.get(0);
                    rightLeftClear = (ArrayList) AirCtrlDB.mModeRepository.get(1);

                    iniPosnAndAirView();

                }

            };
            handler.post(start);
        }

    }

    @Override
    public void getViews() {

        personView = (ImageView) findViewById(R.id.personimage);
        floorView = (ImageView) findViewById(R.id.floorbg);
        bglayoutcenter = (RelativeLayout) findViewById(R.id.bglayoutcenter);
        guanbi = (Button) findViewById(R.id.huanjing_guanbi);
        fengchuiren = (Button) findViewById(R.id.chuiren);
        rootlayout = (LinearLayout) findViewById(R.id.songfengbglayout);
        posionAircon = (ImageView) findViewById(R.id.posionAircon);
        huichengView = (LinearLayout) findViewById(R.id.huicheng);

    }

    @Override
    public void iniDatas() {

    }

    /**
     * True when the screen was opened with the "msg" extra set; the grid is then read-only and
     * onTouchEvent lets the user drag the aircon.
     */
    private boolean isroomLayout;

    /**
     * Created during construction without a looper, so it is bound to the thread that builds the
     * activity and runs posted code on that thread.
     */
    Handler handler = new Handler();

    /**
     * Sets the starting drawables and both buttons' labels from AirCtrlDB; floorView starts gone
     * and is shown only during a grid press.
     */
    @Override
    public void iniViews() {

        personView.setBackgroundResource(R.drawable.bed);
        floorView.setBackgroundResource(R.drawable.selected);
        floorView.setVisibility(View.GONE);
        posionAircon.setBackgroundResource(R.drawable.aircondtions);

        BgImageUtils.setBgImage(findViewById(R.id.relativeLayout1), R.drawable.pbg_direction, R.drawable.mainview_down, null);

        // ------判断开关按键的初始状态
        if (AirCtrlDB.bOpenEnvFun) {
            personView.setVisibility(View.VISIBLE);
            BgImageUtils.setBgImage(guanbi, R.drawable.tab_nor, R.drawable.tab_nor_w, getResources().getString(R.string.supply_open_supplyair));
        } else {
            personView.setVisibility(View.GONE);
            BgImageUtils.setBgImage(guanbi, R.drawable.tab_selected, R.drawable.tab_selected_w, getResources().getString(R.string.supply_close_supplyair));
        }
        // 判断风循环按键的初始状态
        if (!AirCtrlDB.bBlowPer) {
            BgImageUtils.setBgImage(fengchuiren, R.drawable.tab_nor, R.drawable.tab_nor_w, this.openforbBl);

        } else {
            BgImageUtils.setBgImage(fengchuiren, R.drawable.tab_selected, R.drawable.tab_selected_w, this.closeforbBl);
        }

    }

    @Override
    public void setListeners() {

    }

    /**
     * Disables the grid, then enables it again after 600 ms. The Timer fires on its own thread, so
     * it sends a message to a Handler created on this method's thread, which runs setTrue there;
     * cancelling the timer inside the task ends its thread after the single run.
     */
    @Override
    public void setPermissions() {
        setFalse();
        // re-enable the grid after a short pause
        final Timer timer = new Timer();
        final Handler Permissions = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setTrue();
                super.handleMessage(msg);
            }

        };
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                Permissions.sendMessage(message);
                timer.cancel();
            }
        };
        timer.schedule(task, 600L);
    }

    /**
     * Turns off clickable, focusable and enabled; the enabled flag is what keeps the grid's touch
     * listener from being called.
     */
    private void setFalse() {
        bglayoutcenter.setClickable(false);
        bglayoutcenter.setFocusable(false);
        bglayoutcenter.setEnabled(false);

    }

    private void setTrue() {
        bglayoutcenter.setClickable(true);
        bglayoutcenter.setFocusable(true);
        bglayoutcenter.setEnabled(true);

    }

}
