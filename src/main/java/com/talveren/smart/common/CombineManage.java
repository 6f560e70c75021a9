/*
 * Keeps the family map consistent when one device id appears in the "lan" family and in other
 * families. A lazily created singleton binds to the first activity's application. RegroupFamily
 * rebuilds the id lists, keeps only unbound duplicates in "lan", strips those ids from other
 * families, sorts the rest, then stores or removes "lan". isLan reads GreeApplication.listAll,
 * which RegroupFamily fills.
 */
package com.talveren.smart.common;

import com.talveren.smart.activity.BaseActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.bean.other.Controlled;
import com.talveren.smart.bean.other.Family;
import com.talveren.smart.utils.ControlledSortUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CombineManage {
	private static CombineManage combineManage;
	private List<String> listBindMaxID;
	public static List<String> listConID;
	private GreeApplication gApp ;
	private BaseActivity activity;
	/**
	 * Only the first caller's activity is used; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static CombineManage getCombineManage(BaseActivity activity){
		if(combineManage == null){
			combineManage = new CombineManage();
			combineManage.init(activity);
		}	
		return combineManage ;
	}
	public static boolean isLan(Controlled controlled){
		boolean isLan = false;
		if(controlled.getFamily_id().equals("lan")){
			isLan = true;
		}else{
			String _lanSimpleConID = controlled.getControlled_id();
			if(_lanSimpleConID!=null){
				for(Controlled c :GreeApplication.listAll){
					String _lanAllConID = c.getControlled_id() ;
					if(_lanSimpleConID.equals(_lanAllConID)){
						isLan = true;
						break;
					}
				}
			}
		}
		return isLan ;
	}
	
	/**
	 * groupPosition is only checked against the number of families, while the lookup itself uses
	 * family_id; any exception, such as a missing family, leaves the result at 0.
	 */
	protected int getFamilyAirSize(int groupPosition,String family_id) {
		int size = 0;
		if(gApp.getFamilys().keySet().toArray().length>groupPosition)
			try {
				size = gApp.getFamilys().get((family_id))
				.getControlledlist().size();
			} catch (Exception e) {  
			}
		return size;
	}

	/**
	 * Positions index into the key array of the family map, so results follow that map's iteration
	 * order; out-of-range positions yield null.
	 */
	protected Controlled getControlled(int groupPosition, int childPosition) {
		return gApp.getFamilys().keySet().toArray().length > groupPosition
				&& gApp.getFamilys()
						.get(gApp.getFamilys().keySet().toArray()[groupPosition])
						.getControlledlist().size() > childPosition ? gApp.getFamilys()
				.get(gApp.getFamilys().keySet().toArray()[groupPosition])
				.getControlledlist().get(childPosition): null;
	}
	/**
	 * 局域网拥有多少台空调需要重新排序
	 */
	protected synchronized void RegroupFamily() {
		
		setListConID();
		// Both id lists are rebuilt before this test-mode return, so they are fresh even when no
		// regrouping happens.
		if (GreeApplication.isTestList)return ;
		Family family = gApp.getFamilys().get("lan");
		if(GreeApplication.listAll == null || GreeApplication.listAll.size()==0 )  GreeApplication.listAll = new ArrayList<Controlled>();
		if(family != null){
			String familyID = family.getFamily_id();
			List<Controlled> newLanList = new ArrayList<Controlled>();
			if(familyID.equals("lan")){		
				List<Controlled> oldList = family.getControlledlist();
				for(int i = 0;i<oldList.size();i++){
					Controlled controlled = oldList.get(i);
					String controlled_id = controlled.getControlled_id();				
					// Given listConID [A, A, B] and a lan list [A unbound, B]: A occurs twice, so
					// one A leaves listConID, is kept, and goes into listBindMaxID; B is unique
					// and kept. A bound duplicate is dropped from the lan list but still added to
					// listAll.
					if(Collections.frequency(listConID, controlled_id)>1){//listConID中相同controlled_id出现多于1次时，新列表只保留未绑定的数据
						if(!controlled.isBind()){
							listConID.remove(controlled_id);
							newLanList.add(controlled);
							listBindMaxID.add(controlled_id);
						}
	
						GreeApplication.listAll.add(controlled);
					}else{
						newLanList.add(controlled);
					}				
				}
			}	
			//listBindMax 集合中含有值时对其他租进行筛选 
			if(listBindMaxID!=null&&!listBindMaxID.isEmpty())
				{		
				Object [] listFamily = gApp.getFamilys().values().toArray();
				for(int i =0 ;i < listFamily.length;i++){
					Family faily = (Family) listFamily[i] ;
					if(faily.getFamily_id().equals("lan"))continue;			
					//对每租筛选 
					for(int j = 0;j<faily.getControlledlist().size();j++){
						Controlled c = faily.getControlledlist().get(j);
						if(Collections.frequency(listBindMaxID, c.getControlled_id())>0){
							// The family is fetched again by position in the key array, which
							// relies on values() and keySet() of the same unchanged map iterating
							// in the same order.
							gApp.getFamilys().get(gApp.getFamilys().keySet().toArray()[i])
							.getControlledlist().remove(j);
							j--;
						}
					}
				}
			}
			Collections.sort(newLanList, new ControlledSortUtil());
			
			if(newLanList.size() != 0){
				family.setControlledlist(newLanList);
				gApp.getFamilys().put("lan", family);
				return ;
				
			}else{
				gApp.getFamilys().remove("lan");
				return ;
			}		
		}
	}

	private void init(BaseActivity activity) {
		gApp = (GreeApplication)  activity.getApplication();	
		this.activity = activity;
		setListConID();
	}
	
	private void setListConID(){
		//获取当前该服获取取的所有Id所在子项
		listConID = new ArrayList<String>();
		listBindMaxID = new ArrayList<String> ();
		for (Iterator<Map.Entry<String,Controlled>> titer = (gApp.getControlleds()).entrySet().iterator(); titer.hasNext();) {
			Map.Entry ent = titer.next();
			ent.getKey().toString();
			Controlled controlled =(Controlled) ent.getValue();
			listConID.add(controlled.getControlled_id());
		}
	}

	
	
}
