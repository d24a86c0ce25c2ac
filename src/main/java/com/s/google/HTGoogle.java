/*
 * Wraps Google Sign-In and Play Billing behind one shared instance that reports outcomes to a
 * login listener and a pay listener. init must run first with an Activity as the context, because
 * login and purchase cast it to Activity; initGooglePay then builds the billing client and starts
 * its connection. A payment runs pay, then queryPurchase for the SKU details, then purchase to
 * launch the billing flow, and the outcome returns through the purchases-updated callback. An
 * already-owned item sets hasNoConsumeOrder and lists owned purchases to the pay listener; a later
 * consume with that flag set relaunches the stored SKU. The host must forward onActivityResult for
 * sign-in results.
 */
package com.s.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.jalmezo.platform.common.DALUtils;
import com.s.core.common.SLog;
import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SErrorPlatform;

import java.util.ArrayList;
import java.util.List;

public class HTGoogle {

    public static final int RC_REQUEST = 10001;
    private Context mContext = null;
    private String TAG = "Google Pay";

    private static HTGoogle mGoogle;
    private static final int RC_SIGN_IN = 1001;//登录的请求码
    GoogleSignInClient mGoogleSignInClient;
    private HTGoogleLoginListener mLoginListener = null;
    private BillingClient billingClient = null;
    /**
     * Becomes true only when setup finishes with OK and goes false on disconnect; pay,
     * queryPurchase and purchase all check it before touching the billing client.
     */
    private Boolean isConnect = false;
    private HTGooglePayListener mPayListener = null;
    private HTGooglePayInfo mGooglePayInfo;
    /**
     * Set by pay together with userId; purchase copies both into the billing flow, so they must be
     * set before that call.
     */
    private String orderId = "";
    private String userId = "";
    /**
     * Holds the first SKU detail from the latest query; purchase and the relaunch after a consume
     * both reuse it.
     */
    private SkuDetails skuDetail = null;
    /**
     * Set when a purchase comes back as already owned, and cleared after the next successful
     * consume relaunches the purchase.
     */
    private boolean hasNoConsumeOrder = false;

    /**
     * Creates the instance on the first call and returns that same instance afterwards, so all
     * state below is shared by every caller.
     */
    public static HTGoogle getInstance() {
        if (mGoogle == null)
            mGoogle = new HTGoogle();
        return mGoogle;
    }

    /**
     * Asks for email, an ID token for clientId, the account id and the profile; the stored context
     * is later cast to Activity.
     */
    public void init(Context context, String clientId){
        mContext = context;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(clientId)
                .requestId()
                .requestProfile()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
    }

    public void initGooglePay(Activity activity, HTGooglePayListener listener){
        mPayListener = listener;
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult,@Nullable List<Purchase> list) {
                        // Only the first purchase of a successful update is reported; an OK result
                        // with a null or empty list reports nothing.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            if(list!=null && list.size()>0)
                                doPaySucceed(billingResult,list.get(0));
                        }else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                            hasNoConsumeOrder = true;
                            queryHistory();
                        }else{
                            doPayFailed(SErrorPlatform.getPayError(DALUtils.getStringByR("s_purchase_failed")));
                        }
                    }
                })
                .build();
        // The connection is asynchronous, so isConnect stays false until setup finishes and a pay
        // call made right away reports failure.
        initConnect();
    }

    private void initConnect(){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                isConnect = false;
                SLog.i("Google Pay info : connect failed");
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                isConnect = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                SLog.i("Google Pay info : connect status = "+isConnect+",\n"+"ResponseCode = "+billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    SLog.i("Current region does not support Google payments");
                }
            }
        });
    }

    /**
     * Starts the sign-in screen on the UI thread; the result only reaches the listener if the host
     * passes it to onActivityResult with RC_SIGN_IN.
     */
    public void login(final HTGoogleLoginListener listener) {
        mLoginListener = listener;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                ((Activity) mContext).startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    /**
     * When not connected the failure is reported at once and a reconnect starts, so the caller has
     * to call pay again later.
     */
    public void pay(HTGooglePayInfo payInfo, String orderId, String userId){
        mGooglePayInfo = payInfo;
        this.orderId = orderId;
        this.userId = userId;
        SLog.i("Google Pay info : do pay,connect status = "+isConnect);
        if (isConnect) {
            queryPurchase();
        }else{
            doPayFailed(SErrorPlatform.getPayError(DALUtils.getStringByR("s_purchase_failed")));
            initConnect();
        }
    }

    /**
     * Unlike pay, this branch reconnects without telling the pay listener anything.
     */
    public void queryPurchase(){
        if(!isConnect){
            initConnect();
            return;
        }
        SLog.i("Google Pay info : queryPurchase，orderId = "+orderId+"\n"
            +"PayInfo.Type = "+mGooglePayInfo.type);
        List<String> skuList = new ArrayList<>();
        skuList.add(mGooglePayInfo.sku);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Type 0 queries in-app products and 1 subscriptions; any other value leaves the builder
        // without a SKU list or type.
        if (mGooglePayInfo.type == 0) {
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        }else if(mGooglePayInfo.type == 1){
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        }
        SLog.i("Google Pay info : queryPurchase，params = "+params.toString());
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            // Only the first SKU detail is kept; for example a query for one SKU
                            // returning one entry launches the flow for that entry.
                            if(skuDetailsList.size()>0) {
                                skuDetail = skuDetailsList.get(0);
                                // The launch happens before the log line, so the log shows the
                                // detail that was just used.
                                purchase();
                                SLog.i("Google Pay info : queryPurchase success,skuDetail = "+skuDetail.toString());
                            }else{
                                SLog.i("Google Pay info : queryPurchase success,but skuDetails List size = 0");
                                doPayFailed(SErrorPlatform.getPayError(DALUtils.getStringByR("s_purchase_failed")));
                            }
                        }else
                            doPayFailed(SErrorPlatform.getPayError(DALUtils.getStringByR("s_purchase_failed")));
                    }
                });
    }

    /**
     * Problems found here are only logged and never reach the pay listener; the purchase outcome
     * itself comes later through onPurchasesUpdated.
     */
    public void purchase() {
        SLog.i("Google Pay info : do purchase");
        if(isConnect) {

            if (skuDetail != null) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetail)
                        .setObfuscatedAccountId(userId)
                        .setObfuscatedProfileId(orderId)
                        .build();
                BillingResult result =  billingClient.launchBillingFlow((Activity) mContext, billingFlowParams);
                int responseCode = result.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    SLog.i("Google Pay info : responseCode = "+responseCode+",Current account region does not support Google payments");
                }
                if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    SLog.i("Google Pay info : responseCode = "+responseCode+",The last purchase was not consumed");
                }
            }else{
                SLog.i("Google Pay info : skuDetail为null");
            }

        }else{
            SLog.i("Google Pay info : not connect");
        }
    }

    /**
     * Consumes a purchase by its token; the result arrives asynchronously on the listener below.
     */
    public void consume(Purchase purchase){
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    SLog.i("Google Pay info : consume success");
                    // After an already-owned purchase is consumed, the stored SKU is bought again
                    // and the flag reset, so this happens once per owned-item event.
                    if (hasNoConsumeOrder) {
                        purchase();
                        hasNoConsumeOrder = false;
                    }
                }else{
                    SLog.i("Google Pay info : consume failed");
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Reads the cached in-app purchases synchronously and makes one onGooglePayQueryCompleted call
     * per purchase; an empty list makes no call.
     */
    public void queryHistory(){
        SLog.i("Google Pay info : do queryHistory");
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        for (int i =0; i< purchasesResult.getPurchasesList().size(); i++)
        {
            doQuerySucceed(purchasesResult.getPurchasesList().get(i));
        }


    }


    public void onDestroy() {

    }

    /**
     * Requests other than RC_SIGN_IN are ignored, so the host can forward every activity result
     * here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // Success needs a non-empty ID token; id and accessToken are left empty and only
                // the email and ID token are filled.
                if (account != null && account.getIdToken() != null && !account.getIdToken().isEmpty()) {
                    HTGoogleAccount googleAccount = new HTGoogleAccount();
                    googleAccount.id = "";
                    googleAccount.accountName = account.getEmail();
                    googleAccount.accessToken = "";
                    googleAccount.idToken = account.getIdToken();
                    doLoginSucceed(googleAccount);
                } else {
                    SLog.i("GoogleSignInResult is fail id token is null");
                    this.doLoginFailed(null);
                }
            } catch (ApiException e) {
                e.printStackTrace();
                doLoginFailed(null);
            }
        }
    }


    /**
     * With no login listener registered the result is logged and dropped.
     */
    private void doLoginSucceed(HTGoogleAccount googleAccount) {
        if (mLoginListener == null) {
            SLog.i("login listener is null in HTGoogle");
            return;
        }

        mLoginListener.onHTGoogleLoginCompleted(googleAccount);

    }

    private void doLoginFailed(SError error) {
        if (mLoginListener == null) {
            SLog.i("login listener is null in HTGoogle");
            return;
        }

        // A null error, as passed by onActivityResult, is replaced by the default login failure.
        if (error == null)
            error = SErrorPlatform.getLoginFailure();

        mLoginListener.onHTGoogleLoginFailed(error);
    }

    /**
     * Like the other report helpers, this one logs and drops the event when no pay listener is
     * registered.
     */
    private void doPaySucceed(BillingResult billingResult, Purchase purchase) {
        if (mPayListener == null) {
            SLog.i("pay listener is null in HTGoogle");
            return;
        }
        mPayListener.onHTGooglePayCompleted(billingResult,purchase);
    }

    private void doPayFailed(SError error){
        if (mPayListener == null) {
            SLog.i("pay listener is null in HTGoogle");
            return;
        }

        // A null error falls back to the generic purchase-failed message from the string
        // resources.
        if (error == null)
            error = SErrorPlatform.getPayError(DALUtils.getStringByR("s_purchase_failed"));

        mPayListener.onHTGooglePayFailed(error);
    }

    private void doQuerySucceed(Purchase purchase){
        if (mPayListener == null) {
            SLog.i("pay listener is null in HTGoogle");
            return;
        }
        mPayListener.onGooglePayQueryCompleted(purchase);
    }

}
