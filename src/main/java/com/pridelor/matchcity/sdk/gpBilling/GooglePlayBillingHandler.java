/*
 * Wraps the Google Play Billing client in a single shared handler for a Unity game, and reports
 * every outcome to the Unity object "GameBase" through UnitySendMessage. setup must run first: it
 * builds the client and starts connecting, and m_billingClientStateListener then sets
 * m_isBillingStateOK. Public calls made while that flag is false restart the connection and return
 * without doing their work. requestProducts records one pending batch per product type and queries
 * product details, falling back to the SKU API when needed; both results fill two caches, and
 * checkReceivedProducts sends one callback once every type has answered. launchBilling buys from
 * those caches, m_purchasesUpdatedListener reports the result, and finishTransactionById or
 * queryPurchase later consume, acknowledge or re-report purchases.
 */
package com.pridelor.matchcity.sdk.gpBilling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayBillingHandler {
    /**
     * Hosts the billing flow and the alert dialog. It is null until setup runs, as is
     * m_billingClient, so every other public method depends on setup having been called first.
     */
    private Activity m_activity;
    private BillingClient m_billingClient;
    /**
     * Product ID passed to the latest launchBilling that got as far as launching.
     * m_purchasesUpdatedListener reports results under this ID rather than the IDs inside the
     * Purchase, so only one flow at a time is tracked.
     */
    private String m_curProductionID = "";
    /**
     * Maps a product ID to the ProductDetails from the newer query API. Entries are only ever
     * added, and an existing ID is never overwritten, so the first details received for an ID stay
     * for the handler's lifetime.
     */
    private Map<String, ProductDetails> m_productDetailMap = new HashMap<String, ProductDetails>();
    /**
     * Cache filled by the SKU fallback. launchBilling and getLocalizePrice look in
     * m_productDetailMap first and use this map only when an ID is absent there.
     */
    private Map<String, SkuDetails> m_skuDetailMap = new HashMap<String, SkuDetails>();

    /**
     * Created and registered with the Application only on the first setup, and it is given this
     * handler.
     */
    private GooglePlayBillingLifecycle m_lifecycle;
    /**
     * Becomes true only when billing setup finishes with OK, and is cleared on disconnect. Each
     * public operation checks it before touching the client.
     */
    private boolean m_isBillingStateOK;

    /**
     * The product-details batch in flight, keyed by product type. A non-empty map means a batch is
     * pending, so requestProducts rejects new requests. checkReceivedProducts clears it once every
     * type present has responded.
     */
    private HashMap<String, ProductionRequestData> m_curProductionRequestTypes = new HashMap<String, ProductionRequestData>();

    static final String TAG = "GPBillingHandler";
    private static GooglePlayBillingHandler m_instance = null;

    private GooglePlayBillingHandler() {}

    /**
     * Lazily creates the handler on first call. Later calls return the same object, so the caches
     * and connection state are shared by all callers.
     */
    public static GooglePlayBillingHandler GetInstance() {
        if (m_instance == null) {
            m_instance = new GooglePlayBillingHandler();
        }
        return m_instance;
    }
    /**
     * Builds a new client on every call, with pending purchases enabled and
     * m_purchasesUpdatedListener as the purchase callback. The lifecycle observer is registered
     * only once, so calling setup again does not add duplicate callbacks. The connection result
     * arrives asynchronously in m_billingClientStateListener.
     */
    public void setup(Activity activity) {
        m_activity = activity;
        m_billingClient =
                BillingClient.newBuilder(m_activity)
                        .enablePendingPurchases()
                        .setListener(m_purchasesUpdatedListener)
                        .build();
        if (m_lifecycle == null) {
            m_lifecycle = new GooglePlayBillingLifecycle(this);
            Application application = (Application)activity.getApplicationContext();
            application.registerActivityLifecycleCallbacks(m_lifecycle);
        }
        startConnection();
    }
    /**
     * Splits both comma-separated lists and drops blank entries; only the blank test trims, so a
     * stored ID keeps any surrounding spaces. For example, inapps "gem_1,,gem_2" becomes an INAPP
     * record holding "gem_1" and "gem_2". subs "" splits to [""], which is blank, so no SUBS
     * record is made. A type gets a map entry only if it has at least one ID, and that decides
     * which queries requestProducts sends and which responses checkReceivedProducts waits for.
     */
    private void setupRequestProductList(String inapps, String subs){
        Log.d(GooglePlayBillingHandler.TAG, "[IAP] requestProducts "+inapps);
        Log.d(GooglePlayBillingHandler.TAG, "[IAP] requestProducts "+subs);

        List<String> productionIds_inapp = new ArrayList<String>(Arrays.asList(inapps.split(",")));
        List<String> productionIds_sub = new ArrayList<String>(Arrays.asList(subs.split(",")));

        ProductionRequestData inAppRequestData = new ProductionRequestData(BillingClient.ProductType.INAPP);
        ProductionRequestData subsRequestData = new ProductionRequestData(BillingClient.ProductType.SUBS);
        for (int i = 0; i < productionIds_inapp.size(); i++) {
            if (!productionIds_inapp.get(i).trim().equals(""))
                inAppRequestData.productions.add(productionIds_inapp.get(i));
        }
        for (int i = 0; i < productionIds_sub.size(); i++) {
            if (!productionIds_sub.get(i).trim().equals(""))
                subsRequestData.productions.add(productionIds_sub.get(i));
        }

        if (inAppRequestData.productions.size() > 0)
            m_curProductionRequestTypes.put(BillingClient.ProductType.INAPP, inAppRequestData);

        if (subsRequestData.productions.size() > 0)
            m_curProductionRequestTypes.put(BillingClient.ProductType.SUBS, subsRequestData);
    }
    /**
     * Marks the given type as answered and then scans every pending record. If some record has not
     * answered yet, it only logs and waits. When all have answered, it clears the batch and
     * reports once. Even when skuType has no record, the scan still runs.
     */
    private void checkReceivedProducts(String skuType, boolean skuHasError){
        ProductionRequestData data = m_curProductionRequestTypes.get(skuType);
        if (data != null){
            data.hasResponse = true;
            data.hasError = skuHasError;
        }

        boolean allResponeIsOK = true;
        boolean hasError = false;
        for (ProductionRequestData requestData : m_curProductionRequestTypes.values()) {
            if (!requestData.hasResponse) {
                allResponeIsOK = false;
                Log.d(GooglePlayBillingHandler.TAG, "[IAP] waiting for " + requestData.skuType + "'s response");
            }
            // An error on any one type makes the whole batch count as having an error.
            hasError |= requestData.hasError;
        }
        if (allResponeIsOK) {
            // Counts everything in both caches, including products kept from earlier batches, not
            // only this batch's results.
            int productionCountInfo = m_productDetailMap.size() + m_skuDetailMap.size();
            Log.d(GooglePlayBillingHandler.TAG, "[IAP] request Productions DONE, get " + productionCountInfo + " productions");
            m_curProductionRequestTypes.clear();
            // The callback is "false" only when no type had an error and both caches are empty.
            // Any error, or at least one cached product, gives "true". For example, two OK
            // responses with zero products send "false", while a failed INAPP query with empty
            // caches sends "true".
            UnityPlayer.UnitySendMessage("GameBase", "RequestProductsCallback", !hasError && productionCountInfo <= 0 ? "false" : "true");
        }
    }
    /**
     * Adds returned details keyed by product ID and keeps any entry already present. A null list
     * adds nothing, but the caller still marks the type as answered.
     */
    private void AddProductionInfo(List<ProductDetails> productDetailsList) {
        if (productDetailsList != null) {
            Log.d(GooglePlayBillingHandler.TAG, "productDetailsList.size: " + productDetailsList.size());
            for (ProductDetails obj : productDetailsList) {
                if (!m_productDetailMap.containsKey(obj.getProductId())) {
                    m_productDetailMap.put(obj.getProductId(), obj);
                }
            }
        }
    }
    /**
     * When billing is not connected, this only starts connecting and returns, with no query and no
     * callback, so the caller must ask again after ConnectBillingServerCallback. While a batch is
     * pending, the call is dropped. If both lists are blank, no record is made, no query is sent
     * and no RequestProductsCallback follows. The INAPP and SUBS queries run concurrently, and
     * each answers through its own listener.
     */
    public void requestProducts(String inapp, String subs) {
        if (!m_isBillingStateOK) {
            startConnection();
            return;
        }
        if (m_curProductionRequestTypes.size() > 0) {
            Log.d(GooglePlayBillingHandler.TAG, "[IAP] last Products request NOT finished");
            return;
        }

        setupRequestProductList(inapp, subs);
        m_billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);

        ProductionRequestData requestData = m_curProductionRequestTypes.get(BillingClient.ProductType.INAPP);
        if (requestData != null) {
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (int i = 0; i < requestData.productions.size(); i++) {
                String productID = requestData.productions.get(i);
                productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productID).setProductType(BillingClient.ProductType.INAPP).build());
            }
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            m_billingClient.queryProductDetailsAsync(queryProductDetailsParams, m_inAppDetailsListener);
        }
        requestData =  m_curProductionRequestTypes.get(BillingClient.ProductType.SUBS);
        if (requestData != null) {
            List<QueryProductDetailsParams.Product> productList = new ArrayList<QueryProductDetailsParams.Product>();
            for (int i = 0; i < requestData.productions.size(); i++){
                String productID = requestData.productions.get(i);
                // IsSubProduction reads only this set. An ID is treated as a subscription by
                // launchBilling, getLocalizePrice and finishTransactionById only after it has
                // appeared in a subs list requested in this process.
                if (!m_subsProductionIDSet.contains(productID))
                    m_subsProductionIDSet.add(productID);
                productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productID).setProductType(BillingClient.ProductType.SUBS).build());
            }
            QueryProductDetailsParams subsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            m_billingClient.queryProductDetailsAsync(subsParams, m_subDetailsListener);
        }
    }

    // 更换新的Api来查询product
    ProductDetailsResponseListener m_inAppDetailsListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
            // OK caches the details and marks INAPP answered. FEATURE_NOT_SUPPORTED re-queries the
            // same IDs through the SKU API and leaves the record unanswered, so the batch callback
            // waits for the fallback. Any other code marks INAPP answered with an error.
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                GooglePlayBillingHandler.this.AddProductionInfo(list);
                GooglePlayBillingHandler.this.checkReceivedProducts(BillingClient.ProductType.INAPP, false);
            } else if (responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                GooglePlayBillingHandler.this.requestProductsOldVersion(BillingClient.ProductType.INAPP);
            } else {
                Log.d(TAG,"get inApp productions error : "+responseCode);
                GooglePlayBillingHandler.this.checkReceivedProducts(BillingClient.ProductType.INAPP, true);
            }
        }
    };
    ProductDetailsResponseListener m_subDetailsListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
            int responseCode = billingResult.getResponseCode();
            // Same handling as the in-app listener, applied to the SUBS record.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                GooglePlayBillingHandler.this.AddProductionInfo(list);
                GooglePlayBillingHandler.this.checkReceivedProducts(BillingClient.ProductType.SUBS, false);
            } else if (responseCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                GooglePlayBillingHandler.this.requestProductsOldVersion(BillingClient.ProductType.SUBS);
            } else {
                Log.d(TAG,"get inApp productions error : "+responseCode);
                GooglePlayBillingHandler.this.checkReceivedProducts(BillingClient.ProductType.SUBS, true);
            }
        }
    };

    // Fallback to the SkuDetails API when product details are not supported
    SkuDetailsResponseListener m_inAppDetailsListenerOldVersion = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
            // These fallback listeners pass SkuType constants to checkReceivedProducts, and
            // requestProductsOldVersion looks records up by the type it is given. The map was
            // filled with ProductType keys, so both paths rely on the two constant sets holding
            // equal strings.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                GooglePlayBillingHandler.this.AddProductionInfoOldVersion(list);
                GooglePlayBillingHandler.this.checkReceivedProducts(BillingClient.SkuType.INAPP, false);
            } else {
                Log.d(TAG,"get inApp productions error : "+billingResult.getResponseCode());
                GooglePlayBillingHandler.this.checkReceivedProducts(BillingClient.SkuType.INAPP, true);
            }
        }
    };
    SkuDetailsResponseListener m_subsDetailsListenerOldVersion = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
            // An OK response caches the SKU details and marks SUBS answered; any other code marks
            // it answered with an error.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                GooglePlayBillingHandler.this.AddProductionInfoOldVersion(list);
                GooglePlayBillingHandler.this.checkReceivedProducts(BillingClient.SkuType.SUBS, false);
            } else {
                Log.d(TAG,"get subs productions error : "+billingResult.getResponseCode());
                GooglePlayBillingHandler.this.checkReceivedProducts(BillingClient.SkuType.SUBS, true);
            }
        }
    };
    /**
     * Keyed by getSku. As with the newer cache, the first details stored for an ID are kept.
     */
    private void AddProductionInfoOldVersion(List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null) {
            Log.d(TAG, "skuDetailsList.size: " + skuDetailsList.size());
            for (SkuDetails obj : skuDetailsList) {
                if (!m_skuDetailMap.containsKey(obj.getSku())) {
                    m_skuDetailMap.put(obj.getSku(), obj);
                }
            }
        }
    }
    /**
     * Looks up the pending record for skuType and sends nothing if that type has no record. When
     * not connected, it restarts the connection and returns without querying.
     */
    public void requestProductsOldVersion(String skuType){
        Log.d(GooglePlayBillingHandler.TAG, "[IAP] requestProducts by old version");
        if (!m_isBillingStateOK) {
            startConnection();
            return;
        }

        ProductionRequestData requestData = m_curProductionRequestTypes.get(skuType);
        if (requestData != null){
            // Any type other than INAPP is queried as a subscription.
            if (skuType.equals(BillingClient.SkuType.INAPP)) {
                SkuDetailsParams.Builder skuList = SkuDetailsParams.newBuilder().setSkusList(requestData.productions).setType(BillingClient.SkuType.INAPP);
                m_billingClient.querySkuDetailsAsync(skuList.build(), m_inAppDetailsListenerOldVersion);
            } else {
                SkuDetailsParams.Builder skuList = SkuDetailsParams.newBuilder().setSkusList(requestData.productions).setType(BillingClient.SkuType.SUBS);
                m_billingClient.querySkuDetailsAsync(skuList.build(), m_subsDetailsListenerOldVersion);
            }
        }
    }


    /**
     * Subscription IDs gathered by requestProducts. The set only grows; nothing removes entries.
     */
    private HashSet<String> m_subsProductionIDSet = new HashSet<>();

    private PurchasesUpdatedListener m_purchasesUpdatedListener =
            new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (int i = 0; i < purchases.size(); i++){
                            Purchase purchase = purchases.get(i);
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                    && !purchase.isAcknowledged()) {
                                // The purchase is neither consumed nor acknowledged here; that
                                // waits for the game to call finishTransactionById with this order
                                // ID.
                                PurchaseSuccess(m_curProductionID, purchase.getOrderId(), purchase.getOriginalJson(), purchase.getPurchaseToken(), purchase.getSignature());
                                return;
                            }
                        }
                    } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                        PurchaseFailed(m_curProductionID, "Cancelled");
                        // Handle an error caused by a user cancelling the purchase flow.
                    } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        PurchaseFailed(m_curProductionID, "ItemAlreadyOwned");
                    } else if (responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                        PurchaseFailed(m_curProductionID, "ItemNotOwned");
                    } else {
                        PurchaseFailed(m_curProductionID, Integer.toString(responseCode));
                        // Handle any other error codes.
                    }
                }
            };
    private BillingClientStateListener m_billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            Log.d(GooglePlayBillingHandler.TAG, "BillingStateOK " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                // The BillingClient is ready. You can query purchases here.
                GooglePlayBillingHandler.this.m_isBillingStateOK = true;
                UnityPlayer.UnitySendMessage("GameBase", "ConnectBillingServerCallback", "true");
                Log.d(GooglePlayBillingHandler.TAG, "BillingStateOK");
            }else{
                UnityPlayer.UnitySendMessage("GameBase", "ConnectBillingServerCallback", "false");
            }
        }
        @Override
        public void onBillingServiceDisconnected() {
            GooglePlayBillingHandler.this.m_isBillingStateOK = false;
            Log.d(GooglePlayBillingHandler.TAG, "Billing Service Disconnected");
            UnityPlayer.UnitySendMessage("GameBase", "DisconnectBillingServerCallback", "");
        }
    };

    /**
     * One record per product type in the pending batch. hasError starts false through default
     * field initialization, and productions is also the list handed to the SKU fallback query.
     */
    private class ProductionRequestData{
        public String skuType;
        public boolean hasResponse;
        public boolean hasError;
        public List<String> productions;

        public ProductionRequestData(String skuType){
            this.skuType = skuType;
            hasResponse = false;
            productions = new ArrayList<String>();
        }
    }

    /**
     * Requires m_billingClient from setup. The result is delivered to
     * m_billingClientStateListener.
     */
    private void startConnection(){
        m_billingClient.startConnection(m_billingClientStateListener);
    }
    /**
     * When not connected, it shows an alert with an empty message on the UI thread, reports a
     * failure with an empty code and starts reconnecting. An ID missing from both caches also
     * fails with an empty code, and m_curProductionID is left unchanged. m_productDetailMap takes
     * precedence; the SKU path is used only for IDs cached solely by the fallback.
     */
    public void launchBilling(String productionID) {
        Log.d(GooglePlayBillingHandler.TAG, "[IAP] Purchase");
        if (!m_isBillingStateOK) {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alert("");
                }
            });
            PurchaseFailed(productionID, "");
            startConnection();
            return;
        }
        Log.d(GooglePlayBillingHandler.TAG, "[IAP] Purchase android java: " + productionID);
        boolean isOldVersion = false;
        if (m_productDetailMap.containsKey(productionID) == false) {
            if (m_skuDetailMap.containsKey(productionID) == false) {
                PurchaseFailed(productionID, "");
                Log.d(GooglePlayBillingHandler.TAG, "[IAP] can't find Purchasing productionID " + productionID);
                return;
            } else {
                isOldVersion = true;
            }
        }

        // Set before launching so that m_purchasesUpdatedListener reports the result under this
        // ID.
        m_curProductionID = productionID;

        BillingFlowParams billingFlowParams = null;
        if (isOldVersion) {
            billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(m_skuDetailMap.get(productionID))
                    .build();
        } else {
            ArrayList<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
            // Subscriptions use the first offer's token
            if (IsSubProduction(productionID)) {
                ProductDetails productDetails = m_productDetailMap.get(productionID);
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
                if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
                    BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(subscriptionOfferDetails.get(0).getOfferToken())
                            .build();
                    list.add(productDetailsParams);

                    for (int i = 0; i < subscriptionOfferDetails.size(); i++) {
                        Log.d(TAG, "SubscriptionOffer " + subscriptionOfferDetails.get(i).getOfferToken());
                    }
                }
            } else {
                // A one-time product is launched with its details alone, without an offer token.
                BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(m_productDetailMap.get(productionID)).build();
                list.add(productDetailsParams);
            }
            billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(list).build();
        }
        // The flow's outcome arrives later through m_purchasesUpdatedListener.
        m_billingClient.launchBillingFlow(m_activity, billingFlowParams);
    }
    public String GetSubsProductionOrderID(String productionID) {
        return null;
    }
    public boolean requestUnFinishedTransactionById(String orderID) {
        return false;
    }
    /**
     * Returns false only when not connected, after starting a reconnect. Otherwise it returns true
     * as soon as the query is sent, before any purchase is handled. productionID only selects the
     * query type through IsSubProduction; purchases are matched by order ID. Nothing is reported
     * back to Unity.
     */
    public boolean finishTransactionById(String productionID, final String orderID) {
        if (!m_isBillingStateOK){
            startConnection();
            return false;
        }
        Log.d(GooglePlayBillingHandler.TAG, "[IAP] finishTransactionById order_id:" + orderID);
        final boolean isSubsProductionID = IsSubProduction(productionID);
        final QueryPurchasesParams queryParams;
        if (isSubsProductionID)
            queryParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
        else
            queryParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        PurchasesResponseListener listener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                if (billingResult.getResponseCode() !=  BillingClient.BillingResponseCode.OK)
                    return;
                Log.d(GooglePlayBillingHandler.TAG, "[IAP] requestUnFinishedTransactionById purchasesList.size():" + purchasesList.size());
                if (purchasesList != null && purchasesList.size() > 0) {
                    for (int i = 0; i < purchasesList.size(); i++){
                        Log.d(GooglePlayBillingHandler.TAG, "[IAP] requestUnFinishedTransactionById purchasesList.get(i).getPurchaseState():" + purchasesList.get(i).getPurchaseState());
                        Log.d(GooglePlayBillingHandler.TAG, "[IAP] requestUnFinishedTransactionById purchasesList.get(i).isAcknowledged():" + purchasesList.get(i).isAcknowledged());
                        Log.d(GooglePlayBillingHandler.TAG, "[IAP] requestUnFinishedTransactionById purchasesList.get(i).getOrderId();:" + purchasesList.get(i).getOrderId());

                        // A match must be PURCHASED, not yet acknowledged, and carry the requested
                        // order ID. A matching subscription is acknowledged, and a matching
                        // one-time purchase is consumed.
                        if (purchasesList.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                && !purchasesList.get(i).isAcknowledged()
                                && purchasesList.get(i).getOrderId().equals(orderID)) {

                            if (isSubsProductionID)
                                acknowledgePurchase(purchasesList.get(i));
                            else
                                consumePurchase(purchasesList.get(i));
                        }
                    }
                }
            }
        };
        m_billingClient.queryPurchasesAsync(queryParams, listener);
        return true;
    }
    /**
     * Results arrive asynchronously as OnReceiveLostTransaction messages, so the return value
     * carries nothing.
     */
    public String requestUnFinishedTransaction() {
        queryPurchase();
        return null;
    }
    /**
     * Sends two independent queries whose responses can arrive in either order. Subscriptions that
     * are PURCHASED and unacknowledged are reported as lost. One-time purchases that are PURCHASED
     * and unacknowledged are also reported as lost, which leaves them for the game to finish,
     * while acknowledged ones are consumed immediately without any message. Returns null in every
     * case.
     */
    public String queryPurchase(){
        if (!m_isBillingStateOK) {
            startConnection();
            return null;
        }
        Log.d(GooglePlayBillingHandler.TAG, "start requestUnFinishedTransaction");
        QueryPurchasesParams queryPurchases = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
        // 订阅的恢复订阅
        m_billingClient.queryPurchasesAsync(queryPurchases, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                if (billingResult.getResponseCode() !=  BillingClient.BillingResponseCode.OK)
                    return;
                for (Purchase purchases : purchasesList) {
                    if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                            && !purchases.isAcknowledged())
                        PurchaseLost(purchases);
                }
            }
        });
        // 消耗品的恢复订阅
        m_billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                        if (billingResult.getResponseCode() !=  BillingClient.BillingResponseCode.OK)
                            return;
                        // These acknowledged one-time purchases are consumed so that the item can
                        // be bought again.
                        List<Purchase> consumablePurchases = new ArrayList<Purchase>();
                        for (Purchase purchases : purchasesList) {
                            if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                if (!purchases.isAcknowledged())
                                    PurchaseLost(purchases);
                                else
                                    consumablePurchases.add(purchases);

                            }
                        }
                        if (consumablePurchases.size() > 0) {
                            for (int i = 0; i < consumablePurchases.size(); i++) {
                                consumePurchase(consumablePurchases.get(i));
                            }
                        }
                    }
                }
        );

        return null;
    }
    /**
     * Returns null when not connected, after starting a reconnect, and "" when the ID is unknown
     * or has no price. For a subscription, it takes the last pricing phase of the first offer;
     * with phases [intro, regular], index size-1 = 1 selects the regular price. One-time products
     * use their offer's formatted price. Products cached only by the fallback use
     * SkuDetails.getPrice.
     */
    public String getLocalizePrice(String productionID) {
        if (!m_isBillingStateOK) {
            startConnection();
            return null;
        }
        if (m_productDetailMap.containsKey(productionID)) {
            if (IsSubProduction(productionID)) {
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = m_productDetailMap.get(productionID).getSubscriptionOfferDetails();
                Log.d(GooglePlayBillingHandler.TAG, "subscription offer Details count = " + subscriptionOfferDetails.size());
                if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
                    List<ProductDetails.PricingPhase> pricingPhaseList = subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList();
                    Log.d(GooglePlayBillingHandler.TAG, "subscription pricingPhases count = " + pricingPhaseList.size());
                    if (pricingPhaseList != null && pricingPhaseList.size() > 0) {
                        return pricingPhaseList.get(pricingPhaseList.size() - 1).getFormattedPrice();
                    }
                }
            } else {
                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = m_productDetailMap.get(productionID).getOneTimePurchaseOfferDetails();
                if (oneTimePurchaseOfferDetails != null) {
                    return oneTimePurchaseOfferDetails.getFormattedPrice();
                }
            }
            Log.d(GooglePlayBillingHandler.TAG, "not found production when get localize price");
        } else if (m_skuDetailMap.containsKey(productionID)) {
            return m_skuDetailMap.get(productionID).getPrice();
        }
        return "";
    }
    /**
     * Consumes by purchase token. The listener is empty, so the result is not reported to Unity
     * and a failed consume is not retried here.
     */
    private void consumePurchase(final Purchase purchase){
        String purchase_token = purchase.getPurchaseToken();
        Log.d(GooglePlayBillingHandler.TAG, "[IAP] consumeAsync purchase_token:" + purchase_token);
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase_token).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
            }
        };
        m_billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Rechecks state before sending, so pending or already acknowledged purchases are skipped. The
     * empty listener means the result is not reported.
     */
    private void acknowledgePurchase(final Purchase purchase) {
        Log.d(GooglePlayBillingHandler.TAG, "[IAP] acknowledgePurchase purchase_token:" + purchase.getPurchaseToken());
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                }
            };
            m_billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    /**
     * Reports only the purchase's first product ID, and a purchase with no products sends nothing.
     * Unlike PurchaseSuccess, the JSON holds no token or signature, only productionID, sorderId
     * and receipt.
     */
    private void PurchaseLost(Purchase purchase){
        if (purchase.getProducts().size() > 0){
            try {
                JSONObject productInfo = new JSONObject();
                productInfo.put("productionID", purchase.getProducts().get(0));
                productInfo.put("sorderId", purchase.getOrderId());
                productInfo.put("receipt", purchase.getOriginalJson());
                String jsonString = productInfo.toString();
                Log.d(GooglePlayBillingHandler.TAG, "[IAP] JsonString: " +jsonString);
                UnityPlayer.UnitySendMessage("GameBase", "OnReceiveLostTransaction", jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If building the JSON throws, jsonString is still "" and OnPurchaseSuccess is sent with that
     * empty string.
     */
    private void PurchaseSuccess(String productionId, String sorderId, String receipt, String gptoken, String signature) {
        String jsonString = "";
        try {
            JSONObject productInfo = new JSONObject();
            productInfo.put("productionID", productionId);
            productInfo.put("sorderId", sorderId);

            productInfo.put("receipt", receipt);
            productInfo.put("gptoken", gptoken);
            productInfo.put("signature", signature);

            jsonString = productInfo.toString();
            Log.d(GooglePlayBillingHandler.TAG, "[IAP] JsonString: " +jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("GameBase", "OnPurchaseSuccess", jsonString);
    }
    /**
     * Uses different keys from the success message, productId and failCode, and also sends an
     * empty string if JSON building fails.
     */
    private void PurchaseFailed(String productionId, String errorCode) {
        String jsonString = "";
        try {
            JSONObject productInfo = new JSONObject();
            productInfo.put("productId", productionId);
            productInfo.put("failCode", errorCode);
            jsonString = productInfo.toString();
            Log.d(GooglePlayBillingHandler.TAG, "[IAP] JsonString: " +jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("GameBase", "OnPurchaseFail", jsonString);
    }
    /**
     * Builds and shows a dialog, so it must run on the UI thread, which is why launchBilling posts
     * it with runOnUiThread.
     */
    private void alert(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_activity);
        alertDialog.setMessage(message);
        alertDialog.setNeutralButton("OK", null);
        Log.d(TAG, "[IAP] Showing alert dialog: " + message);
        alertDialog.create().show();
    }

    /**
     * True only for IDs recorded by requestProducts as subscriptions; everything else counts as a
     * one-time product.
     */
    private boolean IsSubProduction(String productionID) {
        if (m_subsProductionIDSet.contains(productionID))
            return true;
        else
            return  false;
    }

    /**
     * Returns true when any product ID in the purchase equals pID, and false for a null purchase
     * or when nothing matches.
     */
    private boolean checkPurchaseHasProductionID(Purchase p, String pID){
        if (p == null)
            return false;
        for (String productID : p.getProducts()){
            if (productID.equals(pID))
                return true;
        }
        return false;
    }
}
