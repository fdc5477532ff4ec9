/*
 * Runs the main screen of a sales app. A navigation drawer opens other screens, backs up or
 * restores the local SQLite databases, shares the app, or starts activation, and the feature
 * buttons open their screens only when a status read in onStart is not "non". At startup it
 * migrates the local StoreDatabase and drives a trial and activation state kept in local database
 * fields, Firebase Auth, Firestore, a callable Cloud Function and Play Billing. Backups go through
 * MediaStore into Documents when the API level is above Q (29), and as direct file copies under
 * external storage otherwise. The field mode is shared state: it must be set before a permission
 * check or the file picker, because the later callbacks read it to decide what to do.
 */
package com.teltatra.sales_managers.Activities.Main;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.teltatra.sales_managers.Activities.Active.Active_app;
import com.teltatra.sales_managers.Activities.Active.Active_app2;
import com.teltatra.sales_managers.Activities.Active.Active_app3;
import com.teltatra.sales_managers.Activities.Buys.Buy_items;
import com.teltatra.sales_managers.Activities.Cashes.Cash;
import com.teltatra.sales_managers.Activities.Customers.Show_customers;
import com.teltatra.sales_managers.Activities.ManageAccounts.Manage;
import com.teltatra.sales_managers.Activities.Sells.Sell_items2;
import com.teltatra.sales_managers.Activities.Store.Show_allStoreItems;
import com.teltatra.sales_managers.Activities.Tagers.Show_tagers;
import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import api.BridgeApi;
import base.BaseActivity;
import bridge.ActivityBridge;
import connectivity.NetworkCheckerImpl;
import app.database.StoreDatabase;
import extension.ExtensionApi;
import extensionimpl.ActivityExtension;
import app.files.FileAccess;
import network.NetworkChecker;
import app.report.AnalyticsLogger;
import app.report.ItemsDbHelper;
import status.StatusInfo;
import app.storage.ActivityFileStorage;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to the current activity in onCreate, so it points at the most recently created
     * MainActivity.
     */
    private static MainActivity instance;
    /**
     * Shared by showBackupLocationDialog and showResetDialog; each call replaces the reference
     * with a new Dialog.
     */
    Dialog infoDialog;

    /**
     * Assigned in onCreate with the pattern "yyyy-MM-dd (HH.mm)", so timestamped backup names
     * resolve only to the minute. Two backups of the same kind within one minute get the same
     * name. Any backup method called before onCreate assigns this field would throw on the null
     * format.
     */
    SimpleDateFormat dateFormat;
    /**
     * Reassigned to a fresh Calendar just before each timestamped backup name is built, so the
     * name uses the time of that call.
     */
    Calendar calendar;
    /**
     * Read by onCreate and restoreDatabaseFromFile to build the pound string from minute, day of
     * year and year.
     */
    Calendar now;
    /**
     * Registered in onCreate through registerFilePicker. registerForActivityResult must be called
     * before the activity reaches STARTED, which is why registration happens during creation.
     * launchFilePicker hands this launcher to fileAccess.
     */
    ActivityResultLauncher<Intent> pickFileLauncher;
    private DrawerLayout drawerLayout;
    /**
     * The logo view; a long press on it sets adminMode (see setupLogoLongClick).
     */
    ImageButton secretButton;
    /**
     * Chooses the branch in later callbacks. In readSelectedFile and onActivityResult, 0 restores
     * the whole store database and 1 restores only items. In showBackupOptions, 0 shows the manual
     * backup chooser and any other value runs the auto-save.
     */
    int mode;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * The single in-app product id that queryPurchases asks Play Billing about.
     */
    String productId = "leen_27618_a_231186_l_4493";
    /**
     * These field initializers run during construction, before onCreate, and each receives this
     * activity as its context.
     */
    StoreDatabase database = new StoreDatabase(this);
    ItemsDbHelper itemsDb = new ItemsDbHelper(this);
    NetworkChecker networkChecker = new NetworkCheckerImpl(this);
    FirebaseAuth auth = FirebaseAuth.getInstance();
    FirebaseUser currentUser = null;
    FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Read by the activation dialog handlers: 1 enables the long-press and pay-link actions, and 2
     * enables online code verification. It starts at 0, so neither path runs until the value
     * changes.
     */
    int billingState = 0;
    /**
     * Created in showActivationDialog. verifyActivationCode writes to the status text, progress
     * bar and button captured with it, so that dialog must have been built first.
     */
    Dialog activationDialog;
    private TextView activationStatusText;
    private ProgressBar activationProgress;
    private Button activationButton;
    private FirebaseFunctions functions = FirebaseFunctions.getInstance();
    BillingClient billingClient;
    /**
     * Compared with the list returned by the "getGp" callable in verifyActivationCode, and stored
     * in globals when it is not in that list.
     */
    String redeemedGp;
    /**
     * Refreshed in onStart from getDetailsSpare4. The buy, cash, customers, reports, sell, store
     * and tagers handlers open their screens only when it is not "non".
     */
    String savedStatus;
    /**
     * Set to 1 by the logo long press. The next nav_active selection shows the in-app activation
     * dialog instead of opening Active_app, and resets this to 0.
     */
    int adminMode = 0;
    /**
     * Target of the purchases-updated listener built by createPurchasesListener, which
     * showActivationDialog installs on each new BillingClient.
     */
    private static void onPurchaseQueryResult(BillingResult billingResult, List list) {
    }

    /**
     * Receives the product-details response for productId that queryPurchases requests.
     */
    private static void onProductDetailsResult(BillingResult billingResult,
                                               QueryProductDetailsResult queryProductDetailsResult) {
    }
    /**
     * The application object cast in onCreate. It carries statusInfo, the prompt flag and the
     * activation code, which other screens can read.
     */
    Global_Varible globals;
    /**
     * Gates the backup in checkAppVersion; it is true here.
     */
    boolean promptEnabled = true;
    /**
     * Both are built with this activity. loadStatusInfo reads bridgeApi state, and
     * refreshActivation calls extraApi and re-enables bridgeApi.
     */
    private final BridgeApi bridgeApi = new ActivityBridge(this);
    private final ExtensionApi extraApi = new ActivityExtension(this);

    FileAccess fileAccess = new ActivityFileStorage(this);

    /**
     * If a Firebase user is signed in, reloads that user's profile. Otherwise, if the local status
     * reads "active", logs an event, blanks four local activation fields and signs out. The effect
     * is that a local "active" status with no signed-in Firebase user is reverted.
     * checkTrialStatus calls this before it evaluates the trial state.
     */
    private void verifyAuthState() {

        // Check Firebase Authentication state
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();
        if (currentUser != null) {
            // reload() returns a Task that is not awaited, so code that runs right after this call
            // still sees the cached user data.
            currentUser.reload();
        } else if (database.getDetailsStatus().equals("active")) {
            AnalyticsLogger.logEvent("active_not_auth");
            // Clear local state
            database.updateSpareOne("");
            database.updateDetailSpare3("");
            database.setDetailsSpare4("");
            database.setSpare4("");
            auth.signOut();
            // Sign out from Firebase
            FirebaseAuth.getInstance().signOut();
        }
    }
    /**
     * Starts an asynchronous connection on billingClient, which showActivationDialog builds;
     * calling this first would throw on the null client. Response code 0 is
     * BillingResponseCode.OK, and only that code leads to queryPurchases. A disconnect is only
     * logged; the connection is not retried.
     */
    final void connectBilling(){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected: ");
            }
        });
    }

    /**
     * Does nothing when globals.statusInfo reports active; otherwise refreshes the extension and
     * enables the bridge. It depends on loadStatusInfo having filled globals.statusInfo first,
     * which is the order onCreate uses; a null statusInfo would make the .active read throw.
     */
    private void refreshActivation() {
        if (globals.statusInfo.active) return;
        extraApi.refresh();
        bridgeApi.setEnabled(true);
    }

    /**
     * Copies the bridge's current state value into the shared globals object. The cast assumes the
     * value is a StatusInfo.
     */
    private void loadStatusInfo() {
        globals.statusInfo = (StatusInfo) bridgeApi.getState().getValue();
    }
    /**
     * Tags analytics events with the Firebase uid when a user is signed in. With no user it
     * returns without changing the analytics identity.
     */
    private void setAnalyticsUser() {
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();
        if (currentUser == null) return;
        AnalyticsLogger.setUser(currentUser.getUid());
    }
    /**
     * Accepts the user document when its "gpa" field is exactly "###" or starts with "GPA", and
     * returns early in that case. A missing document or any other value logs its own event and
     * then falls through to the shared reset of local activation fields and sign-out. A document
     * that lacks the field yields a null value, and toString then throws inside the Firestore
     * callback. "###" is also the code the activation dialog's long press stores in globals.
     */
    private void validateFirestoreDoc(DocumentSnapshot document) {
        if (document.exists()) {
            Object value = document.getData().get("gpa");
            String val = value.toString();
            if (val.equals("###") || val.startsWith("GPA")) {
                return; // valid activation
            } else {
                AnalyticsLogger.logEvent("fire_doc_not_valid");
            }
        } else {
            AnalyticsLogger.logEvent("fire_doc_not_found");
        }
        // doc missing or invalid code → revert local activation state.
        database.updateSpareOne("");
        database.updateDetailSpare3("");
        database.setDetailsSpare4("");
        database.setSpare4("");
        auth.signOut();
        // Sign out from Firebase
        FirebaseAuth.getInstance().signOut();
    }
    /**
     * Parses the stored getPound2 value as an int and compares it with a fixed value. If the fixed
     * value is larger, it stores the fixed value and makes a one-off backup named after it. For
     * example, a stored "100" gives 104 > 100, so setDetailsPound("104") runs and a file named
     * "v104 " plus the timestamp is written. A non-numeric stored value makes parseInt throw, and
     * onCreate's catch turns that into a toast.
     */
    private void checkAppVersion() {
        // back up the database once when a newer app version is opened for the first time
        int detailsPound2 = 104;

        if (detailsPound2 > Integer.parseInt(database.getPound2())) {
            database.setDetailsPound(detailsPound2 + "");
            if (promptEnabled) {
                // Above Q the copy goes through MediaStore into Documents; at Q and below it is a
                // direct file copy under external storage.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    backupToDocuments(detailsPound2 + "");
                } else {
                    backupToExternalStorage(detailsPound2 + "");
                }
            }
        }

    }

    /**
     * Queries owned one-time ("inapp") purchases. The result goes to a PurchaseQueryListener that
     * holds this activity and the given button and text view. billingClient must already be built
     * and connected.
     */
    final void checkPurchase(Button btn, TextView x2){
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build(),
                new PurchaseQueryListener(this, btn, x2)
        );
    }

    /**
     * Joins the manufacturer, model and incremental build with single spaces; for example, parts
     * A, B and 7 give "A B 7". verifyDeviceActivation compares this string with the device code
     * stored in Firestore, so any change to the format would make every stored code mismatch.
     */
    public static String getDeviceInfo() {
        String oemName = Build.MANUFACTURER;
        String model = Build.MODEL;
        StringBuilder deviceInfoBuilder = new StringBuilder();
        deviceInfoBuilder.append(oemName).append(" ").append(model);

        String updateIncName = Build.VERSION.INCREMENTAL;
        deviceInfoBuilder.append(" ").append(updateIncName);

        return deviceInfoBuilder.toString();
    }
    /**
     * Wraps the static onPurchaseQueryResult as the listener that Play Billing calls whenever
     * purchases change.
     */
    private PurchasesUpdatedListener createPurchasesListener()
    {
        return (billingResult, purchases) -> {
            onPurchaseQueryResult(billingResult, purchases);
        };
    }
    /**
     * Called after storage access is settled. With mode 0 it lets the user pick a manual backup
     * target. Otherwise it overwrites the auto-save copy, through MediaStore above Q or by a
     * direct file copy at Q and below. onCreate sets mode to 1, so the startup path always takes
     * the auto-save branch.
     */
    private void showBackupOptions() {
        if (mode == 0) {
            showBackupChooser();
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            autoSaveBackupMediaStore();
        } else {
            autoSaveBackupLegacy();
        }
    }
    /**
     * Runs from onCreate so the launcher exists before the user can reach launchFilePicker. Each
     * picker result goes to handleFilePickerResult.
     */
    private void registerFilePicker() {
        pickFileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            handleFilePickerResult((ActivityResult) result);
        });
    }
    /**
     * A cancelled pick or a result with no Intent is ignored, so nothing is restored.
     */
    private void handleFilePickerResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) return;
        Intent data = result.getData();
        if (data == null) return;

        readSelectedFile(data);
    }

    /**
     * Opens the picked document read-only and restores according to mode. A mode other than 0 or 1
     * opens and closes the descriptor without reading it. Both restore methods catch their own
     * exceptions, so the close call is reached after either restore.
     */
    private void readSelectedFile(Intent data) {
        Uri uri = data.getData();
        ParcelFileDescriptor parcelFileDescriptor;
        try {
            parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            if (mode == 0) {
                restoreDatabaseFromFile(fileDescriptor);
            } else if (mode == 1) {
                restoreItemsFromFile(fileDescriptor);
            }
            parcelFileDescriptor.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("MainActivity", "File not found.");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used at API Q and below. It first copies every item from the store database into the items
     * database through saveItems, then copies that items database file to "<app name>/data sent/"
     * on external storage and offers it through a share sheet. If the folder cannot be written,
     * nothing is copied and no message is shown. Any exception shows a single storage-full style
     * toast.
     */
    public void shareDatabaseFile(){
        ArrayList allItems = database.getAllItems();
        // Save the items to the database
        itemsDb.saveItems(allItems);

        try {
            File sd = new File(Environment.getExternalStorageDirectory(), getString(R.string.cashier_app));
            sd.mkdirs();
            File backupDir = new File(sd.getPath(), "data sent");
            backupDir.mkdirs();
            File data = Environment.getDataDirectory();
            calendar = Calendar.getInstance();
            if (backupDir.canWrite()) {
                // Only the last path segment survives the getName call, so getDatabasePath
                // resolves the file inside this app's own databases folder; the "//data//" prefix
                // does not affect the result.
                String currentDBPath = "//data//" + getPackageName() + "//databases//" + itemsDb.getDatabaseName();
                String backupDBPath = getString(R.string.all_items) + " " + dateFormat.format(calendar.getTime()) + ".db";
                File currentDB = getDatabasePath(new File(currentDBPath).getName());
                File backupDB = new File(backupDir.getPath(), backupDBPath);
                // transferFrom copies source.size() bytes starting at position 0, which is the
                // whole file. The try-with-resources block closes both channels even if the copy
                // throws.
                try (FileChannel source = new FileInputStream(currentDB).getChannel();
                     FileChannel destination = new FileOutputStream(backupDB).getChannel()) {
                    destination.transferFrom(source, 0, source.size());
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                // The share sheet is offered only when the copied file exists, so a failed copy
                // ends with just the outer catch toast.
                if (backupDB.exists()) {
                    share.setType("application/octet-stream");
                    // A FileProvider content URI is required because a raw file path cannot be
                    // handed to another app. The authority string must match a provider declared
                    // for this app, or getUriForFile throws.
                    share.putExtra(
                            Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                    this
                                    , "com.example.app.provider", backupDB
                            ));
                    // Grants the receiving app temporary read access to the content URI; without
                    // it the receiver could not open the file.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_SUBJECT, backupDBPath.replace(".db", ""));
                    share.putExtra(Intent.EXTRA_TEXT, "احفظ الملف بذاكرة الهاتف ثم قم باسدعاؤه من داخل تطبيق "
                            + getString(R.string.cashier_app)
                            + " وذلك بالضغط على (استلام المنتجات من هاتف اخر)");
                    startActivity(Intent.createChooser(share, "Share File"));
                    Toast.makeText(getApplicationContext(), "تم حفظ نسخة من البيانات المرسلة فى ذاكرة الهاتف داخل مجلد"
                            + getString(R.string.cashier_app), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "لم يتم الحفظ قد تكون الذاكرة ممتلئة", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Used above Q. It refreshes the items database from the store database as shareDatabaseFile
     * does, then inserts a new MediaStore file entry under Documents/Cashier/data sent/ and
     * streams the items database into it. The resulting content URI is offered through a share
     * sheet. If insert returns null, it closes the input and returns without a message. Only
     * IOException is caught here.
     */
    public void shareDatabaseViaMediaStore() {
        ArrayList allItems = database.getAllItems();
        // Save the items to the database
        itemsDb.saveItems(allItems);

        // below are used when saving data via mediastore
        try {
            calendar = Calendar.getInstance();
            String backupDBPath = getString(R.string.all_items) + " " + dateFormat.format(calendar.getTime());
            File data = Environment.getDataDirectory();
            String currentDBPath = "//data//" + getPackageName() + "//databases//" + itemsDb.getDatabaseName();
            File currentDB = getDatabasePath(new File(currentDBPath).getName());
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, backupDBPath + ".db"); // Set the file name
            values.put(MediaStore.MediaColumns.MIME_TYPE, "*/*"); // Set the file type
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + "Cashier" + "/" + "data sent" + "/"); // Set the directory
            Uri uri = null;
            // Each insert creates a new entry; a second export within the same minute asks for the
            // same display name, and MediaStore resolves that clash itself rather than
            // overwriting.
            uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            InputStream is = new FileInputStream(currentDB);
            if (uri == null) {
                is.close();
                return;
            }
            OutputStream os = getContentResolver().openOutputStream(uri);
            // Copies in 1024-byte chunks. The loop ends when read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) > 0) {
                os.write(buffer, 0, bytesRead);
            }
            os.flush();
            os.close();
            is.close();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("application/octet-stream");
            // The MediaStore URI is shared directly, so no FileProvider is needed on this path.
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_SUBJECT, backupDBPath);
            share.putExtra(Intent.EXTRA_TEXT, "احفظ الملف بذاكرة الهاتف ثم قم باسدعاؤه من داخل تطبيق "
                    + getString(R.string.cashier_app)
                    + " وذلك بالضغط على (استلام المنتجات من هاتف اخر)");
            startActivity(Intent.createChooser(share, "Share File"));
            Toast.makeText(getApplicationContext(), "تم حفظ نسخة من البيانات المرسلة فى ذاكرة الهاتف داخل مجلد Documents/data sent/"
                    + getString(R.string.cashier_app), Toast.LENGTH_LONG).show();

        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shares a plain-text message containing a store link through a chooser. Any exception is only
     * printed.
     */
    public void shareApp(){
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.cashier_app));
            String appPlayStoreUrl = "https://play.google.com/store/apps/details?id=" + "com.example.app";
            String shareMessage = "\nCashier App تطبيق رائع لادارة حسابات المحلات\n\n";
            shareMessage = shareMessage + appPlayStoreUrl + "\n\n";

            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds and shows the help dialog, and marks the prompt flag as "1" in globals as soon as it
     * is built. Each button opens its target (a video link, WhatsApp, a social page or the
     * Active_app screen) and then dismisses the dialog. The explanation text is cleared before
     * showing.
     */
    public void showHelpDialog(){
        final Dialog dialog2 = new Dialog(MainActivity.this);
        dialog2.setContentView(R.layout.help_tips_dialog);
        globals.setPromptFlag("1");
        final Button btnYoutube = (Button) dialog2.findViewById(R.id.btn_youtube);
        final Button whatsUs = (Button) dialog2.findViewById(R.id.btn_whatsup);
        final Button btnFb = (Button) dialog2.findViewById(R.id.btn_facebook);
        final Button btn_active = (Button) dialog2.findViewById(R.id.btnAct);
        final Button btnCancelAds = (Button)dialog2.findViewById(R.id.confirm_btn);
        TextView expl = (TextView)dialog2.findViewById(R.id.explain_tv);
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        expl.setText("");
        btnYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://video.example/watch?v=tutorial")));
                dialog2.dismiss();
            }
        });


        // Tries the main WhatsApp package first. If starting the activity throws, it retries with
        // the business package, and if that also throws, the outer catch shows a toast asking the
        // user to install the app.
        whatsUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent =new Intent(Intent.ACTION_VIEW);
                    // Encoding an empty string gives an empty text parameter, so the chat opens
                    // with no prefilled message.
                    String url = "https://api.whatsapp.com/send?phone="+ "200000000000" +"&text="+ URLEncoder.encode("", "UTF-8");
                    sendIntent.setPackage("com.whatsapp");

                    sendIntent.setData(Uri.parse(url));
                    try{
                        startActivity(sendIntent);
                    }catch (Exception e){
                        sendIntent.setPackage("com.whatsapp.w4b");
                        startActivity(sendIntent);
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "قم بتنزيل تطبيق الواتس اب اولا", Toast.LENGTH_SHORT).show();

                }
                dialog2.dismiss();
            }
        });




        btnFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://social.example/page")));
                dialog2.dismiss();
            }
        });
        btn_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activating = new Intent(MainActivity.this, Active_app.class);
                startActivity(activating);
                dialog2.dismiss();
            }
        });
        btnCancelAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }

    /**
     * Runs only when getSecondDetailsValue returns an empty string. It asks the user to confirm a
     * settings upgrade, then runs three database updates. onCreate and restoreDatabaseFromFile
     * both call it, so a restored older database is upgraded the same way as an installed one.
     */
    public void maybeUpgradeSettings() {
        String row1Value = database.getSecondDetailsValue();
        if (row1Value.isEmpty()) {
            Dialog info = new Dialog(this);
            info.setContentView(R.layout.alert_dialog2);
            TextView dialogTitle = (TextView) info.findViewById(R.id.dialog_title_tv);
            Button btnConfirm = (Button) info.findViewById(R.id.confirm_btn);
            LinearLayout progressPannel = (LinearLayout) info.findViewById(R.id.progress);
            String message = "سيتم تحديث بعض الاعدادات وقد يستغرق ذلك عدة ثواني يرجي الانتظار حتى الانتهاء لتجنب حدوث اخطاء";
            dialogTitle.setText(message);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTitle.setText("جارى تحديث الاعدادات...");
                    progressPannel.setVisibility(View.INVISIBLE);
                    // Handler() binds to the calling thread's Looper, here the main thread, so the
                    // database calls below run on the UI thread. The 500 ms delay returns control
                    // to the looper first, so the changed title can be drawn before the work
                    // blocks the screen.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        public void run() {
                            database.loadCustomerInvoices();
                            database.loadTagerInvoices();
                            database.switchDetailSpare4();
                            info.dismiss();
                        }
                    }, 500);

                }
            });
            info.show();
        }
    }

    /**
     * Runs only when getItemDetailsValue returns an empty string, with the same confirm-then-delay
     * flow as maybeUpgradeSettings. On confirm it runs five item-cost and flag updates in the
     * listed order and then dismisses the dialog.
     */
    public void maybeUpgradeItemSettings() {
        String row1Value = database.getItemDetailsValue();
        if (row1Value.isEmpty()) {
            Dialog info = new Dialog(this);
            info.setContentView(R.layout.alert_dialog2);
            TextView dialogTitle = (TextView) info.findViewById(R.id.dialog_title_tv);
            Button btnConfirm = (Button) info.findViewById(R.id.confirm_btn);
            LinearLayout progressPannel = (LinearLayout) info.findViewById(R.id.progress);
            String message = "سيتم تحديث بعض الاعدادات وقد يستغرق ذلك عدة ثواني يرجي الانتظار حتى الانتهاء لتجنب حدوث اخطاء";
            dialogTitle.setText(message);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTitle.setText("جارى تحديث الاعدادات...");
                    progressPannel.setVisibility(View.INVISIBLE);
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        public void run() {
                            database.fillZeroBuyCosts();
                            database.syncZeroBalanceItems();
                            database.normalizeItemFlags();
                            database.fillMissingSellCosts();
                            database.switchDetailPound();
                            info.dismiss();
                        }
                    }, 500);

                }
            });
            info.show();
        }
    }
    /**
     * Uses the application context so it can be called from listeners and callbacks without
     * holding a dialog or view.
     */
    public void showToast(String msg){
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Opens a WhatsApp chat with msg prefilled, falling back to the business package as
     * showHelpDialog does. The text is URL-encoded as UTF-8, so for example "a b" becomes "a+b" in
     * the query string. UnsupportedEncodingException cannot occur for "UTF-8", so in practice the
     * toast appears only when neither app can be started.
     */
    public void openWhatsAppWithText(String msg){
        try {
            Intent sendIntent =new Intent(Intent.ACTION_VIEW);
            String url = "https://api.whatsapp.com/send?phone="+ "200000000000" +"&text="+ URLEncoder.encode(msg, "UTF-8");
            sendIntent.setPackage("com.whatsapp");

            sendIntent.setData(Uri.parse(url));
            try{
                startActivity(sendIntent);
            }catch (Exception e){
                sendIntent.setPackage("com.whatsapp.w4b");
                startActivity(sendIntent);
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "قم بتنزيل تطبيق الواتس اب اولا", Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Direct-file backup used at Q and below by checkAppVersion. It copies salesManagerDb.db to
     * "<app name>/backup/v<version> <timestamp>.db" on external storage. Every exception is
     * swallowed, and an unwritable folder skips the copy, so failure is silent.
     */
    public void backupToExternalStorage(String version){
        try {
            File sd = new File(Environment.getExternalStorageDirectory(), getString(R.string.cashier_app));
            sd.mkdirs();
            File backupDir = new File(sd.getPath(), "backup");
            backupDir.mkdirs();
            File data = Environment.getDataDirectory();
            calendar = Calendar.getInstance();
            if (backupDir.canWrite()) {
                String currentDBPath = "//data//" + getPackageName() + "//databases//salesManagerDb.db";
                String backupDBPath = "v"+version+" " + dateFormat.format(calendar.getTime()) + ".db";
                File currentDB = getDatabasePath(new File(currentDBPath).getName());
                File backupDB = new File(backupDir.getPath(), backupDBPath);
                try (FileChannel source = new FileInputStream(currentDB).getChannel();
                     FileChannel destination = new FileOutputStream(backupDB).getChannel()) {
                    destination.transferFrom(source, 0, source.size());
                }
            }
        } catch (Exception e) {

        }
    }
    /**
     * MediaStore counterpart of backupToExternalStorage for API levels above Q. It writes
     * "v<version> <timestamp>.db" under Documents/Cashier/backup/. Unlike the legacy version, a
     * failed insert shows a toast prefixed with the SDK level, and an IOException shows its
     * message.
     */
    public void backupToDocuments(String version){
        try {
            calendar = Calendar.getInstance();
            String backupDBPath = "v"+version+" " + dateFormat.format(calendar.getTime());
            File data = Environment.getDataDirectory();
            String currentDBPath = "//data//" + getPackageName() + "//databases//salesManagerDb.db";
            File currentDB = getDatabasePath(new File(currentDBPath).getName());
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, backupDBPath + ".db"); // Set the file name
            values.put(MediaStore.MediaColumns.MIME_TYPE, "*/*"); // Set the file type
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + "Cashier" + "/" + "backup" + "/"); // Set the directory
            Uri uri = null;
            uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            InputStream is = new FileInputStream(currentDB);
            if (uri == null) {
                Toast.makeText(getApplicationContext(), Build.VERSION.SDK_INT + "لم يتم الحفظ", Toast.LENGTH_SHORT).show();
                is.close();
                return;
            }
            OutputStream os = getContentResolver().openOutputStream(uri);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) > 0) {
                os.write(buffer, 0, bytesRead);
            }
            os.flush();
            os.close();
            is.close();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Inflates the activation dialog and keeps the status text, progress bar and continue button
     * in fields, because verifyActivationCode updates them later. Each call also builds a new
     * BillingClient with pending one-time purchases enabled and the purchases listener, replacing
     * any previous one; the client is not connected here. Button behaviour depends on
     * billingState.
     */
    public void showActivationDialog(){
        activationDialog = new Dialog(MainActivity.this);
        activationDialog.setContentView(R.layout.activating_app);
        activationDialog.show();
        final ProgressBar progressCheckin = (ProgressBar) activationDialog.findViewById(R.id.progressBar1);
        activationProgress = (ProgressBar) activationDialog.findViewById(R.id.progressBar);
        final TextView pay = (TextView)activationDialog.findViewById(R.id.btnGoPay);
        activationStatusText = (TextView)activationDialog.findViewById(R.id.activated_txt);
        final Button btnCheckPay = (Button) activationDialog.findViewById(R.id.btnCheckPay);
        activationButton = (Button) activationDialog.findViewById(R.id.continuing_activation_btn);
        final Button btnClose = (Button)activationDialog.findViewById(R.id.cancel_btn);
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(createPurchasesListener())
                .build();
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activationDialog.dismiss();
            }
        });

        // Plain clicks are handled by ProgressActivationClickListener, which is given the check-in
        // progress bar, this button and the pay link.
        btnCheckPay.setOnClickListener(new ProgressActivationClickListener(MainActivity.this, progressCheckin, btnCheckPay, pay));
        btnCheckPay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only in state 1 does the long press store "###" as the activation code and open
                // Active_app2; in any other state the press is consumed with no effect.
                if(billingState==1){
                    globals.setActivationCode("###");
                    Intent intent = new Intent(MainActivity.this, Active_app2.class);
                    startActivity(intent);
                    activationDialog.dismiss();
                }
                return true;
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(billingState==1){
                    openWhatsAppWithText("قمت بالدفع سابقا واريد تسجيل التفعيل؟");
                }

            }
        });

        // Verification needs billingState 2 and a network connection. The button is hidden and the
        // progress bar shown until verifyActivationCode's callback swaps them back.
        activationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(billingState==2){
                    if(networkChecker.isConnected()){
                        activationProgress.setVisibility(View.VISIBLE);
                        activationButton.setVisibility(View.INVISIBLE);
                        verifyActivationCode();
                    }else{
                        showToast("يجب الاتصال بالانترنت");
                    }
                }
                else {
                    showToast("يجب تاكيد الدفع اولا");
                }
            }
        });
        activationDialog.show();
    }
    /**
     * Calls the "getGp" callable function with no arguments and treats its data as a list of
     * strings. If the list contains redeemedGp, the continue button is turned into a disabled
     * "already registered" state and the status text is revealed. Otherwise redeemedGp is stored
     * in globals and Active_app3 opens. A null list or a failed call shows a toast. In every case
     * the callback finally shows the button again and hides the progress bar.
     */
    public void verifyActivationCode(){
        functions.getHttpsCallable("getGp").call().addOnCompleteListener(new OnCompleteListener<HttpsCallableResult>() {
            @Override
            public void onComplete(Task<HttpsCallableResult> task) {

                if (task.isSuccessful()) {
                    try {
                        // The unchecked cast does not check element types. A payload of another
                        // type fails with a ClassCastException here or at contains, and the catch
                        // shows that exception's message.
                        ArrayList<String> gpas = (ArrayList<String>)task.getResult().getData();
                        if(gpas!=null){
                            if(gpas.contains(redeemedGp)){
                                activationButton.setText("التفعيل مسجل");
                                activationButton.setBackground(getResources().getDrawable(R.color.sm_round_gray_drawable));
                                activationButton.setTextColor(getResources().getColor(R.color.customer));
                                activationButton.setClickable(false);
                                activationStatusText.setVisibility(View.VISIBLE);
                                // Switching the height to WRAP_CONTENT lets the status text take
                                // its full space now that it is visible.
                                ViewGroup.LayoutParams params = activationStatusText.getLayoutParams();
                                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                activationStatusText.setLayoutParams(params);
                            }else{
                                globals.setActivationCode(redeemedGp);
                                Intent intent = new Intent(MainActivity.this, Active_app3.class);
                                startActivity(intent);
                                activationDialog.dismiss();
                            }
                        }else{
                            showToast("خطا فى الاتصال اعد المحاولة");
                        }

                    } catch (Exception e){
                        showToast(e.getMessage());
                    }

                } else {
                    String message = task.getException().getMessage();
                    // An App Check rejection from the function is replaced with a short localized
                    // message; any other error message is shown as it is.
                    if(message.contains("The function must be called from an App Check verified app")){
                        message = "لم تتم العملية برجاء التحقق";
                    }
                    showToast(message);
                }
                if (!task.isComplete()) {
                    showToast("لم تكتمل العملية");
                }

                activationButton.setVisibility(View.VISIBLE);
                activationProgress.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * throw null raises a NullPointerException. onCreate calls this before its try block, so when
     * the running package name differs from the expected one, activity creation ends with that
     * exception.
     */
    public void checkPackageName(){
        String appPkg = getPackageName();
        if(appPkg.compareTo("com.teltatra.sales_managers") != 0){
            throw null;
        }
    }

    /**
     * Tells the user where the manual backup went. The path text depends on the same API level
     * threshold as the backup methods: under Documents above Q, and directly under the app folder
     * otherwise. It reuses the shared infoDialog field.
     */
    public void showBackupLocationDialog() {
        infoDialog = new Dialog(MainActivity.this);
        infoDialog.setContentView(R.layout.alert_dialog2);
        TextView dialogTitle = (TextView) infoDialog.findViewById(R.id.dialog_title_tv);
        Button btnConfirm = (Button) infoDialog.findViewById(R.id.confirm_btn);
        String txt;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            txt = "تم حفظ البيانات فى الذاكرة الداخلية للهاتف بتاريخ ووقت الحفظ فى المسار التالى : \ninternal storage>Documents>" + getString(R.string.cashier_app) + ">backup";
        } else {
            txt = "تم حفظ البيانات فى الذاكرة الداخلية للهاتف بتاريخ ووقت الحفظ فى المسار التالى : \ninternal storage>" + getString(R.string.cashier_app) + ">backup";
        }

        dialogTitle.setText(txt);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });

        infoDialog.show();
    }

    /**
     * Manual backup at Q and below. It copies salesManagerDb.db to "<app name>/backup/data
     * <timestamp>.db", then shows the location dialog if the copy exists or a storage-full toast
     * if it does not. An unwritable folder skips everything silently, and any exception shows its
     * message.
     */
    public void backupLegacy() {

        try {
            File sd = new File(Environment.getExternalStorageDirectory(), getString(R.string.cashier_app));
            sd.mkdirs();
            File backupDir = new File(sd.getPath(), "backup");
            backupDir.mkdirs();
            File data = Environment.getDataDirectory();
            calendar = Calendar.getInstance();
            if (backupDir.canWrite()) {
                String currentDBPath = "//data//" + getPackageName() + "//databases//salesManagerDb.db";
                String backupDBPath = "data " + dateFormat.format(calendar.getTime()) + ".db";
                File currentDB = getDatabasePath(new File(currentDBPath).getName());
                File backupDB = new File(backupDir.getPath(), backupDBPath);
                try (FileChannel source = new FileInputStream(currentDB).getChannel();
                     FileChannel destination = new FileOutputStream(backupDB).getChannel()) {
                    destination.transferFrom(source, 0, source.size());
                }
                if(backupDB.exists()){
                    showBackupLocationDialog();
                }else {
                    Toast.makeText(getApplicationContext(), "لم يتم الحفظ قد تكون الذاكرة ممتلئة",Toast.LENGTH_LONG).show();
                }
            }
            }catch(Exception e){
                Toast.makeText(getApplicationContext(), e.getMessage(),Toast.LENGTH_LONG).show();
            }
    }

    /**
     * Makes the same legacy copy as backupLegacy, then shares it through a FileProvider URI.
     * setPackage limits the chooser to the one app package named there.
     */
    public void shareBackupLegacy() {
        try {
            File sd = new File(Environment.getExternalStorageDirectory(), getString(R.string.cashier_app));
            sd.mkdirs();
            File backupDir = new File(sd.getPath(), "backup");
            backupDir.mkdirs();
            File data = Environment.getDataDirectory();
            calendar = Calendar.getInstance();
            if (backupDir.canWrite()) {
                String currentDBPath = "//data//" + getPackageName() + "//databases//salesManagerDb.db";
                String backupDBPath = "data " + dateFormat.format(calendar.getTime()) + ".db";
                File currentDB = getDatabasePath(new File(currentDBPath).getName());
                File backupDB = new File(backupDir.getPath(), backupDBPath);
                try (FileChannel source = new FileInputStream(currentDB).getChannel();
                     FileChannel destination = new FileOutputStream(backupDB).getChannel()) {
                    destination.transferFrom(source, 0, source.size());
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                if (backupDB.exists()) {
                    share.setType("application/octet-stream");
                    share.putExtra(
                            Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                    this
                                    , "com.example.app.provider", backupDB
                            ));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.setPackage("com.google.android.apps.docs");
                    share.putExtra(Intent.EXTRA_SUBJECT, backupDBPath.replace(".db", ""));
                    share.putExtra(Intent.EXTRA_TEXT, "احفظ الملف بذاكرة الهاتف ثم قم باسدعاؤه من داخل تطبيق "
                            + getString(R.string.cashier_app)
                            + " وذلك بالضغط على (استلام المنتجات من هاتف اخر)");
                    startActivity(Intent.createChooser(share, "Share File"));
                } else {
                    Toast.makeText(getApplicationContext(), "لم يتم الحفظ قد تكون الذاكرة ممتلئة", Toast.LENGTH_LONG).show();
                }

            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * MediaStore backup above Q under Documents/Cashier/backup/, followed by a share of the new
     * content URI restricted to the same app package as shareBackupLegacy. The subject is the file
     * name without ".db".
     */
    public void shareBackupToDrive() {
        try {
            calendar = Calendar.getInstance();
            String backupDBPath = "data " + dateFormat.format(calendar.getTime());
            File data = Environment.getDataDirectory();
            String currentDBPath = "//data//" + getPackageName() + "//databases//salesManagerDb.db";
            File currentDB = getDatabasePath(new File(currentDBPath).getName());
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, backupDBPath + ".db"); // Set the file name
            values.put(MediaStore.MediaColumns.MIME_TYPE, "*/*"); // Set the file type
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + "Cashier" + "/" + "backup" + "/"); // Set the directory
            Uri uri = null;
            uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            InputStream is = new FileInputStream(currentDB);
            if (uri == null) {
                Toast.makeText(getApplicationContext(), Build.VERSION.SDK_INT + "لم يتم الحفظ", Toast.LENGTH_SHORT).show();
                return;
            }
            OutputStream os = getContentResolver().openOutputStream(uri);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) > 0) {
                os.write(buffer, 0, bytesRead);
            }
            os.flush();
            os.close();
            is.close();

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("application/octet-stream");
            share.setPackage("com.google.android.apps.docs");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_SUBJECT, backupDBPath);

            startActivity(Intent.createChooser(share, "Share File"));

        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Auto-save at Q and below, run after prepareAutoSave. The file name is fixed apart from the
     * getDetailsSpare4Value suffix, and FileOutputStream truncates an existing file, so each run
     * overwrites the previous auto-save with the same suffix instead of adding a new file.
     * checkDetailsKey runs whether the copy succeeded or not.
     */
    public void autoSaveBackupLegacy(){
        database.prepareAutoSave();

        try {
            File sd = new File(Environment.getExternalStorageDirectory(), getString(R.string.cashier_app));
            sd.mkdirs();
            File backupDir = new File(sd.getPath(), "backup");
            backupDir.mkdirs();
            File data = Environment.getDataDirectory();
            calendar = Calendar.getInstance();
            if (backupDir.canWrite()) {
                String currentDBPath = "//data//" + getPackageName() + "//databases//salesManagerDb.db";
                String backupDBPath = "data (autoSave)" + database.getDetailsSpare4Value() + ".db";
                File currentDB = getDatabasePath(new File(currentDBPath).getName());
                File backupDB = new File(backupDir.getPath(), backupDBPath);
                try (FileChannel source = new FileInputStream(currentDB).getChannel();
                     FileChannel destination = new FileOutputStream(backupDB).getChannel()) {
                    destination.transferFrom(source, 0, source.size());
                }
                if(!backupDB.exists()){
                    Toast.makeText(getApplicationContext(), "لم يتم الحفظ التلقائى قد تكون الذاكرة ممتلئة",Toast.LENGTH_LONG).show();
                }
            }
        }catch(Exception e){
            Toast.makeText(getApplicationContext(), "لم يتم الحفظ التلقائى قد تكون الذاكرة ممتلئة",Toast.LENGTH_LONG).show();
        }
        database.checkDetailsKey(getPackageName());
    }
    /**
     * Auto-save above Q. MediaStore does not overwrite by name, so it first finds an entry in
     * Documents/Cashier/backup/ whose TITLE equals the base name without ".db", deletes it, and
     * then inserts a fresh entry and copies the database into it. A null cursor or any other
     * exception reaches the generic catch, which shows its message. checkDetailsKey runs
     * afterwards in every case.
     */
    public void autoSaveBackupMediaStore(){


        try {
                String backupDBPath = "data (autoSave)" + database.getDetailsSpare4Value();
                Uri externalUri = MediaStore.Files.getContentUri("external");

                String selection = MediaStore.Files.FileColumns.RELATIVE_PATH + "=?";
                String[] selectionArgs = new String[]{Environment.DIRECTORY_DOCUMENTS + "/" + "Cashier" + "/" + "backup" + "/"};
                Cursor cursor = getContentResolver().query(externalUri, null, selection, selectionArgs, null);
                // delete the previous auto-save if it exists
                if(cursor.getCount()!=0){
                    while (cursor.moveToNext()) {
                        // TITLE holds the display name without its extension, which is why the
                        // comparison uses backupDBPath before ".db" is appended.
                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
                        if(fileName.equals(backupDBPath)){
                            // The break stops after the first match, so at most one older
                            // auto-save is removed per run.
                            Uri uri2 = ContentUris.withAppendedId(externalUri, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                            // The delete repeats the relative-path selection, so a row outside the
                            // backup folder with the same id would not be deleted.
                            getApplicationContext().getContentResolver().delete(uri2, selection, selectionArgs);
                            break;
                        }
                    }
                }
                cursor.close();
                // save the new version
                File data = Environment.getDataDirectory();
                String currentDBPath = "//data//" + getPackageName() + "//databases//salesManagerDb.db";
                File currentDB = getDatabasePath(new File(currentDBPath).getName());
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, backupDBPath + ".db"); // Set the file name
                values.put(MediaStore.MediaColumns.MIME_TYPE, "*/*"); // Set the file type
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + "Cashier" + "/" + "backup" + "/"); // Set the directory
                Uri uri = null;
                uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
                InputStream is = new FileInputStream(currentDB);
                if (uri == null) {
                    Toast.makeText(getApplicationContext(), Build.VERSION.SDK_INT + "لم يتم الحفظ التلقائى", Toast.LENGTH_SHORT).show();
                }else{
                    OutputStream os = getContentResolver().openOutputStream(uri);
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = is.read(buffer)) > 0) {
                        os.write(buffer, 0, bytesRead);
                    }
                    os.flush();
                    os.close();
                    is.close();
                }
            }catch (IOException e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }catch(Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        database.checkDetailsKey(getPackageName());
    }

    /**
     * Dispatches drawer selections. nav_restore1 sets mode 0 and goes through
     * checkStoragePermission, which ends in the manual backup chooser. nav_reset_menu and
     * nav_restore2 require the "active" status and lead through showResetDialog to a full restore
     * (mode 0) or an items-only restore (mode 1). Whichever item was chosen, checkDetailsKey then
     * runs, the drawer closes, and true is returned so the item counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_settings) {
            startActivity(new Intent(this, Settings.class));
        } else if (item.getItemId() == R.id.nav_restore1) {
            mode = 0;
            checkStoragePermission();
        }else if(item.getItemId() == R.id.nav_reset_menu){
            // Without "active" status the user is offered Active_app instead of the restore flow.
            String status = database.getDetailsStatus();
            if (!status.equals("active")) {
                Dialog info = new Dialog(this);
                info.setContentView(R.layout.alert_dialog);
                TextView dialogTitle = (TextView) info.findViewById(R.id.dialog_title_tv);
                Button btnConfirm = (Button) info.findViewById(R.id.confirm_btn);
                Button btnCancel = (Button)info.findViewById(R.id.cancel_btn);
                dialogTitle.setText("لاسترجاع البيانات من نسخة محفوظة قم بتفعيل التطبيق");
                btnConfirm.setText("تفعيل التطبيق");
                btnCancel.setText("رجوع");
                btnConfirm.setTextColor(getResources().getColor(R.color.colorLightBlue));
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        info.dismiss();
                    }
                });
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent activating = new Intent(MainActivity.this, Active_app.class);
                        startActivity(activating);
                        info.dismiss();
                    }
                });
                info.show();

            }else{
                // mode must be set before showResetDialog, because the picker result is routed by
                // this value after the user chooses a file.
                mode = 0;
                showResetDialog();
            }

        }else if (item.getItemId() == R.id.nav_save2) {
            // Sends the items database to another phone, through MediaStore above Q and through a
            // FileProvider copy at Q and below.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                shareDatabaseViaMediaStore();
            } else {
                shareDatabaseFile();
            }
        }else if(item.getItemId() == R.id.nav_restore2) {
            String status = database.getDetailsStatus();
            if (!status.equals("active")) {
                Dialog info = new Dialog(this);
                info.setContentView(R.layout.alert_dialog);
                TextView dialogTitle = (TextView) info.findViewById(R.id.dialog_title_tv);
                Button btnConfirm = (Button) info.findViewById(R.id.confirm_btn);
                Button btnCancel = (Button)info.findViewById(R.id.cancel_btn);
                dialogTitle.setText("لاستلام المنتجات قم بتفعيل التطبيق");
                btnConfirm.setText("تفعيل التطبيق");
                btnCancel.setText("رجوع");
                btnConfirm.setTextColor(getResources().getColor(R.color.colorLightBlue));
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        info.dismiss();
                    }
                });
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent activating = new Intent(MainActivity.this, Active_app.class);
                        startActivity(activating);
                        info.dismiss();
                    }
                });
                info.show();
            }else{
                mode = 1;
                showResetDialog();
            }
        }else if (item.getItemId() == R.id.nav_about) {
            shareApp();
        }else if (item.getItemId()== R.id.nav_reviews){
            openPlayStore();
        }
        else if (item.getItemId() == R.id.nav_help) {
            showHelpDialog();
        }else if (item.getItemId() == R.id.nav_active){
            // Without the logo long press this opens the Active_app screen. After it, the in-app
            // activation dialog is shown once and admin mode is cleared.
            if(adminMode == 0)
            {
                Intent activating = new Intent(MainActivity.this, Active_app.class);
                startActivity(activating);
            }else{
                adminMode = 0;
                showActivationDialog();
            }

        }else if (item.getItemId() == R.id.nav_ask) {
            Intent intent = new Intent(MainActivity.this, CustomerCare.class);
            startActivity(intent);
        }else if (item.getItemId() == R.id.privacy_policy) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy-policy"));
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.nav_bluetooth) {
            Intent intent = new Intent(MainActivity.this, PrintSettings.class);
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.nav_wallet) {
            Intent intent = new Intent(MainActivity.this, Wallet.class);
            startActivity(intent);
        }
        database.checkDetailsKey(getPackageName());
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Manual backup above Q: writes "data <timestamp>.db" under Documents/Cashier/backup/ through
     * MediaStore, then shows the location dialog. A null insert shows a toast with the SDK level
     * and returns before the dialog.
     */
    public void backupAndShowLocation(){
        try {
            calendar = Calendar.getInstance();
            String backupDBPath = "data " + dateFormat.format(calendar.getTime());
            File data = Environment.getDataDirectory();
            String currentDBPath = "//data//" + getPackageName() + "//databases//salesManagerDb.db";
            File currentDB = getDatabasePath(new File(currentDBPath).getName());
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, backupDBPath + ".db"); // Set the file name
            values.put(MediaStore.MediaColumns.MIME_TYPE, "*/*"); // Set the file type
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + "Cashier" + "/" + "backup" + "/"); // Set the directory
            Uri uri = null;
            uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            InputStream is = new FileInputStream(currentDB);
            if (uri == null) {
                Toast.makeText(getApplicationContext(), Build.VERSION.SDK_INT + "لم يتم الحفظ", Toast.LENGTH_SHORT).show();
                return;
            }
            OutputStream os = getContentResolver().openOutputStream(uri);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) > 0) {
                os.write(buffer, 0, bytesRead);
            }
            os.flush();
            os.close();
            is.close();


            showBackupLocationDialog();


        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Opens Buy_items unless savedStatus is "non", in which case the activation dialog is shown
     * instead. savedStatus is set in onStart, which runs before any click can arrive.
     */
    public void buy(View view) {

        if(!savedStatus.equals("non")){
            Intent b = new Intent(MainActivity.this, Buy_items.class);
            startActivity(b);
        }else{
            showActivationDialog();
        }

    }


    /**
     * One-time migration backup at Q and below, made by onCreate when it first switches an old
     * database; the "bs" suffix tells it apart from manual backups. Failures are silent.
     */
    public void backupLegacyBs(){
        try {
            File sd = new File(Environment.getExternalStorageDirectory(), getString(R.string.cashier_app));
            sd.mkdirs();
            File backupDir = new File(sd.getPath(), "backup");
            backupDir.mkdirs();
            File data = Environment.getDataDirectory();
            calendar = Calendar.getInstance();
            if (backupDir.canWrite()) {
                String currentDBPath = "//data//" + getPackageName() + "//databases//salesManagerDb.db";
                String backupDBPath = "data " + dateFormat.format(calendar.getTime()) + "bs.db";
                File currentDB = getDatabasePath(new File(currentDBPath).getName());
                File backupDB = new File(backupDir.getPath(), backupDBPath);
                try (FileChannel source = new FileInputStream(currentDB).getChannel();
                     FileChannel destination = new FileOutputStream(backupDB).getChannel()) {
                    destination.transferFrom(source, 0, source.size());
                }
            }
        }catch(Exception e){
        }
    }
    /**
     * Same gate as buy, leading to the Cash screen.
     */
    public void cash(View view) {

        if(!savedStatus.equals("non")){
            Intent c = new Intent(MainActivity.this, Cash.class);
            startActivity(c);
        }else{
            showActivationDialog();
        }

    }
    /**
     * Same gate as buy, leading to Show_customers.
     */
    public void customers(View view) {

        if(!savedStatus.equals("non")){
            Intent cust = new Intent(MainActivity.this, Show_customers.class);
            startActivity(cust);
        }else{
            showActivationDialog();
        }

    }

    /**
     * Legacy migration backup with the "bs38" suffix, made by onCreate when getDetailsRow3Value is
     * empty, right after the paid-cost copy. Errors are swallowed.
     */
    public void backupLegacyBs38(){
        try {
            File sd = new File(Environment.getExternalStorageDirectory(), getString(R.string.cashier_app));
            sd.mkdirs();
            File backupDir = new File(sd.getPath(), "backup");
            backupDir.mkdirs();
            File data = Environment.getDataDirectory();
            calendar = Calendar.getInstance();
            if (backupDir.canWrite()) {
                String currentDBPath = "//data//" + getPackageName() + "//databases//salesManagerDb.db";
                String backupDBPath = "data " + dateFormat.format(calendar.getTime()) + "bs38.db";
                File currentDB = getDatabasePath(new File(currentDBPath).getName());
                File backupDB = new File(backupDir.getPath(), backupDBPath);
                try (FileChannel source = new FileInputStream(currentDB).getChannel();
                     FileChannel destination = new FileOutputStream(backupDB).getChannel()) {
                    destination.transferFrom(source, 0, source.size());
                }
            }
        }catch(Exception e){
        }
    }
    /**
     * MediaStore version of backupLegacyBs38 for API levels above Q. It writes the same "bs38"
     * name under Documents/Cashier/backup/.
     */
    public void backupMediaStoreBs38(){
        try {
            calendar = Calendar.getInstance();
            String backupDBPath = "data " + dateFormat.format(calendar.getTime()) + "bs38";
            File data = Environment.getDataDirectory();
            String currentDBPath = "//data//" + getPackageName() + "//databases//salesManagerDb.db";
            File currentDB = getDatabasePath(new File(currentDBPath).getName());
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, backupDBPath + ".db"); // Set the file name
            values.put(MediaStore.MediaColumns.MIME_TYPE, "*/*"); // Set the file type
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + "Cashier" + "/" + "backup" + "/"); // Set the directory
            Uri uri = null;
            uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            InputStream is = new FileInputStream(currentDB);
            if (uri == null) {
                Toast.makeText(getApplicationContext(), Build.VERSION.SDK_INT + "لم يتم الحفظ", Toast.LENGTH_SHORT).show();
                return;
            }
            OutputStream os = getContentResolver().openOutputStream(uri);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) > 0) {
                os.write(buffer, 0, bytesRead);
            }
            os.flush();
            os.close();
            is.close();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * MediaStore version of backupLegacyBs. It is the only MediaStore migration backup that closes
     * its input stream before returning when insert fails.
     */
    public void backupMediaStoreBs(){
        try {
            calendar = Calendar.getInstance();
            String backupDBPath = "data " + dateFormat.format(calendar.getTime()) + "bs";
            File data = Environment.getDataDirectory();
            String currentDBPath = "//data//" + getPackageName() + "//databases//salesManagerDb.db";
            File currentDB = getDatabasePath(new File(currentDBPath).getName());
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, backupDBPath + ".db"); // Set the file name
            values.put(MediaStore.MediaColumns.MIME_TYPE, "*/*"); // Set the file type
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + "Cashier" + "/" + "backup" + "/"); // Set the directory
            Uri uri = null;
            uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            InputStream is = new FileInputStream(currentDB);
            if (uri == null) {
                Toast.makeText(getApplicationContext(), Build.VERSION.SDK_INT + "لم يتم الحفظ", Toast.LENGTH_SHORT).show();
                is.close();
                return;
            }
            OutputStream os = getContentResolver().openOutputStream(uri);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) > 0) {
                os.write(buffer, 0, bytesRead);
            }
            os.flush();
            os.close();
            is.close();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With an empty getSpare4 value it just shows the activation dialog. Otherwise it parses
     * getDetailSpare4 as epoch milliseconds; an empty or non-numeric value makes parseLong throw
     * to the caller. Only when more than five days have passed, the device is online and a
     * Firebase user exists does it read that user's Firestore document. That read either confirms
     * the device and records a new check time, or resets local activation. For example, a saved
     * 1,000,000 and a current 433,000,001 give a difference of 432,000,001, which exceeds
     * 432,000,000, so the check runs.
     */
    public void verifyDeviceActivation(){

        String spare4 = database.getSpare4();
        if(spare4.isEmpty()){
            showActivationDialog();
        }else{
            String savedTime = database.getDetailSpare4();
            Calendar calendar = Calendar.getInstance();
            long diff =  calendar.getTimeInMillis()- Long.parseLong(savedTime);
            if(diff > 432000000 ){ // 5 days
                if (networkChecker.isConnected()) {
                    auth = FirebaseAuth.getInstance();
                    currentUser = auth.getCurrentUser();
                    if(currentUser!=null){
                        // get() is already asynchronous and its completion listener runs on the
                        // main thread, which is why the Toast and database calls inside it work
                        // there.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String deviceInfo = getDeviceInfo();
                                final DocumentReference docRef = firestore.collection("users").document(currentUser.getUid());
                                docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @Override
                                    public void onComplete(Task<DocumentSnapshot> task) {

                                    if (task.isSuccessful()) {
                                        DocumentSnapshot document = task.getResult();
                                        if (document.exists()) {
                                            Object someObj = document.getData().get("phcodno");
                                            String fromFire = someObj.toString();
                                            // Drops the last two characters of the stored value
                                            // before comparing it with getDeviceInfo; for example
                                            // "A B 7xy" becomes "A B 7". A value shorter than two
                                            // characters makes substring throw.
                                            String code = fromFire.substring(0, fromFire.length() - 2);
                                            if(deviceInfo.equals(code)){
                                                // Recording the current time restarts the five-day
                                                // window, so the next Firestore check waits another
                                                // five days.
                                                String currentTime = currentTimeString();
                                                database.setDetailsSpare4(currentTime);
                                            }
                                            else{
                                                database.updateSpareOne("");
                                                database.updateDetailSpare3("");
                                                database.setDetailsSpare4("");
                                                database.setSpare4("");
                                                Toast.makeText(MainActivity.this, "تم نقل التفعيل لهاتف اخر", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Log.d(TAG, "No such document");
                                        }
                                        // Runs after the device comparison for every successful
                                        // read, including a missing document. A document that
                                        // passes the device check can still reset activation here
                                        // if its "gpa" value is not accepted.
                                        validateFirestoreDoc(document);
                                    } else {
                                        Log.d(TAG, "get failed with ", task.getException());
                                    }
                                }
                                });
                            }
                        }).start();
                    }
                }
            }
        }

    }
    /**
     * Returns the epoch-millisecond time as a decimal string, the format that
     * verifyDeviceActivation and checkTrialStatus parse back with Long.parseLong.
     */
    public String currentTimeString(){
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        String currentTimeString = "" + currentTime;
        return currentTimeString;
    }

    /**
     * Delegates to fileAccess. It needs pickFileLauncher, which exists only if onCreate reached
     * registerFilePicker.
     */
    public void launchFilePicker() {
        fileAccess.pickDocument(pickFileLauncher);
    }

    /**
     * Called from connectBilling once the connection reports OK. It sends two asynchronous
     * requests: owned one-time purchases with an empty callback, and product details for
     * productId, which go to onProductDetailsResult.
     */
    public void queryPurchases() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                    }
                }
        );
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Collections.singletonList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType("inapp")
                                                .build()
                                )
                        )
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, queryProductDetailsResult) ->
                        onProductDetailsResult(billingResult, queryProductDetailsResult)

        );
    }
    /**
     * Runs verifyAuthState, sets the prompt flag, and only if getTrialFlag is "1" advances a state
     * kept as text. The value read from getDetailsSpare4 is either empty, "<start>##<counter>",
     * "done", plain epoch milliseconds, or "non", and each case writes its successor through
     * setSpare4. The "##" and "done" checks come before the plain-number branch, so those values
     * never reach parseLong there.
     */
    public void checkTrialStatus(){
        verifyAuthState();
        globals.setPromptFlag("1");

        if(database.getTrialFlag().equals("1")){
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis();
            String trialDetails = database.getDetailsSpare4();
            if(trialDetails.isEmpty()){
                database.setSpare4(currentTime + "");
            }else{
                // For example, "1000##5" within 80 days gives counter 5, so the dialog is shown
                // and "1000##6" is written. Once the counter passes 800 or 80 days elapse, the
                // value becomes "non".
                if(trialDetails.contains("##")){ // still on trial
                    String[] parts = trialDetails.split("##");
                    long firstTrialTime = Long.parseLong(parts[0]);
                    int nag12 = Integer.parseInt(parts[1]);
                    // The 1000L literal makes the product a long. As int, 80 days (6,912,000,000
                    // ms) would overflow past the int range and give a wrong limit.
                    boolean expirdDate = currentTime > firstTrialTime + 1000L * 60 * 60 * 24 *80  ; // 80 days
                    boolean counterEnded = nag12 > 800 ;
                    // The non-short-circuit | evaluates both sides, which changes nothing here
                    // since both booleans are already computed.
                    if(expirdDate| counterEnded){
                        database.setSpare4("non");
                    }else{
                        showActivationDialog();
                        database.setSpare4(firstTrialTime + "##"+(nag12+1));
                    }
                }else if(trialDetails.equals("done")){
                    verifyDeviceActivation();
                }
                else if(!trialDetails.equals("non")) { // activated first time
                    // A plain timestamp moves to "<timestamp>##0" once 30 days (2,592,000,000 ms)
                    // have passed, which starts the counter branch above.
                    long firstTime = Long.parseLong(trialDetails);
                    boolean isTimeEnded = currentTime > (firstTime + 1000L * 60 * 60 * 24 * 30);
                    if(isTimeEnded){ // 30 days
                        database.setSpare4(trialDetails + "##0");
                    }
                }
                else if(trialDetails.equals("non")){
                    // The restart from "non" is skipped when getDetailPound6 is "1"; otherwise it
                    // sets a pound flag and begins a new counter at 0 from the current time.
                    if(!database.getDetailPound6().equals("1")){
                        database.setDetailsPound2("1");
                        database.setSpare4(currentTime + "##0"); // trial mode

                    }
                }
            }
        }
    }

    /**
     * Handles request code 100 the same way readSelectedFile handles the launcher result: opens
     * the chosen URI read-only and restores by mode. Any other request code only reaches the
     * superclass.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent resultData) {
        ParcelFileDescriptor parcelFileDescriptor;
        super.onActivityResult(requestCode, resultCode, resultData);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = resultData.getData();
                    try{
                        parcelFileDescriptor = getContentResolver().openFileDescriptor(uri,"r");
                        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        if(mode==0){
                            restoreDatabaseFromFile(fileDescriptor);
                        }else if(mode==1){
                            restoreItemsFromFile(fileDescriptor);
                        }
                        parcelFileDescriptor.close();
                    }catch (FileNotFoundException e){
                        e.printStackTrace();
                        Log.e("MainActivity", "File not found.");
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
        }
    }
    @Override
    public void onBackPressed() {

        // An open drawer is closed first, so Back leaves the activity only when the drawer is
        // already shut.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Startup order matters. Package check, forced English locale, Firebase and App Check setup,
     * drawer wiring, then either first-run setup or database migrations, then status, picker
     * registration and the version backup. An exception anywhere in the try block skips the
     * remaining steps there, including registerFilePicker, and shows a toast. checkDetailsKey and
     * the logo long press are set up after the block.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AnalyticsLogger.init(this);
        AnalyticsLogger.logEvent("app_opened");

        checkPackageName();

        // Locale.setDefault runs before dateFormat is created with Locale.getDefault(), so backup
        // timestamps are formatted with English-locale digits on every device.
        String language = "en";
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        try {
            // App Check with the Play Integrity provider is installed before any callable is used,
            // so calls such as "getGp" carry App Check tokens.
            FirebaseApp.initializeApp(this);
            FirebaseAppCheck appCheck = FirebaseAppCheck.getInstance();
            appCheck.installAppCheckProviderFactory(
                    PlayIntegrityAppCheckProviderFactory.getInstance());

            setAnalyticsUser();

            // Initialize the navigation drawer
            drawerLayout = findViewById(R.id.drawer_layout);
            secretButton = findViewById(R.id.logo_tv);
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                    R.string.open, R.string.close);
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
            now = Calendar.getInstance();
            itemsDb.queryFirstRow(); // Query the first row

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd (HH.mm)", Locale.getDefault());
            globals = (Global_Varible) getApplicationContext();

                // First run: initialise the details values, store the pound string, reset the
                // details, and show the help dialog once.
                if(!database.hasDetailsValue()){
                    database.initDetailsValue("");
                    // Concatenates minute, day of year and year with no padding; for example
                    // minute 5 and day 45 give the prefix "545", followed by the four-digit year.
                    String recentPound = ""+now.get(Calendar.MINUTE)+now.get(Calendar.DAY_OF_YEAR)+now.get(Calendar.YEAR);
                    database.addDetail(recentPound);
                    database.resetDetails();
                    showHelpDialog();
                    database.switchDetailPound();
                }else{

                    // An older database has this row but an empty spare value. It is switched once
                    // and backed up with the "bs" suffix; the "switched" marker makes later
                    // launches skip this branch.
                    if (database.hasDetailsRow1()) {
                        // old version -> new version
                        String row4Value = database.getDetailSpare42();
                        if (row4Value.isEmpty()) {

                            database.refreshItemSpares();
                            database.updateDetailSpare4("switched");
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                backupMediaStoreBs();
                            } else {
                                backupLegacyBs();
                            }
                        }
                    } else {
                        String recentPound = ""+now.get(Calendar.MINUTE)+now.get(Calendar.DAY_OF_YEAR)+now.get(Calendar.YEAR);
                        database.addDetail(recentPound);
                        database.refreshItemSpares();
                    }
                    // mode 1 makes the following checkStoragePermission run the trial check and
                    // then the auto-save branch of showBackupOptions, not the manual chooser.
                    mode = 1;
                    checkStoragePermission();

                    maybeUpgradeSettings();

                    // maybeUpgradeItemSettings runs in both branches; the only difference is
                    // whether resetDetails runs before it.
                    if (!database.hasDetailsRow2()) {
                        database.resetDetails();
                        maybeUpgradeItemSettings();
                    }else {
                        maybeUpgradeItemSettings();
                    }

                    // An empty row-3 value triggers a one-time copy of paid costs into the spare
                    // column and a "bs38" backup; setDetailSpare2Flag follows the copy.
                    if (database.getDetailsRow3Value().isEmpty()) {
                        database.copyPaidCostToSpare2();
                        database.setDetailSpare2Flag();
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            backupMediaStoreBs38();
                        } else {
                            backupLegacyBs38();
                        }
                    }

                }

                // loadStatusInfo must come before refreshActivation, which reads the status it
                // stores.
                loadStatusInfo();
                refreshActivation();
                registerFilePicker();
                checkAppVersion();
            }catch(Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage(),Toast.LENGTH_SHORT).show();
        }
        database.checkDetailsKey(getPackageName());
        // admin activate
        setupLogoLongClick();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle handle the home button to open or close the drawer; other items
        // fall through to the superclass.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Code 200 opens the file picker and code 300 continues to the backup options. A denied
     * permission or an empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    launchFilePicker();
                }
                break;
            case 300:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    showBackupOptions();
                }
                break;
        }
    }
    @Override
    protected void onStart() {
        // Read on every start, before super.onStart(), so returning from an activation screen
        // refreshes the button gating.
        savedStatus = database.getDetailsSpare4();
        super.onStart();
    }
    /**
     * Same gate as buy, leading to Manage.
     */
    public void reports(View view) {

        if(!savedStatus.equals("non")){
            Intent rep = new Intent(MainActivity.this, Manage.class);
            startActivity(rep);
        }else{
            showActivationDialog();
        }
        
    }

    /**
     * A long press on the logo sets adminMode and consumes the event, so no click follows. Nothing
     * is shown to the user; the effect appears on the next nav_active selection.
     */
    public void setupLogoLongClick(){
        secretButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                adminMode=1;
                return true;
            }
        });
    }
    /**
     * Same gate as buy, leading to Sell_items2.
     */
    public void sell(View view) {

        if(!savedStatus.equals("non")){
            Intent s = new Intent(MainActivity.this, Sell_items2.class);
            startActivity(s);
        }else{
            showActivationDialog();
        }
        

    }
    /**
     * Same gate as buy, leading to Show_allStoreItems.
     */
    public void store(View view) {

        if(!savedStatus.equals("non")){
            Intent store = new Intent(MainActivity.this, Show_allStoreItems.class);
            startActivity(store);
        }else{
            showActivationDialog();
        }

    }
    /**
     * Same gate as buy, leading to Show_tagers.
     */
    public void tagers(View view) {

        if(!savedStatus.equals("non")){
            Intent tag = new Intent(MainActivity.this, Show_tagers.class);
            startActivity(tag);
        }else{
            showActivationDialog();
        }

    }
    /**
     * Every call runs checkTrialStatus first, so each drawer backup and the startup path advance
     * the trial state. From API 31 (S) it goes straight to showBackupOptions. Below that it
     * requests WRITE_EXTERNAL_STORAGE with code 300 when the permission is missing. API 30 still
     * requests the permission, even though its backups already use MediaStore.
     */
    public void checkStoragePermission(){
        checkTrialStatus();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            showBackupOptions();
        }else{
            if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},300);
            }
            else{
                showBackupOptions();
            }
        }
    }
    /**
     * Opens this app's store page through the market: scheme and falls back to the web URL when no
     * app handles that scheme. The flags open it in a separate task that is not kept in history.
     */
    public void openPlayStore(){
        final String appPackageName = getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
    /**
     * Items-only restore. It overwrites the items database file with the picked file's bytes, but
     * only if that file already exists, then loads the items and replaces the store database's
     * items with them. If the database has not been switched yet, the same one-time switch as
     * onCreate runs. Any exception shows its message.
     */
    public void restoreItemsFromFile(FileDescriptor fileDescriptor) {
        try {
            // get the items database file
            File data = Environment.getDataDirectory();
            String currentDBPath = "//data//" + getPackageName() + "//databases//" + itemsDb.getDatabaseName();
            File sourceDB = getDatabasePath(new File(currentDBPath).getName());

            if (sourceDB.exists()) {
                // source.size() is the size of the picked file, so the whole picked file replaces
                // the items database contents.
                try (FileChannel source = new FileInputStream(fileDescriptor).getChannel();
                     FileChannel destination = new FileOutputStream(sourceDB).getChannel()) {
                    destination.transferFrom(source, 0, source.size());
                }

                // Retrieve the restored items into the store database
                ArrayList restoredItems = itemsDb.loadItems();
                database.replaceItems(restoredItems);
                if (database.getDetailSpare42().isEmpty()) {
                    database.refreshItemSpares();
                    database.updateDetailSpare4("switched");
                }
                Toast.makeText(getApplicationContext(), "تم حفظ " + getString(R.string.all_items), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "قاعدة البيانات غير موجودة", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            String errorMessage = e.getMessage();
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Warns that the existing data (mode 0) or items (mode 1) will be replaced, and on confirm
     * opens the file picker. The picker result is routed by mode, so mode must not change between
     * this dialog and the user's choice.
     */
    public void showResetDialog(){
        infoDialog = new Dialog(MainActivity.this);
        infoDialog.setContentView(R.layout.alert_dialog2);
        TextView dialogTitle = (TextView) infoDialog.findViewById(R.id.dialog_title_tv);
        Button btnConfirm = (Button) infoDialog.findViewById(R.id.confirm_btn);
        String message;
        // restoring all items from another phone
        if(mode==1){
            message = "سيتم حذف جميع "+getString(R.string.all_items)+" الموجودة بالمخزن وسيتم استبدالها ب"+getString(R.string.all_items)+" المستوردة من الهاتف الاخر";
        }else{
            message = "سيتم حذف جميع البيانات الموجودة بالتطبيق وسيتم استبدالها بالبيانات الجديدة";

        }
        dialogTitle.setText(message);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFilePicker();
                infoDialog.dismiss();
            }
        });
        infoDialog.show();
    }


    /**
     * Full restore. It saves the current detail values first, closes the open database so its file
     * can be replaced, copies the picked file over it, and writes the saved values back with
     * updateDetailsSpares so they survive the restore. It then stores a fresh pound string and
     * runs the same upgrades as onCreate, so an older backup is brought to the current layout. A
     * missing database file shows a failure toast.
     */
    public void restoreDatabaseFromFile(FileDescriptor fileDescriptor) {

        try {
            ArrayList subs = database.getDetailValues();
            File data = Environment.getDataDirectory();
            String currentDBPath = "//data//" + getPackageName() + "//databases//" + database.getDatabaseName();
            File currentDB = getDatabasePath(new File(currentDBPath).getName());

            // restore the database
            if (currentDB.exists()) {
                // Closing the helper's handle before the copy keeps the open connection from
                // holding the old file while it is overwritten.
                database.getReadableDatabase().close();
                try (FileChannel source = new FileInputStream(fileDescriptor).getChannel();
                     FileChannel destination = new FileOutputStream(currentDB).getChannel()) {
                    destination.transferFrom(source, 0, source.size());
                }
                database.updateDetailsSpares(subs);
                database.getDetailValues();
                Toast.makeText(getApplicationContext(), "تم استرجاع البيانات", Toast.LENGTH_SHORT).show();
                now = Calendar.getInstance();

                String pound = ""+now.get(Calendar.MINUTE)+now.get(Calendar.DAY_OF_YEAR)+now.get(Calendar.YEAR);

                database.resetPound(pound);

                if (database.getDetailSpare42().isEmpty()) {
                    database.refreshItemSpares();
                    database.updateDetailSpare4("switched");
                }

                maybeUpgradeSettings();

                if (!database.hasDetailsRow2()) {
                    database.resetDetails();
                    maybeUpgradeItemSettings();
                }

                if (database.getDetailsRow3Value().isEmpty()) {
                    database.copyPaidCostToSpare2();
                    database.setDetailSpare2Flag();
                }


            } else {
                Toast.makeText(getApplicationContext(), "لم يتم استرجاع البيانات", Toast.LENGTH_SHORT).show();
            }
        } catch (
                Exception e) {
            e.printStackTrace();
            String errorMessage =e.getMessage();


            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Manual backup chooser shown for mode 0. The local option saves to the device and shows the
     * location; the other option saves and shares to the app package named in the share methods.
     * Each option picks the MediaStore or legacy method by the same API level threshold and then
     * dismisses the dialog.
     */
    private void showBackupChooser() {
        final Dialog dialog2 = new Dialog(this);
        dialog2.setContentView(R.layout.backup_chooser);
        dialog2.show();
        final RelativeLayout local = (RelativeLayout) dialog2.findViewById(R.id.local);
        RelativeLayout drive = (RelativeLayout) dialog2.findViewById(R.id.drive);
        final Button btnClose = (Button) dialog2.findViewById(R.id.cancel_btn);

        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        local.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    backupAndShowLocation();
                } else {
                    backupLegacy();
                }
                dialog2.dismiss();
            }
        });
        drive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    shareBackupToDrive();
                } else {
                    shareBackupLegacy();
                }
                dialog2.dismiss();
            }
        });
    }
}
