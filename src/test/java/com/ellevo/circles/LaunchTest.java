/*
 * Checks the launch path. The splash activity plays its video and, when the video ends, starts the
 * game activity and finishes. The game activity registers itself with the shared controller and
 * opens the analytics session.
 */
package com.ellevo.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Answers.RETURNS_SELF;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.withSettings;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.flurry.android.FlurryAgent;
import com.utils.RootViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void splashPlaysThenStartsTheGame()
	{
		AppController launcher = Robolectric.setupActivity(AppController.class);
		VideoView video = launcher.findViewById(R.id.surface_view);
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/raw/splash"));
		assertTrue(video.isPlaying());

		// Ends the video by calling its completion listener directly.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(CribysApplication.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void gameActivityStartsFlurryWithTheGamesKey()
	{
		// Each FlurryAgent.Builder made inside this block is a mock whose chained calls return
		// itself, so build can be verified on the same object.
		try (MockedConstruction<FlurryAgent.Builder> flurry = mockConstruction(FlurryAgent.Builder.class, withSettings().defaultAnswer(RETURNS_SELF)))
		{
			CribysApplication game = Robolectric.setupActivity(CribysApplication.class);
			assertSame(game, RootViewController.sharedInstance().m_context);
			FlurryAgent.Builder builder = flurry.constructed().get(0);
			// This is the session time in seconds times 1000, which means 10 seconds here.
			verify(builder).withContinueSessionMillis(10000L);
			verify(builder).build(game, "STANDINFLURRYKEY0000");
		}
	}
}
