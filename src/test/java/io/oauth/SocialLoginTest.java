/*
 * Checks social logins end to end. The popup loads oauth.io's page in a WebView, and each test
 * plays out that WebView's navigation or page loads to drive the dialog. Results are read from the
 * captured output and from the header built from stored logins.
 */
package io.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;

import com.utils.GameRun;
import com.utils.PlatformWrapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class SocialLoginTest extends GameRun
{
	private Dialog dialog;
	private WebView web;

	private void login(String network)
	{
		PlatformWrapper.loginForSocial(network);
		dialog = ShadowDialog.getLatestDialog();
		// The dialog's WebView is read from its field mWebView by reflection.
		web = ReflectionHelpers.getField(dialog, "mWebView");
	}

	private void redirect(String url)
	{
		// Feeds a URL to the dialog's WebViewClient as if the page had navigated there.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	private void oauthio(String json)
	{
		redirect("http://localhost/#oauthio=" + Uri.encode(json));
	}

	@Test
	public void loginOpensOauthIoAndTellsTheGame()
	{
		login("facebook");
		// The provider goes in the path and the key in the query, and the redirect URI is
		// URL-encoded.
		assertEquals("https://oauth.io/auth/facebook?k=stand-in-public-key&redirect_uri=http%3A%2F%2Flocalhost",
				shadowOf(web).getLastLoadedUrl());
		oauthio("{\"status\":\"success\",\"provider\":\"facebook\",\"state\":\"s\",\"data\":{\"access_token\":\"FBT\"}}");
		// The token is saved under FB_TOKEN_ACCESS before the game is told of the login, and the
		// dialog then closes.
		assertTrue(game(), game().contains("setStringForKey(FB_TOKEN_ACCESS, FBT)\nsocialDidLogin(facebook, true)"));
		assertFalse(dialog.isShowing());
		assertEquals("k=stand-in-public-key&access_token=FBT", PlatformWrapper.getOauthHeaderForSocial("facebook"));
	}

	@Test
	public void oauthIoErrorIsNotLoggedIn()
	{
		login("google");
		oauthio("{\"status\":\"error\",\"message\":\"denied\"}");
		assertTrue(game(), game().contains("socialDidLogin(google, false)"));
		// A failed login stores nothing, so the header is empty.
		assertEquals("", PlatformWrapper.getOauthHeaderForSocial("google"));
		login("twitter");
		// A fragment that is not JSON also counts as a failed login.
		redirect("http://localhost/#oauthio=Bad Gateway");
		assertTrue(game(), game().contains("socialDidLogin(twitter, false)"));
	}

	@Test
	public void oauth1HeaderCarriesTheSecret()
	{
		login("twitter");
		oauthio("{\"status\":\"success\",\"provider\":\"twitter\",\"state\":\"s\",\"data\":{\"oauth_token\":\"TT\",\"oauth_token_secret\":\"TS\"}}");
		// A secret in the result switches the header to the OAuth 1 form.
		assertEquals("k=stand-in-public-key&oauth_token=TT&oauth_token_secret=TS", PlatformWrapper.getOauthHeaderForSocial("twitter"));
	}

	@Test
	public void directTokensGoToTheGamesUserDefaults()
	{
		login("vkontakte");
		// These networks redirect straight to their own pages with the token in the fragment,
		// without oauth.io's JSON.
		redirect("https://oauth.vk.com/blank.html#access_token=VKT&expires_in=0&user_id=42&state=s");
		login("mailru");
		redirect("https://connect.mail.ru/oauth/success.html#access_token=MRT&token_type=bearer&x_mailru_vid=777");
		login("odnoklassniki");
		redirect("https://www.odnoklassniki.ru/#access_token=OKT&expires_in=1800");
		// The VK user id is stored as an integer and every other value as a string.
		assertTrue(game(), game().contains("setIntegerForKey(VK_USER_ID, 42)\nsetStringForKey(VK_TOKEN_ACCESS, VKT)\n"
				+ "setStringForKey(MAILRU_USER_VID, 777)\nsetStringForKey(MAILRU_TOKEN_ACCESS, MRT)\n"
				+ "setStringForKey(OK_TOKEN_ACCESS, OKT)"));
	}

	@Test
	public void authCodeOnAPageGoesToTheGame()
	{
		login("facebook");
		// The dialog registers a JavaScript interface named parse, which receives a page's HTML.
		OAuthDialog.webViewFinishLoadDelegate parse = (OAuthDialog.webViewFinishLoadDelegate) shadowOf(web).getJavascriptInterface("parse");
		String oauthIoPage = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.facebook.com/help");
		// A readonly input on a page other than the oauth.io page is ignored.
		parse.webViewDidFinishLoad("<input type=\"text\" readonly=\"readonly\" value=\"en_US\">");
		assertFalse(game(), game().contains("receiveAuthCode"));
		shadowOf(web).getWebViewClient().onPageFinished(web, oauthIoPage);
		// On the oauth.io page, the input's value goes to the game as the auth code and the dialog
		// closes.
		parse.webViewDidFinishLoad("<input type=\"text\" readonly=\"readonly\" value=\"CODE42\">");
		assertTrue(game(), game().contains("receiveAuthCode(CODE42)"));
		assertFalse(dialog.isShowing());
	}
}
