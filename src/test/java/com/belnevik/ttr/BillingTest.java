/*
 * Drives purchases with a real RSA key pair so IapBilling's signature check runs unchanged. The
 * public half goes to IapBilling, and the private half signs the purchases that run.store marks
 * paid. Results reach native as Purchased(n) lines, read through NativeLog. billing() waits for
 * the SetPrices line that ends setup and clears it, so each check sees only purchase results.
 */
package com.belnevik.ttr;

import static com.belnevik.ttr.GameRun.idle;
import static com.belnevik.ttr.GameRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.util.Base64;

import com.belnevik.ttrbase.DeviceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Collections;

/**
 * In-app purchases through JNI, TTR, ActivityDelegate, IapBilling and BillingHelper. The key check
 * stays in force: billing is reached only by creating IapBilling with the test's own key.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * Generated on first use and shared by every test in this class.
	 */
	private static KeyPair keys;

	private final NativeLog log = new NativeLog();

	@Before
	public void forgetKeyParts() throws Exception {
		// The three key parts are static in DeviceState; clearing them keeps fragments from one
		// test from completing another test's key.
		for (int i = 0; i < 3; i++) {
			DeviceState.setPublicKeyPart(i, null, false);
		}
		if (keys == null) {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			keys = gen.generateKeyPair();
		}
	}

	private static String publicKey() {
		// The X.509-encoded public key in Base64 without line breaks, which is the form handed to
		// IapBilling's constructor.
		return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	private static String sign(String data) throws Exception {
		// SHA1withRSA over the UTF-8 bytes of the purchase JSON. A signature made for one SKU's
		// JSON does not verify another's, which the last step of buyFlowReportsEachOutcome relies
		// on.
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(keys.getPrivate());
		s.update(data.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
	}

	private static String purchase(String sku) {
		// Only productId and purchaseToken vary with the SKU, so two SKUs give different signed
		// text.
		return "{\"orderId\":\"GPA.0000\",\"packageName\":\"com.belnevik.ttr\",\"productId\":\"" + sku
				+ "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token-" + sku + "\"}";
	}

	private IapBilling billing(GameRun run) {
		IapBilling billing = new IapBilling(publicKey());
		until(() -> !log.lines("SetPrices(").isEmpty());
		log.clear();
		return billing;
	}

	/** The store's buy screen answers, as it does for the activity that opened it. */
	private void buyScreenAnswers(GameRun run, IapBilling billing, String sku, int requestCode) {
		// The answer goes to onActivityResult under the request code the buy was started with, as
		// the activity would forward it.
		Instrumentation.ActivityResult answer = run.store.buyResult(sku);
		billing.onActivityResult(requestCode, answer.getResultCode(), answer.getResultData());
	}

	@Test
	public void failingKeyCheckLeavesPurchasesUnavailable() {
		GameRun run = new GameRun().start();
		JNI jni = run.jni();
		log.clear();

		// With only two of the three parts, Purchase writes no result at all.
		jni.Fragment(0, "AAAA".getBytes());
		jni.Fragment(1, "BBBB".getBytes());
		jni.Purchase(3);
		assertTrue(log.lines().isEmpty());

		// Once the third part arrives, the assembled key fails the check. The next purchase then
		// reports -2 and the helper never becomes ready.
		jni.Fragment(2, "CCCC".getBytes());
		idle();
		jni.Purchase(3);
		assertEquals(Collections.singletonList("Purchased(-2)"), log.lines());
		assertTrue(!run.activity.getHelper().isReady());
	}

	@Test
	public void pricesReachNativeInProductOrder() {
		new GameRun().start();
		log.clear();
		new IapBilling(publicKey());
		until(() -> !log.lines("SetPrices(").isEmpty());

		// Native gets one string with a product number and price per entry, in order 1 to 5.
		// Flurry gets a Price event only for coin_pack1, as the second of its two lines.
		assertEquals(Collections.singletonList("SetPrices(|,1,$0.99|2,$1.99|3,$4.99|4,$9.99|5,$19.99|)"), log.lines());
		assertEquals(Collections.singletonList("event Price {coin_pack1=$0.99}"), GameRun.logs("Flurry").subList(1, 2));
		assertEquals(2, GameRun.logs("Flurry").size());
	}

	@Test
	public void buyFlowReportsEachOutcome() throws Exception {
		GameRun run = new GameRun().start();
		IapBilling billing = billing(run);

		// Buying 3 uses request code 10003. The unpaid answer then produces Purchased(-1) twice.
		billing.onPurchased(3);
		assertEquals(10003, shadowOf(run.activity).getLastIntentSenderRequest().requestCode);
		buyScreenAnswers(run, billing, "coin_pack3", 10003);
		assertEquals(Arrays.asList("Purchased(-1)", "Purchased(-1)"), log.lines());
		log.clear();

		billing.onPurchased(1);
		// A result carrying RESPONSE_CODE 6 is reported to native as -2.
		billing.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6));
		assertEquals(Collections.singletonList("Purchased(-2)"), log.lines());
		log.clear();

		// Product 9 is outside the 1 to 5 listed in SetPrices, so -2 comes back at once with no
		// buy screen.
		billing.onPurchased(9);
		assertEquals(Collections.singletonList("Purchased(-2)"), log.lines());
		log.clear();

		// A paid purchase with a valid signature reports the product number itself, here 2.
		run.store.markPaid("coin_pack2", purchase("coin_pack2"), sign(purchase("coin_pack2")));
		billing.onPurchased(2);
		buyScreenAnswers(run, billing, "coin_pack2", 10002);
		assertEquals(Collections.singletonList("Purchased(2)"), log.lines());
		log.clear();

		// The signature is of coin_pack5's JSON while the data is coin_pack4's, so verification
		// fails and -2 is reported.
		run.store.markPaid("coin_pack4", purchase("coin_pack4"), sign(purchase("coin_pack5")));
		billing.onPurchased(4);
		buyScreenAnswers(run, billing, "coin_pack4", 10004);
		assertEquals(Collections.singletonList("Purchased(-2)"), log.lines());
	}

	@Test
	public void withoutTheStoreServicePurchasesFail() {
		// Without the store, the bind intent resolves to nothing. The purchase reports -2 and no
		// connection stays bound.
		GameRun run = new GameRun(false).start();
		log.clear();
		IapBilling billing = new IapBilling(publicKey());
		idle();
		billing.onPurchased(1);
		assertEquals(Collections.singletonList("Purchased(-2)"), log.lines());
		assertTrue(shadowOf(run.app).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void destroyDisposesTheHelper() {
		GameRun run = new GameRun().start();
		IapBilling billing = billing(run);
		// onDestroy unbinds the single connection, and any purchase afterwards reports -2.
		billing.onDestroy();
		assertEquals(1, shadowOf(run.app).getUnboundServiceConnections().size());
		billing.onPurchased(1);
		assertEquals(Collections.singletonList("Purchased(-2)"), log.lines());
	}
}
