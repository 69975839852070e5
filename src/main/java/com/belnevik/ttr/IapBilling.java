/*
 * Bridges the native game and an in-app billing helper for five coin packs, each mapped between a
 * store SKU and a small integer code the native side uses. The constructor starts helper setup,
 * and on success onStart queries the inventory; the inventory listener then sends native code a
 * price string. Native purchase requests arrive through onPurchased, which launches the purchase
 * flow. Results come back through onActivityResult and the purchase listener as Purchased calls
 * carrying the product code on success, or -1 or -2 on failure. Once setup fails or onDestroy
 * runs, billingHelper is null, so purchases report -2 and queries are skipped.
 */
package com.belnevik.ttr;

import android.app.Activity;
import android.content.Intent;

import com.belnevik.ttrbase.GameCallbacks;
import com.belnevik.ttrbase.TTR;
import com.belnevik.ttrbase.error.Asset;
import com.belnevik.ttrbase.error.BillingHelper;
import com.belnevik.ttrbase.error.ErrorInfo;
import com.belnevik.ttrbase.error.Module;
import com.belnevik.ttrbase.error.Registry;

import java.util.ArrayList;
import java.util.List;

class IapBilling implements GameCallbacks {

	private BillingHelper billingHelper;

	class ProductEntry {
		ProductEntry(String name, int anId) {
			sku = name;
			code = anId;
		}

		String sku;
		int code;
	}

	/**
	 * Codes are matched by findProductById and SKUs by findProductBySku; both scans return the
	 * first match, or null when nothing matches.
	 */
	private ProductEntry[] products = {
			new ProductEntry("coin_pack1", 1),
			new ProductEntry("coin_pack2", 2),
			new ProductEntry("coin_pack3", 3),
			new ProductEntry("coin_pack4", 4),
			new ProductEntry("coin_pack5", 5)
	};

	/**
	 * IA-specific stuff
	 */

	private boolean queryFailed;

	private void logDebug(String msg)
	{
	}

	private BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {

		@Override
		public void onQueryInventoryFinished(ErrorInfo result, Registry inventory) {

			logDebug("onQueryInventoryFinished " + result);

			if(result.isFailure() == true) {

				logDebug("\nInventory fetch failure " + result.getMessage());

				// On failure no prices are sent to native code; onStart clears this flag before
				// the next query.
				queryFailed = true;
			} else {

				logDebug("inventory fetch ok");

				String prices;

				boolean logOnce = true;

				// The string starts with "|," and each product the inventory knows appends
				// "code,price|". For example, if only packs 1 and 2 are found the result is
				// "|,1,P1|2,P2|", where P1 and P2 are the store's price strings. Missing products
				// are skipped rather than sent as empty entries.
				prices = "|,";

				for(ProductEntry i : products) {

					Module module = inventory.findModule(i.sku);

					if(module != null) {

						prices += Integer.toString(i.code) + ",";
						prices += module.getPrice();
						prices += "|";	

						// Only the first product found has its price sent to analytics.
						if(logOnce == true) {
							TTR.getInstance().logAnalytics("Price|" + i.sku + "^" + module.getPrice());	
							logOnce = false;
						}						
					} else {
						logDebug("No details on " + i.sku);	
					}
				}

				TTR.getInstance().getJni().SetPrices(prices);
			}
		}		
	};

	private ProductEntry findProductById(int code)
	{
		for(ProductEntry i : products) {

			if(i.code == code) {
				return i;
			}			
		}

		return null;		
	}

	private ProductEntry findProductBySku(String sku)
	{
		for(ProductEntry i : products) {

			if(i.sku.contentEquals(sku) == true) {
				return i;
			}
		}

		return null;		
	}

	private BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {

		@Override
		public void onPurchaseFinished(ErrorInfo result, Asset purchase) {
			if(result.isFailure() == true) {

				int response = result.getResponse();

				// Response -1005 is reported as -1, the same code a cancelled activity result
				// sends; every other failure is reported as -2.
				if(response == -1005) {
					notifyPurchased(-1);
				} else {
					notifyPurchased(-2);
				}

			} else {

				String sku;
				ProductEntry entry;

				sku = purchase.getSku();

				entry = findProductBySku(sku);

				// A successful purchase of a SKU that is not in products reports nothing.
				if(entry != null) {
					notifyPurchased(entry.code);
				}
			}
		}		
	};

	private void notifyPurchased(int code) {
		TTR.getInstance().getJni().Purchased(code);
	}

	/**
	 * /IA-specific stuff
	 */

	IapBilling(String publicKey) {
		logDebug("begin");

		billingHelper = new BillingHelper(TTR.getAppContext(), publicKey);

		// Create and pass in the listener

		BillingHelper.SetupListener setupListener = new BillingHelper.SetupListener() {
			public void onSetupFinished(ErrorInfo result) {
				if(result.isSuccess() == false)
				{
					logDebug("Problem setting up In-app Billing: " + result);
					// Nulling the helper makes onStart, onPurchased and onDestroy skip it from
					// then on.
					billingHelper = null;
				}
				else {
					billingHelper.enableDebugLogging(true, "IAP");                                

					// The first inventory query runs only after setup succeeds.
					onStart();
				}
			}
		};

		billingHelper.startSetup(setupListener);
	}

	@Override
	public void onDestroy() {

		if(billingHelper != null) {

			logDebug("dispose");

			billingHelper.dispose();
			billingHelper = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		logDebug("onActivityResult: Req - " + requestCode + ", Res - " + resultCode);

		// A cancelled result reports -1 before the helper sees the result.
		if(resultCode == Activity.RESULT_CANCELED) {
			notifyPurchased(-1);
		}

		// Pass on the activity result to the helper for handling

		if (billingHelper != null) {
			// The result is forwarded even after a cancel, so the helper's own result handling
			// still runs.
			billingHelper.handleActivityResult(requestCode, resultCode, data);
		}		
	}

	@Override
	public boolean isReady() {
		return queryFailed;
	}

	@Override
	public void onStart() {
		logDebug("query");

		if(billingHelper != null) {

			// The flag is reset before each query so an earlier failure doesn't stick; it becomes
			// true again if the call throws or the listener gets a failure.
			queryFailed = false;						

			List<String> skuList = new ArrayList<String> ();

			for(ProductEntry i : products) {
				skuList.add(i.sku);
			}

			try {
				billingHelper.queryInventoryAsync(true, skuList, inventoryListener);				
			} catch(Exception e) {
				queryFailed = true;
			}
		}        	
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onPurchased(int code) {

		ProductEntry product;
		String sku;

		product = findProductById(code);

		// An unknown code, or a helper that failed setup or was disposed, reports -2 at once.
		if((product != null) && (billingHelper != null)) {

			sku = product.sku;

			try {
				String payload = "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ";
				// Request codes are offset from the product code
				int reqOffs = 10000;

				// The request code is the product code plus 10000, so coin_pack3 launches with
				// 10003.
				billingHelper.launchPurchaseFlow(TTR.getInstance(), sku, product.code+reqOffs, purchaseListener,
                		payload);

			} catch (IllegalStateException e) {
				notifyPurchased(-2);
			}

		} else {
			notifyPurchased(-2);
		}
	}	
}
