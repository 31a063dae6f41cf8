package com.zalrovik.citylistview;

import java.util.Comparator;

/**
 * Checks run in order: "@" on o1 or "#" on o2 returns -1 before any other rule.
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		int a;
		if(o1.getSortLetters().equals("@")||o2.getSortLetters().equals("#")){
			a=-1;
		}else if (o1.getSortLetters().equals("#")||o2.getSortLetters().equals("@")||o1.getSortLetters().equals("GPS定位城市")||o2.getSortLetters().equals("热门城市")||o2.getSortLetters().equals("GPS定位城市")||o1.getSortLetters().equals("热门城市")) {
			a=1;
		}else{
			a=o1.getSortLetters().compareTo(o2.getSortLetters());
		}
		return a;
	}
}
