package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the billing sample's Inventory: the details of the products that a query found. */
public class Inventory
{
    final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

    public SkuDetails getSkuDetails(String sku)
    {
        return mSkuMap.get(sku);
    }
}
