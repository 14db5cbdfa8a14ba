package com.calbera.livehouse.utils;

import com.calbera.livehouse.model.City;

import java.util.Comparator;

/**
 * 按排序字母排列城市，"@"排最前，"#"排最后
 */
public class PinyinComparator implements Comparator<City> {

	public int compare(City o1, City o2) {
		String s1 = o1.getSortLetters();
		String s2 = o2.getSortLetters();
		if (s1.equals(s2)) {
			return 0;
		} else if (s1.equals("@") || s2.equals("#")) {
			return -1;
		} else if (s1.equals("#") || s2.equals("@")) {
			return 1;
		} else {
			return s1.compareTo(s2);
		}
	}
}
