package com.talveren.smart.common;

/**
 * @dec 自定义父接口
 * 
 */
public interface Gree {
	
	/**
	 * 获取View
	 */
	public void getViews();
	
	/**
	 * 初始化View
	 */
	public void iniViews();
	
	/**
	 * 设置Listener
	 */
	public void setListeners();
	
	/**
	 * 加载数据
	 */
	public void iniDatas();

}
