package com.example.android.trivialdrivesample.util;

/** Stand-in for the billing sample's SkuDetails: one product as the store lists it. */
public class SkuDetails
{
    private final String mSku, mTitle, mDescription, mPrice;

    SkuDetails(String sku, String title, String description, String price)
    {
        mSku = sku;
        mTitle = title;
        mDescription = description;
        mPrice = price;
    }

    public String getSku() { return mSku; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }
    public String getPrice() { return mPrice; }
}
