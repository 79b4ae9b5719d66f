/*
 * Serves the game's platform requests against the current activity: social logins through
 * oauth.io, links and store pages, dialogs, in-app purchases, Play Games sign-in, scores and
 * achievements, and interstitial ads. One shared instance holds the activity, the billing helper
 * and the Play Games helper. CribysApplication assigns all three in onCreate, and they must be set
 * before any other call is made. Results that arrive later, from login popups, store queries,
 * purchases or sign-in, go back to the game through PlatformWrapper's static callbacks.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.heyzap.sdk.ads.InterstitialAd;

import io.oauth.OAuth;
import io.oauth.OAuthCallback;
import io.oauth.OAuthData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton behind PlatformWrapper: works with Android and the game's services for the activity
 * that is running the game.
 */
public class RootViewController implements GameHelper.GameHelperListener
{
	// Keys of the game's user defaults
	public static final String FB_TOKEN_ACCESS = "FB_TOKEN_ACCESS";
	public static final String OK_TOKEN_ACCESS = "OK_TOKEN_ACCESS";
	public static final String VK_USER_ID = "VK_USER_ID";
	/**
	 * The VK user id is stored as an integer, while MAILRU_USER_VID is stored as a string.
	 */
	public static final String VK_TOKEN_ACCESS = "VK_TOKEN_ACCESS";
	public static final String MAILRU_USER_VID = "MAILRU_USER_VID";
	public static final String MAILRU_TOKEN_ACCESS = "MAILRU_TOKEN_ACCESS";

	/**
	 * Request code of the purchase screen; billing uses it to recognise its own result in
	 * onActivityResult.
	 */
	private static final int RC_PURCHASE = 10001;

	/**
	 * Created on first use and kept in a static field, so its state outlives any one activity
	 * instance.
	 */
	private static RootViewController s_instance;

	/**
	 * Null until CribysApplication.onCreate sets it; every method that starts an activity or posts
	 * UI work dereferences it.
	 */
	public Activity m_context;
	public IabHelper m_iabHelper;
	public GameHelper m_gameHelper;
	private boolean m_adsEnabled = true;
	/**
	 * Holds successful oauth.io logins by network name. A later success for the same network
	 * replaces the entry, and a failed login leaves any earlier entry in place.
	 */
	private final Map<String, OAuthData> m_logins = new HashMap<String, OAuthData>();

	/**
	 * Synchronized so that two first calls on different threads cannot create two instances.
	 */
	public static synchronized RootViewController sharedInstance()
	{
		if (s_instance == null)
		{
			s_instance = new RootViewController();
		}
		return s_instance;
	}

	//------------------------------ social login
	public void loginForSocial(final String social_network)
	{
		// The popup is a dialog, so it is built on the UI thread; the callback counts the login as
		// successful when its status contains "success".
		m_context.runOnUiThread(new Runnable() {
			public void run() {
				OAuth oauth = new OAuth(m_context);
				oauth.initialize(PlatformWrapper.getOAuthKey());
				oauth.popup(social_network, new OAuthCallback() {
					public void onFinished(OAuthData data) {
						boolean success = data.status.contains("success");
						if (success)
						{
							m_logins.put(social_network, data);
						}
						PlatformWrapper.socialDidLogin(social_network, success);
					}
				});
			}
		});
	}

	/**
	 * Builds the query for calls made through oauth.io. It starts with the app key, then adds an
	 * OAuth 1 token and secret when the login returned a secret, or else an access token. For
	 * example, key K and token T with no secret give "k=K&access_token=T". Values are joined as
	 * they are, without URL encoding, and a network with no stored login gives "".
	 */
	public String getOauthHeaderForSocial(String social_network)
	{
		OAuthData data = m_logins.get(social_network);
		if (data == null)
		{
			return "";
		}
		String header = "k=" + PlatformWrapper.getOAuthKey();
		if (data.secret != null)
		{
			return header + "&oauth_token=" + data.token + "&oauth_token_secret=" + data.secret;
		}
		return header + "&access_token=" + data.token;
	}

	public void saveUserDefaultAsSting(String key, String value)
	{
		PlatformWrapper.setStringForKey(key, value);
	}

	public void saveUserDefaultAsInteger(String key, int value)
	{
		PlatformWrapper.setIntegerForKey(key, value);
	}

	public void onReceiveAuthCode(String auth_code)
	{
		PlatformWrapper.receiveAuthCode(auth_code);
	}

	//------------------------------ device
	public void openURL(String http_string)
	{
		m_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(http_string)));
	}

	/**
	 * Reuses the update dialog, so its positive button opens this app's store page.
	 */
	public void showRateDialog()
	{
		showUpdateDialog("Rate the game", "If you enjoy playing, please take a moment to rate it.", "Rate now", "No, thanks");
	}

	public void showReviewView()
	{
		showMarkgetForGameId(m_context.getPackageName());
	}

	public void showMarkgetForGameId(String app_bundle_id)
	{
		openURL("market://details?id=" + app_bundle_id);
	}

	/**
	 * Asking for the package info is enough: the lookup throws NameNotFoundException for a package
	 * that is not installed, and that gives false.
	 */
	public boolean isInstalledApp(String app_bundle_id)
	{
		try
		{
			m_context.getPackageManager().getPackageInfo(app_bundle_id, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public void runApp(String app_bundle_id)
	{
		// Null when the package is missing or has no launcher activity; in that case nothing
		// happens.
		Intent intent = m_context.getPackageManager().getLaunchIntentForPackage(app_bundle_id);
		if (intent != null)
		{
			m_context.startActivity(intent);
		}
	}

	public void postToEmail(String email_to, String email_subject, String email_body, String imageName)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email_to });
		intent.putExtra(Intent.EXTRA_SUBJECT, email_subject);
		intent.putExtra(Intent.EXTRA_TEXT, email_body);
		// Attaches a file URI built from the writable path and imageName; the file itself is not
		// checked here.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(PlatformWrapper.getWritablePath(), imageName)));
		m_context.startActivity(intent);
	}

	public String getCurrentAppVersion()
	{
		try
		{
			return m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}

	// The right button opens this app's store page; the left one closes the dialog.
	public void showUpdateDialog(final String title, final String text, final String right_button_text, final String left_button_text)
	{
		// Posted to the UI thread, because dialogs must be shown there.
		m_context.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(m_context).setTitle(title).setMessage(text)
					.setPositiveButton(right_button_text, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							showReviewView();
						}
					})
					.setNegativeButton(left_button_text, null)
					.show();
			}
		});
	}

	//------------------------------ in-app store
	public void getItemsFromStore(final String[] array)
	{
		// Rows follow the order of the requested ids and hold sku, title, description and price.
		// Ids the store does not know are left out, and a failed query sends an empty array. For
		// example, asking for coins_100 and no_ads when only coins_100 is known gives one row.
		m_iabHelper.queryInventoryAsync(true, Arrays.asList(array), new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				List<String[]> items = new ArrayList<String[]>();
				for (String id : array)
				{
					SkuDetails details = result.isSuccess() ? inventory.getSkuDetails(id) : null;
					if (details != null)
					{
						items.add(new String[] { details.getSku(), details.getTitle(), details.getDescription(), details.getPrice() });
					}
				}
				PlatformWrapper.itemsStoreDidLoad(items.toArray(new String[0][]));
			}
		});
	}

	public void buyProductWithId(final String objectId)
	{
		m_iabHelper.launchPurchaseFlow(m_context, objectId, RC_PURCHASE, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				// The game gets only the id and whether the purchase succeeded; the Purchase
				// object is not passed on.
				PlatformWrapper.productBuyedCallBack(objectId, result.isSuccess());
			}
		});
	}

	//------------------------------ Play Games
	public boolean isGameHelperConnected(boolean show_notification)
	{
		// When signed out, this returns false at once and starts sign-in on the UI thread. The
		// outcome comes later through onSignInSucceeded, so the game has to ask again.
		if (m_gameHelper.isSignedIn())
		{
			return true;
		}
		m_context.runOnUiThread(new Runnable() {
			public void run() {
				m_gameHelper.beginUserInitiatedSignIn();
			}
		});
		return false;
	}

	public void onSignInSucceeded()
	{
		// A failed sign-in sends the game nothing.
		PlatformWrapper.gamecenterDidLogin();
	}

	public void onSignInFailed()
	{
	}

	// Below 100 percent the progress is set as the achievement's steps; 100 unlocks it.
	public void submitAchievement(int percentage, String identifier)
	{
		// Progress sent while signed out is dropped, not queued.
		if (!m_gameHelper.isSignedIn())
		{
			return;
		}
		// For example, 99 sets 99 steps, while 100 or more unlocks the achievement.
		if (percentage >= 100)
		{
			Games.Achievements.unlock(m_gameHelper.getApiClient(), identifier);
		}
		else
		{
			Games.Achievements.setSteps(m_gameHelper.getApiClient(), identifier, percentage);
		}
	}

	public void submitScore(int score, String identifier)
	{
		if (m_gameHelper.isSignedIn())
		{
			Games.Leaderboards.submitScore(m_gameHelper.getApiClient(), identifier, score);
		}
	}

	public void showLeaderboard(String identifier)
	{
		if (m_gameHelper.isSignedIn())
		{
			m_context.startActivity(Games.Leaderboards.getLeaderboardIntent(m_gameHelper.getApiClient(), identifier));
		}
	}

	public void showAchievements()
	{
		if (m_gameHelper.isSignedIn())
		{
			m_context.startActivity(Games.Achievements.getAchievementsIntent(m_gameHelper.getApiClient()));
		}
	}

	//------------------------------ Heyzap ads
	public void setAdsEnable(boolean enable)
	{
		// This flag only gates showHeyzapAdNow, and it lives in the shared instance.
		m_adsEnabled = enable;
	}

	public void showHeyzapAdNow(boolean show)
	{
		if (show && m_adsEnabled)
		{
			m_context.runOnUiThread(new Runnable() {
				public void run() {
					InterstitialAd.display(m_context);
				}
			});
		}
	}
}
