/*
 * Runs the main control screen for one selected air conditioner. It shows power, mode, target
 * temperature, fan speed and connection state, lets the user switch to another unit from a
 * drop-down list, and opens feature screens from a horizontally scrolling row of tabs. Device
 * state is read from and written to static fields of AirCtrlDB. Connection state (controlled ID or
 * MAC, wait flags, last controlled unit) sits in static fields of the application class, where
 * background threads also change it. Status requests go out through Control.getStatus on worker
 * threads, and their results come back as messages on rHandler, which closes wait dialogs, cancels
 * timeout timers and refreshes the views.
 */
package com.talveren.smart.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.AirCtrlDB.AirCtrlDB.MODE;
import com.talveren.smart.AirCtrlDB.AirCtrlDB.SkinColour;
import com.talveren.smart.R;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.bean.other.Controlled;
import com.talveren.smart.business.Control;
import com.talveren.smart.common.AirConBoxAdapter;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;
import com.talveren.smart.utils.BgImageUtils;
import com.talveren.smart.utils.ShowInfo;
import com.talveren.smart.view.ExitAppDialog;
import com.talveren.smart.view.ModeChushiView;
import com.talveren.smart.view.ModeSongfengView;
import com.talveren.smart.view.ModeZhilengView;
import com.talveren.smart.view.ModeZhireView;
import com.talveren.smart.widget.windview;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lifecycle order matters here: onCreate looks up views once and builds rHandler, while onResume
 * rebuilds the adapter, listeners and displayed state on every return, so changes that other
 * screens made to AirCtrlDB show up. UI work asked for from other threads goes through mHandler,
 * which was created during construction and so runs on the main thread.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Connect prompt shown by showDialog while the unit is offline; changeNetState cancels it once
     * the connection is up.
     */
    AlertDialog dialog;
    GreeApplication gApp;
    List<String> ids;
    private int h2;
    /**
     * Celsius set points from 16 to 30, one entry per whole degree. Entry k pairs with unitfnum
     * entries 2k and 2k+1, so 25 at index 9 pairs with 77 at indexes 18 and 19.
     */
    private int[] unitcnum = {16, 17, 18, 19, 20, 21, 22, 23, 24,
            25, 26, 27, 28, 29, 30};
    /**
     * Fahrenheit values, two for each unitcnum entry, which is why 61, 68, 77 and 86 each appear
     * twice. setTemperature uses these pairs in both directions, always through the entry at the
     * lower index of a pair when going from Celsius to Fahrenheit.
     */
    private int[] unitfnum = {61, 61, 62, 63, 64, 65, 66, 67, 68,
            68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 77, 78, 79, 80,
            81, 82, 83, 84, 85, 86, 86};

    private LinearLayout boxLayout;
    private ImageView boxSelector, shift_knob, shadowImv, homeLogo;
    private windview windimage;
    private RelativeLayout touchBt;

    /**
     * Scrollable row that holds the 14 tab containers; its touch listener and mRunnable snap it to
     * tab boundaries after a drag.
     */
    private HorizontalScrollView Direction_tab_scroll;
    private ImageView tab_mode, tab_temp, tab_clear, tab_winspeed, tab_auxiliary, tab_update, tab_timer, tab_weting, tab_sleep;
    private ImageView tab_surround, tab_pmvimv, tab_silence, tab_skin_id, tab_network;
    // 桌面图标容器
    private LinearLayout dir_tab_mode, dir_tab_temperature, dir_tab_clear, dir_tab_auxiliary, dir_tab_update, dir_tab_wetting;
    private LinearLayout dir_tab_timer, dir_tab_sleep, dir_tab_surrounding, dir_tab_pmv, dir_tab_silence, dir_tab_skin, dir_tab_network, dir_tab_speed;

    private TextView nameTextView, tab_mode_text;
    public TextView showInfoTextView, networkstateTextView;

    private TextView tab_temperature_text, tab_timer_text, tab_sleep_text, tab_surround_text, tab_clear_text, tab_speed_text;
    private TextView tab_wetting_text, tab_silence_text, tab_pmvimv_text;

    /**
     * Wind display area, visible only while the unit is on.
     */
    private LinearLayout windyLayouts;
    private Button logOutBT;
    /**
     * waitDialog covers the reconnect started in onResume, and changeControlled covers switching
     * units from the list; rHandler and the timeout tasks close whichever one is showing.
     */
    private ProgressDialog waitDialog, changeControlled;
    /**
     * Recreated on every iniViews; the item click handler reads the tapped unit from the adapter's
     * static list by position.
     */
    public AirConBoxAdapter adapter;
    private ListView listView;
    private TextView modeTextView;
    private ImageView listup, listdown;
    /**
     * Mode area background, enabled only while the unit is on.
     */
    private View root;
    private ImageView leftpoint, rightpoint, unitImv;// 左右指示灯
    private ImageView firstNumImv, secondNumImv, thirdnum, numPoint;
    /**
     * Index d holds the drawable for digit d in the current skin; setAllViewCorlors fills it in
     * onCreate, and setTemperature indexes it with each digit of the target.
     */
    private int[] numImvs;// 数字整形数组
    private ModeChushiView chushi;//除湿模式
    private ModeSongfengView songfeng;//送风模式
    private ModeZhilengView zhileng;//制冷模式
    private ModeZhireView zhire;//制热模式
    private ImageView autoImage;
    /**
     * True while the unit list box is shown; the touch button, item clicks, onPause, onTabSelect,
     * onShadowTouched and the power-off paths set it back to false when they hide the box.
     */
    private boolean listclose;// 空调列表是否展开
    /**
     * Fan speed bar: it shows ten times the speed, or the moving 20 to 130 sweep from r when the
     * speed is 0.
     */
    private ProgressBar progressBar;
    /**
     * Timeout for a unit switch, created in the item click handler; the status and LAN-info
     * success messages cancel it and set it to null so it cannot report a failure afterwards.
     */
    private Timer timer;
    /**
     * Snap-to-tab task, built in setListeners and posted when a touch on the tab row ends.
     */
    private Runnable mRunnable;

    /**
     * Copy of the intent extra of the same name; when true, onResume reconnects to the last
     * controlled unit and then writes false back into the intent so that a later resume does not
     * start the reconnect again.
     */
    private boolean isOpenScerrn = false;
    /**
     * Set to false when a tab starts another screen and back to true in onResume; onTabSelect
     * ignores taps while it is false, so a fast second tap cannot open a second screen.
     */
    private boolean inHome = true;
    /**
     * Position of the idle fan sweep run by r; it stays between 20 and 130.
     */
    private int progressValue = 20;
    /**
     * Created during construction on the main thread, so posted work runs there; changeNetState,
     * changeShowInfo and changePowerViewsFromTimer post to it so callers on other threads can
     * change views.
     */
    public Handler mHandler = new Handler();
    public Runnable r = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself every 10 ms, stepping the bar up to 130 and then wrapping back to
            // 20. It runs until removeCallbacks(r) is called. setSpeed with a non-zero speed does
            // that, and so do the power-off paths and onDestroy.
            progressValue++;
            if (progressValue > 130) {
                progressValue = 20;
            }
            progressBar.setProgress(progressValue);
            mHandler.postDelayed(r, 10);
        }
    };
    /**
     * Wraps setTemperature in a Runnable so it can be posted to a Handler.
     */
    Runnable tempretureRun = new Runnable() {
        @Override
        public void run() {
            setTemperature();
        }
    };

    /**
     * Display width from iniDatas; initDirection gives each tab a fifth of it, so five tabs fill
     * the screen.
     */
    private int screen_width;
    private RelativeLayout Common_title_bar_home;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        screenManager.addActivityToStack(this);
        gApp = (GreeApplication) this.getApplication();

        // Views must be looked up first because every later step uses the fields. iniDatas
        // measures the screen that initDirection needs for tab widths, and setAllViewCorlors picks
        // skin images and fills numImvs before onResume first draws the temperature.
        getViews();
        iniDatas();
        initDirection();
        setAllViewCorlors();

        // Results of status requests arrive here on the main thread. The success cases close
        // whichever wait dialog is showing and cancel the switch timeout, so that timeout cannot
        // later report a failure for a unit that did answer.
        rHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Constant.Message.GETSTATUS_SUCCEED:
                        // A status result ends a pending connect only while waitControl is set and
                        // arg1 is 1; any other status result leaves the dialogs and the timer
                        // alone.
                        if (GreeApplication.waitControl && msg.arg1 == 1) {
                            GreeApplication.endControl = false;
                            GreeApplication.waitControl = false;
                            GreeApplication.getControlThreadID = 0;
                            if (waitDialog != null && waitDialog.isShowing())
                                waitDialog.cancel();
                            if (changeControlled != null && changeControlled.isShowing())
                                changeControlled.cancel();
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                        break;
                    // On failure the switch dialog closes, a disconnect toast appears, and
                    // Control.removeWanAC is called with the current controlledID.
                    case Constant.Message.GETSTATUS_FAIL:
                        if (changeControlled != null && changeControlled.isShowing())
                            changeControlled.cancel();
                        OutPutMessage.outPut(GreeApplication.baseActivity, getResources()
                                .getString(R.string.show_air_disconn), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                        Control.removeWanAC(gApp, GreeApplication.controlledID);
                        break;
                    // A LAN info reply ends the wait whatever its content, then rebuilds the whole
                    // screen through notifiyUIchange so the new unit's name and state appear.
                    case Constant.Message.GETLANINFO_SUCCEED:
                        if (waitDialog != null && waitDialog.isShowing())
                            waitDialog.cancel();
                        if (changeControlled != null && changeControlled.isShowing())
                            changeControlled.cancel();
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        GreeApplication.endControl = false;
                        GreeApplication.waitControl = false;
                        setairName();
                        OutPutMessage.outputSystem("切换成功");
                        notifiyUIchange();
                        break;

                    // Only records the change in isNetChange; no view changes here.
                    case Constant.Message.CONN_NOTIFICATION_UP:
                        GreeApplication.isNetChange = true;
                        break;
                    // Opens the network screen with the extra "removeLan" and pops this screen
                    // through screenManager.
                    case Constant.Message.NETCHANGE:
                        screenManager.enterActivity(
                                HomeActivity.this,
                                NetWorkActivity.class, "removeLan");
                        screenManager.popActivity(HomeActivity.this);
                        OutPutMessage.outPut(GreeApplication.baseActivity, "网络切换了", Constant.OUT_TYPE.Type_Toast,
                                Constant.OUT_TARGET.Target_Tester);
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the application is exiting, none of the setup below runs, so no dialog or request
        // starts.
        if (GreeApplication.isExit) {
            return;
        }
        Intent intent = getIntent();
        isOpenScerrn = intent.getBooleanExtra("isOpenScerrn", false);
        inHome = true;
        // Views, listeners and connection text are rebuilt on each resume, because other screens
        // change AirCtrlDB and the shared connection fields while this one is hidden.
        iniViews();
        setListeners();
        changeNetState();
        ShowInfo.showInfos(showInfoTextView, this, db);
        if (isOpenScerrn) {
            // Cleared both in the field and in the intent, so the reconnect below runs once per
            // launch and not on every return from another screen.
            isOpenScerrn = false;
            intent.putExtra("isOpenScerrn", isOpenScerrn);
            // With neither a saved ID nor a saved MAC there is nothing to reconnect to, so the
            // network screen opens; the code below still runs and ends through the empty-list
            // branch or the 20 second timeout.
            if ((GreeApplication.lastControlledID == null || GreeApplication.lastControlledID
                    .equals("")) && (GreeApplication.lastControlledMAC == null || GreeApplication.lastControlledMAC
                    .equals(""))) {
                screenManager.enterActivity(HomeActivity.this,
                        NetWorkActivity.class, null);
            }

            // A dialog left from an earlier resume is cancelled before the field is replaced.
            if (waitDialog != null) {
                waitDialog.cancel();
            }

            // The wait dialog is skipped while finishing, because a dialog cannot be shown for an
            // activity that is going away.
            if (!isFinishing()) {
                waitDialog = new ProgressDialog(HomeActivity.this);
                waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                waitDialog.setMessage(getResources().getString(
                        R.string.dialog_connecting));
                waitDialog.setCancelable(false);
                waitDialog.show();
            }

            // Resets the shared connection state so nothing points at the previous unit until a
            // status reply arrives. waitControl marks the connect as pending for rHandler, and a
            // visiableModeViewNum of 0 makes iniViews rebuild the mode views.
            GreeApplication.cid = null;
            GreeApplication.content = null;
            GreeApplication.waitControl = true;
            GreeApplication.visiableModeViewNum = 0;
            GreeApplication.controlledID = null;
            GreeApplication.controlledMAC = null;
            GreeApplication.controlledIsbind=true;

            // 延时后重新连接上次控制的空调
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    // A saved ID is preferred over a saved MAC. Either one is copied into the
                    // current controlled field before getStatus is called, and only the ID path
                    // stores this thread's ID in getControlThreadID.
                    if (!gApp.getControlleds().isEmpty()) {
                        if (GreeApplication.lastControlledID != null) {
                            GreeApplication.getControlThreadID = this.getId();
                            GreeApplication.controlledID = GreeApplication.lastControlledID;
                            Control.getStatus(HomeActivity.this,
                                    GreeApplication.controlledID);
                        } else if (GreeApplication.lastControlledMAC != null) {
                            GreeApplication.controlledMAC = GreeApplication.lastControlledMAC;
                            Control.getStatus(HomeActivity.this,
                                    GreeApplication.controlledMAC);
                        }
                        // 已经重新连接之前的空调，将lastControlledID置空
                        GreeApplication.lastControlledID = null;
                        GreeApplication.lastControlledMAC = null;
                    } else if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.cancel();
                        GreeApplication.waitControl = false;
                        GreeApplication.netWorkIsconn = false;
                        GreeApplication.controlledID = null;
                        GreeApplication.controlledMAC = null;
                        GreeApplication.getControlThreadID = 0;
                        OutPutMessage.outPut(GreeApplication.baseActivity,
                                getResources().getString(
                                        R.string.show_air_disconn), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                        // 跳到网络连接页面
                        if (GreeApplication.baseActivity instanceof HomeActivity) {
                            screenManager.enterActivity(
                                    HomeActivity.this,
                                    NetWorkActivity.class, null);
                        }
                    }
                }
            }.start();

            // Twenty seconds later, if no success message has closed the wait dialog, the connect
            // counts as failed. The shared state is cleared, a disconnect toast appears, and the
            // network screen opens when this screen is still in front.
            Timer mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.cancel();
                        GreeApplication.waitControl = false;
                        GreeApplication.netWorkIsconn = false;
                        GreeApplication.controlledID = null;
                        GreeApplication.controlledMAC = null;
                        GreeApplication.getControlThreadID = 0;
                        OutPutMessage.outPut(GreeApplication.baseActivity,
                                getResources().getString(
                                        R.string.show_air_disconn), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                        // 跳到网络连接页面
                        if (GreeApplication.baseActivity instanceof HomeActivity) {
                            screenManager.enterActivity(
                                    HomeActivity.this,
                                    NetWorkActivity.class, null);
                        }
                    }
                }
            }, 20000);
        }
    }

    /**
     * Binds every view field from activity_home; it must run before any method here touches a
     * view, which is why onCreate calls it first.
     */
    @Override
    public void getViews() {
        progressBar = (ProgressBar) findViewById(R.id.temperatureProgressBar);
        modeTextView = (TextView) findViewById(R.id.ModeText);
        showInfoTextView = (TextView) findViewById(R.id.showInfosText);
        boxSelector = (ImageView) findViewById(R.id.selectorBt);
        shift_knob = (ImageView) findViewById(R.id.Common_power_home);
        touchBt = (RelativeLayout) findViewById(R.id.Touchbt);
        Direction_tab_scroll = (HorizontalScrollView) findViewById(R.id.Direction_tab_scroll);
        networkstateTextView = (TextView) findViewById(R.id.netState);
        firstNumImv = (ImageView) findViewById(R.id.fisrtNumberImageView);
        secondNumImv = (ImageView) findViewById(R.id.secondNumberImageView);
        unitImv = (ImageView) findViewById(R.id.unitImageView);
        autoImage = (ImageView) findViewById(R.id.autoimg);
        numPoint = (ImageView) findViewById(R.id.numbPiontView);
        thirdnum = (ImageView) findViewById(R.id.thirdNumView);
        boxLayout = (LinearLayout) findViewById(R.id.airconditionBox);
        nameTextView = (TextView) findViewById(R.id.airname);
        dir_tab_mode = (LinearLayout) findViewById(R.id.Direction_tab_mode);
        dir_tab_temperature = (LinearLayout) findViewById(R.id.Direction_tab_temperature);
        dir_tab_clear = (LinearLayout) findViewById(R.id.Direction_tab_clear);
        dir_tab_speed = (LinearLayout) findViewById(R.id.Direction_tab_speed);
        dir_tab_auxiliary = (LinearLayout) findViewById(R.id.Direction_tab_auxiliary);
        dir_tab_update = (LinearLayout) findViewById(R.id.Direction_tab_update);
        dir_tab_wetting = (LinearLayout) findViewById(R.id.Direction_tab_wetting);
        dir_tab_timer = (LinearLayout) findViewById(R.id.Direction_tab_timer);
        dir_tab_sleep = (LinearLayout) findViewById(R.id.Direction_tab_sleep);
        dir_tab_surrounding = (LinearLayout) findViewById(R.id.Direction_tab_surrounding);
        dir_tab_pmv = (LinearLayout) findViewById(R.id.Direction_tab_pmv);
        dir_tab_silence = (LinearLayout) findViewById(R.id.Direction_tab_silence);
        dir_tab_skin = (LinearLayout) findViewById(R.id.Direction_tab_skin);
        dir_tab_network = (LinearLayout) findViewById(R.id.Direction_tab_network);

        tab_mode = (ImageView) findViewById(R.id.tab_mode);
        tab_weting = (ImageView) findViewById(R.id.tab_wetting);
        tab_sleep = (ImageView) findViewById(R.id.tab_sleep);
        tab_surround = (ImageView) findViewById(R.id.tab_surround);
        tab_pmvimv = (ImageView) findViewById(R.id.tab_pmvimv);
        tab_silence = (ImageView) findViewById(R.id.tab_silence);
        tab_winspeed = (ImageView) findViewById(R.id.tab_speed);
        tab_temp = (ImageView) findViewById(R.id.tab_temperature);
        tab_clear = (ImageView) findViewById(R.id.tab_clear);
        tab_auxiliary = (ImageView) findViewById(R.id.tab_auxiliary);
        tab_update = (ImageView) findViewById(R.id.tab_update);
        tab_timer = (ImageView) findViewById(R.id.tab_timer);
        tab_skin_id = (ImageView) findViewById(R.id.tab_skin_id);
        tab_network = (ImageView) findViewById(R.id.tab_network);

        tab_mode_text = (TextView) findViewById(R.id.tab_mode_text);
        tab_temperature_text = (TextView) findViewById(R.id.tab_temperature_text);
        tab_timer_text = (TextView) findViewById(R.id.tab_timer_text);
        tab_sleep_text = (TextView) findViewById(R.id.tab_sleep_text);
        tab_surround_text = (TextView) findViewById(R.id.tab_surround_text);
        tab_clear_text = (TextView) findViewById(R.id.tab_clear_text);
        tab_wetting_text = (TextView) findViewById(R.id.tab_wetting_text);
        tab_silence_text = (TextView) findViewById(R.id.tab_silence_text);
        tab_pmvimv_text = (TextView) findViewById(R.id.tab_pmvimv_text);
        tab_speed_text = (TextView) findViewById(R.id.tab_speed_text);

        shadowImv = (ImageView) findViewById(R.id.shadowImageView);
        rightpoint = (ImageView) findViewById(R.id.rightpoint);
        leftpoint = (ImageView) findViewById(R.id.leftpoint);

        windimage = (windview) findViewById(R.id.windImage);
        chushi = (ModeChushiView) findViewById(R.id.modeChushiView);
        songfeng = (ModeSongfengView) findViewById(R.id.modeSongfengView);
        zhileng = (ModeZhilengView) findViewById(R.id.modeZhilengView);
        zhire = (ModeZhireView) findViewById(R.id.modeZhireView);
        listup = (ImageView) findViewById(R.id.listup);
        listView = (ListView) findViewById(R.id.airconditionList);
        listdown = (ImageView) findViewById(R.id.listdown);
        root = findViewById(R.id.modeLayout);
        windyLayouts = (LinearLayout) findViewById(R.id.windyLayouts);
        homeLogo = (ImageView) findViewById(R.id.homelogo);

        Common_title_bar_home = (RelativeLayout) findViewById(R.id.Common_title_bar_home);

    }

    /**
     * Reads the display width through the older Display.getWidth call and starts with the unit
     * list closed.
     */
    @Override
    public void iniDatas() {
        Display display = getWindowManager().getDefaultDisplay();
        // 获取屏幕宽度
        screen_width = display.getWidth();
        listclose = false;
    }

    /**
     * Rebuilds the screen from AirCtrlDB. It scrolls the tab row back to the first tab, closes sub
     * tabs, creates a fresh list adapter, rebuilds the mode views when needed, then applies the
     * power state. The fan sweep or speed bar is set only while the unit is on.
     */
    @Override
    public void iniViews() {
        Direction_tab_scroll.scrollTo(0, 0);
        onCloseAllSubTabs();
        adapter = new AirConBoxAdapter(this);
        listView.setAdapter(adapter);
        // The mode views are kept only when visiableModeViewNum is non-zero and equals the current
        // mode's ordinal; a zero, as set by the reconnect in onResume and by onDestroy, or any
        // other value rebuilds them.
        if (GreeApplication.visiableModeViewNum == 0
                || GreeApplication.visiableModeViewNum != AirCtrlDB.mMode.ordinal()) {
            resetModeViews();
        }
        setStartData();
        if (AirCtrlDB.bPowerOn) {
            setSpeed();
        }
    }

    /**
     * Hides the sub tabs and the unit list so the screen comes back closed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        onCloseAllSubTabs();
        boxLayout.setVisibility(View.GONE);
        listclose = false;
    }

    /**
     * Called on every resume and from notifiyUIchange; each setOn...Listener call replaces the
     * previous listener, so none are stacked, and the arrow hints start blinking again each time.
     */
    @Override
    public void setListeners() {

        // Fades the left and right arrow hints in over two seconds and repeats forever (repeat
        // count -1) until a drag clears them.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatCount(-1);
        rightpoint.startAnimation(alphaAnimation);
        leftpoint.startAnimation(alphaAnimation);

        Direction_tab_scroll.setSmoothScrollingEnabled(true);

        Direction_tab_scroll.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag on the tab row hides any open sub tab and the arrow hints.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    onCloseAllSubTabs();
                    rightpoint.clearAnimation();
                    leftpoint.clearAnimation();
                    rightpoint.setVisibility(View.GONE);
                    leftpoint.setVisibility(View.GONE);
                }
                // When the finger lifts, the snap task is posted from a new thread; mHandler still
                // runs it on the main thread.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    new Thread() {
                        public void run() {
                            mHandler.post(mRunnable);
                        }
                    }.start();
                }
                // Returning false lets the scroll view handle the touch itself, so normal
                // scrolling and flinging go on.
                return false;
            }
        });
        // 滚动停止后对齐到最近的图标位置
        mRunnable = new Runnable() {
            @Override
            public void run() {

                float perwidth;
                // Samples the position, lets the scroll advance one step, then compares; matching
                // samples mean the scroll has stopped and the snap runs.
                int scrollX = Direction_tab_scroll.getScrollX();
                Direction_tab_scroll.computeScroll();
                // Re-posted before the check so polling goes on while the row still moves; the
                // removeCallbacks at the end drops this post once the snap has run.
                mHandler.post(mRunnable);
                if (scrollX == Direction_tab_scroll.getScrollX()) {

                    // Each slot is a fifth of the row width, divided as integers before the float.
                    // With width 500, perwidth is 100: scrollX 130 is in the left half of slot 1
                    // and snaps to 100, and scrollX 170 is in its right half and snaps to 200. A
                    // position exactly on a half mark, such as 150, matches neither test and stays
                    // where it is.
                    perwidth = Direction_tab_scroll.getWidth() / 5;
                    for (int i = 0; i < 14; i++) {
                        if (scrollX < perwidth * i + perwidth / 2
                                && scrollX >= perwidth * i) {
                            Direction_tab_scroll.smoothScrollTo(
                                    (int) (perwidth * i), 0);
                            break;
                        } else if (scrollX > perwidth * i + perwidth / 2
                                && scrollX < perwidth * (i + 1)) {
                            Direction_tab_scroll.smoothScrollTo(
                                    (int) (perwidth * (i + 1)), 0);
                            break;
                        }
                    }
                    // The arrow hints start again only after the row settles.
                    rightpoint.startAnimation(alphaAnimation);
                    leftpoint.startAnimation(alphaAnimation);
                    mHandler.removeCallbacks(mRunnable);
                }
            }
        };

        // 电源开关
        shift_knob.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offline taps only show the connect prompt. Online, the stored power flag flips
                // first, the views then follow the new flag, and send goes last. changePowerViews
                // reads bPowerOn, so this order matters.
                if (GreeApplication.netWorkIsconn) {
                    changeData();
                    changePowerViews();
                    send();
                } else {
                    showDialog();
                }
            }
        });

        // 选择空调列表
        touchBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same control opens and closes the unit list. Opening closes sub tabs and
                // shows the shadow; closing hides the shadow only when the unit is on, since the
                // shadow also covers the screen while it is off.
                if (!listclose) {
                    onCloseAllSubTabs();
                    shadowImv.setVisibility(View.VISIBLE);
                    boxSelector.setImageResource(R.drawable.selectedblackbg);
                    boxLayout.setVisibility(View.VISIBLE);
                    listclose = true;
                } else {
                    if (AirCtrlDB.bPowerOn) {
                        shadowImv.setVisibility(View.GONE);
                    }
                    boxLayout.setVisibility(View.GONE);
                    boxSelector.setImageResource(R.drawable.nomalblackbg);
                    listclose = false;
                }
            }
        });

        // Records press and release times and logs them; returning false leaves item clicks to the
        // list.
        listView.setOnTouchListener(new OnTouchListener() {
            int firstTime = 0, lastTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    firstTime = (int) System.currentTimeMillis();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    lastTime = (int) System.currentTimeMillis();
                    OutPutMessage.outputSystem("onTouchle firstTime is "
                            + firstTime + " lastTime is " + lastTime);
                }

                return false;
            }
        });

        // 空调列表点击监听
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                OutPutMessage.outputSystem("点击了其中的一项");
                // The list closes on any item tap, before the switch check.
                boxSelector.setImageResource(R.drawable.nomalblackbg);
                boxLayout.setVisibility(View.GONE);
                listclose = false;
                final Controlled con = AirConBoxAdapter.list.get(position);

                if (AirCtrlDB.bPowerOn) {
                    shadowImv.setVisibility(View.GONE);
                }

                // 判断是否切换空调，只有切换之后才会发送状态请求
                boolean isLine = false;

                // A switch counts only when a unit is currently controlled by ID or MAC and the
                // tapped one differs from it. With neither set, or with the current unit tapped,
                // nothing else happens.
                if (GreeApplication.controlledID != null

                        && !con.getControlled_id().equals(
                        GreeApplication.controlledID)) {
                    isLine = true;
                }

                if (GreeApplication.controlledMAC != null

                        && !con.getMac().equals(
                        GreeApplication.controlledMAC)) {
                    isLine = true;
                }


                if (isLine) {
                    // Kept in the timer field so a success message in rHandler can cancel the
                    // timeout.
                    timer = new Timer();

                    changeControlled = new ProgressDialog(HomeActivity.this);
                    changeControlled.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    changeControlled.setMessage(getResources().getString(
                            R.string.dialog_connecting));
                    changeControlled.setCancelable(false);
                    changeControlled.show();

                    // Created on the main thread, so the timeout is handled there. If the switch
                    // dialog is still showing, the switch failed: the dialog closes, a disconnect
                    // toast appears, and the unit being switched to is passed to removeWanAC by ID
                    // or to removeLanAC by MAC.
                    final Handler changeHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            OutPutMessage.outputSystem("in changeHandler");
                            super.handleMessage(msg);
                            if (changeControlled != null
                                    && changeControlled.isShowing()) {
                                changeControlled.cancel();
                                OutPutMessage.outPut(GreeApplication.baseActivity, getResources().getString(
                                        R.string.show_air_disconn), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                                if (GreeApplication.controlledID != null) {
                                    Control.removeWanAC(
                                            gApp,
                                            GreeApplication.controlledID);
                                } else if (GreeApplication.controlledMAC != null) {
                                    Control.removeLanAC(
                                            gApp,
                                            GreeApplication.controlledMAC);
                                }
                            }
                        }
                    };
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            changeHandler.sendEmptyMessage(0);
                        }
                    };
                    // Fires after 15 seconds unless rHandler cancels the timer first.
                    timer.schedule(task, 15000);

                    // Clears the previous unit, marks the network as not connected and marks the
                    // connect as pending, so rHandler ends the wait on the next good status reply.
                    GreeApplication.controlledID = null;
                    GreeApplication.controlledMAC = null;
                    GreeApplication.cid = null;
                    GreeApplication.netWorkIsconn = false;
                    GreeApplication.waitControl = true;

                    // A family ID of "lan" selects the MAC path and any other family selects the
                    // ID path. Each request runs on its own thread, off the main thread, and only
                    // the ID path records its thread in getControlThreadID, as the reconnect in
                    // onResume does.
                    if (!con.getFamily_id().equals("lan")) {
                        OutPutMessage.outputSystem("连接的广域网");
                        GreeApplication.controlledID = con
                                .getControlled_id();
                        OutPutMessage.outputSystem("" + gApp.getControlleds());
                        OutPutMessage.outputSystem("广域网controlledID is "
                                + GreeApplication.controlledID);

                        new Thread() {
                            @Override
                            public void run() {
                                GreeApplication.getControlThreadID = this
                                        .getId();
                                Control.getStatus(
                                        HomeActivity.this,
                                        GreeApplication.controlledID);
                            }
                        }.start();
                    } else {
                        OutPutMessage.outputSystem("连接的局域网");
                        GreeApplication.controlledMAC = con.getMac();
                        OutPutMessage.outputSystem("局域网controlledMAC is "
                                + GreeApplication.controlledMAC);
                        new Thread() {
                            @Override
                            public void run() {
                                Control.getStatus(
                                        HomeActivity.this,
                                        GreeApplication.controlledMAC);
                            }
                        }.start();
                    }

                }
            }

        });
    }

    /**
     * Applies bPowerOn to the whole screen, so changeData must run first. Off: root disabled, wind
     * wheel and fan sweep stopped, shadow shown, tabs greyed, list closed and the current mode's
     * animation stopped. On: the reverse, with setSpeed restoring the fan display and
     * resetModeViews restarting the mode animation. Both paths end by redrawing the temperature,
     * closing sub tabs and refreshing the info text.
     */
    public void changePowerViews() {

        if (!AirCtrlDB.bPowerOn) {
            root.setEnabled(false);
            if (AirCtrlDB.mSkinColour == SkinColour.Skin_Black) {
                shift_knob.setImageResource(R.drawable.power_off_selector);
            }
            if (AirCtrlDB.mSkinColour == SkinColour.Skin_White) {
                shift_knob.setImageResource(R.drawable.power_off_selector_w);
            }
            windimage.stopRotate();
            shadowImv.setVisibility(View.VISIBLE);
            setCloseAlph();
            mHandler.removeCallbacks(r);
            // Whether or not the list was open, the touch button ends up clickable.
            if (listclose) {
                listclose = false;
                boxLayout.setVisibility(View.GONE);
                boxSelector.setImageResource(R.drawable.nomalblackbg);
                if (!touchBt.isClickable()) {
                    touchBt.setClickable(true);
                }
            } else {
                touchBt.setClickable(true);
            }
            if (AirCtrlDB.mMode == MODE.Mode_Cool) {
                zhileng.stopZhilengAnimation();
            } else if (AirCtrlDB.mMode == MODE.Mode_Dehumidification) {
                chushi.stopChuShiAnimation();
            } else if (AirCtrlDB.mMode == MODE.Mode_Heating) {
                zhire.stopZhireAnimation();
            } else if (AirCtrlDB.mMode == MODE.Mode_Wind) {
                songfeng.stopSongfengAnimation();
            }

            windyLayouts.setVisibility(View.INVISIBLE);
            modeTextView.setText("");
        } else {
            root.setEnabled(true);
            windimage.startRotate();
            if (AirCtrlDB.mSkinColour == SkinColour.Skin_Black) {
                shift_knob.setImageResource(R.drawable.power_on_selector);
            }
            if (AirCtrlDB.mSkinColour == SkinColour.Skin_White) {
                shift_knob.setImageResource(R.drawable.power_on_selector_w);
            }
            AirCtrlDB.bPowerOn = true;
            shadowImv.setVisibility(View.GONE);
            setOpenAlph();
            setSpeed();
            String[] modeStr = getResources().getStringArray(R.array.sub_tab_mode);
            // Mode names are picked by the mode's ordinal, so sub_tab_mode must list them in the
            // same order as the MODE enum.
            modeTextView.setText(modeStr[AirCtrlDB.mMode.ordinal()]);
            windyLayouts.setVisibility(View.VISIBLE);
            resetModeViews();// 关机时停下的模式动画重新开始
        }
        setTemperature();
        onCloseAllSubTabs();
        ShowInfo.showInfos(showInfoTextView, this, db);
    }

    /**
     * Tells the user to connect and offers one button that opens the network screen. The window
     * size comes from the width and height dimensions and is set after show.
     */
    private void showDialog() {
        Builder builder = new Builder(this);
        builder.setMessage(R.string.dialog_connect_info);
        builder.setPositiveButton(R.string.dialog_exit_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        screenManager.enterActivity(HomeActivity.this,
                                NetWorkActivity.class, null);
                    }
                });
        dialog = builder.create();
        dialog.show();

        dialog.getWindow().setLayout(
                (int) getResources().getDimension(R.dimen.width),
                (int) getResources().getDimension(R.dimen.height));
    }

    /**
     * Picks black or white skin images for every tab, background and digit, passing BgImageUtils a
     * black and a white resource for each view. The three tab arrays are parallel: entry i of
     * directorIds gets entry i of the black or white list, so all three must keep the same 14-tab
     * order.
     */
    public void setAllViewCorlors() {
        windimage.setPanpic();

        int[] directorImage_b_id = new int[]{R.drawable.tab_mode, R.drawable.tab_temperature,
                R.drawable.tab_clear, R.drawable.tab_speed, R.drawable.tab_auxiliary,
                R.drawable.tab_update, R.drawable.tab_wetting, R.drawable.tab_timer,
                R.drawable.tab_sleep, R.drawable.tab_surround, R.drawable.tab_pmv,
                R.drawable.tab_silence, R.drawable.tab_skin, R.drawable.tab_network};

        int[] directorImage_w_id = new int[]{R.drawable.tab_mode_w, R.drawable.tab_temperature_w,
                R.drawable.tab_clear_w, R.drawable.tab_speed_w, R.drawable.tab_auxiliary_w,
                R.drawable.tab_update_w, R.drawable.tab_wetting_w, R.drawable.tab_timer_w,
                R.drawable.tab_sleep_w, R.drawable.tab_surround_w, R.drawable.tab_pmv_w,
                R.drawable.tab_silence_w, R.drawable.tab_skin, R.drawable.tab_network_w};

        ImageView[] directorIds = {tab_mode, tab_temp, tab_clear, tab_winspeed,
                tab_auxiliary, tab_update, tab_weting, tab_timer,
                tab_sleep, tab_surround, tab_pmvimv,
                tab_silence, tab_skin_id, tab_network};

        for (int i = 0; i < directorIds.length; i++)
            BgImageUtils.setBgImage(directorIds[i], directorImage_b_id[i],
                    directorImage_w_id[i], null);

        BgImageUtils.setBgImage(Direction_tab_scroll, R.drawable.pbg_direction, R.drawable.mainview_down,
                null);
        BgImageUtils.setBgImage(listup, R.drawable.pullbg_top_black,
                R.drawable.pullbg_top_black_w, null);
        BgImageUtils.setBgImage(listdown, R.drawable.pullbg_down_black,
                R.drawable.pullbg_down_black_w, null);
        BgImageUtils.setBgImage(listView, R.drawable.pullbg_mid_black,
                R.drawable.pullbg_mid_black_w, null);
        BgImageUtils.setBgImage(homeLogo, R.drawable.logo_black,
                R.drawable.logo_w, null);
        BgImageUtils.setBgImage(root, R.drawable.mode_auto_bg,
                R.drawable.viewcontrollerbg, null);
        BgImageUtils.setBgImage(Common_title_bar_home, R.drawable.pbg_header, R.drawable.mainview_top, null);
        // The power knob image follows the stored power flag.
        if (AirCtrlDB.bPowerOn) {
            BgImageUtils.setImageResource(shift_knob, R.drawable.power_on_selector,
                    R.drawable.power_on_selector_w, null);
        } else {
            BgImageUtils.setImageResource(shift_knob, R.drawable.power_off_selector,
                    R.drawable.power_off_selector_w, null);
        }
        // numImvs and the text colours follow the skin; the four mode views then load their own
        // images.
        if (AirCtrlDB.mSkinColour == SkinColour.Skin_Black) {
            numImvs = new int[]{R.drawable.zero, R.drawable.one,
                    R.drawable.two, R.drawable.three, R.drawable.four,
                    R.drawable.five, R.drawable.six, R.drawable.seven,
                    R.drawable.eight, R.drawable.nine};
            showInfoTextView.setTextColor(Color.WHITE);
            modeTextView.setTextColor(Color.WHITE);
        } else if (AirCtrlDB.mSkinColour == SkinColour.Skin_White) {
            numImvs = new int[]{R.drawable.zero_w, R.drawable.one_w,
                    R.drawable.two_w, R.drawable.three_w, R.drawable.four_w,
                    R.drawable.five_w, R.drawable.six_w, R.drawable.seven_w,
                    R.drawable.eight_w, R.drawable.nine_w};
            showInfoTextView.setTextColor(Color.BLACK);
            modeTextView.setTextColor(Color.BLACK);
        }

        chushi.changeImages();
        songfeng.changeImages();
        zhileng.changeImages();
        zhire.changeImages();
    }

    // 初始化底部桌面图标
    private void initDirection() {
        // Each of the 14 tab containers gets width screen_width / 5, so exactly five show at once;
        // on a 1080 pixel wide screen each is 216 pixels. The snap task in mRunnable works in
        // fifths of the row width.
        int childWidth = screen_width / 5;
        ArrayList<LinearLayout> arrayList = new ArrayList<LinearLayout>();
        arrayList.add(dir_tab_mode);
        arrayList.add(dir_tab_temperature);
        arrayList.add(dir_tab_clear);
        arrayList.add(dir_tab_speed);
        arrayList.add(dir_tab_auxiliary);
        arrayList.add(dir_tab_update);
        arrayList.add(dir_tab_wetting);
        arrayList.add(dir_tab_timer);
        arrayList.add(dir_tab_sleep);
        arrayList.add(dir_tab_surrounding);
        arrayList.add(dir_tab_pmv);
        arrayList.add(dir_tab_silence);
        arrayList.add(dir_tab_skin);
        arrayList.add(dir_tab_network);
        for (LinearLayout linear : arrayList) {
            LayoutParams params = new LayoutParams(childWidth,
                    LayoutParams.MATCH_PARENT);
            linear.setLayoutParams(params);
        }
    }

    /**
     * Flips the stored power flag. Turning off also calls clearFunOnOff, and turning on in heating
     * mode also sets bHeating.
     */
    private void changeData() {

        if (AirCtrlDB.bPowerOn) {
            AirCtrlDB.bPowerOn = false;
            clearFunOnOff();
        } else {
            if (AirCtrlDB.mMode == MODE.Mode_Heating) {
                AirCtrlDB.bHeating = true;
            }
            AirCtrlDB.bPowerOn = true;
        }
    }

    /**
     * Shows every tab at full opacity with white text, then greys, at alpha 150, the tabs that
     * onTabSelect refuses in the current mode. Dehumidifying greys wetting, surround and sleep;
     * fan-only greys surround and sleep; auto greys temperature and sleep.
     */
    public void setOpenAlph() {
        tab_silence.getBackground().setAlpha(255);
        tab_sleep.getBackground().setAlpha(255);
        tab_mode.getBackground().setAlpha(255);
        tab_surround.getBackground().setAlpha(255);
        tab_temp.getBackground().setAlpha(255);
        tab_weting.getBackground().setAlpha(255);
        tab_pmvimv.getBackground().setAlpha(255);
        tab_clear.getBackground().setAlpha(255);

        tab_mode_text.setTextColor(Color.WHITE);
        tab_temperature_text.setTextColor(Color.WHITE);
        tab_timer_text.setTextColor(Color.WHITE);
        tab_sleep_text.setTextColor(Color.WHITE);
        tab_surround_text.setTextColor(Color.WHITE);
        tab_clear_text.setTextColor(Color.WHITE);
        tab_wetting_text.setTextColor(Color.WHITE);
        tab_silence_text.setTextColor(Color.WHITE);
        tab_pmvimv_text.setTextColor(Color.WHITE);

        if (AirCtrlDB.mMode == MODE.Mode_Dehumidification) {
            tab_weting.getBackground().setAlpha(150);
            tab_wetting_text.setTextColor(Color.GRAY);
            tab_surround.getBackground().setAlpha(150);
            tab_surround_text.setTextColor(Color.GRAY);
            tab_sleep.getBackground().setAlpha(150);
            tab_sleep_text.setTextColor(Color.GRAY);
        }
        if (AirCtrlDB.mMode == MODE.Mode_Wind) {
            tab_surround.getBackground().setAlpha(150);
            tab_surround_text.setTextColor(Color.GRAY);
            tab_sleep.getBackground().setAlpha(150);
            tab_sleep_text.setTextColor(Color.GRAY);
        }
        if (AirCtrlDB.mMode == MODE.Mode_AUTO) {
            tab_temp.getBackground().setAlpha(150);
            tab_temperature_text.setTextColor(Color.GRAY);
            tab_sleep.getBackground().setAlpha(150);
            tab_sleep_text.setTextColor(Color.GRAY);
        }

        tab_winspeed.getBackground().setAlpha(255);
        tab_speed_text.setTextColor(Color.WHITE);
    }

    /**
     * Greys the tabs that need the power on, at alpha 150; the wetting tab stays white and fully
     * opaque because onTabSelect still opens it while the unit is off.
     */
    public void setCloseAlph() {
        tab_mode_text.setTextColor(Color.GRAY);
        tab_temperature_text.setTextColor(Color.GRAY);
        tab_sleep_text.setTextColor(Color.GRAY);
        tab_surround_text.setTextColor(Color.GRAY);
        tab_silence_text.setTextColor(Color.GRAY);
        tab_speed_text.setTextColor(Color.GRAY);
        tab_clear_text.setTextColor(Color.GRAY);

        tab_wetting_text.setTextColor(Color.WHITE);
        tab_pmvimv_text.setTextColor(Color.GRAY);

        tab_pmvimv.getBackground().setAlpha(150);
        tab_mode.getBackground().setAlpha(150);
        tab_weting.getBackground().setAlpha(255);
        tab_silence.getBackground().setAlpha(150);
        tab_sleep.getBackground().setAlpha(150);
        tab_surround.getBackground().setAlpha(150);
        tab_temp.getBackground().setAlpha(150);
        tab_winspeed.getBackground().setAlpha(150);
        tab_clear.getBackground().setAlpha(150);
    }

    /**
     * Handles a tap on any tab container, chosen by view ID. It closes the unit list first, then
     * does nothing while inHome is false. Online, most tabs need the unit on and some also a
     * suitable mode; the sleep, surround and pmv tabs open their screens without clearing inHome.
     * Offline, only skin and network respond, and any other tab shows the connect prompt.
     */
    public void onTabSelect(View v) {
        boxLayout.setVisibility(View.GONE);
        boxSelector.setImageResource(R.drawable.nomalblackbg);
        listclose = false;
        if (inHome) {
            if (GreeApplication.netWorkIsconn) {
                switch (v.getId()) {
                    case R.id.Direction_tab_mode:
                        if (AirCtrlDB.bPowerOn)
                            onTabSelected(v, R.id.subTabModeView);
                        break;

                    // Temperature cannot be set in auto mode, and setOpenAlph greys this tab in
                    // that mode.
                    case R.id.Direction_tab_temperature:
                        if (AirCtrlDB.bPowerOn && (AirCtrlDB.mMode != MODE.Mode_AUTO)) {
                            inHome = false;
                            screenManager.enterActivity(this,
                                    TemperatureActivity.class, null);
                        }
                        break;
                    case R.id.Direction_tab_clear:
                        if (AirCtrlDB.bPowerOn) {
                            inHome = false;
                            screenManager.enterActivity(this,
                                    ClearAirActivity.class, null);
                        }
                        break;
                    case R.id.Direction_tab_speed:
                        if (AirCtrlDB.bPowerOn) {
                            inHome = false;
                            screenManager.enterActivity(this,
                                    WindySpeedActivity.class, null);
                        }
                        break;
                    case R.id.Direction_tab_auxiliary:
                        onTabSelected(v, R.id.subTabAuxiliaryView);
                        break;
                    case R.id.Direction_tab_update:
                        onTabSelected(v, R.id.subTabUpdateView);
                        break;
                    // Wetting opens unless the unit is on and dehumidifying.
                    case R.id.Direction_tab_wetting:
                        if ((AirCtrlDB.mMode != MODE.Mode_Dehumidification)
                                || !AirCtrlDB.bPowerOn) {
                            inHome = false;
                            screenManager.enterActivity(this,
                                    WettingActivity.class, null);
                        }
                        break;
                    // Timer opens whether or not the unit is on.
                    case R.id.Direction_tab_timer:
                        inHome = false;
                        screenManager.enterActivity(this,
                                TimerActivity.class, null);
                        break;
                    case R.id.Direction_tab_sleep:
                        if (AirCtrlDB.bPowerOn) {
                            if (AirCtrlDB.mMode == MODE.Mode_Cool || AirCtrlDB.mMode == MODE.Mode_Heating)
                                screenManager.enterActivity(this,
                                        SleepMainActivity.class, null);
                        }
                        break;
                    case R.id.Direction_tab_surrounding:
                        if (AirCtrlDB.bPowerOn) {
                            if ((AirCtrlDB.mMode != MODE.Mode_Dehumidification)
                                    && (AirCtrlDB.mMode != MODE.Mode_Wind)) {
                                screenManager.enterActivity(this,
                                        SupplyAirActivity.class, false);
                            }
                        }
                        break;
                    // With the power off, the tap only closes sub tabs.
                    case R.id.Direction_tab_pmv:
                        if (!AirCtrlDB.bPowerOn) {
                            onCloseAllSubTabs();
                        } else {
                            screenManager.enterActivity(this,
                                    CustomerActivity.class, null);
                        }
                        break;
                    case R.id.Direction_tab_silence:
                        if (AirCtrlDB.bPowerOn) {
                            onTabSelected(v, R.id.subTabSilenceView);
                        }
                        break;
                    case R.id.Direction_tab_skin:
                        onTabSelected(v, R.id.subTabSkinView);
                        break;
                    case R.id.Direction_tab_network:
                        inHome = false;
                        // 控制中从主页进入列表：列表不重新搜索，保留正在控制的空调
                        GreeApplication.HomeIntentNet = true;
                        screenManager.enterActivity(this,
                                NetWorkActivity.class, null);
                        break;
                    default:
                        break;
                }
            } else {
                if (v.getId() == R.id.Direction_tab_skin
                        || v.getId() == R.id.Direction_tab_network) {
                    if (v.getId() == R.id.Direction_tab_skin) {
                        onTabSelected(v, R.id.subTabSkinView);
                    }
                    if (v.getId() == R.id.Direction_tab_network) {
                        inHome = false;
                        screenManager.enterActivity(this,
                                NetWorkActivity.class, null);
                    }
                }else{
                    showDialog();
                }
            }
        }
    }

    /**
     * A tap on the shadow closes sub tabs and the unit list; onCloseAllSubTabs leaves the shadow
     * up while the unit is off.
     */
    public void onShadowTouched(View v) {
        onCloseAllSubTabs();
        boxLayout.setVisibility(View.GONE);
        boxSelector.setImageResource(R.drawable.nomalblackbg);
        listclose = false;
    }

    /**
     * Toggles one sub tab panel under tab v. Opening first closes all the others, shows the shadow
     * and highlights the tab for the skin; closing clears the highlight and removes the shadow
     * only when the unit is on.
     */
    private void onTabSelected(View v, int subTabRes) {
        View view = findViewById(subTabRes);
        if (view.getVisibility() == View.GONE) {
            onCloseAllSubTabs();
            view.setVisibility(View.VISIBLE);
            shadowImv.setVisibility(View.VISIBLE);
            if (AirCtrlDB.mSkinColour == SkinColour.Skin_Black) {
                v.setBackgroundResource(R.drawable.tab_selected);
                view.setBackgroundResource(R.drawable.sub_direction_bg);
            } else if (AirCtrlDB.mSkinColour == SkinColour.Skin_White) {
                v.setBackgroundResource(R.drawable.tab_selected_w);
                view.setBackgroundResource(R.drawable.sub_direction_w);
            }

        } else {
            view.setVisibility(View.GONE);
            v.setBackgroundResource(0);
            if (AirCtrlDB.bPowerOn)
                shadowImv.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the five sub tab panels and clears the highlight on the six tabs that can carry one.
     * While the unit is off the shadow stays up, since it then marks the screen as inactive.
     */
    public void onCloseAllSubTabs() {
        findViewById(R.id.subTabModeView).setVisibility(View.GONE);
        findViewById(R.id.subTabAuxiliaryView).setVisibility(View.GONE);
        findViewById(R.id.subTabUpdateView).setVisibility(View.GONE);
        findViewById(R.id.subTabSilenceView).setVisibility(View.GONE);
        findViewById(R.id.subTabSkinView).setVisibility(View.GONE);

        dir_tab_mode.setBackgroundResource(0);
        dir_tab_auxiliary.setBackgroundResource(0);
        dir_tab_update.setBackgroundResource(0);
        dir_tab_silence.setBackgroundResource(0);
        dir_tab_skin.setBackgroundResource(0);
        dir_tab_pmv.setBackgroundResource(0);
        if (AirCtrlDB.bPowerOn) {
            shadowImv.setVisibility(View.GONE);//关闭遮罩层
        }
    }

    /**
     * Hides all four mode views, then shows the one for the current mode and records it in
     * visiableModeViewNum: auto 0, cool 1, dehumidify 2, fan 3, heating 4. The animation starts
     * only while the unit is on, and auto shows none of the four views.
     */
    public void resetModeViews() {
        zhire.setVisibility(View.GONE);
        zhileng.setVisibility(View.GONE);
        songfeng.setVisibility(View.GONE);
        chushi.setVisibility(View.GONE);

        zhire.clearAnimation();
        zhileng.clearAnimation();
        songfeng.clearAnimation();
        chushi.clearAnimation();

        String[] modeStr = getResources().getStringArray(R.array.sub_tab_mode);
        if (AirCtrlDB.bPowerOn) {
            modeTextView.setText(modeStr[AirCtrlDB.mMode.ordinal()]);
            windyLayouts.setVisibility(View.VISIBLE);
        } else {
            modeTextView.setText("");
            windyLayouts.setVisibility(View.INVISIBLE);
        }
        if (AirCtrlDB.mMode == MODE.Mode_AUTO) {
            GreeApplication.visiableModeViewNum = 0;
        } else if (AirCtrlDB.mMode == MODE.Mode_Heating) {
            GreeApplication.visiableModeViewNum = 4;
            zhire.setVisibility(View.VISIBLE);
            if (AirCtrlDB.bPowerOn) {
                zhire.startZhireAnimation();
            }

        } else if (AirCtrlDB.mMode == MODE.Mode_Cool) {
            GreeApplication.visiableModeViewNum = 1;
            zhileng.setVisibility(View.VISIBLE);
            if (AirCtrlDB.bPowerOn) {
                zhileng.startZhilengAnimation();
            }
        } else if (AirCtrlDB.mMode == MODE.Mode_Wind) {
            GreeApplication.visiableModeViewNum = 3;
            songfeng.setVisibility(View.VISIBLE);
            if (AirCtrlDB.bPowerOn) {
                songfeng.startSongfengAnimation();
            }
        } else if (AirCtrlDB.mMode == MODE.Mode_Dehumidification) {
            GreeApplication.visiableModeViewNum = 2;
            chushi.setVisibility(View.VISIBLE);
            if (AirCtrlDB.bPowerOn) {
                chushi.startChushiAnimation();
            }
        }
        boxSelector.setClickable(true);
    }

    // 显示空调设置的目标温度
    public void setTemperature() {
        // Reads the target for the current mode from entry 3 of mModeRepository, a list indexed by
        // mode ordinal, as a value in tenths of a degree, and draws it as digit images.
        int temperature;
        ArrayList<Integer> list = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(3);
        temperature = list.get(AirCtrlDB.mMode.ordinal()).intValue();

        // In auto mode with the unit on, an auto image replaces the digits; with it off, a fixed
        // 25 °C or 77 °F is drawn.
        if (AirCtrlDB.mMode == MODE.Mode_AUTO) {
            numPoint.setVisibility(View.GONE);
            thirdnum.setVisibility(View.GONE);
            if (AirCtrlDB.bTempUnitC) {

            }
            if (AirCtrlDB.bPowerOn) {
                firstNumImv.setVisibility(View.GONE);
                secondNumImv.setVisibility(View.GONE);
                unitImv.setVisibility(View.GONE);
                if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
                    autoImage.setImageResource(R.drawable.zidong);
                } else {
                    autoImage.setImageResource(R.drawable.zidong_w);
                }
                autoImage.setVisibility(View.VISIBLE);
            } else {
                autoImage.setVisibility(View.GONE);
                firstNumImv.setVisibility(View.VISIBLE);
                secondNumImv.setVisibility(View.VISIBLE);
                unitImv.setVisibility(View.VISIBLE);
                if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
                    if (AirCtrlDB.bTempUnitC) {
                        // 黑色
                        firstNumImv.setBackgroundResource(R.drawable.two);
                        secondNumImv.setBackgroundResource(R.drawable.five);
                        unitImv.setBackgroundResource(R.drawable.unit_c);
                    } else {
                        firstNumImv.setBackgroundResource(R.drawable.seven);
                        secondNumImv.setBackgroundResource(R.drawable.seven);
                        unitImv.setBackgroundResource(R.drawable.unit_f);
                    }
                } else {
                    if (AirCtrlDB.bTempUnitC) {
                        // 白色
                        firstNumImv.setBackgroundResource(R.drawable.two_w);
                        secondNumImv.setBackgroundResource(R.drawable.five_w);
                        unitImv.setBackgroundResource(R.drawable.unit_c_w);
                    } else {
                        firstNumImv.setBackgroundResource(R.drawable.seven_w);
                        secondNumImv.setBackgroundResource(R.drawable.seven_w);
                        unitImv.setBackgroundResource(R.drawable.unit_f_w);
                    }
                }
            }
        } else {
            autoImage.setVisibility(View.GONE);
            if (AirCtrlDB.bTempUnitC) {
                // 将华氏度转换成摄氏度
                if (temperature > 300) {
                    for (int i = 1; i <= unitfnum.length; i++) {
                        if ((temperature / 10) == unitfnum[i - 1]) {
                            if (i % 2 == 0) {
                                temperature = unitcnum[i / 2 - 1] * 10;
                            } else {
                                temperature = unitcnum[(i + 1) / 2 - 1] * 10;
                            }
                        }
                    }
                }
                if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
                    unitImv.setBackgroundResource(R.drawable.unit_c);
                    numPoint.setImageResource(R.drawable.point);
                } else {
                    unitImv.setBackgroundResource(R.drawable.unit_c_w);
                    numPoint.setImageResource(R.drawable.point_w);
                }
                firstNumImv.setVisibility(View.VISIBLE);
                secondNumImv.setVisibility(View.VISIBLE);
                unitImv.setVisibility(View.VISIBLE);
                // Digits of a Celsius value in tenths: 255 draws 2, 5, a point and 5, while 250
                // draws only 2 and 5 because its tenths digit is zero.
                int tempnum = temperature / 100;
                firstNumImv.setBackgroundResource(numImvs[tempnum]);
                tempnum = (temperature / 10) % 10;
                secondNumImv.setBackgroundResource(numImvs[tempnum]);
                // 判断十进制位是否为0
                if ((temperature % 10) != 0) {
                    tempnum = temperature % 10;
                    thirdnum.setBackgroundResource(numImvs[tempnum]);
                    numPoint.setVisibility(View.VISIBLE);
                    thirdnum.setVisibility(View.VISIBLE);
                } else {
                    thirdnum.setVisibility(View.GONE);
                    numPoint.setVisibility(View.GONE);
                }
            } else {
                // 摄氏度转换成华氏度
                if (temperature < 610) {
                    for (int i = 1; i <= unitcnum.length; i++) {
                        if ((temperature / 10) == unitcnum[i - 1]) {
                            temperature = unitfnum[i * 2 - 2] * 10;
                        }
                    }
                }
                thirdnum.setVisibility(View.GONE);
                numPoint.setVisibility(View.GONE);
                if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
                    numPoint.setImageResource(R.drawable.point);
                    unitImv.setBackgroundResource(R.drawable.unit_f);
                } else {
                    numPoint.setImageResource(R.drawable.point_w);
                    unitImv.setBackgroundResource(R.drawable.unit_f_w);
                }
                // Fahrenheit shows two digits and no point: 770 draws 7 and 7.
                firstNumImv.setBackgroundResource(numImvs[temperature / 100]);
                int tempnum = (temperature % 100) / 10;
                secondNumImv.setBackgroundResource(numImvs[tempnum]);
                firstNumImv.setVisibility(View.VISIBLE);
                secondNumImv.setVisibility(View.VISIBLE);
                unitImv.setVisibility(View.VISIBLE);
            }
        }
    }

    // 初始化空调状态
    private void setStartData() {

        // Draws the stored state without changing it: temperature and name first, then the same on
        // or off setup that changePowerViews applies, minus the mode animations and fan speed,
        // which iniViews handles.
        setTemperature();
        setairName();
        if (AirCtrlDB.bPowerOn) {
            root.setEnabled(true);
            windimage.startRotate();
            String[] modeStr = getResources().getStringArray(R.array.sub_tab_mode);
            modeTextView.setText(modeStr[AirCtrlDB.mMode.ordinal()]);
            windyLayouts.setVisibility(View.VISIBLE);

            if (AirCtrlDB.mSkinColour == SkinColour.Skin_Black) {
                shift_knob.setImageResource(R.drawable.power_on_selector);
            } else if (AirCtrlDB.mSkinColour == SkinColour.Skin_White) {
                shift_knob.setImageResource(R.drawable.power_on_selector_w);
            }
            shadowImv.setVisibility(View.GONE);
            setOpenAlph();
        } else {
            root.setEnabled(false);
            windyLayouts.setVisibility(View.INVISIBLE);
            modeTextView.setText("");
            if (AirCtrlDB.mSkinColour == SkinColour.Skin_Black) {
                shift_knob.setImageResource(R.drawable.power_off_selector);
            } else if (AirCtrlDB.mSkinColour == SkinColour.Skin_White) {
                shift_knob.setImageResource(R.drawable.power_off_selector_w);
            }
            onCloseAllSubTabs();
            windimage.stopRotate();
            shadowImv.setVisibility(View.VISIBLE);
            setCloseAlph();
            mHandler.removeCallbacks(r);
            if (listclose) {
                listclose = false;
                boxLayout.setVisibility(View.GONE);
                boxSelector.setImageResource(R.drawable.nomalblackbg);
                if (!touchBt.isClickable()) {
                    touchBt.setClickable(true);
                }
            } else {
                touchBt.setClickable(true);
            }
        }

        if (!AirCtrlDB.bPowerOn) {
            windimage.stopRotate();
        } else {
            windimage.startRotate();
        }

    }

    /**
     * Looks the unit's name up in the application's map of controlled units, by ID first and then
     * by MAC. Online with neither set, it shows a single space; offline, it shows nothing. The
     * name colour follows the skin.
     */
    public void setairName() {
        if (GreeApplication.netWorkIsconn) {
            if (GreeApplication.controlledID == null
                    && GreeApplication.controlledMAC == null) {
                nameTextView.setText(" ");
                return;
            }
            if (GreeApplication.controlledID != null) {
                nameTextView
                        .setText(gApp
                                .getControlleds()
                                .get(GreeApplication.controlledID)
                                .getName());
            } else if (GreeApplication.controlledMAC != null) {
                nameTextView
                        .setText(gApp
                                .getControlleds()
                                .get(GreeApplication.controlledMAC)
                                .getName());
            }
        } else {
            nameTextView.setText("");
        }
        if (AirCtrlDB.mSkinColour == SkinColour.Skin_Black) {
            nameTextView.setTextColor(Color.WHITE);
        } else {
            nameTextView.setTextColor(Color.BLACK);
        }
    }

    public void setSpeed() {

        // Reads the fan speed for the current mode from entry 2 of mModeRepository. Speed 0 starts
        // the r sweep, sends message 668 to mHandler and sets windview.temp to 8. Any other speed
        // shows a fixed bar at ten times the speed and sets windview.temp to speed plus 8, so
        // speed 3 gives progress 30 and temp 11.
        ArrayList<Integer> speedArray = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(2);
        int speedValue = speedArray.get(AirCtrlDB.mMode.ordinal()).intValue();
        if (speedValue == 0) {
            // Removing r before posting it keeps at most one sweep running.
            mHandler.removeCallbacks(r);
            mHandler.post(r);
            Message message = new Message();
            message.what = 668;
            mHandler.sendMessage(message);
            windview.temp = 8;
        } else {
            progressBar.setProgress(speedValue * 10);
            mHandler.removeCallbacks(r);
            windview.temp = speedValue + 8;
        }
    }

    /**
     * Rebuilds views and listeners the same way onResume does; it touches views directly, so it
     * must run on the main thread.
     */
    @Override
    public void notifiyUIchange() {
        iniViews();
        setListeners();
        ShowInfo.showInfos(showInfoTextView, HomeActivity.this, db);
    }

    public void changeNetState() {

        // Posted through mHandler so this can be called from any thread; when connected, it also
        // cancels the connect prompt.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (GreeApplication.netWorkIsconn) {
                    networkstateTextView.setText(getResources().getString(
                            R.string.home_ac_connect));
                    networkstateTextView.setTextColor(Color.BLUE);// 蓝色
                    if (dialog != null) {
                        dialog.cancel();
                    }
                } else {
                    networkstateTextView.setText(getResources().getString(
                            R.string.home_ac_disconnect));
                    networkstateTextView.setTextColor(Color.RED);
                }
            }
        };
        mHandler.post(runnable);
    }

    /**
     * 界面提示信息改变
     */
    public void changeShowInfo(final String text) {
        // Posted so that a caller on a worker thread can set the text; text is final so the
        // runnable can capture it.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showInfoTextView.setText(text);
            }
        };
        mHandler.post(runnable);
    }

    /**
     * Exit prompt opened by the back key; kept in a field so onStop can cancel it.
     */
    private AlertDialog backDialog;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit prompt, and the key event is still passed on to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backDialog = ExitAppDialog.createDialog(this);
            backDialog.show();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        // Stops and clears the mode animations and closes the exit prompt while the screen is
        // hidden.
        super.onStop();
        OutPutMessage.outputSystem("Home界面Stop");
        if (zhire != null) {
            OutPutMessage.outputSystem("Home界面Stop");
            zhire.stopZhireAnimation();
            zhire.clearAnimation();
        }
        if (zhileng != null) {
            zhileng.clearAnimation();
        }
        if (chushi != null) {
            chushi.stopChuShiAnimation();
            chushi.clearAnimation();
        }
        if (songfeng != null) {
            songfeng.clearAnimation();
        }
        if (backDialog != null) {
            backDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the wait dialog, stops the fan sweep, and resets visiableModeViewNum so the next
        // home screen rebuilds its mode views, then calls db.UpdataDB.
        super.onDestroy();
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        OutPutMessage.outputSystem("Home界面onDestroy");
        mHandler.removeCallbacks(r);
        GreeApplication.visiableModeViewNum = 0;
        db.UpdataDB();
    }

    /**
     * 改变空调状态界面
     */
    public void changePowerViewsFromTimer() {
        // For callers on timer threads: changePowerViews touches views, so it is posted to
        // mHandler and runs on the main thread.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                changePowerViews();
            }
        });
    }

}
