/*
 * Shows a splash screen that plays the packaged raw video "splash" in the layout's VideoView. When
 * playback completes, it starts the CribysApplication activity and closes itself.
 */
package com.ellevo.circles;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class AppController extends Activity
{
	private VideoView m_videoView;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate( icicle );
		setContentView(R.layout.splash);
		m_videoView = findViewById(R.id.surface_view);
		m_videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/splash"));
		m_videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				showMainActivity();
			}
		});
		m_videoView.start();
	}

	void showMainActivity() {
		startActivity(new Intent(this, CribysApplication.class));
		// Finishing removes the splash from the back stack, so pressing Back in the next screen
		// does not replay the video.
		finish();
	}
}
