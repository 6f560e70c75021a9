/*
 * Dialog that asks the user whether to update. onCreate sets its own layout and routes both
 * buttons to onClick. Confirm calls setOnUpdate; cancel calls setOnNoUpdate with the checkbox
 * state. Either button then closes the dialog.
 */
package com.talveren.smart.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talveren.smart.R;

public class AirUpdateDialogWidget extends AlertDialog  implements  View.OnClickListener{
  
	/**
	 * Receives the user's choice, so it must be set with setUpdateInterface before a button is
	 * pressed; onClick calls it without a null check.
	 */
	UpdateDialogInterface updateInterface;
	/**
	 * 确定
	 */
	Button confirmId;
	/**
	 * 取消 
	 */
	Button cancelId;
	/*登录标题*/
	TextView titlename;

	CheckBox checkBox1;
	
	Context context;
	public AirUpdateDialogWidget(Context context) {    
		super(context);    
		this.context=context;
	}    

	public AirUpdateDialogWidget( Context context, int theme)
	{    
		super(context, theme);    
		
		this.context=context;
	}    
	@Override    
	protected void onCreate(Bundle savedInstanceState) {    
		super.onCreate(savedInstanceState);    
		// The views can be found only after this layout is set, so the button, title and checkbox
		// fields stay null until onCreate runs.
		setContentView(R.layout.widget_updatedialog);
		confirmId=(Button)findViewById(R.id.confirmId);
		cancelId=(Button)findViewById(R.id.cancelId);
		titlename=(TextView)findViewById(R.id.login_title_name);
		checkBox1=(CheckBox) findViewById(R.id.checkBox1);
		confirmId.setOnClickListener(this);
		cancelId.setOnClickListener(this);
	}  

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmId:
			updateInterface.setOnUpdate();
			dismiss();
			break;
        case R.id.cancelId:
        	// Passes the checkbox state as it is when cancel is pressed; the confirm path never
        	// reads the checkbox.
        	updateInterface.setOnNoUpdate(checkBox1.isChecked());
			dismiss();
			break;
		default:
			break;
		}
	}
	
	public UpdateDialogInterface getUpdateInterface() {
		return updateInterface;
	}

	public void setUpdateInterface(UpdateDialogInterface updateInterface) {
		this.updateInterface = updateInterface;
	}

	public interface UpdateDialogInterface{
		void setOnUpdate();
	    void setOnNoUpdate(boolean flag);
	}
}
