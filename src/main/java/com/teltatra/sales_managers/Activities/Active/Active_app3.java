/*
 * Registers an email-and-password account, or changes the email of the account already signed in,
 * and then sends a verification email. onCreate binds the views, and onStart reads the signed-in
 * user into currentUser and locks the form when one exists. The connect click handler sends
 * control to registerUser or to updateEmail according to mode, which change sets to 1. A
 * successful registration writes a users document keyed by the new uid, stores the device code,
 * time and state locally, sends the verification email and closes the screen after five seconds.
 */
package com.teltatra.sales_managers.Activities.Active;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import base.BaseActivity;
import contracts.Clock;
import network.NetworkChecker;
import app.database.StoreDatabase;
import connectivity.NetworkCheckerImpl;
import impl.SystemClock;

import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Classes.Global_Varible;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Active_app3 extends BaseActivity {
    EditText emailInput;
    EditText passwordInput;
    EditText confirmPasswordInput;
    Button submitButton;
    ProgressBar progressBar;
    TextView statusText;
    TextView emailText;
    RelativeLayout verificationLayout;
    Global_Varible appGlobals;
    FirebaseAuth auth=FirebaseAuth.getInstance();
    /**
     * Set in onStart and again after a successful createAccount; updateEmail,
     * sendVerificationEmail and change all dereference it, so they expect a signed-in user.
     */
    FirebaseUser currentUser=null;
    // 0 = register a new account, 1 = change the email of the current account
    int mode=0;
    FirebaseFirestore firestore;
    StoreDatabase sessionPrefs;
    Clock timeProvider;
    NetworkChecker networkChecker;
    private  FirebaseFunctions functions;

    /**
     * The helpers are built when the activity object is constructed, and each of them receives the
     * activity itself.
     */
    public Active_app3() {
        firestore=FirebaseFirestore.getInstance();
        sessionPrefs=new StoreDatabase(this);
        timeProvider=new SystemClock(this);
        networkChecker=new NetworkCheckerImpl(this);
        functions= FirebaseFunctions.getInstance();
    }
    /**
     * Joins manufacturer, model and incremental build with spaces, so values Acme, X1 and 1234
     * give "Acme X1 1234".
     */
    public static String getDeviceInfo(){
        String deviceInfo = Build.MANUFACTURER + " " + Build.MODEL;
        deviceInfo += " " + Build.VERSION.INCREMENTAL;
        return deviceInfo;
    }

    /**
     * Checks run in order and the first failure shows its message and stops; the network check
     * comes first, then empty input, then format, then sameness. Only when all pass does it clear
     * the button label, show the spinner and ask for the address change.
     */
    public void updateEmail() {
        final String newEmail=emailInput.getText().toString();
        if(!networkChecker.isConnected()){
            showToast("يجب الاتصال بالانترنت");
        }else if (newEmail.isEmpty()) {
            showToast("ادخل الايميل");
        } else if (! isValidEmail(emailInput.getText())) {
            showToast("ادخل ايميل صحيح");
        }else if (newEmail.equals(currentUser.getEmail())) {
            showToast("تم ادخال نفس الايميل الحالى");
        } else {
            submitButton.setText("");
            progressBar.setVisibility(View.VISIBLE);progressBar.bringToFront();
           currentUser.updateEmail(newEmail).addOnCompleteListener(new OnCompleteListener() {
               @Override
               public void onComplete(@NonNull Task task) {
                   // On success the email field is locked and a verification mail goes to the new
                   // address; on failure the button label is restored. The spinner is hidden in
                   // both cases.
                   if (task.isSuccessful()) {
                       Log.d("ContentValues", "User email address updated.");
                       submitButton.setText("تم التسجيل تحقق من ايميلك");
                       submitButton.setTextColor(getResources().getColor(R.color.blue_shaded));
                       submitButton.setClickable(false);
                       emailInput.setEnabled(false);
                       verificationLayout.setVisibility(View.VISIBLE);
                       sendVerificationEmail();
                   } else {
                       submitButton.setText("تسجيل");
                       showToast(task.getException().getMessage());
                   }
                   progressBar.setVisibility(View.INVISIBLE);
               }
           });
        }
    }

    /**
     * date arrives as epoch milliseconds in text form from registerUser, and it is stored as both
     * dateFirst and date.
     */
    public void createAccount(String emailExtra, String password,String date){

        auth.createUserWithEmailAndPassword(emailExtra,password).addOnCompleteListener(Active_app3.this,new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d("ContentValues", "createUserWithEmail:success");
                    // Refreshed here because sendVerificationEmail and the device code below both
                    // read the new user.
                    currentUser = auth.getCurrentUser();
                    submitButton.setText("تم التسجيل تحقق من ايميلك");
                    submitButton.setTextColor(getResources().getColor(R.color.blue_shaded));
                    submitButton.setClickable(false);
                    emailInput.setEnabled(false);
                    passwordInput.setEnabled(false);
                    confirmPasswordInput.setEnabled(false);
                    verificationLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    sendVerificationEmail();
                    String phcodno=getDeviceInfo()+currentUser.getEmail().substring(0,2);
                    Map<String,Object> Up = new HashMap<>();
                    Up.put("phcodno",phcodno);
                    Up.put("dateFirst",date);
                    Up.put("date",date);
                    Up.put("actNo","0");
                    Up.put("gpa",appGlobals.getGpa());
                    Up.put("vCode",104);
                    // set writes the document with exactly these fields, and its result is not
                    // awaited before the local writes run.
                    firestore.collection("users").document(currentUser.getUid()).set(Up);
                    // The same device code goes to local storage. The last time comes from
                    // Calendar and not from timeProvider, and is stored as a millisecond string.
                    sessionPrefs.setDeviceCode(phcodno);
                    sessionPrefs.setLastTime(""+Calendar.getInstance().getTimeInMillis());
                    sessionPrefs.setRegistrationState("done");
                    // close the screen after a short delay
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5000);
                                finish();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    })).start();
                } else {
                    Log.w("ContentValues", "createUserWithEmail:failure", task.getException());
                    showToast(task.getException().getMessage());
                    submitButton.setText("تسجيل");
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The whole input must match the platform email pattern; a partial match is not enough.
     */
    public boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Sends to whatever address currentUser holds, so after updateEmail this is the new one.
     * Success shows a long message, and failure shows the exception text.
     */
    public void sendVerificationEmail(){
        currentUser.sendEmailVerification().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(@NonNull Task task) {
                if (task.isSuccessful()) {
                    Log.d("ContentValues", "Email sent.");
                    Toast.makeText(Active_app3.this, "تم ارسال رسالة الى ايميلك\n" +
                            "اضغط على الرابط بداخلها لاكمال التسجيل", Toast.LENGTH_LONG).show();
                }else{
                    showToast(task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Validation order: network, empty email, email format, empty password, length, then
     * confirmation. Only the first failing rule is reported.
     */
    public void registerUser() {
        if (currentUser != null) {
            showToast("انت مسجل بالفعل");
            finish();
        }

            final String email=emailInput.getText().toString();
            final String password=passwordInput.getText().toString();
            final String confirmPassword=confirmPasswordInput.getText().toString();

        if(!networkChecker.isConnected()){
            showToast("يجب الاتصال بالانترنت");
        }else if (email.isEmpty()) {
            showToast("ادخل الايميل");
        } else if (!isValidEmail(emailInput.getText())){
            showToast("ادخل ايميل صحيح");
        }else if (password.isEmpty()){
            showToast("ادخل كلمة السر");
        }else if (password.length() < 6) {
            showToast("يجب الا تقل كلمة السر عن 6 احرف او ارقام");
        }
        else if (!confirmPassword.equals(password)) {
            showToast("كلمات السر غير متطابقة");
        } else {
            submitButton.setText("");
            progressBar.setVisibility(View.VISIBLE);progressBar.bringToFront();
            // The registration date comes from timeProvider; if it returns null, the button and
            // spinner are reset and no account is requested.
            Calendar current=timeProvider.now();
            if(current==null){
                submitButton.setText("تسجيل");
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                createAccount(email, password,""+current.getTimeInMillis());
            }
        }
    }

    public void showToast(String errorMsg){
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Switches to email-change mode: the current address goes to emailText, and the button and
     * email field are re-enabled. The password fields stay as onStart left them.
     */
    public void change(View v) {
        emailText.setText(currentUser.getEmail());
        mode=1;
        submitButton.setText("تسجيل");
        submitButton.setTextColor(getResources().getColor(R.color.white));
        submitButton.setClickable(true);
        submitButton.setEnabled(true);
        emailInput.setEnabled(true);
        verificationLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Click handler for the submit button, which sends control to registerUser in mode 0 and to
     * updateEmail otherwise.
     */
    public void connect(View v) {
        if (mode==0){
            registerUser();
        }else{
            updateEmail();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_app);
        emailInput=findViewById(R.id.email);
        submitButton= findViewById(R.id.submitting2);
        progressBar= findViewById(R.id.progressBarConnect2);
        statusText= findViewById(R.id.textView9);
        emailText= findViewById(R.id.textView13);
        passwordInput= findViewById(R.id.password);
        confirmPasswordInput= findViewById(R.id.passwordinp2);
        verificationLayout=findViewById(R.id.rellay1);
        emailInput.setSelectAllOnFocus(true);
        // The application context is cast to Global_Varible; createAccount reads the gpa value
        // from it.
        appGlobals=(Global_Varible) getApplicationContext();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen starts, so a user signed in elsewhere is picked up. When a
        // user exists, the fields show the email and masked placeholders and the whole form is
        // disabled until change is used.
        currentUser = auth.getCurrentUser();
        if(currentUser != null){
           emailInput.setText(currentUser.getEmail() );
            emailInput.setEnabled(false);
            passwordInput.setText("*********");
            passwordInput.setEnabled(false);
            confirmPasswordInput.setText("*********");
            confirmPasswordInput.setEnabled(false);
            submitButton.setClickable(false);
            submitButton.setEnabled(false);
            verificationLayout.setVisibility(View.VISIBLE);
        }
        }

    /**
     * Does nothing without a signed-in user; otherwise it checks the network, then whether the
     * account is already verified, and only then sends again.
     */
    public void reSend(View view) {
        if(currentUser != null){
        if(!networkChecker.isConnected()){
            showToast("يجب الاتصال بالانترنت");
        }else if (currentUser.isEmailVerified()){
            showToast("الحساب فعال");
        } else{
            sendVerificationEmail();
    }
        }
    }
}
