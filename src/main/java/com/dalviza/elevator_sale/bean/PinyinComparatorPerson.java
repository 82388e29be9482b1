/*
 * Orders PersonSortModel entries by sort letter, using the same rule as
 * PinyinComparator.compareLetters, so "#" comes last.
 */
package com.dalviza.elevator_sale.bean;

import java.util.Comparator;

/**
 * 按拼音首字母排序人员，"#"排在最后
 */
public class PinyinComparatorPerson implements Comparator<PersonSortModel> {

	public int compare(PersonSortModel o1, PersonSortModel o2) {
		return PinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}
}
