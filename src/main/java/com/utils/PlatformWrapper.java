/*
 * Static entry points that mostly forward to RootViewController.sharedInstance(), alongside native
 * methods implemented outside Java, Flurry event logging and an image loader. Each forwarding
 * method and getFileData dereference the shared instance, so it must exist before any of them
 * runs. The Flurry methods build a key-to-value map from two parallel arrays. They choose the
 * FlurryAgent overload by whether any keys were given and, for logEvent, whether the event is
 * timed.
 */
package com.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PlatformWrapper
{
	public static void loginForSocial(String social_network)
	{
		RootViewController.sharedInstance().loginForSocial(social_network);
	}

	public static String getOauthHeaderForSocial(String social_network)
	{
		return RootViewController.sharedInstance().getOauthHeaderForSocial( social_network );
	}

	//------------------------------ static native data
	public static final native String getWritablePath();
	/**
	 * These native methods resolve through JNI at call time; calling one before its native library
	 * is loaded throws UnsatisfiedLinkError.
	 */
	public static final native void setStringForKey(String key, String value);
	public static final native void setIntegerForKey(String key, int value);
	public static final native int getUsesUntilPrompt();
	public static final native int getDaysUntilPrompt();
	public static final native int getTimeBeforeReminding();
	public static final native String getOAuthKey();
	public static final native String getFlurry();
	public static final native int getFlurrySessionTimeSeconds();
	public static final native void receiveAuthCode(String authenCode);
	public static final native void socialDidLogin(String social_id, Boolean is_logged_in);

	public static final native void gamecenterDidLogin();
	public static final native void itemsStoreDidLoad(String[][] aray);
	public static final native void productBuyedCallBack(String productId,boolean success);
	public static final native void receiveFileData(BitmapFactory byteArray);


	//------------------------------ end static native data

	// Loads an image from the assets, falling back to the file system, and returns it PNG-encoded
	public static  byte[] getFileData(String file_name){

		  BitmapFactory.Options opt = new BitmapFactory.Options();
		  // ARGB_8888 keeps a full 8-bit alpha channel, so transparency survives the PNG re-encode
		  // below.
		  opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = null;
		try {
			// Any exception here, including a missing asset, is caught and logged, which leaves
			// bitmap null and triggers the file-system fallback.
			AssetManager mngr = RootViewController.sharedInstance().m_context.getAssets();

			// AssetManager paths are relative to the assets root, so every "assets/" is stripped;
			// for example, "assets/img/a.png" becomes "img/a.png".
			InputStream aStream = mngr.open(file_name.replaceAll("assets/", ""));
			bitmap = BitmapFactory.decodeStream(aStream, null, opt);
			aStream.close();
		}catch (Exception e){
			Log.e("cribys",e.getLocalizedMessage());
		}
		if(bitmap==null){
			Log.e("cribys", "cant find bitmap in asset");
			Log.e("cribys", "finding in : "+file_name);
			try{
				// The fallback uses the unmodified file_name, "assets/" included, as a file-system
				// path.
				File file = new File(file_name);
				FileInputStream fStream = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(fStream,null,opt);
				fStream.close();
			}catch (Exception e){
				Log.e("cribys",e.getLocalizedMessage());
			}

		}


		// If neither lookup produced a bitmap, compress throws NullPointerException, which is
		// caught, so callers get null for a missing or undecodable image.
		byte[] imagedata = null;
		try{
		    final ByteArrayOutputStream bytearraybuffer = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytearraybuffer);
		    imagedata = bytearraybuffer.toByteArray();
		}
		catch(Exception e){
			Log.e("cribys",e.getLocalizedMessage());
		}
		return imagedata;
	}

	
	public static void openURL(String http_string)
	{
		RootViewController.sharedInstance().openURL( http_string );
	}
	
	public static void flurryLogEvent(String event_name, String[] parameter_key, String[] parameter_value, boolean timed)
	{
		// With no keys, the overloads without parameters are used. Otherwise keys and values pair
		// by index, so parameter_value must be at least as long as parameter_key. A repeated key
		// keeps its last value, because HashMap.put overwrites.
		if (parameter_key.length > 0) {
			Map<String, String> parameter = new HashMap<String, String>();
			for (int i = 0; i < parameter_key.length; i++) {
				parameter.put(parameter_key[i], parameter_value[i]);
			}

			if (!timed) {
				FlurryAgent.logEvent(event_name, parameter);
			} else {
				FlurryAgent.logEvent(event_name, parameter, timed);
			}					
		} else {
			if( !timed )
			{
				FlurryAgent.logEvent( event_name );
			}
			else
			{
				FlurryAgent.logEvent( event_name, timed );
			}
		}
	}
	
	public static void flurryEndTimedEvent(String event_name, String[] parameter_key, String[] parameter_value)
	{
		// This uses the same index pairing as flurryLogEvent; the map is attached to the event
		// when it ends.
		if (parameter_key.length > 0) {
			Map<String, String> parameter = new HashMap<String, String>();
			for (int i = 0; i < parameter_key.length; i++) {
				parameter.put(parameter_key[i], parameter_value[i]);
			}
			FlurryAgent.endTimedEvent(event_name, parameter);
		} else {
			FlurryAgent.endTimedEvent(event_name);
		}
	}

	public static void showRateAlert()
	{
		RootViewController.sharedInstance().showRateDialog();
	}

	public static void showReviewView()
	{
		RootViewController.sharedInstance().showReviewView();
	}
	
	public static boolean isInstalledApp(String app_bundle_id)
	{
		return RootViewController.sharedInstance().isInstalledApp(app_bundle_id);
	}
	
	public static void openApp(String app_bundle_id)
	{
		RootViewController.sharedInstance().runApp(app_bundle_id);
	}

	public static void showMarketForGameID(String app_bundle_id)
	{
		RootViewController.sharedInstance().showMarkgetForGameId(app_bundle_id);
	}

	public static void getItemsFromStore(String[] array){
		RootViewController.sharedInstance().getItemsFromStore(array);
	}

	public static void buyProductWithId(final String objectId){

		RootViewController.sharedInstance().buyProductWithId(objectId);

	}

	public static boolean loginInGamecenter(boolean show_notification){
		// The result depends only on isGameHelperConnected(false); the value of show_notification
		// is not used.
		return RootViewController.sharedInstance().isGameHelperConnected(false);
	}
	


	public static void setAdsEnable(boolean enable){
		RootViewController.sharedInstance().setAdsEnable(enable);
	}
	public static void showHeyzapAdNow(boolean show){
		RootViewController.sharedInstance().showHeyzapAdNow(show);
	}


	public static void submitAchievement(float percentage,String identifier){


		// The float-to-int cast truncates toward zero; for example, 99.9f becomes 99 and -0.5f
		// becomes 0.
		RootViewController.sharedInstance().submitAchievement((int)percentage, identifier);
	}
	public static void submitScore(int score,String identifier){

		RootViewController.sharedInstance().submitScore(score, identifier);

	}
	public static void showLeaderboardGC(String identifier){

		RootViewController.sharedInstance().showLeaderboard(identifier);
	}
	public static void showAchievementsGC(){

		RootViewController.sharedInstance().showAchievements();

	}

	public static void postToEmail(String email_to,String email_subject,String email_body,String imageName){

		RootViewController.sharedInstance().postToEmail(email_to, email_subject, email_body, imageName);
	}

	public static String getCurrentAppVersion(){

		return RootViewController.sharedInstance().getCurrentAppVersion();
	}

	public static void showUpdateDialog(String title,String text,String right_button_text,String left_button_text){

		// The four strings are passed through in the same order, right button before left.
		RootViewController.sharedInstance().showUpdateDialog(title, text, right_button_text, left_button_text);
	}
}
