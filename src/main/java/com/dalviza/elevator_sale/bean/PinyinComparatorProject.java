/*
 * Orders RelateProjectSortModel entries by sort letter through PinyinComparator.compareLetters,
 * which places "#" after every other letter.
 */
package com.dalviza.elevator_sale.bean;

import java.util.Comparator;

/**
 * 按拼音首字母排序项目，"#"排在最后
 */
public class PinyinComparatorProject implements Comparator<RelateProjectSortModel> {

	public int compare(RelateProjectSortModel o1, RelateProjectSortModel o2) {
		return PinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}
}
