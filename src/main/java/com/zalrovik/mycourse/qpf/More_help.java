package com.zalrovik.mycourse.qpf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.FragmentChangeActivity;

/**
 * Help screen: shown on the first start (BootScreen has finished by then, so it goes on to the main
 * screen itself) and from More's help row (from_where "more", where it goes back).
 */
public class More_help extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_help);
		final Bundle bundle = getIntent().getExtras();
		Button help_enter = (Button) findViewById(R.id.help_enter);
		help_enter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bundle == null || !"more".equals(bundle.getString("from_where"))) {
					startActivity(new Intent(More_help.this, FragmentChangeActivity.class));
				}
				More_help.this.finish();
			}
		});
	}
}
