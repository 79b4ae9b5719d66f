package com.google.android.gms.common.api;

/** Stand-in for Google Play services' client: connects at once, to no server. */
public class GoogleApiClient
{
    private boolean mConnected;

    public void connect()
    {
        mConnected = true;
    }

    public boolean isConnected()
    {
        return mConnected;
    }
}
