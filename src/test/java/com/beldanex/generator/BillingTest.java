/*
 * Tests AndroidGridLayoutActivity's purchase flow against replacement billing services. PaidStore
 * signs one fixed purchase with a key pair made per instance, so the purchase verifies only under
 * that store's public key. The @After method puts a plain IInAppBillingService back as
 * IInAppBillingService.store. The tests cover an earlier payment recorded in the Pago preference,
 * a store that sells nothing, a purchase rejected under the app's key and then consumed and
 * remembered under the store's key, and verifyPurchase on good, empty and mismatched signatures.
 */
package com.beldanex.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.beldanex.generator.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;

public class BillingTest extends AppTest {

    /**
     * Fixed purchase JSON: productId becomes the sku, and purchaseToken is the token
     * consumePurchase receives.
     */
    static final String DATA = "{\"productId\":\"com.example.buttonclick\",\"purchaseToken\":\"token-1\"}";

    /** A store of the tests' own that sells, owns and consumes the item, signed with the tests' key. */
    static class PaidStore extends IInAppBillingService {
        final KeyPair keys;
        final String signature;
        /**
         * buyIntents counts getBuyIntent calls and consumed keeps the last consumed token, for the
         * assertions.
         */
        int buyIntents;
        String consumed;

        PaidStore() throws Exception {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // A new 2048-bit key pair for each store, so the app's own key cannot verify its
            // signature.
            generator.initialize(2048);
            keys = generator.generateKeyPair();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(keys.getPrivate());
            signer.update(DATA.getBytes());
            // The signature covers DATA's exact bytes, so any change to the string breaks it, as
            // the last test shows.
            signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        }

        String publicKey() {
            return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            buyIntents++;
            Bundle buy = new Bundle();
            // The bundle has no RESPONSE_CODE, which IabHelper reads as 0. The pending intent only
            // needs to exist so a buy screen can be started.
            buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return buy;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle owned = new Bundle();
            // One owned entry and its signature, at the same index in both lists.
            owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(java.util.Collections.singletonList(DATA)));
            owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(java.util.Collections.singletonList(signature)));
            return owned;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed = purchaseToken;
            // Records the token and reports success with 0.
            return 0;
        }
    }

    @After
    public void unpaidStore() {
        // Without this reset, a test's PaidStore would stay in the static field for the next test.
        IInAppBillingService.store = new IInAppBillingService();
    }

    static SharedPreferences prefs() {
        // The preference file named Pref, in which the assertions expect Pago to read si once
        // paid.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Pref", Context.MODE_PRIVATE);
    }

    static Intent purchaseResult(String signature) {
        // Builds an activity result shaped like the store's: code 0 plus the purchase data and its
        // signature.
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", DATA).putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    @Test
    public void alreadyPaidSaysSoAndBuysNothing() throws Exception {
        PaidStore store = new PaidStore();
        IInAppBillingService.store = store;
        // With Pago already si, clicking ban should only show a toast and never ask the store for
        // a buy intent.
        prefs().edit().putString("Pago", "si").commit();
        AndroidGridLayoutActivity activity = startApp();
        activity.findViewById(R.id.ban).performClick();
        assertEquals("Ya Pago", ShadowToast.getTextOfLatestToast());
        assertEquals(0, store.buyIntents);
    }

    @Test
    public void theStandInSellsNothing() {
        AndroidGridLayoutActivity activity = startApp();
        activity.findViewById(R.id.ban).performClick();
        // Idling runs any posted work before the check that nothing was recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().contains("Pago"));
    }

    @Test
    public void aVerifiedPurchaseIsConsumedAndRemembered() throws Exception {
        PaidStore store = new PaidStore();
        IInAppBillingService.store = store;
        AndroidGridLayoutActivity activity = startApp();

        // Under the app's own key nothing verifies.
        activity.findViewById(R.id.ban).performClick();
        // The result is delivered under request code 10001 and carries the store's valid
        // signature, yet nothing may be saved.
        activity.onActivityResult(10001, Activity.RESULT_OK, purchaseResult(store.signature));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().contains("Pago"));

        // A helper built on the store's public key makes the same signature verify, and the lambda
        // asserts that setup succeeded.
        activity.mHelper = new IabHelper(activity, store.publicKey());
        activity.mHelper.startSetup(result -> assertTrue(result.isSuccess()));
        activity.findViewById(R.id.ban).performClick();
        // Two buy intents: one from the first click and one from this one.
        assertEquals(2, store.buyIntents);
        activity.onActivityResult(10001, Activity.RESULT_OK, purchaseResult(store.signature));
        // After idling, the store must have received token-1 and Pago must read si.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("token-1", store.consumed);
        assertEquals("si", prefs().getString("Pago", ""));
    }

    @Test
    public void verifyPurchaseChecksTheSignature() throws Exception {
        PaidStore store = new PaidStore();
        // An empty signature, the right signature, and the right signature over altered data: only
        // the exact pair verifies.
        assertFalse(AndroidGridLayoutActivity.verifyPurchase(store.publicKey(), DATA, ""));
        assertTrue(AndroidGridLayoutActivity.verifyPurchase(store.publicKey(), DATA, store.signature));
        assertFalse(AndroidGridLayoutActivity.verifyPurchase(store.publicKey(), DATA.replace("token-1", "token-2"), store.signature));
    }
}
