/*
 * Checks device requests made through PlatformWrapper while the game activity runs. These cover
 * reading files, links and store pages, the rate and update dialogs, finding and starting other
 * apps, the email intent, the app version and analytics events. Each started activity is read back
 * from the activity's shadow.
 */
package com.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class DeviceTest extends GameRun
{
	/**
	 * This app's own package, which showReviewView and the dialogs' positive buttons open.
	 */
	private static final String OWN_STORE_PAGE = "market://details?id=com.ellevo.circles";

	/**
	 * Pops the next started activity, so the checks must follow the order of the calls.
	 */
	private void assertOpens(String url)
	{
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void fileDataIsAPngFromTheFileSystemOrNullWhenMissing() throws Exception
	{
		File image = File.createTempFile("image", ".png");
		// Writes a 4 by 3 PNG; reading its width back shows that the bytes returned whole.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB), "png", image);
		byte[] png = PlatformWrapper.getFileData(image.getPath());
		assertEquals(4, ImageIO.read(new ByteArrayInputStream(png)).getWidth());
		// A path that does not exist gives null rather than an exception.
		assertNull(PlatformWrapper.getFileData("assets/missing.png"));
	}

	@Test
	public void linksAndStorePagesOpen()
	{
		PlatformWrapper.openURL("https://example.com/news");
		assertOpens("https://example.com/news");
		PlatformWrapper.showReviewView();
		assertOpens(OWN_STORE_PAGE);
		// Any package id gives its store page in the same market: form.
		PlatformWrapper.showMarketForGameID("com.other.game");
		assertOpens("market://details?id=com.other.game");
	}

	@Test
	public void rateAndUpdateDialogsOpenTheStorePageOrClose()
	{
		PlatformWrapper.showRateAlert();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		// Idling the main looper runs anything the click posted before the check is made.
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertOpens(OWN_STORE_PAGE);

		PlatformWrapper.showUpdateDialog("New version", "Update now?", "Update", "Later");
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		// The update dialog shows the given title, the text and the right button's label.
		assertEquals("New version", shadowOf(update).getTitle());
		assertEquals("Update now?", shadowOf(update).getMessage());
		assertEquals("Update", update.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// The negative button only closes the dialog, so no activity is started.
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(update.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void installedAppsAreFoundAndStarted()
	{
		// Registers an installed package with a launcher activity, which getLaunchIntentForPackage
		// needs in order to find it.
		PackageInfo other = new PackageInfo();
		other.packageName = "com.other.game";
		shadowOf(app.getPackageManager()).installPackage(other);
		ComponentName main = new ComponentName("com.other.game", "com.other.game.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

		assertTrue(PlatformWrapper.isInstalledApp("com.other.game"));
		// An unknown package fails the lookup and gives false.
		assertFalse(PlatformWrapper.isInstalledApp("com.not.installed"));
		PlatformWrapper.openApp("com.other.game");
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void emailCarriesTheImageFromTheWritablePath()
	{
		PlatformWrapper.postToEmail("friend@example.com", "My score", "Beat it!", "shot.png");
		Intent email = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "friend@example.com" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("My score", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Beat it!", email.getStringExtra(Intent.EXTRA_TEXT));
		// The attachment is the named file under the writable path, given as a file URI.
		assertEquals(Uri.fromFile(new File(PlatformWrapper.getWritablePath(), "shot.png")), email.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void appVersionIsTheManifestsVersionName()
	{
		// Matches the manifest's versionName.
		assertEquals("1.0", PlatformWrapper.getCurrentAppVersion());
	}

	@Test
	public void flurryEventsCarryTheirParametersAndEndOnce()
	{
		try (MockedStatic<FlurryAgent> flurry = mockStatic(FlurryAgent.class))
		{
			// Keys and values are parallel arrays that are turned into one map; the expected map
			// is built by hand, and map equality ignores order.
			String[] keys = { "level", "score" };
			String[] values = { "3", "120" };
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("level", "3");
			parameters.put("score", "120");

			PlatformWrapper.flurryLogEvent("level_played", keys, values, true);
			// With no parameters and no timing, the plain logEvent(name) is used.
			PlatformWrapper.flurryLogEvent("menu_opened", new String[0], new String[0], false);
			PlatformWrapper.flurryEndTimedEvent("level_played", keys, values);
			flurry.verify(() -> FlurryAgent.logEvent("level_played", parameters, true));
			flurry.verify(() -> FlurryAgent.logEvent("menu_opened"));
			// Ending the timed event sends its parameters exactly once.
			flurry.verify(() -> FlurryAgent.endTimedEvent("level_played", parameters), times(1));
		}
	}
}
