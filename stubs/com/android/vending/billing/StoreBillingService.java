/*
 * Stand-in for the store's in-app billing service (a billing service, not rebuilt here). It sells
 * the products of products.txt beside this file, owns nothing for the player and answers every
 * purchase unpaid, as a buyer who backs out of the buy screen. Only a test's own markPaid call makes
 * the next purchase of a product paid, with the purchase data and signature that the test gives.
 * buyResult is what the store's buy screen hands back to the activity that started it.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StoreBillingService extends IInAppBillingService.Stub {
	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_ITEM_UNAVAILABLE = 4;
	static final int RESULT_ITEM_ALREADY_OWNED = 7;

	private final Context context;
	private final Map<String, String> prices = new LinkedHashMap<String, String>();
	private final Map<String, String[]> paid = new HashMap<String, String[]>();
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

	public StoreBillingService(Context context) {
		this.context = context;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				StoreBillingService.class.getResourceAsStream("products.txt"), "UTF-8"))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.trim().split("\\s+");
				if (!f[0].isEmpty() && !f[0].startsWith("#")) {
					prices.put(f[0], f[1]);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A test's own call: the next purchase of sku is paid, with this data and signature. */
	public void markPaid(String sku, String purchaseData, String signature) {
		paid.put(sku, new String[] { purchaseData, signature });
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Only "inapp" at API 3 or later is supported; "subs" gets BILLING_UNAVAILABLE, where the
		// store answers OK on devices with subscriptions.
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (prices.containsKey(sku)) {
				try {
					// Each entry has a title equal to the sku and no description, where the store
					// sends the product's own title and description.
					details.add(new JSONObject().put("productId", sku).put("type", "inapp").put("price", prices.get(sku))
							.put("title", sku).toString());
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		Bundle b = response(RESULT_OK);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		// type and continuationToken are ignored: every owned product comes back in one answer,
		// even for a "subs" query.
		for (Map.Entry<String, String[]> e : owned.entrySet()) {
			skus.add(e.getKey());
			data.add(e.getValue()[0]);
			signatures.add(e.getValue()[1]);
		}
		Bundle b = response(RESULT_OK);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!prices.containsKey(sku)) {
			return response(RESULT_ITEM_UNAVAILABLE);
		}
		if (owned.containsKey(sku)) {
			return response(RESULT_ITEM_ALREADY_OWNED);
		}
		Log.i("Store", "buy screen for " + sku);
		Intent buy = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
		Bundle b = response(RESULT_OK);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	/** What the buy screen for sku returns: unpaid unless a test marked it paid. */
	public Instrumentation.ActivityResult buyResult(String sku) {
		Intent data = new Intent();
		String[] purchase = paid.remove(sku);
		if (purchase == null) {
			Log.i("Store", "not paid: " + sku);
			data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
		}
		Log.i("Store", "paid: " + sku);
		owned.put(sku, purchase);
		data.putExtra("RESPONSE_CODE", RESULT_OK);
		data.putExtra("INAPP_PURCHASE_DATA", purchase[0]);
		data.putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}

	private static Bundle response(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}
}
