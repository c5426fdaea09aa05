package com.pridelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.pridelor.matchcity.sdk.gpBilling.GooglePlayBillingHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class BillingTest extends PluginTestCase {
    private GooglePlayBillingHandler billing;

    @Before
    public void connect() throws Exception {
        PlayStore.addInApp("coins", "$0.99");
        PlayStore.addInApp("gems", "$1.99");
        PlayStore.addSubscription("vip", "vip-monthly", "Free", "$4.99");
        Activity activity = launch().get();
        billing = GooglePlayBillingHandler.GetInstance();
        billing.setup(activity);
        idle();
    }

    private void requestProducts() {
        // In-app ids and subscription ids are passed as two separate comma-separated strings.
        billing.requestProducts("coins,gems", "vip");
        idle();
    }

    @Test
    public void setupConnectsToTheStore() {
        assertSent("ConnectBillingServerCallback", "true");
    }

    @Test
    public void lostConnectionIsReportedAndRestartedByTheNextCall() {
        // A dropped connection is reported at once, with an empty message.
        PlayStore.disconnect();
        assertSent("DisconnectBillingServerCallback", "");
        PlayStore.setOffline(true);
        // While offline, this call finds the connection lost and only tries to reconnect, which
        // fails and reports false; the next call reconnects and reports true.
        requestProducts();
        PlayStore.setOffline(false);
        requestProducts();

        assertSent("ConnectBillingServerCallback", "true", "false", "true");
        // Neither call queried products after reconnecting, so no list callback was sent and coins
        // has no price.
        assertSent("RequestProductsCallback");
        assertEquals("", billing.getLocalizePrice("coins"));
    }

    @Test
    public void productListEndsOnAnErrorToo() {
        PlayStore.setOffline(true);
        // Here the connection is still up, so the failed query itself ends with a callback.
        requestProducts();
        assertEquals(1, sent("RequestProductsCallback").size());
        PlayStore.setOffline(false);
        requestProducts();

        assertEquals(2, sent("RequestProductsCallback").size());
        assertEquals("$0.99", billing.getLocalizePrice("coins"));
    }

    @Test
    public void productListAnswersOnceAfterEveryQueriedType() {
        billing.requestProducts("coins", "vip");
        // Runs only one of the two queued answers; the list callback is not sent until both have
        // arrived.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertSent("RequestProductsCallback");
        // A second request made while the first is unfinished adds no callback, and gems is still
        // unpriced afterwards.
        billing.requestProducts("gems", "");
        idle();

        assertSent("RequestProductsCallback", "true");
        assertEquals("$0.99", billing.getLocalizePrice("coins"));
        assertEquals("", billing.getLocalizePrice("gems"));
    }

    @Test
    public void productListFallsBackToSkuDetails() {
        // When product details are reported as unsupported, prices come from SkuDetails instead,
        // for both product types.
        PlayStore.setProductDetailsSupported(false);
        requestProducts();

        assertSent("RequestProductsCallback", "true");
        assertEquals("$0.99", billing.getLocalizePrice("coins"));
        assertEquals("$4.99", billing.getLocalizePrice("vip"));
    }

    @Test
    public void priceComesFromEachKindOfDetails() {
        requestProducts();

        assertEquals("$0.99", billing.getLocalizePrice("coins"));
        assertEquals("$4.99", billing.getLocalizePrice("vip"));
        // An id that was never loaded gives an empty string, but any id gives null once the
        // connection is lost.
        assertEquals("", billing.getLocalizePrice("unknown"));
        PlayStore.disconnect();
        assertNull(billing.getLocalizePrice("coins"));
    }

    @Test
    public void unpaidPurchaseFails() throws Exception {
        requestProducts();
        billing.launchBilling("coins");
        idle();

        JSONObject fail = new JSONObject(sent("OnPurchaseFail").get(0));
        assertEquals("coins", fail.getString("productId"));
        assertEquals("Cancelled", fail.getString("failCode"));
    }

    @Test
    public void purchaseFailsForUnknownIdsAndWithoutConnection() throws Exception {
        requestProducts();
        // An unknown id fails with an empty fail code and shows no dialog; without a connection
        // the handler fails the same way and also shows an alert.
        billing.launchBilling("unknown");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        PlayStore.disconnect();
        billing.launchBilling("coins");

        assertSent("OnPurchaseFail", "{\"productId\":\"unknown\",\"failCode\":\"\"}", "{\"productId\":\"coins\",\"failCode\":\"\"}");
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void paidPurchaseSucceedsWithItsReceipt() throws Exception {
        requestProducts();
        PlayStore.setTakesPayment(true);
        billing.launchBilling("vip");
        idle();

        Purchase purchase = PlayStore.purchases.get(0);
        JSONObject success = new JSONObject(sent("OnPurchaseSuccess").get(0));
        // The success keys are productionID, sorderId, receipt, gptoken and signature, each filled
        // from the store's purchase.
        assertEquals("vip", success.getString("productionID"));
        assertEquals(purchase.getOrderId(), success.getString("sorderId"));
        assertEquals(purchase.getOriginalJson(), success.getString("receipt"));
        assertEquals(purchase.getPurchaseToken(), success.getString("gptoken"));
        assertEquals(purchase.getSignature(), success.getString("signature"));
    }

    @Test
    public void finishingConsumesInAppAndAcknowledgesSubscriptions() {
        requestProducts();
        Purchase coins = PlayStore.own("coins", false);
        // A second unacknowledged coins purchase with its own order id; finishing by order id must
        // leave it untouched.
        Purchase other = PlayStore.own("coins", false);
        Purchase vip = PlayStore.own("vip", false);

        // Returns true before any queued store answer has been delivered.
        assertTrue(billing.finishTransactionById("coins", coins.getOrderId()));
        assertTrue(billing.finishTransactionById("vip", vip.getOrderId()));
        idle();

        // The in-app purchase is consumed and leaves the store's list, while the subscription
        // stays there, now acknowledged.
        assertEquals(List.of(other, vip), PlayStore.purchases);
        assertFalse(other.isAcknowledged());
        assertTrue(vip.isAcknowledged());
    }

    @Test
    public void restoreReportsUnacknowledgedPurchasesAndConsumesAcknowledgedOnes() throws Exception {
        Purchase lost = PlayStore.own("coins", false);
        Purchase delivered = PlayStore.own("gems", true);
        Purchase lostSub = PlayStore.own("vip", false);
        Purchase activeSub = PlayStore.own("vip", true);

        // The call itself returns null; the reports arrive as Unity messages once the queries are
        // answered.
        assertNull(billing.requestUnFinishedTransaction());
        idle();

        List<String> reports = sent("OnReceiveLostTransaction");
        // Only unacknowledged purchases are reported, the subscription before the in-app one; the
        // acknowledged in-app purchase is consumed, and the acknowledged subscription stays
        // unreported.
        assertEquals(2, reports.size());
        assertEquals(lostSub.getOrderId(), new JSONObject(reports.get(0)).getString("sorderId"));
        JSONObject report = new JSONObject(reports.get(1));
        assertEquals("coins", report.getString("productionID"));
        assertEquals(lost.getOrderId(), report.getString("sorderId"));
        assertEquals(lost.getOriginalJson(), report.getString("receipt"));
        // Reported purchases are kept in the store, not consumed.
        assertEquals(List.of(lost, lostSub, activeSub), PlayStore.purchases);
        assertFalse(PlayStore.purchases.contains(delivered));
    }
}
