/*
 * Screen for typing a custom label. Back closes it with no result; save with empty text shows a
 * toast and stays open; otherwise the text goes back to the caller under the extra "name" with
 * RESULT_OK and the screen closes.
 */
package com.zalrovik.mycloudclassroom.addcomment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;

public class AutoLableActivity extends Activity implements android.view.View.OnClickListener {
	private Button autolable_Back_btn, autolable_save;
	private EditText autolable_edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if this comes
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.autolable);
		autolable_Back_btn = (Button) findViewById(R.id.autolable_Back_btn);
		autolable_save = (Button) findViewById(R.id.autolable_save);
		autolable_edit = (EditText) findViewById(R.id.autolable_edit);
		autolable_save.setOnClickListener(this);
		autolable_Back_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.autolable_Back_btn:
			finish();
			break;
		case R.id.autolable_save:
			// Only an exactly empty string is rejected; text made only of spaces is accepted as a
			// label.
			if(autolable_edit.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "请输入标签！", Toast.LENGTH_LONG).show();
			}else{
			// This intent is not used to start anything; setResult hands it to the caller as the
			// result data.
			Intent aintent = new Intent(AutoLableActivity.this,addCommentActivity.class);
            aintent.putExtra("name",autolable_edit.getText().toString());
            setResult(RESULT_OK, aintent);
			finish();
			}
			break;
		}

	}

}
