/*
 * Runs the paid-activation screen: it switches between a pay panel and a free panel, and on an
 * activate tap it asks the c_2 object built in onCreate about productKey. When the order id read
 * from the returned h object matches the "GPA." pattern, the SalesDatabase activation value
 * becomes "active". Any other id is stored as the flag on the shared Global_Varible application
 * object and Active_app2 is opened, which reads that flag to build its manual activation check. A
 * long press on the activate button takes the same route with the flag "###", and the c_2 object
 * receives activity results and has E called in onDestroy.
 */
package com.teltatra.sales_managers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

import c.b.a.a.a.c_2;
import c.b.a.a.a.h;

public class Active_app extends AppCompatActivity implements c_2.c_3 {

    Button payButton, freeButton, activateButton;
    TextView allowedText;
    RelativeLayout payLayout, freeLayout;
    LinearLayout plainLayout;
    /**
     * Built in the field initializer with this activity as context, before onCreate runs; activeBt
     * and the n callback both read and write the activation value through it.
     */
    SalesDatabase db = new SalesDatabase(this);

    /**
     * Key passed to every c_2 call in this class; n receives its own key parameter, which shadows
     * this field there.
     */
    String productKey = "YOUR_PRODUCT_ID";
    c_2 billing;

    Global_Varible globalVariable;

    public void initLongClick() {

        // The flag "###" is the value Active_app2 treats as "no order id", so its expected code is
        // then built from device digits alone.
        activateButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                globalVariable.setFlag("###");
                Intent intent = new Intent(Active_app.this, Active_app2.class);
                startActivity(intent);
                return true;
            }
        });

    }

    public void activeBt(View v) {
        h purchase;
        String orderId;
        // When x returns false only B is called; otherwise the object returned by q decides
        // between local activation and the manual route.
        if (!billing.x(productKey)) {
            billing.B(this, productKey);
        } else {
            purchase = billing.q(productKey);
            // If q returns null, a fixed fallback string is used so the prefix test below runs on
            // a non-null value.
            orderId = (purchase != null) ? purchase.f.d.b : "\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640";
            // A genuine Google Play order id looks like "GPA.1234-..."
            if (orderId.startsWith("GPA.") && orderId.substring(8, 9).equals("-")) {
                // Reached for ids such as "GPA.1234-5678": "GPA." fills indexes 0–3 and "1234"
                // indexes 4–7, so index 8 holds the dash. An already active record only gets a
                // toast; otherwise it is switched to active.
                if (db.getActivation().equals("active")) {
                    Toast.makeText(getApplicationContext(), "التطبيق مفعل", Toast.LENGTH_SHORT).show();
                } else {
                    db.setActivation("active");
                    Toast.makeText(getApplicationContext(), "تم تجديد التفعيل", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Field e of the same object is appended before the id is stored as the flag, so
                // Active_app2 later takes the digits of both into its expected code.
                orderId+=purchase.f.d.e;
                globalVariable.setFlag(orderId);
                Intent intent = new Intent(this, Active_app2.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void n(String productKey, h details) {
        String orderId = (details != null) ? details.f.d.b : "\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640";
        if (orderId.startsWith("GPA.") && orderId.substring(8, 9).equals("-")) {
            db.setActivation("active");
            Toast.makeText(getApplicationContext(), "تم تفعيل التطبيق", Toast.LENGTH_LONG).show();
        } else {
            orderId+=details.f.d.e;
            globalVariable.setFlag(orderId);
            Intent intent = new Intent(this, Active_app2.class);
            startActivity(intent);
        }
    }

    @Override
    public void k(int errorCode, Throwable error) {
        Toast.makeText(getApplicationContext(), "لم يتم الدفع", Toast.LENGTH_SHORT).show();
    }

    /**
     * l and d are required by c_2.c_3 and do nothing here.
     */
    @Override
    public void l() {
    }

    @Override
    public void d() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_app);

        payButton = (Button) findViewById(R.id.bt_pay_id);
        freeButton = (Button) findViewById(R.id.bt_free_id);
        payLayout = findViewById(R.id.payLay_id);
        freeLayout = findViewById(R.id.freeLay_id);
        plainLayout = findViewById(R.id.plainLay_id);
        allowedText = findViewById(R.id.allowed_id);

        activateButton = findViewById(R.id.button_id);
        activateButton.setText("تفعيل مدى الحياه من جوجل بلاي\n(29.99 دولار فقط)");

        // The pay panel is the initial state, the same settings showPayLay applies.
        freeLayout.setVisibility(View.INVISIBLE);
        payLayout.setVisibility(View.VISIBLE);
        allowedText.setText("تفعيل كامل للتطبيق");
        plainLayout.setBackgroundResource(R.color.green);

        // u is called right after construction, before any activeBt tap can use the object.
        billing = new c_2(this, null, this);
        billing.u();

        // The cast needs Global_Varible to be the application class declared in the manifest;
        // otherwise it throws ClassCastException.
        globalVariable = (Global_Varible) getApplicationContext();

        initLongClick();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for which t returns true are consumed here; all others go to the default
        // handling.
        if (!billing.t(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where onCreate ended before billing was assigned.
        if (billing != null) billing.E();
        super.onDestroy();
    }

    public void showFreeLay(View view) {
        freeLayout.setVisibility(View.VISIBLE);
        payLayout.setVisibility(View.INVISIBLE);
        plainLayout.setBackgroundResource(R.color.free);
        allowedText.setText("صلاحيات التطبيق");
    }

    public void showPayLay(View view) {
        freeLayout.setVisibility(View.INVISIBLE);
        payLayout.setVisibility(View.VISIBLE);
        plainLayout.setBackgroundResource(R.color.green);
        allowedText.setText("تفعيل كامل للتطبيق");
    }

    /**
     * Opens WhatsApp with a fixed number and a URL-encoded preset question; if no activity
     * resolves the intent nothing happens, and encoding or launch failures are only printed.
     */
    public void whats(View view) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            String url = "https://api.whatsapp.com/send?phone=" + "15550100000" + "&text=" + URLEncoder.encode("ما هى طرق الدفع الاخرى؟", "UTF-8");
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setData(Uri.parse(url));
            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(sendIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
