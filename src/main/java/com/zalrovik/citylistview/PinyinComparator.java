package com.zalrovik.citylistview;

import java.util.Comparator;

/**
 * Equal letters return 0; otherwise checks run in order: "@" on o1 or "#" on o2 returns -1 before the other rules.
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		int a;
		if(o1.getSortLetters().equals(o2.getSortLetters())){
			a=0;
		}else if(o1.getSortLetters().equals("@")||o2.getSortLetters().equals("#")){
			a=-1;
		}else if (o1.getSortLetters().equals("#")||o2.getSortLetters().equals("@")) {
			a=1;
		}else if (rank(o1.getSortLetters())!=rank(o2.getSortLetters())) {
			a=rank(o1.getSortLetters())-rank(o2.getSortLetters());
		}else{
			a=o1.getSortLetters().compareTo(o2.getSortLetters());
		}
		return a;
	}

	private int rank(String s) {
		if (s.equals("GPS定位城市")) {
			return 0;
		}
		if (s.equals("热门城市")) {
			return 1;
		}
		return 2;
	}
}
