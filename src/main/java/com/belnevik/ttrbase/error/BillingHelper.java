/*
 * Talks to the store's in-app billing service through its bound service interface for one app.
 * startSetup binds to the service and tells its listener whether billing works. Only after the
 * connection arrives may queryInventoryAsync or launchPurchaseFlow be called, since both throw
 * IllegalStateException while service is null. Inventory is read on a worker thread and handed
 * back on the main thread as verified Assets and product Modules in a Registry. A purchase is
 * started with launchPurchaseFlow and finished when the activity passes its result to
 * handleActivityResult; purchases from either path are checked with verifyPurchase against the
 * app's public key.
 */
package com.belnevik.ttrbase.error;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing client. It binds to the store's billing service (version 3 of its interface),
 * reads the products' details and the player's purchases into a Registry, and runs the buy flow,
 * whose result comes back through handleActivityResult. Every purchase must carry a signature that
 * the app's public key verifies.
 */
public class BillingHelper {

    public interface SetupListener {
        void onSetupFinished(ErrorInfo result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(ErrorInfo result, Registry inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(ErrorInfo result, Asset purchase);
    }

    /**
     * OK and BILLING_UNAVAILABLE are codes the service itself returns; the negative codes are set
     * only by this class, for failures found on this side.
     */
    static final int OK = 0;
    static final int BILLING_UNAVAILABLE = 3;
    static final int REMOTE_EXCEPTION = -1001;
    static final int BAD_RESPONSE = -1002;
    static final int VERIFICATION_FAILED = -1003;
    static final int SEND_INTENT_FAILED = -1004;
    static final int USER_CANCELLED = -1005;
    static final int UNKNOWN_PURCHASE_RESPONSE = -1006;

    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    Context context;
    String publicKey;
    /**
     * Inventory results are posted through this so listeners always run on the main thread,
     * whichever thread queried.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    IInAppBillingService service;
    ServiceConnection connection;
    boolean debugLogging;
    String debugTag = "BillingHelper";

    /**
     * Together these remember the one purchase in flight; handleActivityResult matches the request
     * code and clears the listener.
     */
    int purchaseRequestCode;
    PurchaseListener purchaseListener;

    public BillingHelper(Context context, String publicKey) {

        // The application context outlives any activity, so binding and unbinding use it and not
        // the caller.
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    public void enableDebugLogging(boolean enable, String tag) {

        debugLogging = enable;
        debugTag = tag;
    }

    void logDebug(String msg) {

        if (debugLogging) Log.d(debugTag, msg);
    }

    /**
     * Binds to the store's billing service. The listener hears whether in-app products can be
     * bought; with no billing service on the device it hears so at once.
     */
    public void startSetup(final SetupListener listener) {

        // The intent names the store's package, so only its billing service can match.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");

        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        // No service to bind means no connection is made and dispose has nothing to unbind.
        if (services == null || services.isEmpty()) {
            listener.onSetupFinished(new ErrorInfo(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            return;
        }

        connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {

                logDebug("Billing service connected.");
                // service is set before isBillingSupported, so by the time the listener hears OK,
                // queries can run.
                service = IInAppBillingService.Stub.asInterface(binder);
                try {
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    // The service's own code is passed on, so any non-zero value reaches the
                    // listener as the failure code.
                    listener.onSetupFinished(new ErrorInfo(response,
                            response == OK ? "Setup successful." : "Billing v3 is not supported."));
                } catch (RemoteException e) {
                    listener.onSetupFinished(new ErrorInfo(REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

                logDebug("Billing service disconnected.");
                // Once disconnected, checkSetup throws until the system reconnects and
                // onServiceConnected sets service again.
                service = null;
            }
        };

        // A refused bind leaves connection null so dispose won't unbind a connection that was
        // never made.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new ErrorInfo(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose() {

        logDebug("Disposing.");
        if (connection != null) {
            context.unbindService(connection);
        }
        // After dispose, service is null and further queries or purchases throw
        // IllegalStateException.
        connection = null;
        service = null;
        purchaseListener = null;
    }

    void checkSetup(String operation) {

        if (service == null) {
            throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Reads the purchases and, when asked, the details of the given SKUs on a worker thread; the
     * listener hears the result on the main thread. Throws IllegalStateException before setup.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final InventoryListener listener) {

        // Checked on the caller's thread, so a call before setup throws there instead of failing
        // inside the worker.
        checkSetup("queryInventory");

        new Thread(new Runnable() {

            public void run() {

                final Registry inventory = new Registry();
                // The result starts as OK and only a caught exception replaces it; the listener
                // always gets the registry, filled as far as the queries got.
                ErrorInfo result = new ErrorInfo(OK, "Inventory refresh successful.");
                try {
                    queryPurchases(inventory);
                    // Purchases come first, so a failed SKU query still leaves the verified
                    // purchases in the registry.
                    if (querySkuDetails) {
                        querySkuDetails(inventory, moreSkus);
                    }
                } catch (CodedException e) {
                    result = e.getError();
                } catch (RemoteException e) {
                    result = new ErrorInfo(REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new ErrorInfo(BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }

                final ErrorInfo finalResult = result;
                mainHandler.post(new Runnable() {

                    public void run() {

                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    void queryPurchases(Registry inventory) throws RemoteException, JSONException, CodedException {

        // The null continuation token asks for the first page of owned items.
        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
        int response = getResponseCode(owned);
        if (response != OK) {
            throw new CodedException(response, "Error refreshing inventory (querying owned items).");
        }

        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // Both lists must be present; each data entry is paired with the signature at the same
        // index.
        if (data == null || signatures == null) {
            throw new CodedException(BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
        }

        for (int i = 0; i < data.size(); i++) {
            // A purchase whose signature doesn't verify is left out of the inventory.
            if (verifyPurchase(data.get(i), signatures.get(i))) {
                inventory.addAsset(new Asset(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
            } else {
                logDebug("Purchase signature verification FAILED for " + data.get(i));
            }
        }
    }

    void querySkuDetails(Registry inventory, List<String> skus) throws RemoteException, JSONException, CodedException {

        // No SKUs means no service call and no Modules, not an error.
        if (skus == null || skus.isEmpty()) {
            return;
        }

        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);

        ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
        if (list == null) {
            int response = getResponseCode(details);
            // A missing DETAILS_LIST with an OK code is still a failure, so it becomes
            // BAD_RESPONSE; for example code 5 stays 5, while code 0 becomes -1002.
            throw new CodedException(response != OK ? response : BAD_RESPONSE, "Error querying SKU details.");
        }

        for (String json : list) {
            // Each JSON entry in the list becomes one Module of type inapp.
            inventory.addModule(new Module(ITEM_TYPE_INAPP, json));
        }
    }

    /**
     * Opens the store's buy screen for sku; its result must reach handleActivityResult with the
     * same request code. Throws IllegalStateException before setup.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseListener listener, String extraData) {

        checkSetup("launchPurchaseFlow");

        try {
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buy);
            // A refused buy intent reaches the listener at once, and no request code or listener
            // is kept.
            if (response != OK) {
                listener.onPurchaseFinished(new ErrorInfo(response, "Unable to buy item"), null);
                return;
            }

            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            // Stored before the buy screen starts, so its result can find the listener.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // The buy screen never opened, so the pending listener is dropped and hears the
            // failure here.
            purchaseListener = null;
            listener.onPurchaseFinished(new ErrorInfo(SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            purchaseListener = null;
            listener.onPurchaseFinished(new ErrorInfo(REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Finishes the buy flow started with this request code; false for any other request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

        // A result for another request, or a second one for the same request, is left to the
        // caller.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }

        PurchaseListener listener = purchaseListener;
        // Cleared before any callback, so a listener that starts a new purchase is not wiped
        // afterwards.
        purchaseListener = null;

        if (data == null) {
            listener.onPurchaseFinished(new ErrorInfo(BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }

        int response = getResponseCode(data.getExtras());

        // Only RESULT_OK with response code OK can yield a purchase, and only after its signature
        // verifies.
        if (resultCode == Activity.RESULT_OK && response == OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (purchaseData == null || signature == null) {
                listener.onPurchaseFinished(new ErrorInfo(UNKNOWN_PURCHASE_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
            } else if (!verifyPurchase(purchaseData, signature)) {
                listener.onPurchaseFinished(new ErrorInfo(VERIFICATION_FAILED, "Signature verification failed"), null);
            } else {
                try {
                    listener.onPurchaseFinished(new ErrorInfo(OK, "Success"), new Asset(ITEM_TYPE_INAPP, purchaseData, signature));
                } catch (JSONException e) {
                    listener.onPurchaseFinished(new ErrorInfo(BAD_RESPONSE, "Failed to parse purchase data."), null);
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // The buy screen finished but the service reported a failure; its code goes to the
            // listener as is.
            listener.onPurchaseFinished(new ErrorInfo(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled screen is always reported as USER_CANCELLED, whatever code the extras
            // carry.
            listener.onPurchaseFinished(new ErrorInfo(USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new ErrorInfo(UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }

        return true;
    }

    /**
     * The store puts RESPONSE_CODE as an int, some versions as a long; no code at all means OK.
     */
    static int getResponseCode(Bundle b) {

        // A null Bundle also counts as OK.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        if (o == null) {
            return OK;
        }
        if (o instanceof Number) {
            // Number covers both Integer and Long: 7L gives 7.
            return ((Number) o).intValue();
        }
        // Any other type, such as a String, becomes BAD_RESPONSE (-1002).
        return BAD_RESPONSE;
    }

    /**
     * True when signature is the SHA1withRSA signature of data under the app's public key.
     */
    boolean verifyPurchase(String data, String signature) {

        // With no key configured nothing verifies, so every purchase is rejected.
        if (publicKey == null || signature == null || signature.isEmpty()) {
            return false;
        }
        try {
            // The key is Base64 of an X.509 SubjectPublicKeyInfo encoding; it is parsed again on
            // every call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(data.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            logDebug("Signature check failed: " + e);
            return false;
        }
    }
}
