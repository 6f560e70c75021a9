/*
 * Supplies a single-selection list of device names. The constructor snapshots the application's
 * device map and drops copies whose id also appears in GreeApplication.listAll unless they belong
 * to the "lan" family. getView highlights the row matching the selected device id or MAC.
 */
package com.talveren.smart.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.bean.other.Controlled;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @dec 空调单选适配器
 */
public class AirConBoxAdapter extends BaseAdapter{
	/**
	 * list is static, so each new adapter replaces the contents that every existing instance
	 * reads.
	 */
	public static List<Controlled> list;
	private Activity activity;
	
	GreeApplication gApp;

	public AirConBoxAdapter(Activity activity) {
		gApp = (GreeApplication) activity.getApplication();
		list=new ArrayList<Controlled>();
		for (Iterator<Map.Entry<String, Controlled>> titer = gApp.getControlleds().entrySet().iterator(); titer.hasNext();) {
			Map.Entry<String, Controlled> entry = titer.next();
			Controlled value = entry.getValue();
			list.add(value);
		}
		
		for(Controlled c : GreeApplication.listAll) {
			OutPutMessage.outputSystem("----->10.21","共同拥有的 "+c);
			String sameConID = c.getControlled_id();
			
			// For each id in listAll, non-lan entries with that id are removed: with A in family
			// f1, A in "lan", and B, and listAll holding A, only the "lan" A and B remain.
			for(int i = 0;i<list.size();i++) {
				Controlled e = list.get(i);
				String nowConID = e.getControlled_id();
				if(nowConID.equals(sameConID))
					if(!e.getFamily_id().equals("lan")) {
						list.remove(e);
						// Stepping i back after remove keeps the element that shifted into slot i
						// from being skipped.
						i--;
					}
			}
		}		
		this.activity=activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View view = LayoutInflater.from(activity).inflate(R.layout.boxbt, null);
		 TextView textView=(TextView)view.findViewById(R.id.boxbts);
		 textView.setText(list.get(position).getName()+"");
			if (AirCtrlDB. mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
				textView.setTextColor(0xff000000);
			} else {
				textView.setTextColor(0xffffffff);
			}
		// Selection by id wins over MAC: the MAC is compared only when controlledID is null, and
		// no row is highlighted when both are null.
		if(GreeApplication.controlledID==null&&GreeApplication.controlledMAC==null){
			textView.setBackgroundResource(0);
		}else if(GreeApplication.controlledID!=null){
			if(GreeApplication.controlledID.equals(list.get(position).getControlled_id())){
				textView.setBackgroundResource(R.drawable.dcheckedbg);
			}else {
				textView.setBackgroundResource(0);
			}
		}else {
			if(GreeApplication.controlledMAC.equals(list.get(position).getMac())){
				textView.setBackgroundResource(R.drawable.dcheckedbg);
			}else {
				textView.setBackgroundResource(0);
			}
		}
		return view;
	}

	
}
