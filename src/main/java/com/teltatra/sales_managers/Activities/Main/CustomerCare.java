/*
 * Shows the customer care screen, and from its whats click handler opens a chat link with a fixed
 * phone number in a messaging app. It tries the primary package first, then its business variant,
 * and shows a toast if neither can be started.
 */
package com.teltatra.sales_managers.Activities.Main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import base.BaseActivity;

import com.teltatra.sales_managers.R;

import java.net.URLEncoder;

public class CustomerCare extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customer_care);
    }

    public void whats(View view) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            String url = "https://api.whatsapp.com/send?phone=" + "201000000000" + "&text=" + URLEncoder.encode("", "UTF-8");

            // Pinning the package makes startActivity throw when that app is not installed,
            // instead of letting the link open in another handler.
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setData(Uri.parse(url));

            try {
                startActivity(sendIntent);
            } catch (Exception e) {
                // Fall back to WhatsApp Business
                sendIntent.setPackage("com.whatsapp.w4b");
                startActivity(sendIntent);
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "قم بتنزيل تطبيق الواتس اب اولا",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
