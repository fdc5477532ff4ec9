/*
 * Runs an activation screen that shows a device code, the device name and the stored phone. The
 * user can send these by email, SMS, WhatsApp or the clipboard, then type an activation code to
 * check. A check joins a string fetched from the Firebase callable "getTime" with
 * StoreDatabase.computeWeightedSum over the digits of the device code and phone, and a match marks
 * the store active. onCreate must run first, because it builds the date formats and views that
 * updateDateTime, the listeners and activeBt use. deviceId, copiedFlag and getCodeClicks are
 * shared between the click handlers and the listeners.
 */
package com.teltatra.sales_managers.Activities.Active;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import network.NetworkChecker;

import base.BaseActivity;

import app.database.StoreDatabase;

import connectivity.NetworkCheckerImpl;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class Active_app2 extends BaseActivity {
    private FirebaseFunctions functions = FirebaseFunctions.getInstance();
    /**
     * Built from this activity when the fields are set up; it supplies the local half of the
     * expected code and records the active state.
     */
    StoreDatabase codeGenerator = new StoreDatabase(this);
    TextView codeView, deviceView, phoneView,methodsText;
    EditText entryField;
    String deviceId;
    SimpleDateFormat dayFormat, millisFormat;
    Button activateButton;
    ProgressBar progressBar;
    FirebaseAuth auth;
    FirebaseUser currentUser;
    Global_Varible globals;
    /**
     * copiedFlag is set by a long press on the button and cleared by the next activeBt call;
     * getCodeClicks counts getCode calls and gates the long press on deviceView.
     */
    int copiedFlag = 0, getCodeClicks = 0;
    LinearLayout methodsLayout;
    NetworkChecker networkChecker = new NetworkCheckerImpl(this);

    /**
     * Upper-cases the first letter after the start or after whitespace, and the flag survives
     * other non-letters, so "1abc de" becomes "1Abc De"; empty or null input comes back unchanged.
     */
    private static String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The startsWith check is case-sensitive, so when the model already begins with the
        // manufacturer's exact text that text is not repeated.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    public void updateDateTime() {
        String d = dayFormat.format(Calendar.getInstance().getTime());
        // For day 17 at 5.042 seconds past the minute, this gives "7", then the build's
        // incremental string, then "5042", because "sSSS" does not pad the seconds.
        deviceId = d.substring(d.length() - 1) + Build.VERSION.INCREMENTAL + millisFormat.format(Calendar.getInstance().getTime());
        codeView.setText(deviceId);
    }

    public void setupLongClickListeners() {
        activateButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                String str = "قمت بالدفع وهذه هى بيانات الهاتف" + " ارجو ارسال كود التفعيل\n" + codeView.getText().toString() + "###" + deviceView.getText().toString() + "###" + phoneView.getText().toString() + "";
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", str);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(Active_app2.this.getApplicationContext(), "تم نسخ بيانات التفعيل", 0).show();
                copiedFlag = 1;
                // Returning false leaves the long press unconsumed, so the click can still fire on
                // release; copiedFlag makes that next activeBt call only reset the flag instead of
                // activating.
                return false;
            }
        });
        deviceView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                // This only runs once getCode has been called at least ten times.
                if (getCodeClicks > 9) {
                    String str = entryField.getText().toString();
                    // Keeps the text before the first "###" and from the last "###" on, then
                    // splits its digits into single characters, so "12###x###34" gives 1, 2, 3, 4
                    // and shows "10.0".
                    String[] digits = ((str.substring(0, str.indexOf("###")) + "\n" + str.substring(str.lastIndexOf("###"))).replaceAll("\\D+", "")).split("");
                    // With no digits at all the split yields one empty string, and this turns it
                    // into 0 so parseDouble does not fail.
                    if (digits[0].isEmpty()) {
                        digits[0] = "0";
                    }
                    Double sum = 0.0;
                    for (int i = 0; i < digits.length; i++) {
                        sum = Double.valueOf(sum + Double.parseDouble(digits[i]));
                    }
                    entryField.setText("" + sum);
                }
                return false;
            }
        });
    }

    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    public void activeBt(View view) {
    // A call right after the copying long press only clears the flag, so copying does not also
    // start an activation.
    if(copiedFlag == 0){
        if(!networkChecker.isConnected()){
            Toast.makeText(this.getApplicationContext(),"يجب الاتصال بالانترنت",Toast.LENGTH_SHORT).show();
        }else{
            // Only the digits of deviceId are used. A deviceId of "*not found" has none, so the
            // digits of the device name are used instead, and then the phone digits are appended.
            String code = deviceId.replaceAll("\\D+","");
            if (code.isEmpty()) {
                code = getDeviceName().replaceAll("\\D+","");
            }
            // "###" marks that no phone is stored.
            if (!globals.getPhone().equals("###")) {
                code = code + globals.getPhone().replaceAll("\\D+","");
            }
                progressBar.setVisibility(View.VISIBLE);
                activateButton.setText("");

                HashMap data = new HashMap();
                data.put("par", "code");
                // The local half is computed before the asynchronous call, so the listener
                // compares against the code as it was when the button was pressed.
                String generateProductCode = codeGenerator.computeWeightedSum(code);
                this.functions.getHttpsCallable("getTime").call(data).addOnCompleteListener(new OnCompleteListener<HttpsCallableResult>() {
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            // The entered text must equal the server's string followed by the
                            // local weighted sum exactly, with no trimming.
                            if ((((HttpsCallableResult) task.getResult()).getData().toString() + generateProductCode).contentEquals(entryField.getText())) {
                                codeGenerator.updateSpareOne("active");
                                if (1 == 1) {
                                    Toast.makeText(Active_app2.this.getApplicationContext(), "تم تفعيل التطبيق", 1).show();
                                    auth = FirebaseAuth.getInstance();
                                    currentUser = auth.getCurrentUser();

                                    // With no signed-in user, the user data is reset to "###" and
                                    // the next activation step opens; either way this screen then
                                    // finishes.
                                    if (currentUser == null) {
                                        globals.setUserData("###");
                                        Intent intent = new Intent(Active_app2.this, Active_app3.class);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(Active_app2.this.getApplicationContext(), "حسابك مسجل بالفعل", 0).show();
                                    }
                                    finish();
                                } else {
                                    Toast.makeText(Active_app2.this.getApplicationContext(), "لم يتم تفعيل التطبيق", 1).show();
                                }
                            } else {
                                Toast.makeText(Active_app2.this.getApplicationContext(), "لم يتم التفعيل", 1).show();
                                finish();
                            }
                        } else {
                            // A failure from App Check verification is replaced by a shorter local
                            // message; any other failure message is shown as it is.
                            String message = task.getException().getMessage();
                            if (message.contains("The function must be called from an App Check verified app")) {
                                message = "لم تتم العملية برجاء التحقق";
                            }
                            showToast(message);
                        }
                        if (!task.isComplete()) {
                            showToast("لم تكتمل العملية");
                        }
                        // The progress bar and button label are restored after every outcome; a
                        // match or a mismatch has already called finish.
                        progressBar.setVisibility(View.INVISIBLE);
                        activateButton.setText("تفعيل التطبيق");
                    }
                });
        }
    }else{
        copiedFlag = 0;
    }
    }

    public void email(View view) {
        String str = "هذه هى بيانات الهاتف" + " ارجو ارسال كود التفعيل\n" + codeView.getText().toString() + "###" + deviceView.getText().toString() + "###" + phoneView.getText().toString() + "";
        String[] recipients = {"activation@example.com"};
        // The chooser lets the user pick any mail app, and with no app to handle it the exception
        // is caught and a toast is shown.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setData(Uri.parse("mailto:"));
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.EMAIL", recipients);
        intent.putExtra("android.intent.extra.SUBJECT", "كود تفعيل تطبيق كاشير");
        intent.putExtra("android.intent.extra.TEXT", str);
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "لا يوجد تطبيق يدعم ارسال الايميل على هاتفك", 0).show();
        }
    }

    public void getCode(View view) {
        // Each call counts toward the ten calls that the long press on deviceView needs.
        getCodeClicks++;
        methodsLayout.setVisibility(View.VISIBLE);
        methodsText.setText("اختار احدى طرق التواصل");
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.active_app2);
        // The English locale is set before the date formats are built, so they use
        // Locale.getDefault and give ASCII digits that the \D filters in activeBt keep.
        Locale locale = new Locale("en");  // "ar" for Arabic and "en" for English
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        globals = (Global_Varible) getApplicationContext();
        millisFormat = new SimpleDateFormat("sSSS", Locale.getDefault());
        dayFormat = new SimpleDateFormat("d", Locale.getDefault());
        codeView = findViewById(R.id.codeView);
        deviceView = (TextView) findViewById(R.id.deviceView);
        entryField = (EditText) findViewById(R.id.entryField);
        phoneView = (TextView) findViewById(R.id.phoneView);
        methodsLayout = (LinearLayout) findViewById(R.id.methods);
        methodsText = (TextView) findViewById(R.id.methods_text);
        activateButton = (Button) findViewById(R.id.activeBt);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        methodsLayout.setVisibility(View.INVISIBLE);
        deviceView.setText(getDeviceName());
        // The "###" marker shows as an empty phone field instead of the marker itself.
        String phone = globals.getPhone();
        if (phone.equals("###")) {
            phoneView.setText("");
        } else {
            phoneView.setText(phone);
        }
        setupLongClickListeners();
        updateDateTime();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 300 handles the phone-state permission. If it is granted, the Android ID
        // replaces deviceId and the shown code; if it is denied, a toast is shown and the screen
        // closes.
        if (requestCode == 300) {
            if (grantResults[0] == 0) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == 0) {
                    String androidId;
                    try {
                        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), "android_id");
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        // The fallback holds no digits, so activeBt then builds the code from the
                        // device name.
                        androidId = "*not found";
                    }
                    String str = androidId;
                    deviceId = str;
                    codeView.setText(str);
                    return;
                }
                return;
            }
            Toast.makeText(getApplicationContext(), "يجب الموافقة على السماح لاستكمال التفعيل", 0).show();
            finish();
        }
    }

    public void sms(View view) {
        // Sends the same code, device and phone fields through the SMS app, split by "###" so the
        // receiver can separate them.
        String str = "كود التفعيل؟ " + codeView.getText().toString() + "###" + deviceView.getText().toString() + "###" + phoneView.getText().toString();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("sms:"));
        intent.setType("vnd.android-dir/mms-sms");
        intent.putExtra("sms_body", str);
        intent.putExtra("address", "+201000000000");
        startActivity(intent);
    }

    public void whatsApp(View view) {
        String str = "هذه هى بيانات الهاتف" + " ارجو ارسال كود التفعيل\n" + codeView.getText().toString() + "###" + deviceView.getText().toString() + "###" + phoneView.getText().toString() + "";
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            String url = "https://api.whatsapp.com/send?phone=201000000000&text=" + URLEncoder.encode(str, "UTF-8");
            // Tries the main WhatsApp package first and then the business one. The outer catch
            // shows an install prompt if both fail, or if encoding throws.
            intent.setPackage("com.whatsapp");
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (Exception e) {
                intent.setPackage("com.whatsapp.w4b");
                startActivity(intent);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "قم بتنزيل تطبيق الواتس اب اولا", Toast.LENGTH_SHORT).show();
        }
    }
}
