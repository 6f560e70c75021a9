/*
 * Returns a dialog builder preset with the shared prompt title string, the logo icon and the given
 * message; callers add buttons and show it.
 */
package com.talveren.smart.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.talveren.smart.R;

public class GreeDialogWithBt
{
	public static AlertDialog.Builder createDialog(String info,Context context)
	{
		AlertDialog.Builder bulder=new AlertDialog.Builder(context);
		bulder.setTitle(context.getResources().getString(R.string.dialog_point)).setMessage(info).setIcon(R.drawable.logo);

		return bulder;

	}
}
