/*
 * Signs a user in with email and password, then uses their Firestore "users" document to decide
 * whether this device may be activated again. confermClick validates the input and connectivity,
 * signs in, stores currentUser and calls checkActivation. checkActivation reads the document and
 * compares the stored phcodno with deviceInfo(). It then hands either -1 or the stored date and
 * actNo to decideRenewal, which calls saveActivation or shows a limit dialog. saveActivation
 * merges the new values into the document, copies the activation state into the local
 * StoreDatabase and finishes the activity.
 */
package com.teltatra.sales_managers.Activities.Active;

import static android.content.ContentValues.TAG;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.teltatra.sales_managers.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseUserMetadata;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.functions.FirebaseFunctions;

import base.BaseActivity;
import contracts.Clock;
import network.NetworkChecker;
import app.database.StoreDatabase;
import connectivity.NetworkCheckerImpl;
import impl.SystemClock;
import app.report.AnalyticsLogger;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Active_app4 extends BaseActivity {


    EditText emailField;
    EditText passwordField;
    Button confirmButton;
    LinearLayout loadingLayout;
    ProgressBar progressBar;


    FirebaseAuth auth = FirebaseAuth.getInstance();
    /**
     * Null until a sign-in succeeds in confermClick; checkActivation and saveActivation both read
     * it, so neither can run meaningfully before that.
     */
    FirebaseUser currentUser = null;
    FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Local store that receives the device code and activation markers after a successful
     * Firestore write.
     */
    StoreDatabase store = new StoreDatabase(this);

    /**
     * Supplies "now" for decideRenewal; a null Calendar from it aborts the renewal and resets the
     * button.
     */
    Clock clock = new SystemClock(this);

    NetworkChecker networkChecker = new NetworkCheckerImpl(this);


    /**
     * Integer-divides each millisecond timestamp by 86,400,000 to get a UTC day number, then
     * accepts the same day or exactly the next one. Example: t1=86,399,999 is day 0 and
     * t2=86,400,000 is day 1, so the result is true; a t2 earlier than t1 gives false.
     */
    private boolean isSameOrNextDay(long t1, long t2) {
        long d1 = t1 / (1000 * 60 * 60 * 24);
        long d2 = t2 / (1000 * 60 * 60 * 24);

        if (d2 == d1) {
            return true;
        } else return d2 == d1 + 1;
    }

    private void logSignIn(FirebaseUser user, String type) {
        // Logged before the null check, so every call counts a sign-in even without a user.
        AnalyticsLogger.logEvent("sign_in_user");

        if (user == null) return;

        setAnalyticsUser(user);

        // checkActivation passes the stored phcodno as type, so this branch runs only if that
        // string contains "newDevice". A first sign-in is then one where account creation and last
        // sign-in fall on the same or adjacent days.
        if (type.contains("newDevice")) {
            long creationTime = Objects.requireNonNull(user.getMetadata()).getCreationTimestamp();
            long lastSignInTime = Objects.requireNonNull(user.getMetadata()).getLastSignInTimestamp();
            if (isSameOrNextDay(creationTime, lastSignInTime))
                AnalyticsLogger.logEvent("first_sign_in_user");
        }
    }

    private void setAnalyticsUser(FirebaseUser fUser) {
        if (fUser == null) return;
        AnalyticsLogger.setUser(fUser.getUid());
    }
 
    private FirebaseFunctions functions = FirebaseFunctions.getInstance();

    public Active_app4() {
    }

    /**
     * Joins manufacturer, model and incremental build with spaces; this string is the device
     * fingerprint stored in and compared against phcodno.
     */
    public static String deviceInfo() {
        String myPhoneInfo = Build.MANUFACTURER + " " + Build.MODEL;
        myPhoneInfo += " " + Build.VERSION.INCREMENTAL;
        return myPhoneInfo;
    }

    /**
     * The date and act arguments become the document's date and actNo, with actNo stored as a
     * string. The merge write leaves the document's other fields intact.
     */
    public void saveActivation(String date, int act) {
        showToast("جاري العمل...");
        String myPhoneInfo = deviceInfo();
        String myPhcod = myPhoneInfo + currentUser.getEmail().substring(0, 2);
        Map<String, Object> user = new HashMap<>();
        user.put("phcodno", myPhcod);
        user.put("date", date);
        user.put("actNo", act + "");
        firestore.collection("users").document(currentUser.getUid())
                .set(user, SetOptions.merge()).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        // On success the form is locked and the loading layout shown, so the same
                        // activation cannot be submitted twice from this screen.
                        if (task.isSuccessful()) {
                            confirmButton.setText("تم تاكيد الحساب");
                            confirmButton.setTextColor(getResources().getColor(R.color.white));
                            confirmButton.setClickable(false);
                            emailField.setEnabled(false);
                            passwordField.setEnabled(false);
                            loadingLayout.setVisibility(View.VISIBLE);

                            store.updateDetailSpare3(myPhcod);
                            store.updateSpareOne("active");
                            // Records the local activation time as epoch milliseconds in string
                            // form.
                            store.setDetailsSpare4(Calendar.getInstance().getTimeInMillis() + "");
                            store.setSpare4("done");

                            Toast.makeText(Active_app4.this, "تم تجديد التفعيل بنجاح", Toast.LENGTH_LONG).show();
                        } else {
                            confirmButton.setText("تجديد التفعيل");
                            Toast.makeText(Active_app4.this, "لم تكتمل العملية حاول مرة اخري", Toast.LENGTH_LONG).show();
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                         // Runs after both outcomes, so the activity closes whether or not the
                         // write succeeded.
                         finish();
                    }
                });
    }


    /**
     * The lookup is asynchronous, so the returned true says nothing about the activation result;
     * results arrive in the listener.
     */
    public boolean checkActivation() {

        if (currentUser != null) {
            String myInfo = deviceInfo();
            showToast("برجاء الانتظار قليلا لحين الانتهاء...");
            firestore.collection("users").document(currentUser.getUid()).get()
                            .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = (DocumentSnapshot) task.getResult();
                                if (document.exists()) {
                                    String code = document.getData().get("phcodno").toString();
                                    logSignIn(currentUser, code);
                                    int act = Integer.parseInt(document.getData().get("actNo").toString());
                                    String cmyInfo = myInfo;
                                    // Removing the last two characters undoes the email suffix
                                    // added in saveActivation. A match with this device's
                                    // fingerprint means the same device, which takes the -1 path
                                    // and is re-saved immediately.
                                    String myCmq = code.substring(0, code.length() - 2);
                                    if (cmyInfo.equals(myCmq)) {
                                        decideRenewal("0", -1);
                                    } else {
                                        String date = document.getData().get("date").toString();
                                        decideRenewal(date, act);
                                    }

                                } else {
                                    Log.d(TAG, "No such document");
                                    showToast("No such document");
                                }
                            } else {
                                Log.d(TAG, "get failed with ", task.getException());
                                showToast(task.getException().getMessage());
                                confirmButton.setText("تفعيل التطبيق");
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        } else {
            showToast("لم يتم تسجيل الدخول");

        }
        return true;
    }

    /**
     * mils is the time since the last activation. After actNo 1 a renewal needs more than 7 days
     * (604,800,000 ms) and resets the count to 0. After actNo 0, under 3 days (259,200,000 ms) is
     * refused, 3 to 7 days saves actNo 1, and 7 or more days saves 0.
     */
    public void decideRenewal(String date, int actNo) {
        Calendar calendar = clock.now();

        if (calendar == null) {
            confirmButton.setText("تفعيل التطبيق");
            progressBar.setVisibility(View.INVISIBLE);
            return;
        }

        long currentTimeMillis = calendar.getTimeInMillis();
        // Parsed before the switch, so the -1 path passes "0" purely to keep this parse valid.
        long mils = currentTimeMillis - Long.parseLong(date);

        switch (actNo) {
            case 1: {
                // Example: actNo 1 with a last activation 5 days ago gives mils about 432,000,000,
                // which is not over 604,800,000, so the 7-day dialog is shown.
                if (mils > (1000 * 60 * 60 * 24 * 7)) {
                    saveActivation(currentTimeMillis + "", 0);
                } else {
                    showLimitDialog("7");
                    confirmButton.setText("تجديد التفعيل");
                    progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case 0: {
                if (mils > (1000 * 60 * 60 * 24 * 3)) {
                    // Example: actNo 0 with a last activation 4 days ago gives mils about
                    // 345,600,000, which is above 3 days and below 7, so actNo becomes 1.
                    if (mils < (1000 * 60 * 60 * 24 * 7)) {
                        saveActivation(currentTimeMillis + "", actNo + 1);
                    } else {
                        saveActivation(currentTimeMillis + "", 0);
                    }
                } else {
                    showLimitDialog("72");
                    confirmButton.setText("تجديد التفعيل");
                    // Only this branch disables the button; the 7-day refusal leaves it clickable.
                    confirmButton.setEnabled(false);
                    progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case -1: {
                saveActivation(currentTimeMillis + "", 0);
                break;
            }
        }

    }

    /**
     * "7" is rendered with the days unit and any other value with the hours unit. Closing the
     * dialog also finishes the activity.
     */
    public void showLimitDialog(String s) {
        final Dialog dialog = new Dialog(Active_app4.this);
        dialog.setContentView(R.layout.limit_dialog);

        TextView tx = dialog.findViewById(R.id.msgTx);
        Button showBtn = dialog.findViewById(R.id.closeBtn);

        String sb = "تم التفعيل لهذا الحساب اكثر من مرة متكررة خلال الفترة الماضية\n\n" +
                "سيمكنك التفعيل مرة اخري بعد مرور" + ((s.equals("7") ? (s + " ايام") : (s + " ساعة"))) + " على اخر تفعيل";

        tx.setText(sb);

        showBtn.setText("غلق");

        showBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();

    }

    public boolean isValidEmail(CharSequence target) {
        // Matches against Android's built-in email address pattern.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The checks run in order and only the first failing one shows a toast: connectivity, empty
     * email, email format, empty password.
     */
    public void confermClick(View v) {
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

         if (!networkChecker.isConnected()) {
            showToast("يجب الاتصال بالانترنت");
        } else if (email.isEmpty()) {
            showToast("ادخل الايميل");
        } else if (!isValidEmail(emailField.getText())) {
            showToast("ادخل ايميل صحيح");
        } else if (password.isEmpty()) {
            showToast("ادخل كلمة السر");
        } else {

            // The button text is cleared and the progress bar raised above it while the sign-in
            // request is pending.
            confirmButton.setText("");
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();

            auth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(this, new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {
                            if (task.isSuccessful()) {
                                // Sign in success, update UI with the signed-in user's information
                                Log.d(TAG, "signInUserWithEmail:success");
                                // Must be assigned before checkActivation, which reads
                                // currentUser.
                                currentUser = auth.getCurrentUser();
                                checkActivation();
                            } else {
                                // If sign in fails, display a message to the user.
                                Log.w(TAG, "createUserWithEmail:failure", task.getException());
                                Throwable cc = task.getException();
                                if (cc != null) {
                                    // Failures are classified by substrings of the Firebase
                                    // exception message, so the two special toasts depend on that
                                    // exact wording; anything else shows the raw message.
                                    if (cc.getMessage().contains("There is no user record corresponding to this identifier")) {
                                        showToast("هذا الحساب غير مسجل");
                                    } else if (cc.getMessage().contains("The password is invalid")) {
                                        showToast("البيانات غير صحيحة");
                                    } else {
                                        showToast(task.getException().getMessage());
                                    }
                                }
                                confirmButton.setText("تجديد التفعيل");
                                progressBar.setVisibility(View.INVISIBLE);

                            }
                        }
                    });
        }
    }

    /**
     * Uses the same connectivity and email checks as confermClick, without the password, before
     * requesting a password reset email.
     */
    public void forget(View v) {
        String email = emailField.getText().toString();

          if (!networkChecker.isConnected()) {
            showToast("يجب الاتصال بالانترنت");
        } else if (email.isEmpty()) {
            showToast("ادخل الايميل");
        } else if (!isValidEmail(emailField.getText())) {
            showToast("ادخل ايميل صحيح");
        } else {

            auth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(@NonNull Task task) {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "Email sent.");
                        showToast("تم ارسال ايميل لك تحقق من ايميلك");
                    } else {
                        Throwable cc = task.getException();
                        if (cc != null) {
                            if (cc.getMessage().contains("There is no user record corresponding to this identifier")) {
                                showToast("هذا الحساب غير مسجل");
                            } else {
                                showToast(task.getException().getMessage());
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.active_app_s);
        emailField = findViewById(R.id.email_layout);
        passwordField = findViewById(R.id.pass_layout);
        confirmButton = findViewById(R.id.conferm_btn);
        // The id done_btn is bound as a LinearLayout; it is shown only after a successful
        // activation save.
        loadingLayout = findViewById(R.id.done_btn);
        progressBar = findViewById(R.id.progressBar);

        // Selecting all the text on focus lets a prefilled email be replaced by typing.
        emailField.setSelectAllOnFocus(true);

    }
}
