/*
 * Starts the game: after the native library loads, onCreate points the shared RootViewController
 * at this activity and hands it the analytics session, the billing helper and the Play Games
 * helper. Lifecycle calls and activity results are then passed on to those helpers, with billing
 * first.
 */
package com.ellevo.circles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.flurry.android.FlurryAgent;
import com.google.example.games.basegameutils.GameHelper;
import com.utils.PlatformWrapper;
import com.utils.RootViewController;

/**
 * The game's activity: loads the native game library and starts the services that
 * RootViewController works with.
 */
public class CribysApplication extends Activity
{
	static {
		// Runs once, when the class is first initialised, so the library is loaded before any
		// activity method runs.
		System.loadLibrary("game");
	}

	private RootViewController m_root;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_root = RootViewController.sharedInstance();
		// Set before anything else, because the controller's methods start activities and dialogs
		// through this context.
		m_root.m_context = this;

		// Seconds become milliseconds as a long, so 10 seconds gives 10000.
		new FlurryAgent.Builder()
			.withContinueSessionMillis(PlatformWrapper.getFlurrySessionTimeSeconds() * 1000L)
			.build(this, PlatformWrapper.getFlurry());

		// The app's billing public key is not in its sources, so none is given.
		m_root.m_iabHelper = new IabHelper(this, null);
		m_root.m_iabHelper.startSetup(null);

		m_root.m_gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		// The controller is the sign-in listener, so a successful sign-in reaches the game through
		// it.
		m_root.m_gameHelper.setup(m_root);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		m_root.m_gameHelper.onStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		m_root.m_gameHelper.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Billing sees the result first; only when billing does not claim it do the activity and
		// Play Games receive it.
		if (!m_root.m_iabHelper.handleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
			m_root.m_gameHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
}
