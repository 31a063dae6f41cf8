/*
 * A FragmentActivity base that keeps a title resource id from its constructor and a ListFragment
 * field for subclasses.
 */
package com.zalrovik.mycourse;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;

public class Content_baseActivity  extends FragmentActivity {
		protected ListFragment mFrag;
		private int mTitleRes;

		public Content_baseActivity(int titleRes) {
			mTitleRes = titleRes;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}	
    
}
