/*
 * Shows a blank activity: onCreate only calls the superclass and sets no layout.
 */
package com.xf.phonetv.activity;

import android.app.Activity;
import android.os.Bundle;

public class SelectReceiverActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
