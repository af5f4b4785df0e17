/*
 * Shows three buttons for one item. Each button opens another screen and passes on the growingidx
 * extra that this screen was started with.
 */
package com.lanranex.growingcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Asks how to add to an item: capture a photo, take one from the library, or open its photo list.
 */
public class GrowingcameraChooseActivity extends Activity {
	int growingidx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogchoose);
		// Read once from the starting intent's extras. Every button sends this same value on.
		growingidx = getIntent().getExtras().getInt("growingidx");
		// One listener serves all three buttons and picks the next screen's class by the clicked
		// view's id.
		View.OnClickListener buttonClick = new View.OnClickListener() {
			public void onClick(View v) {
				Class<?> next = null;
				switch (v.getId()) {
				case R.id.btngocapture:
					next = GrowingcameraPreviewActivity.class;
					break;
				case R.id.btngofromlibrary:
					next = GrowingcameraFromLibraryActivity.class;
					break;
				case R.id.btngokakao:
					next = GrowingcameraPhotolistActivity.class;
					break;
				}
				Intent intent = new Intent(GrowingcameraChooseActivity.this, next);
				// The next screens read the item under this same key.
				intent.putExtra("growingidx", growingidx);
				startActivity(intent);
			}
		};
		findViewById(R.id.btngocapture).setOnClickListener(buttonClick);
		findViewById(R.id.btngofromlibrary).setOnClickListener(buttonClick);
		findViewById(R.id.btngokakao).setOnClickListener(buttonClick);
	}
}
