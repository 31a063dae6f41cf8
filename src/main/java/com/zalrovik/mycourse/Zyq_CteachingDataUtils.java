package com.zalrovik.mycourse;

import android.content.Context;

/**
 * What the course page put into the cart's handout (讲义) tab: one row per course in handoutTData,
 * with the account that added it and the chosen handout codes as a colon list ("h1:h2:"). The
 * online tab's Zyq_CnumberDataUtils does the work over this table.
 */
public class Zyq_CteachingDataUtils extends Zyq_CnumberDataUtils {

	public Zyq_CteachingDataUtils(Context context) {
		super(context, "handoutTData", "handoutcode");
	}
}
