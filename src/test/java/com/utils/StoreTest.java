/*
 * Checks the store requests, loading product details and the outcome of purchases, reading each
 * result from what the game received.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.android.trivialdrivesample.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class StoreTest extends GameRun
{
	/**
	 * The paid flag is static in IabHelper, so it is reset for the next test.
	 */
	@After
	public void unpaid()
	{
		IabHelper.setPaid(false);
	}

	@Test
	public void storeItemsReachTheGameAndUnknownIdsAreLeftOut()
	{
		// Only coins_100 is known, so no_ads is left out of the rows.
		IabHelper.addProduct("coins_100", "100 coins", "A bag of coins", "$0.99");
		PlatformWrapper.getItemsFromStore(new String[] { "coins_100", "no_ads" });
		assertTrue(game(), game().contains("itemsStoreDidLoad([[coins_100, 100 coins, A bag of coins, $0.99]])"));
	}

	private void buy(String id)
	{
		PlatformWrapper.buyProductWithId(id);
		ShadowActivity.IntentForResult purchase = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(id, purchase.intent.getStringExtra("sku"));
		// Hands the purchase result back through the activity, which passes it on to IabHelper by
		// request code.
		shadowOf(app).receiveResult(purchase.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void purchaseAnswersTheGame()
	{
		buy("no_ads");
		IabHelper.setPaid(true);
		buy("coins_100");
		// While unpaid, no_ads fails; once paid, coins_100 succeeds, and the callbacks arrive in
		// that order.
		assertTrue(game(), game().contains("productBuyedCallBack(no_ads, false)\nproductBuyedCallBack(coins_100, true)"));
	}
}
