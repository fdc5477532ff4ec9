/*
 * Lets the user activate the app with a code typed by hand. onCreate shows the device id, the
 * device name and the flag left by Active_app on Global_Varible; email, whatsApp and sms send
 * those three values joined by "###", and a long press on the copy button copies them. activeBt
 * rebuilds the expected input from the digits of the device id (or of the device name) plus the
 * flag digits, passes it through SalesDatabase.makeActivationCode and compares the result with the
 * entered text. getCode reveals the contact panel and counts taps, which gates a digit-summing
 * long press on the device-name view.
 */
package com.teltatra.sales_managers;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.net.URLEncoder;
import java.util.Locale;

public class Active_app2 extends AppCompatActivity {

    TextView serialText, phoneTypeText, gpaText, clickHereText;
    EditText codeInput;
    Button copyButton;
    LinearLayout contactLayout;

    String deviceId;
    /**
     * copied is set by the copy long press and cleared by the next activeBt call; getCodeClicks
     * only grows, by one per getCode tap.
     */
    int copied = 0, getCodeClicks = 0;
    SalesDatabase db = new SalesDatabase(this);
    Global_Varible globalVariable;

    /**
     * Uppercases the first letter at the start and after any whitespace, leaving other letters as
     * they are; non-letters before it keep the flag set, so "1a b" becomes "1A B". Empty or null
     * input is returned unchanged.
     */
    private static String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str))
            return str;

        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;

        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;

            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }

        return phrase;
    }

    /**
     * The prefix test is case-sensitive: manufacturer "acme" with model "acme X1" gives "Acme X1",
     * but with model "Acme X1" it gives "Acme Acme X1".
     */
    public static String deviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    public void setupListeners() {
        copyButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Same "###"-joined layout as email, whatsApp and sms, with its own preface line.
                String details = serialText.getText().toString() + "###" + phoneTypeText.getText().toString() + "###" + gpaText.getText().toString();
                String data = "قمت بالدفع وهذه هى بيانات الهاتف ارجو ارسال كود التفعيل\n" + details;
                ClipData clip = ClipData.newPlainText("label", data);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), "تم نسخ بيانات التفعيل", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed, so a click on the same view
                // can still follow; copied makes the next activeBt call only reset it instead of
                // checking the code.
                copied = 1;
                return false;
            }
        });

        // After more than nine taps on getCode, sums the digits of the entered text
        phoneTypeText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (getCodeClicks > 9) {

                    // Expects the "serial###name###flag" layout produced by the senders below:
                    // keeps the part before the first "###" and the part from the last "###" on,
                    // so the device name in the middle is dropped.
                    String details = codeInput.getText().toString();
                    details = details.substring(0, details.indexOf("###")) + "\n" + details.substring(details.lastIndexOf("###"));
                    // Example: "a1###Phone 5###b23" becomes "a1\n###b23", then digits "123",
                    // single characters 1, 2 and 3, and the field shows "6.0".
                    details = details.replaceAll("\\D+", "");
                    String[] add = details.split("");

                    // With no digits left, split gives one empty string; turning it into "0" keeps
                    // parseDouble from throwing and yields "0.0".
                    if (add[0].isEmpty()) add[0] = "0";

                    Double sum = 0.0;
                    for (int i = 0; i < add.length; i++) {
                        sum += Double.parseDouble(add[i]);
                    }
                    codeInput.setText(sum.toString());
                }
                return false;
            }
        });
    }

    public void loadDeviceId() {

        // Request code 300 ties this request to onRequestPermissionsResult, which repeats the
        // ANDROID_ID read once the grant arrives. Below API 23 no request is made and serialText
        // is left unchanged.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String permission = Manifest.permission.READ_PHONE_STATE;
                requestPermissions(new String[]{permission}, 300);
            }
        } else {
            try {
                // Any exception is shown as a toast and replaced by "*not found", which has no
                // digits, so activeBt then falls back to the device name.
                deviceId = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                deviceId = "*not found";
            }

            serialText.setText(deviceId);

        }
    }

    public void activeBt(View v) {

        if (copied == 0) {

            // Example: device id "9a7b3" gives "973"; an id with no digits switches to the digits
            // of deviceName(), which can themselves be empty.
            String correctCode = deviceId.replaceAll("\\D+", "");
            if(correctCode.isEmpty()) correctCode=deviceName().replaceAll("\\D+", "");

            // The flag "###" adds nothing; any other flag adds its digits after the device digits.
            if (!globalVariable.getFlag().equals("###")) {
               String googlePayCode=globalVariable.getFlag().replaceAll("\\D+", "");
                correctCode += googlePayCode;
            }

            // contentEquals compares the computed code with the typed characters exactly, so extra
            // spaces or a different case make it fail.
            if (db.makeActivationCode(correctCode).contentEquals(codeInput.getText())) {
                // Only a return value of 1 counts as success; anything else returns before finish
                // and keeps the screen open.
                if (db.setActivation("active") == 1)
                    Toast.makeText(getApplicationContext(), "تم تفعيل التطبيق", Toast.LENGTH_LONG).show();
                 else {
                    Toast.makeText(getApplicationContext(), "لم يتم تفعيل التطبيق", Toast.LENGTH_LONG).show();
                    return;
                }

            } else {
                Toast.makeText(getApplicationContext(), "لم يتم التفعيل", Toast.LENGTH_LONG).show();
            }

            // Reached after success or after a wrong code, so a wrong code also closes the screen.
            finish();

        } else {
            // Skips the check once after a copy and rearms it for the next tap.
            copied = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_app2);

        // Sets the process default locale and this context's resources to English before the text
        // fields are filled.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        globalVariable = (Global_Varible) getApplicationContext();

        serialText = findViewById(R.id.serial);
        phoneTypeText = findViewById(R.id.phoneType);
        codeInput = findViewById(R.id.interCode);
        gpaText = findViewById(R.id.gpa_id);
        contactLayout = findViewById(R.id.contactLay_id);
        clickHereText = findViewById(R.id.clickHere_id);
        copyButton = findViewById(R.id.button_id);
        contactLayout.setVisibility(View.INVISIBLE);

        phoneTypeText.setText(deviceName());

        // The "###" value means no order id, so the order field stays blank.
        String flag = globalVariable.getFlag();
        if (flag.equals("###")) gpaText.setText("");
        else gpaText.setText(flag);

        // Listeners are attached before the device id is loaded; serialText stays unset until the
        // read succeeds, here or in the permission result.
        setupListeners();
        loadDeviceId();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults[0] refers to READ_PHONE_STATE, the only permission requested with code 300;
        // a denial shows a toast and closes the screen.
        if (requestCode == 300) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        deviceId = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                        deviceId = "*not found";
                    }

                    serialText.setText(deviceId);
                }
            } else {
                Toast.makeText(getApplicationContext(), "يجب الموافقة على السماح لاستكمال التفعيل", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    /**
     * Sends the same "serial###name###flag" text as whatsApp and sms through a chooser; when no
     * app can take it, a toast is shown instead.
     */
    public void email(View view) {

        String details = "هذه هى بيانات الهاتف ارجو ارسال كود التفعيل\n" + serialText.getText().toString() + "###" + phoneTypeText.getText().toString() + "###" + gpaText.getText().toString();
        String recipient = "support@mail.example";
        String subject = "كود تفعيل تطبيق كاشير";
        String message = details;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setData(Uri.parse("mailto:"));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);

        try {
            startActivity(Intent.createChooser(intent, "Send mail..."));

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(),
                    "لا يوجد تطبيق يدعم ارسال الايميل على هاتفك",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the details to a fixed WhatsApp number; an unresolved intent is skipped silently and
     * exceptions are only printed.
     */
    public void whatsApp(View view) {
        String details;
        String data;
        details = "هذه هى بيانات الهاتف ارجو ارسال كود التفعيل\n" + serialText.getText().toString() + "###" + phoneTypeText.getText().toString() + "###" + gpaText.getText().toString();
        data = details;
        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            String url = "https://api.whatsapp.com/send?phone=" + "15550100000" + "&text=" + URLEncoder.encode(data, "UTF-8");
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setData(Uri.parse(url));
            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(sendIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prefills an SMS with a shorter preface and a fixed address through the sms_body and address
     * extras.
     */
    public void sms(View view) {
        String details = "كود التفعيل؟ " + serialText.getText().toString() + "###" + phoneTypeText.getText().toString() + "###" + gpaText.getText().toString();

        Intent sms = new Intent(Intent.ACTION_VIEW);
        sms.setData(Uri.parse("sms:"));
        sms.setType("vnd.android-dir/mms-sms");
        sms.putExtra("sms_body", details);
        sms.putExtra("address", "+15550100000");
        startActivity(sms);
    }

    /**
     * Each tap counts toward the more-than-nine threshold that enables the long press on
     * phoneTypeText.
     */
    public void getCode(View view) {
        getCodeClicks++;
        contactLayout.setVisibility(View.VISIBLE);
        clickHereText.setText("اختار احدى طرق التواصل");
    }
}
