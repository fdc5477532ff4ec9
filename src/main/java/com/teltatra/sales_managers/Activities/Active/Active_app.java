/*
 * Drives paid activation of the app through Google Play Billing and a Firebase callable function.
 * Two billing clients run side by side: billingClient belongs to the main screen, reports new
 * purchases to purchasesListener and carries every acknowledgement. dialogBillingClient is rebuilt
 * each time showActivationDialog opens, and the package's listener and runnable classes read it.
 * In the dialog, the confirm button leads through ActivateClickListener, DelayedCheckRunnable and
 * PurchaseQueryCallback to a UI runnable that sets activationState and records the order id in
 * productId. The activate button then works only when activationState is 2, and onStart fills the
 * account area from FirebaseAuth.
 */
package com.teltatra.sales_managers.Activities.Active;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import base.BaseActivity;
import app.database.StoreDatabase;
import connectivity.NetworkCheckerImpl;
import network.NetworkChecker;
import app.report.AnalyticsLogger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;


/**
 * Activity that will be used to guide the user through the app activation process.
 */

public class Active_app extends BaseActivity {

    /**
     * The single product id that both loadBillingData and loadDialogBillingData query, as an
     * "inapp" product.
     */
    String productSku = "leen_27618_a_231186_l_4493";

    /**
     * Replaced by storeProductDetails only on an OK result. activeBt builds its billing flow from
     * element 0, so this list must be loaded before a purchase can start.
     */
    List<ProductDetails> productDetails = new ArrayList<>();

    // ACTIVATION STORE CHECKER
    StoreDatabase activationStore = new StoreDatabase(this);

    // CHECK FOR INTERNET CONNECTION
    NetworkChecker connectivity = new NetworkCheckerImpl(Active_app.this);

    // PRODUCT DETAILS LOADED BY THE DIALOG BILLING CLIENT
    List<ProductDetails> subscriptionDetails = new ArrayList<>();

    // DIALOG MAIN LAYOUT CONTROLLERS
    // 1: payment not confirmed, 2: payment confirmed
    int activationState = 0;
    /**
     * Created by showActivationDialog and dismissed by its cancel button, by the long-press path,
     * and by checkGpPurchase when it opens Active_app3.
     */
    Dialog dialog;

    // method to check the current purchase's state.
    // based on this status, the activity will show the
    // proper UI and button action.
    final void checkPurchase(Button bt, TextView statusView) {
        // check for purchases created using the given billing configuration.
        dialogBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchaseQueryCallback(Active_app.this, bt, statusView));
    }

    /**
     * Purchases-updated listener given to dialogBillingClient. Its results pass through the
     * order-id filter in acknowledgeValidPurchases instead of the routing done by
     * purchasesListener.
     */
    private PurchasesUpdatedListener reconnectDialogBillingListener() {
        return (billingResult, list) -> Active_app.this.acknowledgeValidPurchases(billingResult, list);
    }

    /**
     * Reads the SIM country ISO first. When that is not two letters long, it reads the network
     * country ISO, but only on non-CDMA phones. The code is lowercased with Locale.US, so matching
     * does not depend on the device locale. Example: a SIM reporting "EG" becomes "eg" and maps to
     * egypt, while any other code, a missing code or a telephony exception gives other.
     */
    public static Country detectCountry(Context context) {
        String countryCode = null;
        Country country = Country.other;

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simIso = tm.getSimCountryIso();
            if (simIso != null && simIso.length() == 2) {
                countryCode = simIso.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkIso = tm.getNetworkCountryIso();
                if (networkIso != null && networkIso.length() == 2) {
                    countryCode = networkIso.toLowerCase(Locale.US);
                }
            }
        } catch (Exception ignored) {
            // Ignore SIM access or telephony API failures and fall back to the default branch.
        }

        // Null when neither source gave a two-letter code, which leaves country as other.
        if (countryCode != null) {
            switch (countryCode) {
                case "dz":
                    country = Country.algeria;
                    break;
                case "sa":
                    country = Country.saudi;
                    break;
                case "eg":
                    country = Country.egypt;
                    break;
            }
        }

        return country;
    }

    /**
     * Acknowledges only purchases from an OK result whose order id starts with "GPA." and has '-'
     * at index 8. For example "GPA.1234-5678" passes, while "GPA.12345678" is skipped. Other
     * response codes and a null list do nothing.
     */
    private void acknowledgeValidPurchases(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == 0 && list != null) {
            for (Purchase purchase : list) {
                String id = purchase.getOrderId();
                if (id.startsWith("GPA.") && id.substring(8, 9).equals("-")) {
                    acknowledgePurchase(purchase);
                }
            }
        }
    }

    /**
     * On a non-OK result the previous list is kept, so productDetails stays empty until a query
     * succeeds.
     */
    private void storeProductDetails(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
        if (billingResult.getResponseCode() == 0) {
            productDetails = productDetailsResult.getProductDetailsList();
        }
    }

    /**
     * Same rule as storeProductDetails, applied to results from dialogBillingClient.
     */
    private void storeSubscriptionDetails(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
        if (billingResult.getResponseCode() == 0) {
            subscriptionDetails = productDetailsResult.getProductDetailsList();
        }
    }

    /**
     * Connects billingClient and loads purchases and product details only when setup returns 0
     * (OK). A later disconnect is not retried from this listener.
     */
    private void reconnectBilling() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == 0) {
                    loadBillingData();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Connects dialogBillingClient and loads its data once setup returns OK. ActivateClickListener
     * calls this whenever the client is not ready.
     */
    final void reconnectDialogBilling() {
        dialogBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == 0) {
                    loadDialogBillingData();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("ContentValues", "onBillingServiceDisconnected: ");
            }
        });
    }

    /**
     * this method will allow the activity to acknowledge
     * the purchase made by the user, using its purchase token,
     * if it is purchased and not acknowledged yet.
     *
     * @param purchase is the instance that holds the purchase data.
     */
    public void acknowledgePurchase(Purchase purchase) {
        // State 1 is PURCHASED in Play Billing, so pending or unspecified purchases are never
        // acknowledged.
        if (purchase.getPurchaseState() == 1) {
            AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            // Purchases that are already acknowledged are skipped. The call always goes through
            // billingClient, also for purchases reported by dialogBillingClient, and its result is
            // only logged.
            if (!purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.d("purchase", "Purchase Acknowledged");
                    }
                });
            }
        }
    }

    /**
     * Shows the dialog that confirms the Google Play payment and then
     * asks the "getGp" cloud function whether the order is already registered.
     */
    public void showActivationDialog() {
        //this method is called by signUp when no user is signed in.
        dialog = new Dialog(Active_app.this);
        dialog.setContentView(R.layout.dialog_contact);
        dialog.show();

        ProgressBar pb = dialog.findViewById(R.id.contact_progress);
        // progressBar, statusText and activateButton are kept in fields rather than locals because
        // the asynchronous callback in checkGpPurchase updates them later.
        progressBar = dialog.findViewById(R.id.contact_progress1);
        TextView contactDetails = dialog.findViewById(R.id.codeButton);
        statusText = dialog.findViewById(R.id.statusButton);
        Button signIn = dialog.findViewById(R.id.signIn);
        activateButton = dialog.findViewById(R.id.spareActBut2);
        Button dialogExitButton = dialog.findViewById(R.id.active_cancel);


        //Initiating a billing client
        dialogBillingClient = BillingClient.newBuilder(Active_app.this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build()
                )
                // this is like a listener which will for any get any purchase from play store and
                // return any result to your app, whether your was successful, canceled, or rejected
                // this will be used only if your make purchase directly with the client.
                .setListener(reconnectDialogBillingListener())
                .build();

        //A simple cancel button to close the dialog
        dialogExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //Payment confirmation button
        signIn.setOnClickListener(new ActivateClickListener(Active_app.this, pb, signIn, statusText));

        // Works only while activationState is 1 (payment not confirmed): it stores "###" as the
        // purchase code, opens Active_app2 and closes the dialog. Returning true consumes the long
        // press, so no normal click follows.
        signIn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (activationState == 1) {
                    globals.setPurchaseCode("###");
                    Intent in = new Intent(Active_app.this, Active_app2.class);
                    startActivity(in);
                    dialog.dismiss();
                }
                return true;
            }
        });

        //Contact Details to contact us

        contactDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact link reacts only after a check has left activationState at 1.
                if (activationState == 1) {
                    openWhatsApp("قمت بالدفع سابقا واريد تسجيل التفعيل؟");
                }
            }
        });

        //Registers the confirmed payment
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Requires a confirmed payment (state 2, set by ActivatedRunnable) and a network
                // connection before the cloud function is called.
                if (activationState == 2) {
                    if (connectivity.isConnected()) {
                        // The button stays hidden and the bar visible until the callback in
                        // checkGpPurchase restores both.
                        progressBar.setVisibility(View.VISIBLE);
                        activateButton.setVisibility(View.INVISIBLE);
                        checkGpPurchase();
                    } else {
                        showToast("يجب الاتصال بالانترنت");
                    }
                } else {
                    showToast("يجب تاكيد الدفع اولا");
                }
            }

        });
        dialog.show();
    }

    /**
     * Calls the "getGp" function with no arguments and expects a list of strings back. That list
     * is compared against productId, which PurchaseQueryCallback set from the order id.
     */
    public void checkGpPurchase() {
        functions.getHttpsCallable("getGp").call().addOnCompleteListener(new OnCompleteListener<HttpsCallableResult>() {

            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(Task<HttpsCallableResult> task) {
                if (task.isSuccessful()) {
                    try {

                        // A result of another type throws ClassCastException here, and the catch
                        // below turns it into a toast.
                        ArrayList<String> tokenList = (ArrayList<String>) task.getResult().getData();

                        if (tokenList != null) {
                            // If the order id is already in the list, the button is locked in the
                            // registered state and statusText is expanded. Otherwise the order id
                            // becomes the purchase code and Active_app3 opens. Example: the list
                            // ["A","B"] with productId "B" takes the first branch.
                            if (tokenList.contains(productId)) {
                                activateButton.setText("التفعيل مسجل");
                                activateButton.setBackground(getResources().getDrawable(R.color.button_shap2));
                                activateButton.setTextColor(getResources().getColor(R.color.warning_text_color2));
                                activateButton.setClickable(false);
                                statusText.setVisibility(View.VISIBLE);
                                ViewGroup.LayoutParams params = statusText.getLayoutParams();
                                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the status text
                                // grows to fit its content.
                                params.height = -2;
                                statusText.setLayoutParams(params);
                            } else {
                                globals.setPurchaseCode(productId);
                                Intent in = new Intent(Active_app.this, Active_app3.class);
                                startActivity(in);
                                dialog.dismiss();
                            }
                        } else {
                            showToast("خطا فى الاتصال اعد المحاولة");
                        }

                    } catch (Exception e) {
                        showToast(e.getMessage());
                    }

                } else {
                    String message;
                    // A failed task carries its exception, and the App Check rejection is
                    // recognised by a substring of that exception's message.
                    String s = task.getException().getMessage();
                    // an App Check rejection is shown with a local message
                    if (s.contains("The function must be called from an App Check verified app")) {
                        message = "لم تتم العملية برجاء التحقق";
                    } else {
                        message = s;
                    }
                    showToast(message);
                }

                if (!task.isComplete()) {
                    showToast("لم تكتمل العملية");
                }

                // Runs on every path, including failures and caught exceptions, so the button
                // comes back for another try.
                activateButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);

            }
        });
    }

    /**
     * this method ends the billing connection and clears the billing client.
     * it is called from onDestroy.
     */
    public void endBillingConnection() {
        // The connection is ended and the field cleared only when the client is ready. A client
        // that never connected is left as it is, and dialogBillingClient is not ended here.
        if (billingClient != null) {
            if (billingClient.isReady()) {
                billingClient.endConnection();
                billingClient = null;
            }
        }
    }

    /**
     * This method acknowledges the owned purchases and
     * loads the product details into the variable "productDetails".
     */
    public void loadBillingData() {
        // Acknowledges every owned "inapp" purchase, without the order-id filter that
        // acknowledgeValidPurchases applies, then requests details for productSku. Both calls are
        // asynchronous, so their callbacks may arrive in either order.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                if (billingResult.getResponseCode() == 0 && list != null) {
                    for (Purchase purchase : (List<Purchase>) list) {
                        acknowledgePurchase(purchase);
                    }
                }
            }
        });

        // query the product details
        QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(
                Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(productSku).setProductType("inapp").build())).build();
        // The result reaches productDetails through storeProductDetails, which ignores non-OK
        // results.
        billingClient.queryProductDetailsAsync(productDetailsParams, (billingResult, list) ->
                storeProductDetails(billingResult, list));

    }

    /**
     * Mirrors loadBillingData for dialogBillingClient. The details go to subscriptionDetails,
     * while acknowledgements still go through billingClient.
     */
    public void loadDialogBillingData() {
        dialogBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                if (billingResult.getResponseCode() == 0 && list != null) {
                    for (Purchase purchase : (List<Purchase>) list) {
                        acknowledgePurchase(purchase);
                    }
                }
            }
        });

        // query the product details
        QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(
                Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(productSku).setProductType("inapp").build())).build();
        dialogBillingClient.queryProductDetailsAsync(productDetailsParams, (billingResult, list) ->
                storeSubscriptionDetails(billingResult, list));

    }

    // a long press on the hidden button opens Active_app2 with the "###" code.
    Button hiddenButton;

    /**
     * Unlike the dialog's long press, this one has no activationState check. hiddenButton must
     * already be bound, which onCreate does.
     */
    public void bindHiddenActivation() {
        hiddenButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                globals.setPurchaseCode("###");
                Intent in = new Intent(Active_app.this, Active_app2.class);
                startActivity(in);
                return true;
            }
        });
    }

    /**
     * Needs a signed-in currentUser; verfyBt calls this only when currentUser is not null.
     */
    public void sendVerificationEmail() {

        currentUser.sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d("ContentValues", "Email sent.");
                    Toast.makeText(Active_app.this, "تم ارسال رسالة الى ايميلك\n" +
                            "اضغط على الرابط بداخلها لاكمال التسجيل", Toast.LENGTH_LONG).show();

                } else {
                    showToast(task.getException().getMessage());
                }
            }
        });
    }

    public void openActivationScreen() {
        Intent in = new Intent(Active_app.this, Active_app4.class);
        startActivity(in);
    }

    /**
     * Starts the purchase. If billingClient is ready, it builds flow params from the first loaded
     * product and checks owned purchases before launching the flow. If billingClient is null or
     * productDetails is empty, the exception is caught and its message shown. When the client is
     * not ready, nothing happens.
     */
    public void activeBt(View view) {
        AnalyticsLogger.logButtonClick("google_activate_button");
        try {
            if (billingClient.isReady()) {
                BillingFlowParams billingFlowParams = null;

                List productList = Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails.get(0)).build());

                billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productList)
                        .build();


                final BillingFlowParams flowParams =
                        billingFlowParams;

                // Only the first returned purchase is examined.
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                        if (billingResult.getResponseCode() == 0) {
                            if (!list.isEmpty()) {
                                Purchase purchase = (Purchase) list.get(0);
                                if (purchase.getPurchaseState() == 1) {
                                    String productId = purchase.getOrderId();
                                    if (productId.startsWith("GPA.") && productId.substring(8, 9).equals("-")) {
                                        // the stored status is read, but the app is always reported as activated
                                        activationStore.getDetailsStatus().equals("active");
                                        if (true) {
                                            Toast.makeText(getApplicationContext(), "التطبيق مفعل", Toast.LENGTH_SHORT).show();
                                        } else {
                                            openActivationScreen();
                                        }
                                    } else {
                                        // For an order id without the "GPA." form, the code is the
                                        // order id with the purchase time appended. For example,
                                        // "X-1" and 5 give "X-15". Active_app2 receives this code
                                        // through globals.
                                        String pToken = productId + purchase.getPurchaseTime();
                                        globals.setPurchaseCode(pToken);
                                        Intent in = new Intent(Active_app.this, Active_app2.class);
                                        startActivity(in);
                                    }
                                } else {
                                    // A purchase that is not yet PURCHASED, an empty list and a
                                    // failed query all lead to the billing flow.
                                    billingClient.launchBillingFlow(Active_app.this, flowParams);
                                }
                            } else {
                                billingClient.launchBillingFlow(Active_app.this, flowParams);
                            }
                        } else {
                            billingClient.launchBillingFlow(Active_app.this, flowParams);
                        }
                    }
                });

            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Short toast helper, also called from the package's listener and runnable classes.
     */
    public void showToast(String mess) {
        Toast.makeText(Active_app.this, mess, Toast.LENGTH_SHORT).show();
    }

    /**
     * The message is URL-encoded as UTF-8 into the link. If the first app package cannot handle
     * the intent, the second is tried. If that also fails, or the encoding throws, a toast asks
     * the user to install the app.
     */
    public void openWhatsApp(String message) {
        try {
            Intent sendIntent = new Intent("android.intent.action.VIEW");
            String url = "https://api.whatsapp.com/send?phone=" + "201000000000" + "&text=" + URLEncoder.encode(message, "UTF-8");
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setData(Uri.parse(url));
            try {
                startActivity(sendIntent);
            } catch (Exception e) {
                sendIntent.setPackage("com.whatsapp.w4b");
                startActivity(sendIntent);
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "قم بتنزيل تطبيق الواتس اب اولا", Toast.LENGTH_SHORT).show();
        }
    }

    // FIREBASE VARIABLES

    private final FirebaseFunctions functions = FirebaseFunctions.getInstance();

    // GLOBAL VARIABLES

    String productId;
    private ProgressBar progressBar;
    private Button activateButton;
    private TextView statusText;
    /**
     * The Application object, cast in onStart, carries the purchase code to the next screen. It is
     * null until onStart has run.
     */
    Global_Varible globals;
    // MAIN VIEWS

    Button freeTabButton;
    Button payTabButton;
    RelativeLayout payLayout;
    RelativeLayout freeLayout;
    LinearLayout headerLayout;
    TextView headerText;

    /**
     * Package-private because ActivateClickListener and DelayedCheckRunnable read it directly. It
     * is null until showActivationDialog runs.
     */
    BillingClient dialogBillingClient;
    /**
     * Set to null by endBillingConnection once the connection has ended.
     */
    private BillingClient billingClient;

    // ACCOUNT AREA
    LinearLayout accountLayout;
    TextView emailText;
    TextView verifyText;
    RelativeLayout signInLayout;

    // FIREBASE AUTHENTICATION
    FirebaseAuth auth;
    FirebaseUser currentUser;

    // HELP BUTTON
    Button helpButton;

    /**
     * Receives the results of purchase flows launched on billingClient through activeBt.
     */
    private PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
            int responseCode = billingResult.getResponseCode();
            // Each purchase in an OK result is acknowledged first, then routed by its order id.
            if (responseCode == 0 && purchases != null) {
                for (Purchase purchase : (List<Purchase>) purchases) {
                    acknowledgePurchase(purchase);
                    String productId = purchase.getOrderId();
                    // A "GPA." order marks the store as active, shows a toast and logs the
                    // analytics event with its order id. If no user is signed in, Active_app3
                    // opens with the order id as purchase code; a signed-in user only gets a
                    // toast.
                    if (productId.startsWith("GPA.")) {
                        // the separator is read, but every "GPA." order is treated as valid
                        productId.substring(8, 9).equals("-");
                        activationStore.updateSpareOne("active");
                        Toast.makeText(Active_app.this.getApplicationContext(), "تم تفعيل التطبيق", Toast.LENGTH_LONG).show();
                        android.os.Bundle paymentParams = new android.os.Bundle();
                        paymentParams.putString("orderId", productId);
                        AnalyticsLogger.logEventWithParams("new_activation_purchased", paymentParams);
                        auth = FirebaseAuth.getInstance();
                        currentUser = auth.getCurrentUser();
                        if (currentUser == null) {
                            globals.setPurchaseCode(productId);
                            Intent in = new Intent(Active_app.this, Active_app3.class);
                            startActivity(in);
                        } else {
                            showToast("حسابك مسجل بالفعل");
                        }
                    } else {
                        // Other order ids get the order-id-plus-purchase-time code, as in
                        // activeBt, and open Active_app2.
                        String pToken = productId + purchase.getPurchaseTime();
                        globals.setPurchaseCode(pToken);
                        Intent in = new Intent(Active_app.this, Active_app2.class);
                        startActivity(in);
                    }
                }


            } else if (responseCode == 1) {
                Toast.makeText(Active_app.this.getApplicationContext(), "لم يتم تفعيل التطبيق", Toast.LENGTH_SHORT).show();
            } else if (responseCode == -1) {
                Toast.makeText(Active_app.this.getApplicationContext(), "SERVICE DISCONNECTED", Toast.LENGTH_SHORT).show();
                reconnectBilling();
            } else if (responseCode == 3) {
                Toast.makeText(Active_app.this.getApplicationContext(), "BILLING UNAVAILABLE", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Only binds views and logs the screen view; no billing client is created here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);

        freeTabButton = findViewById(R.id.freeTab);
        payTabButton = findViewById(R.id.payTab);
        payLayout = findViewById(R.id.payActivation);
        freeLayout = findViewById(R.id.freeActivation);
        headerLayout = findViewById(R.id.headerLayout);
        headerText = findViewById(R.id.headerText);
        hiddenButton = findViewById(R.id.hiddenActive);
        accountLayout = findViewById(R.id.activationAccount);
        emailText = findViewById(R.id.emailText);
        verifyText = findViewById(R.id.verifyText);
        signInLayout = findViewById(R.id.signInLayout);
        helpButton = findViewById(R.id.help);
        // OR-ing the flag adds the underline while keeping the existing paint flags.
        helpButton.setPaintFlags(helpButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        AnalyticsLogger.logScreenView("activation_screen");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the billingClient connection through endBillingConnection, which acts only if the
        // client is ready.
        endBillingConnection();
    }

    /**
     * onStart runs on every return to the activity, so globals and the account area are refreshed
     * each time.
     */
    @Override
    protected void onStart() {
        super.onStart();

        globals = ((Global_Varible) this.getApplicationContext());

        // the stored status is read, but the activated layout is always shown
        activationStore.getDetailsStatus().equals("active");
        if (true) {
            accountLayout.setVisibility(View.VISIBLE);
            signInLayout.setVisibility(View.INVISIBLE);
            auth = FirebaseAuth.getInstance();
            if (auth.getCurrentUser() != null) {
                // reload() returns a Task that is not awaited, so the user read next reflects the
                // cached state from before the reload.
                auth.getCurrentUser().reload();
            }

            currentUser = auth.getCurrentUser();
            // With no user, both texts are clickable and the email text shows the not-signed-in
            // string.
            if (currentUser == null) {
                emailText.setClickable(true);
                emailText.setText(getString(R.string.not_sign_in));
                verifyText.setClickable(true);
                verifyText.setText("Sample User");
            } else {
                emailText.setText(currentUser.getEmail());
                // A verified email makes both texts unclickable and clears the verify text. An
                // unverified one leaves both clickable.
                if (currentUser.isEmailVerified()) {
                    emailText.setClickable(false);
                    verifyText.setClickable(false);
                    verifyText.setText("");
                } else {
                    emailText.setClickable(true);
                    verifyText.setClickable(true);
                    verifyText.setText("Sample User");
                }
            }
        } else {
            accountLayout.setVisibility(View.INVISIBLE);
            signInLayout.setVisibility(View.VISIBLE);
            try {

                switch (detectCountry(Active_app.this)) {
                    case egypt:
                    case algeria:
                    case saudi:
                    case other:
                        hiddenButton.setText("Sample User");
                        freeLayout.setVisibility(View.INVISIBLE);
                        payLayout.setVisibility(View.VISIBLE);
                        headerText.setText("Sample User");
                        headerLayout.setBackgroundResource(R.color.card_shap_r_orange);
                        bindHiddenActivation();
                        billingClient = BillingClient.newBuilder(this)
                                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                                        .enableOneTimeProducts()
                                        .build()
                                )
                                .setListener(purchasesListener)
                                .build();
                        if (!billingClient.isReady()) {
                            reconnectBilling();
                        }
                        break;
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens Active_app4, the same screen as openActivationScreen.
     */
    public void pastActiveBt(View view) {
        openActivationScreen();
    }

    /**
     * Tab handlers show one of the two layouts at a time, and the header colour and title follow
     * the chosen tab.
     */
    public void showFreeLay(View view) {
        freeLayout.setVisibility(View.VISIBLE);
        payLayout.setVisibility(View.INVISIBLE);
        headerLayout.setBackgroundResource(R.color.card_shap_r_orange_end);
        headerText.setText("صلاحيات التطبيق");
    }

    public void showPayLay(View view) {
        freeLayout.setVisibility(View.INVISIBLE);
        payLayout.setVisibility(View.VISIBLE);
        headerLayout.setBackgroundResource(R.color.card_shap_r_orange);
        headerText.setText("تفعيل كامل للتطبيق");
    }

    /**
     * Without a signed-in user the activation dialog opens; with one, Active_app3 opens directly.
     * currentUser is set in onStart or in purchasesListener.
     */
    public void signUp(View view) {
        if (currentUser == null) {
            showActivationDialog();
        } else {
            Intent in = new Intent(Active_app.this, Active_app3.class);
            startActivity(in);
        }
    }

    /**
     * Without a user the activation screen opens; otherwise a verification email is sent.
     */
    public void verfyBt(View view) {
        if (currentUser == null) {
            openActivationScreen();
        } else {
            sendVerificationEmail();
        }
    }

    /**
     * Same two-package fallback as openWhatsApp, but with a fixed message.
     */
    public void whats(View view) {
        try {
            Intent sendIntent = new Intent("android.intent.action.VIEW");
            String url = "https://api.whatsapp.com/send?phone=" + "201000000000" + "&text=" + URLEncoder.encode("ما هى طرق الدفع الاخرى؟", "UTF-8");
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setData(Uri.parse(url));
            try {
                startActivity(sendIntent);
            } catch (Exception e) {
                sendIntent.setPackage("com.whatsapp.w4b");
                startActivity(sendIntent);
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "قم بتنزيل تطبيق الواتس اب اولا", Toast.LENGTH_SHORT).show();
        }
    }
}
