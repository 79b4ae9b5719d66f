/*
 * Checks the Play Games and ad requests: sign-in, achievement steps and unlocks, scores, the
 * leaderboard and achievement screens, and when an interstitial is shown. The Games and
 * InterstitialAd classes used here record what they receive in static fields, which the checks
 * read.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.Games;
import com.heyzap.sdk.ads.InterstitialAd;

import org.junit.Test;

public class GamesTest extends GameRun
{
	@Test
	public void signInBeginsWhenNotSignedInAndTellsTheGame()
	{
		// While signed out, the first call returns false and starts sign-in, which has already
		// reached the game by the next line. The second call then finds the user signed in.
		assertFalse(PlatformWrapper.loginInGamecenter(true));
		assertTrue(game(), game().contains("gamecenterDidLogin()"));
		assertTrue(PlatformWrapper.loginInGamecenter(true));
	}

	@Test
	public void achievementProgressSetsStepsAndHundredUnlocks()
	{
		// Sent before sign-in, so it is dropped.
		PlatformWrapper.submitAchievement(50, "before_sign_in");
		PlatformWrapper.loginInGamecenter(true);
		// 99.9 arrives as 99 steps, which is below the unlock threshold.
		PlatformWrapper.submitAchievement(99.9f, "half_way");
		PlatformWrapper.submitAchievement(100, "all_circles");
		assertFalse(Games.Achievements.steps.containsKey("before_sign_in"));
		assertEquals(Integer.valueOf(99), Games.Achievements.steps.get("half_way"));
		assertFalse(Games.Achievements.unlocked.contains("half_way"));
		assertTrue(Games.Achievements.unlocked.contains("all_circles"));
	}

	@Test
	public void scoreGoesToItsLeaderboard()
	{
		PlatformWrapper.loginInGamecenter(true);
		PlatformWrapper.submitScore(1234, "high_scores");
		assertEquals(Long.valueOf(1234), Games.Leaderboards.scores.get("high_scores"));
	}

	@Test
	public void leaderboardAndAchievementScreensOpen()
	{
		PlatformWrapper.loginInGamecenter(true);
		PlatformWrapper.showLeaderboardGC("high_scores");
		assertEquals("high_scores", shadowOf(app).getNextStartedActivity().getStringExtra("leaderboardId"));
		PlatformWrapper.showAchievementsGC();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void interstitialShowsOnlyWhenAskedAndAdsAreEnabled()
	{
		// The counter is shared across tests, so only the change is checked.
		int before = InterstitialAd.displays;
		PlatformWrapper.showHeyzapAdNow(true);
		PlatformWrapper.showHeyzapAdNow(false);
		assertEquals(before + 1, InterstitialAd.displays);
		PlatformWrapper.setAdsEnable(false);
		PlatformWrapper.showHeyzapAdNow(true);
		// Ads are enabled again because the flag lives in the shared controller and would
		// otherwise carry over into later tests.
		PlatformWrapper.setAdsEnable(true);
		assertEquals(before + 1, InterstitialAd.displays);
	}
}
