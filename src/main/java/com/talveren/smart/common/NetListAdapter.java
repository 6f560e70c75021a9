/*
 * Feeds an expandable list in which each group is one family from the application's family map and
 * each child is one controlled device of that family. Group positions are turned into family keys
 * through sortList, which only hasStableIds fills, keeps in step with the map and sorts, so it has
 * to run before any lookup by position. Each device row shows a name, a preview text and an on/off
 * switch. The switch is styled by skin and by whether the row is the device held in
 * GreeApplication's static controlledID or controlledMAC. Tapping on either posts an update prompt
 * to the activity handler or starts a status request on a new thread, and tapping off clears that
 * shared state and refreshes the list.
 */
package com.talveren.smart.common;

import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.AirCtrlDB.AirCtrlDB.SkinColour;
import com.talveren.smart.R;
import com.talveren.smart.activity.BaseActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.bean.other.Controlled;
import com.talveren.smart.business.Control;
import com.talveren.smart.constant.Constant;
import com.talveren.smart.utils.AirUpdateUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetListAdapter extends BaseExpandableListAdapter {

	private CombineManage combineManage;
	AirCtrlDB db;
	BaseActivity activity;
	GreeApplication gApp;
	/**
	 * Time of the last accepted tap on the on switch of any row. One value is shared by every row,
	 * and it stays 0 until the first tap.
	 */
	long firstTime = 0;
	private AirUpdateUtil util;

	//具体某组中，子组所属字典键值对的键
	private List<String> sortList;

	public NetListAdapter(BaseActivity activity) {
		super();
		db = new AirCtrlDB(activity);

		this.activity = activity;
		gApp = (GreeApplication) activity.getApplication();
		combineManage=CombineManage.getCombineManage(activity);
		util = AirUpdateUtil.getInstanse(activity);
		sortList=new ArrayList<String>();

	}

	/**
	 * 获取某条家庭下某条设备信息
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The position goes through sortList to the family key, so this throws if sortList does
		// not yet hold groupPosition.
		return gApp.getFamilys().get(sortList.get(groupPosition)).getControlledlist().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	/**
	 * 获取某条家庭底下某个子组的展现
	 */
	@Override
	public synchronized View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the styling and
		// listeners below are always applied to a fresh view.
		View view = LayoutInflater.from(activity).inflate(R.layout.net_list_item, null);
		LinearLayout switchLayout = (LinearLayout) view.findViewById(R.id.switchLinear);
		TextView switchOnTextView = (TextView) view.findViewById(R.id.switchOnTextView);
		TextView switchOffTextView = (TextView) view.findViewById(R.id.switchOffTextView);
		TextView itemTitleTextView = (TextView) view.findViewById(R.id.netItemTitle);
		ImageView lanorwanImageView = (ImageView) view.findViewById(R.id.img_lanorwan);
		final TextView preview = (TextView) view.findViewById(R.id.preview);
		List<Controlled> list = gApp.getFamilys().get(sortList.get(groupPosition)).getControlledlist();
		
		// A child position outside the device list returns the empty inflated row instead of
		// throwing.
		if (list != null && list.size() != 0 && list.size()>childPosition) {
			final Controlled controlled = list.get(childPosition);
				if (controlled != null) {
					String airName = controlled.getName();
					itemTitleTextView.setText(airName);

					String idOrMAC ;
					// A family id of "lan" marks a device keyed by its MAC. Every other device
					// starts out keyed by its controlled id.
					if(controlled.getFamily_id().equals("lan")){
						idOrMAC = controlled.getMac();
						lanorwanImageView.setBackgroundResource(R.drawable.icon_house_alt);
					}else{
						idOrMAC = controlled.getControlled_id();
						// The icon keeps its space but stays hidden unless a match is found.
						lanorwanImageView.setVisibility(View.INVISIBLE);
						String _lanSimpleConID=controlled.getControlled_id();
						//如果列表上有满足相同条件的广域网设备
						if(_lanSimpleConID!=null){
							// Every entry of listAll is checked without stopping, so with several
							// matches the last match's name is shown. Any match switches the key
							// to the MAC and shows the icon.
							for(Controlled c:GreeApplication.listAll){
								//查询广域网是否的匹配设备
								String _lanAllConID = c.getControlled_id();
								if(_lanSimpleConID.equals(_lanAllConID)){
									//列表展示设备名称
									itemTitleTextView.setText(c.getName());
									//网络图标展示
									lanorwanImageView.setVisibility(View.VISIBLE);
									//在列表的识别码表示
									idOrMAC = controlled.getMac();
									lanorwanImageView.setBackgroundResource(R.drawable.icon_house_alt);
								}
							}
						}
					}


					// The preview is looked up by the key chosen above: the MAC for local or
					// matched devices, the controlled id otherwise. A null key hides the preview.
					String previewStr;
					if(idOrMAC==null){
						previewStr=null;
					}else{
						previewStr = gApp.getPreviews().get(idOrMAC);
					}
					if(idOrMAC==null){
						preview.setVisibility(View.GONE);
					}else{
						OutPutMessage.outputSystem("previewStr:"+previewStr);

						// Both null and empty preview text hide the view.
						if(previewStr!=null&&!previewStr.equals("")){
							preview.setVisibility(View.VISIBLE);
							preview.setText(previewStr);
						}else{
							preview.setVisibility(View.GONE);
						}
					}

					// isLan decides whether the styling below and the connect and disconnect paths
					// compare by MAC or by controlled id.
					boolean isLan=CombineManage.isLan(controlled);

					// With no device connected, every row gets the off styling. A skin that is
					// neither white nor black keeps the layout's defaults.
					if (GreeApplication.controlledID == null&&GreeApplication.controlledMAC==null) {
						if(AirCtrlDB.mSkinColour == SkinColour.Skin_White) {
							switchLayout.setBackgroundResource(R.drawable.onoff_03_08);
							switchOnTextView.setTextColor(Color.BLACK);
							switchOffTextView.setTextColor(Color.BLACK);
							itemTitleTextView.setTextColor(Color.BLACK);
						}else if(AirCtrlDB.mSkinColour == SkinColour.Skin_Black){
							switchLayout.setBackgroundResource(R.drawable.swith_off);
							switchOnTextView.setTextColor(Color.WHITE);
							switchOffTextView.setTextColor(Color.WHITE);
							itemTitleTextView.setTextColor(Color.WHITE);
						}

					}else {
						if (!isLan) {
							OutPutMessage.outputSystem("----->10.19", "在广域网内");
							// Only the row whose controlled id equals the connected one gets the
							// on styling: white text on the black skin, black text on any other
							// skin.
							if (controlled.getControlled_id().equals(GreeApplication.controlledID)) {
								if(AirCtrlDB.mSkinColour == SkinColour.Skin_Black) {

									switchLayout.setBackgroundResource(R.drawable.swith_on);
									switchOnTextView.setTextColor(Color.WHITE);
									switchOffTextView.setTextColor(Color.WHITE);
									itemTitleTextView.setTextColor(Color.WHITE);
								}else{
									switchLayout.setBackgroundResource(R.drawable.onoff_03);
									switchOnTextView.setTextColor(Color.BLACK);
									switchOffTextView.setTextColor(Color.BLACK);
									itemTitleTextView.setTextColor(Color.BLACK);
								}
							}else {
								if(AirCtrlDB.mSkinColour == SkinColour.Skin_White) {
									switchLayout.setBackgroundResource(R.drawable.onoff_03_08);
									switchOnTextView.setTextColor(Color.BLACK);
									switchOffTextView.setTextColor(Color.BLACK);
									itemTitleTextView.setTextColor(Color.BLACK);
								}else if(AirCtrlDB.mSkinColour == SkinColour.Skin_Black){
									switchLayout.setBackgroundResource(R.drawable.swith_off);
									switchOnTextView.setTextColor(Color.WHITE);
									switchOffTextView.setTextColor(Color.WHITE);
									itemTitleTextView.setTextColor(Color.WHITE);
								}

							}
							
						}else {

							OutPutMessage.outputSystem("----->10.19", "在局域网内");

							// Same rule as the WAN branch, but the row is matched against the
							// connected MAC.
							if (controlled.getMac().equals(GreeApplication.controlledMAC)) {
								if(AirCtrlDB.mSkinColour == SkinColour.Skin_Black) {
									//在连接的设备上
									switchLayout.setBackgroundResource(R.drawable.swith_on);
									switchOnTextView.setTextColor(Color.WHITE);
									switchOffTextView.setTextColor(Color.WHITE);
									itemTitleTextView.setTextColor(Color.WHITE);
								}else{
									//在连接的设备上
									switchLayout.setBackgroundResource(R.drawable.onoff_03);
									switchOnTextView.setTextColor(Color.BLACK);
									switchOffTextView.setTextColor(Color.BLACK);
									itemTitleTextView.setTextColor(Color.BLACK);
								}
							}else {
								if(AirCtrlDB.mSkinColour == SkinColour.Skin_White) {
									switchLayout.setBackgroundResource(R.drawable.onoff_03_08);
									switchOnTextView.setTextColor(Color.BLACK);
									switchOffTextView.setTextColor(Color.BLACK);
									itemTitleTextView.setTextColor(Color.BLACK);
								}else if(AirCtrlDB.mSkinColour == SkinColour.Skin_Black){
									switchLayout.setBackgroundResource(R.drawable.swith_off);
									switchOnTextView.setTextColor(Color.WHITE);
									switchOffTextView.setTextColor(Color.WHITE);
									itemTitleTextView.setTextColor(Color.WHITE);
								}
							}
							
						}
						
					}
					// Copied into a final local so the listener can read it. A null preview later
					// blocks the update prompt even when every other condition holds.
					final String capturedPreview=previewStr;
					switchOnTextView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							long curTime = System.currentTimeMillis();
							OutPutMessage.outputSystem("----->9.23","点击的时间是："+curTime);
							// Taps within 1000 ms of the last accepted tap, inclusive, are
							// dropped. For example, with firstTime 5000, a tap at 5800 returns and
							// a tap at 6001 is accepted and becomes the new firstTime.
							if(curTime - firstTime > 1000 || firstTime == 0){
								firstTime = curTime;
							}else{
								OutPutMessage.outputSystem("----->9.23","点击间隔时间忒短");
								return;
							}

							// The device and local version parts are both weighted 100/10/1. For
							// example, "1.2.3" gives 123 on both sides. A missing or non-numeric
							// device version offers no update.
							int parsedVer = Integer.MAX_VALUE;
							try {
								String[] verParts = controlled.getClient_ver().split("\\.");
								parsedVer = Integer.parseInt(verParts[0]) * 100 + Integer.parseInt(verParts[1]) * 10 + Integer.parseInt(verParts[2]);
							} catch (RuntimeException e) {
								e.printStackTrace();
							}
							final int airVer = parsedVer;
							// Local update package version, weighted the same way as airVer so the
							// two compare as integers.
							final int nowVer = util.getVersion()[0] * 100 + util.getVersion()[1] * 10 + util.getVersion()[2];
							OutPutMessage.outputSystem("----->1.23" , "点击空调版本："+airVer);
							OutPutMessage.outputSystem("----->1.23" , "文件类型："+util.getFileType());
							OutPutMessage.outputSystem("----->1.23" , "版本号："+nowVer);
							OutPutMessage.outputSystem("----->1.23" , "文件大小："+util.getFileSize());
							OutPutMessage.outputSystem("----->1.23" , "文件MD5："+util.getSaveMD5());
							OutPutMessage.outputSystem("----->1.23" , "算出来的MD5："+util.getCalculateMD5());
							OutPutMessage.outputSystem("----->1.23" , "是否显示升级进度："+GreeApplication.showUpdateProgress);
							String isAway = null;
							try {
								// A file named by the controlled id followed by nowVer (id "A1"
								// and version 123 give "A1123") that holds "true" suppresses the
								// prompt for that version. A read failure leaves isAway null,
								// which allows the prompt.
								isAway = gApp.getFileIO().readFile(controlled.getControlled_id() + nowVer);
							} catch (IOException e) {
								e.printStackTrace();
							}
							OutPutMessage.outputSystem("----->1.23" , controlled.getControlled_id() + nowVer + "这个版本的空调是否标记不在提示升级" + isAway);
							// The update prompt needs all five conditions: a local device, an
							// older device version, matching saved and computed MD5, the global
							// showUpdateProgress flag, and no "true" skip mark. A parse failure
							// leaves airVer at Integer.MAX_VALUE, so such devices always take the
							// connect path.
							if (isLan
									&& airVer < nowVer
									&& util.getSaveMD5().equals(util.getCalculateMD5())
									&& GreeApplication.showUpdateProgress
									&& ( isAway == null || !isAway.equals("true") ) ){
								if(capturedPreview != null) {
									// The map carries what the handler needs for
									// AIR_UPDATE_INFROM. Its nowVer entry is the same
									// id-plus-version string used as the skip file name.
									Message msg = new Message();
									Map<String, String> map = new HashMap<String, String>();
									map.put("mac", controlled.getMac() );
									map.put("FileType", util.getFileType() );
									map.put("FileSize", util.getFileSize() + "" );
									map.put("MD5", util.getSaveMD5() );
									map.put("nowVer", controlled.getControlled_id() + nowVer );
									map.put("name", controlled.getName());
									map.put("isBind", controlled.isBind() ? "true" : "false" );
									msg.obj = map;
									msg.what = Constant.Message.AIR_UPDATE_INFROM;
									activity.rHandler.sendMessage(msg);
								}else {
									OutPutMessage.outPut(GreeApplication.baseActivity,"连接失败", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
								}
							} else {
								
								// Connect path: the connection flag and the pending command state
								// are reset, and WAIT_CONTROL is sent, before the new device is
								// chosen.
								GreeApplication.netWorkIsconn=false;
								
								activity.rHandler.sendEmptyMessage(Constant.Message.WAIT_CONTROL);
								GreeApplication.cid=null;
								GreeApplication.content=null;
								GreeApplication.waitControl=true;
								GreeApplication.visiableModeViewNum = 0;
								OutPutMessage.outputSystem("你点击了第"+groupPosition+"组，第"+childPosition+"个");
								if(!isLan){
									// For a WAN device only controlledID is set and the MAC is
									// cleared, so the row styling above matches this row by id.
									GreeApplication.controlledID = null;
									GreeApplication.controlledMAC = null;
									GreeApplication.controlledIsbind =true;
									GreeApplication.controlledID = controlled.getControlled_id();
									new Thread(){
										public void run() {
											OutPutMessage.outputSystem("你点击了第"+groupPosition+"组，第"+childPosition+"个");
											// The thread records its id in getControlThreadID and
											// checks controlledID again, since another tap or the
											// off switch may clear it before the thread runs.
											GreeApplication.getControlThreadID=this.getId();
											if(GreeApplication.controlledID!=null)
												Control.getStatus(activity, GreeApplication.controlledID);

										}
									}.start();
								}else {
									// A local device is connected only when LANKeymap holds a key
									// for its MAC. Otherwise the user is asked to search again.
									if (GreeApplication.LANKeymap.get(controlled.getMac()) != null) {
										GreeApplication.controlledID = null;
										GreeApplication.controlledMAC = null;
										GreeApplication.controlledMAC = controlled.getMac();
										GreeApplication.controlledIsbind =controlled.isBind();
										new Thread() {
											public void run() {
												OutPutMessage.outputSystem("你点击了第" + groupPosition + "组，第" + childPosition + "个");
												GreeApplication.controlledMAC = controlled.getMac();
												Control.getStatus(activity, GreeApplication.controlledMAC);
											}
										}.start();
									}else {
										OutPutMessage.outPut(GreeApplication.baseActivity,"请重新搜索后再次连接空调", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
										OutPutMessage.outputSystem("NetListAdapter","局域网密钥为空");
									}
								}
								
							}

						}

					});
					switchOffTextView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							//断开连接
							if (GreeApplication.controlledID!= null||GreeApplication.controlledMAC!=null) {
								if (!isLan) {
									if (GreeApplication.controlledID != null && GreeApplication.controlledID.equals(controlled.getControlled_id())) {

										GreeApplication.controlledID = null;
										GreeApplication.lastControlledID = null;
										GreeApplication.netWorkIsconn = false;

										NetListAdapter.this.notifyDataSetChanged();
									}
								}else {
									if (GreeApplication.controlledMAC != null && GreeApplication.controlledMAC.equals(controlled.getMac())) {
										GreeApplication.controlledMAC = null;
										GreeApplication.lastControlledMAC = null;
										GreeApplication.netWorkIsconn = false;

										NetListAdapter.this.notifyDataSetChanged();
									}
								}
							}
						}
					});
			}

		}
		return view;
	}

	//某行中,组下的子组数量
	@Override
	public int getChildrenCount(int groupPosition) {
		int sum = 0;
		try{
			// Counting is delegated to combineManage. Any exception, such as sortList not yet
			// holding groupPosition, yields 0 children.
			sum = combineManage.getFamilyAirSize(groupPosition,sortList.get(groupPosition));
		}catch (Exception e){}
		return sum;
	}

	@Override
	public Object getGroup(int groupPosition) {
		//具体到哪条家庭上
		return gApp.getFamilys().get(sortList.get(groupPosition));
	}

	//总组数量
	@Override
	public int getGroupCount() {
		OutPutMessage.outputSystem("空调列表合并问题：这里会合并列表=======================");
		// The count comes from the family map, not from sortList. Position lookups therefore rely
		// on hasStableIds making sortList the same size as the map's key set.
		return gApp.getFamilys().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	//查看组的布局及数据
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
							 ViewGroup parent) {
		OutPutMessage.outputSystem("空调列表合并问题：这里会展示列表=======================");
		View view = LayoutInflater.from(activity).inflate(R.layout.net_list_famliy, null);
		TextView familyname = (TextView) view.findViewById(R.id.familyname);
		try{
			String name = gApp.getFamilys().get(sortList.get(groupPosition)).getFamily_name();
			// The family named "局域网" shows the localized LAN title, and a null or empty name shows
			// "默认家庭". Any failure leaves the label blank.
			if (name != null && name.equals("局域网")) {
				name = activity.getResources().getString(R.string.network_titlenae_lan);
			}
			if (name == null || name.equals("")) familyname.setText("默认家庭");
			else familyname.setText(name);
		}catch (Exception e){}
		// Only the white skin sets the text colour. Other skins keep the layout's colour.
		if(AirCtrlDB.mSkinColour == SkinColour.Skin_White) {
			familyname.setTextColor(Color.BLACK);
		}

		return view;
	}

	/**
	 * Rebuilds sortList as a side effect: keys missing from the family map are dropped, new keys
	 * are appended, then everything is sorted with String.compareTo. For example, [c, b] with map
	 * keys {a, b} becomes [b], then [b, a], then [a, b].
	 */
	@Override
	public boolean hasStableIds() {

		// 已移除的家庭的键不留在sortList里
		sortList.retainAll(gApp.getFamilys().keySet());
		//将所有家庭的键存入到sortList里面
		for(Object familyKey:gApp.getFamilys().keySet().toArray()){
			// A frequency of zero means the key is absent, so no key is added twice.
			if(Collections.frequency(sortList,familyKey.toString())<=0){
				sortList.add(familyKey.toString());
			}
		}

		//对所有的键进行排序
		Collections.sort(sortList, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}
		});

		// Returns false because ids are positions, and positions shift whenever sortList is
		// reordered.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	public CombineManage getCombineManage() {
		return combineManage;
	}

	public List<String> getSortList() {
		return sortList;
	}
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Observers are notified first, then combineManage regroups the families. The off-switch
		// taps also go through this override.
		combineManage.RegroupFamily();
	}
}
