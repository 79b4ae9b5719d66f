package com.ellevo.circles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

public class AppController extends Activity
{
	private VideoView m_videoView;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate( icicle );
	}

	void showMainActivity() {
		startActivity(new Intent(this, CribysApplication.class));
		// Finishing after the launch removes this screen from the back stack, so Back does not
		// return to it.
		finish();
	}
}
