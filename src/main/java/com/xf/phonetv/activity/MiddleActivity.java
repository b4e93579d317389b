package com.xf.phonetv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.xf.phonetv.R;

/**
 * 输入播放列表地址界面
 */
public class MiddleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_middle);
		final EditText playlistEditText = findViewById(R.id.middle_playlist);
		findViewById(R.id.middle_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MiddleActivity.this, MediaPlayerActivity.class);
				intent.putExtra("videoPath", playlistEditText.getText().toString().trim());
				startActivity(intent);
			}
		});
	}
}
