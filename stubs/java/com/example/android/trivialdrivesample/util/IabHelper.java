package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IabHelper of Google's in-app billing (v3) sample; no store is reached. It knows
 * only the products that a test adds, and it answers unpaid: every purchase fails unless a test
 * sets it paid. The purchase screen is an Intent started for a result, which the activity hands
 * back through handleActivityResult, as with the real helper.
 */
public class IabHelper
{
    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private static final Map<String, SkuDetails> sProducts = new HashMap<String, SkuDetails>();
    private static boolean sPaid;

    private int mRequestCode;
    private String mSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /** For tests: the store knows this product from now on. */
    public static void addProduct(String sku, String title, String description, String price)
    {
        sProducts.put(sku, new SkuDetails(sku, title, description, price));
    }

    /** For tests: whether purchases are paid from now on. */
    public static void setPaid(boolean paid)
    {
        sPaid = paid;
    }

    public IabHelper(Context context, String base64PublicKey)
    {
    }

    public void startSetup(OnIabSetupFinishedListener listener)
    {
        if (listener != null) listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener)
    {
        Inventory inventory = new Inventory();
        for (String sku : moreSkus)
        {
            if (sProducts.containsKey(sku)) inventory.mSkuMap.put(sku, sProducts.get(sku));
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
    {
        mRequestCode = requestCode;
        mSku = sku;
        mPurchaseListener = listener;
        activity.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (sPaid && resultCode == Activity.RESULT_OK)
        {
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(mSku));
        }
        else
        {
            listener.onIabPurchaseFinished(new IabResult(-1005, "Unpaid"), null);
        }
        return true;
    }
}
