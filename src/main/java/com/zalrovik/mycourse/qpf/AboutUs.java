/*
 * Shows a title-less about screen with a version label and a back button that closes the activity.
 */
package com.zalrovik.mycourse.qpf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.telmevia.cloudclass.utils.Utils;

public class AboutUs extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.more_aboutus);
        back=(Button) findViewById(R.id.aboutus_back);
        aboutus_version=(TextView) findViewById(R.id.aboutus_version);
        // The label is "V" joined to the name Utils.getVerName returns, so "1.2" shows as "V1.2".
        aboutus_version.setText("V"+Utils.getVerName(getApplicationContext()));
        back.setOnClickListener(new BtnListener());
     }
    private Button back;
    private TextView aboutus_version;
    private class BtnListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			AboutUs.this.finish();
		}
		
	}
}
