/*
 * Wraps the store's billing service for in-app items. startSetup picks up
 * IInAppBillingService.store and checks support. launchPurchaseFlow starts the store's buy screen
 * and remembers the request code and listener, and handleActivityResult later turns the returned
 * data into a verified Purchase. queryInventoryAsync collects owned purchases whose signatures
 * pass verifyPurchase, and consumeAsync hands a purchase back to the store; both run their work
 * through mHandler and report through their listeners. Setup has to succeed first, since every
 * call uses mService, and dispose drops the service, the pending listener and any queued work.
 */
package com.beldanex.generator.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.beldanex.generator.AndroidGridLayoutActivity;

import java.util.List;

/**
 * In-app billing client: asks the store for a purchase, checks the signed result against the
 * app's public key, lists what the user owns and consumes it. A failure reaches the listener.
 */
public class IabHelper {

    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    /**
     * Negative codes mark failures found by the helper itself rather than codes reported by the
     * store.
     */
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_USER_CANCELLED = -1005;

    Context mContext;
    String mSignatureBase64;
    IInAppBillingService mService;
    /**
     * mRequestCode and mPurchaseListener describe the one purchase in flight, and a second
     * successful launch replaces them.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;
    /**
     * Bound to the main looper, so the async calls run later on the UI thread, not on a background
     * thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context ctx, String base64PublicKey) {
        // The helper keeps the application context rather than the calling activity.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mService = IInAppBillingService.store;
        int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
        // A non-zero answer clears mService, so later calls throw inside their try blocks and
        // report an error instead of reaching the store.
        if (response != 0) mService = null;
        listener.onIabSetupFinished(new IabResult(response, response == 0 ? "Setup successful." : "Billing is not available."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            // Bundle.getInt returns 0 for a missing key, so a bundle without RESPONSE_CODE counts
            // as success.
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response != 0) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // These are set only after the store answers 0, so a refused request leaves no
            // listener for handleActivityResult to match.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The outcome arrives in act's onActivityResult under requestCode, and
            // handleActivityResult takes it from there.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            Log.e("IabHelper", "Purchase failed", e);
            // Clearing the listener keeps a late activity result from reporting a purchase that
            // already failed here.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Failed to start the purchase."), null);
        }
    }

    /** Takes the purchase's result; false when requestCode is not the purchase's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // When no purchase is pending, or the code belongs to another request, the result is left
        // for the caller to handle.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared before it runs, so a purchase is reported once even if the same
        // result is passed in again.
        mPurchaseListener = null;
        IabResult result = new IabResult(0, "Success");
        Purchase purchase = null;
        try {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // A cancelled activity or a non-zero code in the data counts as not completed. As with
            // the buy bundle, a missing code reads as 0.
            if (resultCode != Activity.RESULT_OK || data.getIntExtra(RESPONSE_CODE, 0) != 0) {
                result = new IabResult(IABHELPER_USER_CANCELLED, "Purchase not completed.");
            } else if (!AndroidGridLayoutActivity.verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                // Only data whose signature verifies against mSignatureBase64 becomes a Purchase.
                // JSON without productId throws and ends up as a bad response.
                purchase = new Purchase(purchaseData);
            }
        } catch (Exception e) {
            // Null data or unparsable JSON land here, and purchase stays null.
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data.");
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Posting defers the work until after the caller returns, but it still runs on the main
        // thread.
        mHandler.post(new Runnable() {
            public void run() {
                Inventory inv = new Inventory();
                IabResult result = new IabResult(0, "Inventory refresh successful.");
                try {
                    Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
                    List<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    List<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    // The two lists are matched by index. An entry whose signature fails is
                    // skipped without failing the whole query.
                    for (int i = 0; i < purchaseDataList.size(); i++) {
                        if (AndroidGridLayoutActivity.verifyPurchase(mSignatureBase64, purchaseDataList.get(i), signatureList.get(i))) {
                            // Inventory keys purchases by sku, so two owned entries for one sku
                            // keep the later one.
                            inv.addPurchase(new Purchase(purchaseDataList.get(i)));
                        }
                    }
                } catch (Exception e) {
                    // Purchases verified before the error stay in inv, which is passed on together
                    // with the failure.
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory.");
                }
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    // The token comes from the purchase JSON's purchaseToken field, and is empty
                    // when that field is absent.
                    int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, response == 0 ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku.");
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming purchase.");
                }
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void dispose() {
        mService = null;
        mPurchaseListener = null;
        // Removing everything with a null token cancels any query or consume not yet run, so their
        // listeners never fire after dispose.
        mHandler.removeCallbacksAndMessages(null);
    }
}
