package com.zalrovik.citylistview;

import java.util.Comparator;

/**
 * Order of the city list: "@", then the GPS city, then the hot cities, then A-Z, then "#". Rows of one
 * group compare equal, so the sort keeps their order.
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		int a=rank(o1.getSortLetters())-rank(o2.getSortLetters());
		if(a==0){
			a=o1.getSortLetters().compareTo(o2.getSortLetters());
		}
		return a;
	}

	private static int rank(String letters) {
		return letters.equals("@")?0:letters.equals("GPS定位城市")?1:letters.equals("热门城市")?2:letters.equals("#")?4:3;
	}
}
