/*
 * Activity that only shows the action_squar layout and has no further behaviour in its code.
 */
package com.zalrovik.mycloudclassroom;

import android.app.Activity;
import android.os.Bundle;

import com.zalrovik.cloudclassroom.R;

public class ActionSquare extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_squar);
	}
}
