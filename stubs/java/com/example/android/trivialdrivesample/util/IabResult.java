package com.example.android.trivialdrivesample.util;

/** Stand-in for the billing sample's IabResult: a response code, 0 for success, and a message. */
public class IabResult
{
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message)
    {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess()
    {
        return mResponse == 0;
    }
}
