/*
 * Shows the more_activity_prizewinner layout with the window title bar removed, and holds no other
 * logic.
 */
package com.zalrovik.mycourse.qpf;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zalrovik.cloudclassroom.R;

public class LotteryDraw extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.more_activity_prizewinner);

    }
}
