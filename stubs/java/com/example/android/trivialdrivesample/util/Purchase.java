package com.example.android.trivialdrivesample.util;

/** Stand-in for the billing sample's Purchase: the product that was bought. */
public class Purchase
{
    final String mSku;

    Purchase(String sku)
    {
        mSku = sku;
    }
}
