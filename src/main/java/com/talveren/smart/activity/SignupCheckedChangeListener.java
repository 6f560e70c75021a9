/*
 * Switches the signup form between family and personal registration whenever the radio selection
 * changes, by setting the flag and the layout visibility on SignupActivity.
 */
package com.talveren.smart.activity;

import android.view.View;
import android.widget.RadioGroup;

/**
 * 注册类型切换：第一个单选按钮为家庭注册，其余为个人注册，只显示所选类型的输入项
 * @class SignupCheckedChangeListener
 */
class SignupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

	private final SignupActivity activity;

	SignupCheckedChangeListener(SignupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The choice goes by position, not id: the first child gives family, so checking the
		// second button yields index 1 and personal mode.
		activity.isFamilyRegister = group.indexOfChild(group.findViewById(checkedId)) == 0;
		int family = activity.isFamilyRegister ? View.VISIBLE : View.GONE;
		activity.familyLayout1.setVisibility(family);
		activity.familyLayout2.setVisibility(family);
		activity.personalLayout1.setVisibility(activity.isFamilyRegister ? View.GONE : View.VISIBLE);
	}
}
