/*
 * Orders clients by sort letter through compareLetters, which the person and project comparators
 * also call, so all three lists share one rule: letters in natural string order, with "#" after
 * all of them.
 */
package com.dalviza.elevator_sale.bean;

import java.util.Comparator;

/**
 * 按拼音首字母排序客户，"#"排在最后
 */
public class PinyinComparator implements Comparator<ClientSortModel> {

	public int compare(ClientSortModel o1, ClientSortModel o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	/** 比较两个首字母，"#"排在A-Z之后 */
	static int compareLetters(String l1, String l2) {
		// Neither argument may be null unless the other one is "#". Examples: ("#","B") gives 1,
		// ("A","#") gives -1, ("#","#") gives 0, and ("A","B") falls through to compareTo and
		// gives a negative value.
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		if (other1 || other2) {
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return l1.compareTo(l2);
	}
}
