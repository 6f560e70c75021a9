/*
 * Orders Controlled entries by name, then by MAC, using natural String order. Any null name or MAC
 * makes the pair compare as equal.
 */
package com.talveren.smart.utils;

import com.talveren.smart.bean.other.Controlled;

import java.util.Comparator;

public class ControlledSortUtil implements Comparator<Controlled> {
	@Override
	public int compare(Controlled lhs, Controlled rhs) {
		int c = 0;
		
		if (lhs.getName() == null || rhs.getName() == null || lhs.getMac() == null || rhs.getMac() == null)
			return 0;
		
		c = lhs.getName().compareTo(rhs.getName());
		if (c == 0) {
			c = lhs.getMac().compareTo(rhs.getMac());
		}
		return c;
	}
}
