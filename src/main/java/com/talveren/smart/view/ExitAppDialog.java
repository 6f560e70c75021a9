/*
 * Builds the confirmation dialog shown when leaving the app; confirming clears the application's
 * control and network fields, closes every activity through the screen manager, then kills the
 * process, while the neutral button only dismisses.
 */
package com.talveren.smart.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talveren.smart.R;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.widget.GreeDialogWithBt;

/**
 *
 * 功能描述:退出程序时的对话框
 *
 */
public class ExitAppDialog {

    // 显示是否退出任务提醒的对话框
    public static AlertDialog createDialog(Activity context) {
        AlertDialog.Builder builder = GreeDialogWithBt
                .createDialog(context.getResources()
                        .getString(R.string.dialog_exit_info), context);
        builder.setPositiveButton(context.getResources().getString(
                R.string.dialog_exit_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // 退出时清除控制状态并结束进程
                GreeApplication.controlledID = null;
                GreeApplication.controlledMAC = null;
                GreeApplication.netWorkIsconn = false;
                // Activities are closed before the process is killed, since no code after
                // killProcess runs.
                GreeApplication.baseActivity.screenManager.popAllAcitvity();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        // A null listener still lets the button dismiss the dialog on click.
        builder.setNeutralButton(
                context.getResources().getString(R.string.dialog_exit_no),
                null);
        // Returned without being shown; the caller must call show().
        return builder.create();
    }
}
