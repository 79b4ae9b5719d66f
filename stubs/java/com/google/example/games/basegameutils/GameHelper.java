package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for BaseGameUtils' GameHelper; no Google Play game services are reached. It signs in
 * when asked, and has nothing to do on the lifecycle calls and activity results that the real
 * helper needs.
 */
public class GameHelper
{
    public static final int CLIENT_GAMES = 0x01;

    public interface GameHelperListener
    {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final GoogleApiClient mClient = new GoogleApiClient();
    private GameHelperListener mListener;

    public GameHelper(Activity activity, int clientsToUse)
    {
    }

    public void setup(GameHelperListener listener)
    {
        mListener = listener;
    }

    public void onStart(Activity activity)
    {
    }

    public void onStop()
    {
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
    }

    public GoogleApiClient getApiClient()
    {
        return mClient;
    }

    public boolean isSignedIn()
    {
        return mClient.isConnected();
    }

    public void beginUserInitiatedSignIn()
    {
        mClient.connect();
        mListener.onSignInSucceeded();
    }
}
