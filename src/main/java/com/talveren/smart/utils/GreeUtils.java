/*
 * Builds request signatures and finds LAN copies of devices. getSign(Object) converts the object
 * with JsonUtil.toHashMap and signs the resulting map. isLan and getSameLanControlled both search
 * GreeApplication.listAll for an entry with the same controlled_id.
 */
package com.talveren.smart.utils;

import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.bean.other.Controlled;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GreeUtils {

    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    public static String getSign(Object obj) {
        return getSign(JsonUtil.toHashMap(obj));
    }

    /**
     * 用于生成签名的方法
     */
    public static String getSign(Map<String, Object> map) {
        StringBuffer strB = new StringBuffer();
        /** 将所有参数按照参数名排序，跳过ArrayList类型的值，将参数名和参数值以key=value的形式串在一起作为字符串A；*/
        TreeMap<String, Object> treeMap = new TreeMap<String, Object>(map);
        Set<Map.Entry<String, Object>> entries = treeMap.entrySet();
        for (Iterator<Map.Entry<String, Object>> iterator = entries.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Object> entry = iterator.next();
            // The check compares simple class names, so only values whose class is named ArrayList
            // are skipped. Other collections are appended through toString.
            if (entry.getValue().getClass().getSimpleName().equals(ArrayList.class.getSimpleName())) {
                continue;
            }
            // Pairs have no separator between them. For example, {b=2, a=1} becomes "a=1b=2".
            strB.append(entry.getKey());
            strB.append("=");
            strB.append(entry.getValue());
        }
        /**将字符串A拼接签名密钥后做MD5，截取部分结果再做MD5并截取；*/
        return MD5ToText.MD5Encode(MD5ToText.MD5Encode (strB.toString() + SIGN_KEY)
                .subSequence(20, 32).toString()).subSequence(12, 28).toString();
    }

    public static boolean isLan(Controlled controlled) {
        // A family_id of "lan" means the device itself is on the LAN. Otherwise it counts as LAN
        // if any entry in listAll has the same controlled_id. A null family_id throws here.
        if (!controlled.getFamily_id().equals("lan")) {
            String _lanSimpleConID = controlled.getControlled_id();
            if (_lanSimpleConID != null) {
                for (Controlled c : GreeApplication.listAll) {
                    String _lanAllConID = c.getControlled_id();
                    if (_lanSimpleConID.equals(_lanAllConID)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the device itself when it is already LAN, otherwise the first listAll entry with the
     * same controlled_id, or null when there is no match.
     */
    public static Controlled getSameLanControlled(Controlled controlled) {
        if (!controlled.getFamily_id().equals("lan")) {
            String _lanSimpleConID = controlled.getControlled_id();
            if (_lanSimpleConID != null) {
                for (Controlled c : GreeApplication.listAll) {
                    String _lanAllConID = c.getControlled_id();
                    if (_lanSimpleConID.equals(_lanAllConID)) {
                        return c;
                    }
                }
            }
            return null;
        }
        return controlled;
    }
}
