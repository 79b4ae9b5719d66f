/*
 * Each test gets a new game activity, with standard output captured from before onCreate until the
 * test ends. This way game() holds every callback the game received during that test.
 */
package com.utils;

import com.ellevo.circles.CribysApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Starts the game's activity, and reads what the game's native stand-in received (it prints to System.out). */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun
{
	protected CribysApplication app;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private PrintStream stdout;

	@Before
	public void startGame()
	{
		// Kept so that restoreOut can put it back after each test.
		stdout = System.out;
		System.setOut(new PrintStream(received, true));
		// Started after the redirect, so output printed during onCreate is captured too.
		app = Robolectric.setupActivity(CribysApplication.class);
	}

	@After
	public void restoreOut()
	{
		System.setOut(stdout);
	}

	protected String game()
	{
		return received.toString();
	}
}
