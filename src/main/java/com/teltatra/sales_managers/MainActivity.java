/*
 * Drives the app's home screen: it wires a navigation drawer, opens the other screens, and copies
 * the SQLite file of the sales database to and from shared storage. On creation it forces an
 * English locale and seeds or upgrades stored state in salesDb. On later launches it also asks for
 * write access so that an automatic backup copy is written. The shared field pendingAction picks
 * the branch taken later: 0 means a manual backup or a full restore, and 1 means the automatic
 * backup or an item import. An import runs from a dialog to a read permission check, the file
 * picker and onActivityResult, and ends in a raw file copy over a database file, so pendingAction
 * must be set before that chain starts.
 */
package com.teltatra.sales_managers;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as the drawer's item listener itself, so onNavigationItemSelected below receives every menu
 * tap.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to the running activity in onCreate; because it is static, it keeps pointing at the last
     * instance created.
     */
    private static MainActivity instance;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Both helpers are built in field initializers with the activity as their context, before
     * onCreate runs; backupDb's file is the one that item transfers are shared from and imported
     * through.
     */
    SalesDatabase salesDb=new SalesDatabase(this);
    BackupDatabase backupDb=new BackupDatabase(this);

    /**
     * Shared by showSavedDialog and showConfirmDeleteDialog; each call replaces it, and their OK
     * listeners dismiss whatever dialog this field holds at click time.
     */
    Dialog dialog;
    /**
     * Taken once in onCreate; both start-date branches read the day of year and the year from it.
     */
    Calendar startupCalendar;
    /**
     * Request codes let onActivityResult and onRequestPermissionsResult tell which request a
     * callback answers; the three values only need to differ.
     */
    private static final int READ_REQUEST_CODE = 100;
    private static final int READ_PERMISSION = 200;
    private static final int WRITE_PERMISSION = 300;

    ImageButton row1Button;
    /**
     * 0 selects the manual export and the full database restore, 1 selects the automatic export
     * and the item import; with no initializer it starts at 0 until onCreate or a menu item sets
     * it.
     */
    int pendingAction;
    /**
     * Refreshed before each export so that the file name carries the time of that export.
     */
    Calendar backupCalendar;
    /**
     * Built in onCreate after the locale is forced to English; the timed exports format with it,
     * so they must not run before onCreate reaches that line.
     */
    SimpleDateFormat dateFormat;


// ---------------------------------------------------------------------------export backup files
    public void showSavedDialog(){
        // Shown only after a manual export finds its copy on disk; the text gives the folder path
        // built from the app name.
        dialog=new Dialog(this);
        dialog.setContentView(R.layout.dialog_save_database);
        TextView details=(TextView) dialog.findViewById(R.id.details_id);
        Button bOk=(Button)dialog.findViewById(R.id.bOk);
        details.setText("تم حفظ البيانات فى الذاكرة الداخلية للهاتف بتاريخ ووقت الحفظ فى المسار التالى : "+"\n"+"internal storage>"+getString(R.string.app_name)+">backup");
        bOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();}});
        dialog.show();
    }

    public void exportBackupManual(){
        try {
            // Builds <external storage>/<app name>/backup; mkdirs returns false when the folders
            // already exist, which does no harm, so its result is not checked.
            File sd = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
            sd.mkdirs();
            File sd2 = new File(sd.getPath(), "backup");
            sd2.mkdirs();
            File data = Environment.getDataDirectory();
            backupCalendar = Calendar.getInstance();
            // If the folder is not writable the method returns with no toast; only an exception
            // shows the failure message.
            if (sd2.canWrite()) {
                // Resolved against the data directory, this points at the app's databases folder;
                // File collapses the doubled slashes when it normalises the path.
                String currentDBPath = "//data//" + getPackageName() + "//databases//salesManagerDb.db";
                // With the pattern yyyy-MM-dd (HH.mm), two manual exports in the same minute get
                // the same name, and the second overwrites the first because FileOutputStream
                // truncates the target.
                String backupDBPath = "data "+dateFormat.format(backupCalendar.getTime())+".db";
                File currentDB=new File(data,currentDBPath);
                File backupDB=new File(sd2.getPath(), backupDBPath);
                // try-with-resources closes both channels even when the copy throws; transferFrom
                // copies src.size() bytes to position 0 in one call, so the backup is a
                // byte-for-byte image of the live file.
                try (FileChannel src= new FileInputStream(currentDB).getChannel();
                     FileChannel dst= new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src,0,src.size());}
                // exists() only confirms that the file was created; that result chooses between
                // the saved dialog and the storage-full toast.
                if (backupDB.exists()){showSavedDialog();}else{Toast.makeText(getApplicationContext(), "لم يتم الحفظ قد تكون الذاكرة ممتلئة", Toast.LENGTH_LONG).show();}}
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "لم يتم الحفظ قد تكون الذاكرة ممتلئة", Toast.LENGTH_LONG).show();}
    }

    /**
     * Makes the same copy as the manual export, but takes its name from salesDb.getAutoSaveName()
     * instead of the clock, so runs that get the same name replace one file; it is reached through
     * requestWritePermission while pendingAction is 1 and shows no dialog on success.
     */
    public void exportBackupAuto(){
        try {
            File sd = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
            sd.mkdirs();
            File sd2 = new File(sd.getPath(), "backup");
            sd2.mkdirs();
            File data = Environment.getDataDirectory();
            backupCalendar = Calendar.getInstance();
            if (sd2.canWrite()) {
                String currentDBPath = "//data//" + getPackageName() + "//databases//salesManagerDb.db";
                String backupDBPath = "data (autoSave)"+salesDb.getAutoSaveName()+".db";
                File currentDB=new File(data,currentDBPath);
                File backupDB=new File(sd2.getPath(), backupDBPath);
                try (FileChannel src= new FileInputStream(currentDB).getChannel();
                     FileChannel dst= new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src,0,src.size());}
                if (backupDB.exists()){}}
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "لم يتم الحفظ التلقائى قد تكون الذاكرة ممتلئة", Toast.LENGTH_LONG).show();}
    }

    /**
     * Called from onCreate only in the branch that runs prepareState and sets the switch status;
     * the bs suffix keeps its name apart from a manual export made in the same minute, and every
     * failure is ignored.
     */
    public void exportBackupSilent(){
                try {
                    File sd = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
                    sd.mkdirs();
                    File sd2 = new File(sd.getPath(), "backup");
                    sd2.mkdirs();
                    File data = Environment.getDataDirectory();
                    backupCalendar = Calendar.getInstance();
                    if (sd2.canWrite()) {
                        String currentDBPath = "//data//" + getPackageName() + "//databases//salesManagerDb.db";
                        String backupDBPath = "data "+dateFormat.format(backupCalendar.getTime())+"bs"+".db";
                        File currentDB = new File(data, currentDBPath);
                        File backupDB = new File(sd2.getPath(), backupDBPath);
                        try (FileChannel src = new FileInputStream(currentDB).getChannel();
                             FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                            dst.transferFrom(src, 0, src.size());
                        }
                    }
                } catch (Exception e) {
                }
    }


// ---------------------------------------------------------------------------pick a file to import
    public void openFilePicker() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent, "File"), READ_REQUEST_CODE);
    }

// ---------------------------------------------------------------------------request storage permission
    public void requestReadPermission() {
        // When access is already granted, the picker opens at once; otherwise it opens later from
        // onRequestPermissionsResult, and a refusal ends the chain there.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_PERMISSION);}}
        else {openFilePicker();}
    }

    public void requestWritePermission() {
        // Follows the same pattern as the read request: if granted, pendingAction 0 runs the
        // manual export and any other value runs the automatic one; if not, the export waits for
        // onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION);}}
        else {if (pendingAction==0) {exportBackupManual();} else{exportBackupAuto();}}
    }

    // ---------------------------------------------------------------------------rate app
    public void openStoreRating() {
        // The market scheme targets an installed store app; when no activity handles it,
        // ActivityNotFoundException falls back to the store web page for the same package.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent rate=new Intent(Intent.ACTION_VIEW,uri);
        // These flags open the store as a separate document task that is not kept in this app's
        // back stack.
        rate.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(rate);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));}
    }

// ---------------------------------------------------------------------------restore received items from file
    public void restoreItemsFromFile(final FileDescriptor fd) {
        // Overwrites backupDb's database file with the picked file, then reads its items and hands
        // them to salesDb.importItems; when backupDb's file does not exist, nothing is written and
        // only a toast reports it.
        try {
            File sd = Environment.getDataDirectory();
            String currentDBPath = "//data//" + getPackageName() + "//databases//" +backupDb.getDatabaseName();
            File currentDB = new File(sd, currentDBPath);
            if (currentDB.exists()) {
                try (FileChannel src = new FileInputStream(fd).getChannel();
                     FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                // Reads only after the copy, so the items come from the received file, not from
                // what backupDb held before.
                ArrayList<SalesItem> backupItems= backupDb.getItems();
                salesDb.importItems(backupItems);
                // Repeats the switch step from onCreate: if no switch status is stored yet,
                // prepareState runs and the status is set so the step is skipped next time.
                if (salesDb.getSwitchStatus().isEmpty()) {salesDb.prepareState(); salesDb.setSwitchStatus("switched");}
                Toast.makeText(getApplicationContext(), "تم حفظ "+getString(R.string.items), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "قاعدة البيانات غير موجودة", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception from the copy or from the database calls ends up here and is shown
            // through its message in a long toast.
            e.printStackTrace();
            String exceptionMessage=e.getMessage();
            Toast.makeText(getApplicationContext(),exceptionMessage, Toast.LENGTH_LONG).show();
        }
    }

// ---------------------------------------------------------------------------restore database from file dialog
    public void showConfirmDeleteDialog(){
        // The warning depends on pendingAction: 1 says that stored items will be replaced by those
        // received from another phone, and any other value says that all app data will be
        // replaced.
        dialog=new Dialog(this);
        dialog.setContentView(R.layout.dialog_save_database);
        TextView details=(TextView) dialog.findViewById(R.id.details_id);
        Button bOk=(Button)dialog.findViewById(R.id.bOk);
        if(pendingAction==1){
            details.setText("سيتم حذف جميع "+getString(R.string.items)+" الموجودة بالمخزن "+"وسيتم استبدالها ب"+getString(R.string.items)+" المستوردة من الهاتف الاخر");}
        else{
            details.setText("سيتم حذف جميع البيانات الموجودة بالتطبيق وسيتم استبدالها بالبيانات الجديدة");}
        bOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK starts the read permission check that leads to the picker; pendingAction must
                // already be set, because the picker result is routed on it.
                requestReadPermission();
                dialog.dismiss();}});
        dialog.show();
    }

    /**
     * Replaces the whole sales database file with the picked file, then runs the post-restore
     * steps: the switch step, the first settings update and, if settings are missing, settings
     * creation followed by the second update.
     */
    public void restoreDatabaseFromFile(final FileDescriptor fd) {
        try {
            File sd = Environment.getDataDirectory();
            String currentDBPath = "//data//" + getPackageName() + "//databases//" +salesDb.getDatabaseName();
            File currentDB = new File(sd, currentDBPath);
            if (currentDB.exists()) {
                // Closing the open connection before the overwrite makes the next salesDb call
                // open the copied file instead of keeping the old handle.
                salesDb.getReadableDatabase().close();
                try (FileChannel src = new FileInputStream(fd).getChannel();
                     FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                // Set only after the copy; onNavigationItemSelected checks getActivationStatus()
                // for "active" before it offers either import.
                salesDb.setActivationStatus("active");
                Toast.makeText(getApplicationContext(), "تم استرجاع البيانات", Toast.LENGTH_SHORT).show();
                if (salesDb.getSwitchStatus().isEmpty()) {salesDb.prepareState(); salesDb.setSwitchStatus("switched");}

                // updateSettingsA shows its dialog only when the restored data lacks the first
                // update mark; createSettings and updateSettingsB run only when the settings are
                // missing.
                updateSettingsA();
                if(!salesDb.isSettingsCreated()){salesDb.createSettings(); updateSettingsB();}


            } else {
                Toast.makeText(getApplicationContext(), "لم يتم استرجاع البيانات", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage=e.getMessage();
            Toast.makeText(getApplicationContext(),exceptionMessage, Toast.LENGTH_SHORT).show();
        }
    }

// ---------------------------------------------------------------------------share data file dialog
public void shareDataFile() {
    // Refreshes backupDb with every item from salesDb first, so the file copied and shared below
    // holds the current items.
    ArrayList<SalesItem> dataItems= salesDb.getAllItems();
    backupDb.saveItems(dataItems);
    try {
        File sd = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        sd.mkdirs();
        File sd2 = new File(sd.getPath(), "data sent");
        sd2.mkdirs();
        File data = Environment.getDataDirectory();
        backupCalendar = Calendar.getInstance();
        if (sd2.canWrite()) {
            String currentDBPath = "//data//" + getPackageName() + "//databases//" +backupDb.getDatabaseName();
            // The file name is the items string, a space, and the timestamp; EXTRA_SUBJECT below
            // receives this name with .db removed.
            String backupDBPath = getString(R.string.items)+" "+dateFormat.format(backupCalendar.getTime())+".db";
            File currentDB=new File(data,currentDBPath);
            File backupDB=new File(sd2.getPath(), backupDBPath);
            try (FileChannel src= new FileInputStream(currentDB).getChannel();
                 FileChannel dst= new FileOutputStream(backupDB).getChannel()) {
                dst.transferFrom(src,0,src.size());}

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (backupDB.exists()) {
                shareIntent.setType("application/octet-stream"); // file type
                // FileProvider turns the file path into a content URI that the receiving app can
                // read; the authority must match a provider declared for the app, or getUriForFile
                // throws and the catch shows the failure toast.
                Uri uri = FileProvider.getUriForFile(this,
                        "com.example.sales_managers.provider",
                        backupDB);
                shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
                // Without this flag the receiving app could not open the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, backupDBPath.replace(".db",""));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "احفظ الملف بذاكرة الهاتف ثم قم باسدعاؤه من داخل تطبيق "+getString(R.string.app_name)+" وذلك بالضغط على (استلام المنتجات من هاتف اخر)");
                startActivity(Intent.createChooser(shareIntent, "Share File"));
                Toast.makeText(getApplicationContext(), "تم حفظ نسخة من البيانات المرسلة فى ذاكرة الهاتف داخل مجلد"+getString(R.string.app_name), Toast.LENGTH_LONG).show();
            }
        }} catch (Exception e) {
        Toast.makeText(getApplicationContext(), "لم يتم الحفظ قد تكون الذاكرة ممتلئة", Toast.LENGTH_LONG).show();
    }
}

// ---------------------------------------------------------------------------share app
    public void shareApp()
    {
        // The store link uses a fixed package id; checkPackageName stops the activity unless
        // getPackageName() equals that id, so whenever this runs, the link names this app's own
        // package.
        try
        {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String sAux = "\nLet me recommend you this application\n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=" + "com.example.sales_managers"+"\n\n";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, "choose one"));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

// ---------------------------------------------------------------------------show help dialog
    public void showHelpDialog(){
    // Each of the four link buttons starts its target and then dismisses the dialog; OK only
    // dismisses it.
    final Dialog helpDialog=new Dialog(this);
    helpDialog.setContentView(R.layout.dialog_help);
        Button youtube=(Button)helpDialog.findViewById(R.id.youtubeBt);
        Button whatsapp=(Button)helpDialog.findViewById(R.id.whatsBt);
        Button facebook=(Button)helpDialog.findViewById(R.id.facebookBt);
        Button money=(Button)helpDialog.findViewById(R.id.activeBt);
    Button bOk=(Button)helpDialog.findViewById(R.id.bOk);
    // A transparent window background lets the layout's own background show instead of the default
    // dialog frame.
    helpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    youtube.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent launchbrowser = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://videos.example/tutorial-playlist"));
            startActivity(launchbrowser);
            helpDialog.dismiss();}});

    whatsapp.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                Intent sendIntent = new Intent("android.intent.action.VIEW");
                // The message text is an encoded empty string, so the chat opens with no prefilled
                // text; setPackage limits the intent to that messaging app.
                String url = "https://api.whatsapp.com/send?phone=" + "201000000000" + "&text=" + java.net.URLEncoder.encode("", "UTF-8");
                sendIntent.setPackage("com.whatsapp");
                sendIntent.setData(Uri.parse(url));
                // resolveActivity returns null when that app is not installed; nothing starts
                // then, and the dialog simply closes.
                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(sendIntent);}
            } catch (Exception e) {
                e.printStackTrace();}
            helpDialog.dismiss();}});

    facebook.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent launchbrowser = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://social.example/support-page"));
            startActivity(launchbrowser);
        helpDialog.dismiss();}});

    money.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the activation screen, the same target used by the activeApp menu item and by
            // the activation prompts.
            Intent intent=new Intent(MainActivity.this,Active_app.class);
            startActivity(intent);
            helpDialog.dismiss();}});

        bOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                helpDialog.dismiss();}});
        helpDialog.show();
}

// ---------------------------------------------------------------------------show update settings dialog
    public void updateSettingsA(){
        // Runs only while the first update mark is empty; markFirstUpdateDone at the end of the
        // posted task makes later calls do nothing.
        if (salesDb.getFirstUpdateMark().isEmpty()) {
            final Dialog updateDialog = new Dialog(this);
            updateDialog.setContentView(R.layout.dialog_save_database);
            final TextView details = (TextView) updateDialog.findViewById(R.id.details_id);
            Button bOk = (Button) updateDialog.findViewById(R.id.bOk);
            final LinearLayout layLine = (LinearLayout) updateDialog.findViewById(R.id.layLine_id);
            details.setText("سيتم تحديث بعض الاعدادات وقد يستغرق ذلك عدة ثواني يرجي الانتظار حتى الانتهاء لتجنب حدوث اخطاء");
            bOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    details.setText("جارى تحديث الاعدادات...");
                    layLine.setVisibility(View.INVISIBLE);

                    // The Handler is created on the main thread, so the update runs there after
                    // 500 ms; the delay lets the new text and the hidden row be drawn before the
                    // database calls block the UI.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            salesDb.updateSettingsPartOne();
                            salesDb.updateSettingsPartTwo();
                            // The mark is written only after both parts finish; if the dialog is
                            // cancelled with Back before OK, or the app closes during the delay,
                            // the mark stays empty and the dialog shows again next time.
                            salesDb.markFirstUpdateDone();
                            updateDialog.dismiss();}}, 500);}});
            updateDialog.show();}
    }

    public void updateSettingsB(){
        // Follows the same flow as updateSettingsA, with parts three to six and the second mark;
        // on a fresh install onCreate sets that mark at once, so this dialog only appears for data
        // without it, such as existing or restored data.
        if (salesDb.getSecondUpdateMark().isEmpty()) {
            final Dialog updateDialog = new Dialog(this);
            updateDialog.setContentView(R.layout.dialog_save_database);
            final TextView details = (TextView) updateDialog.findViewById(R.id.details_id);
            Button bOk = (Button) updateDialog.findViewById(R.id.bOk);
            final LinearLayout layLine = (LinearLayout) updateDialog.findViewById(R.id.layLine_id);
            details.setText("سيتم تحديث بعض الاعدادات وقد يستغرق ذلك عدة ثواني يرجي الانتظار حتى الانتهاء لتجنب حدوث اخطاء");
            bOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    details.setText("جارى تحديث الاعدادات...");
                    layLine.setVisibility(View.INVISIBLE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            salesDb.updateSettingsPartThree();
                            salesDb.updateSettingsPartFour();
                            salesDb.updateSettingsPartFive();
                            salesDb.updateSettingsPartSix();
                            salesDb.markSecondUpdateDone();
                            updateDialog.dismiss();}}, 500);}});
            updateDialog.show();}
    }

    public void checkPackageName() {
        if (getPackageName().compareTo("com.example.sales_managers") != 0) {
            // Deliberately crashes when the package name differs.
            String s = null;
            byte[] bytes = s.getBytes();
        }
    }

    /**
     * Order matters here: the locale is forced before dateFormat is built, dateFormat is built
     * before any export can run, and salesDb state is seeded before the settings dialogs check
     * their marks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance=this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs before any database work, so a mismatching package never reaches stored data.
        checkPackageName();
        Locale locale = new Locale("en");
        // Setting the default locale to English makes the later SimpleDateFormat with
        // Locale.getDefault() write Western digits in backup file names, whatever the phone's
        // language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // updateConfiguration applies the English locale to the base context's resources.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        //navigation drawer
        drawerLayout=findViewById(R.id.drawerLayout);
        row1Button=(ImageButton)findViewById(R.id.row1_id);
        // The toggle links the action bar home button to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        drawerToggle=new ActionBarDrawerToggle(this,drawerLayout,R.string.open,R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        startupCalendar = Calendar.getInstance();
        // backupDb is prepared on every start, before any share or item import can use it.
        backupDb.prepare();
        //navigation drawer
        NavigationView navigationView=findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);

         dateFormat = new SimpleDateFormat("yyyy-MM-dd (HH.mm)", Locale.getDefault());
        // On first run the stored start date is the day of year followed by the year, with no
        // separator: day 45 gives "45" and then the four year digits. markSecondUpdateDone here
        // stops updateSettingsB from prompting on a fresh install. updateSettingsA and the
        // automatic backup are not called on this path.
        if(!salesDb.isInitialized()){
            salesDb.initialize("");
            String startYear =""+startupCalendar.get(Calendar.DAY_OF_YEAR)+startupCalendar.get(Calendar.YEAR);
            salesDb.setStartDate(startYear);
            showHelpDialog();
            salesDb.createSettings();
            salesDb.markSecondUpdateDone();}

        else{ if (!salesDb.hasStartDate())
            {
            // Data without a start date gets one in the same format, plus prepareState; the switch
            // status is not written here, so while it stays empty the next launch takes the switch
            // branch below.
            String startYear =""+startupCalendar.get(Calendar.DAY_OF_YEAR)+startupCalendar.get(Calendar.YEAR);
            salesDb.setStartDate(startYear);
            salesDb.prepareState();
           }
            else{
            // Switch step for existing data: prepareState runs, the status is set so the step is
            // skipped later, and a silent backup of the resulting file is written.
            if (salesDb.getSwitchStatus().isEmpty()) {salesDb.prepareState(); salesDb.setSwitchStatus("switched"); exportBackupSilent();}}

            // pendingAction 1 makes requestWritePermission, or its permission callback, run the
            // automatic export, so each later launch writes the auto-save copy once write access
            // exists.
            pendingAction=1;
            requestWritePermission();
        // createSettings runs between the two update dialogs when settings are missing, so the
        // settings exist before updateSettingsB's parts can run.
        updateSettingsA();
        if(!salesDb.isSettingsCreated()){salesDb.createSettings();}
        updateSettingsB();
        }

        // Stored on every start, after whichever branch ran above.
        salesDb.savePackageName(getPackageName());

    }
    //navigation drawer
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Each import item first checks that getActivationStatus() equals "active" and otherwise
        // shows a prompt leading to the activation screen; pendingAction is set before the confirm
        // dialog because both its text and the later picker result depend on it.
        Intent intent;
        switch (menuItem.getItemId()){
            case R.id.pound:
                intent=new Intent(this,Settings.class);
                startActivity(intent);
                break;

                case R.id.printerSetting:
                intent=new Intent(this,PrintSettings.class);
                startActivity(intent);
                break;

                case R.id.sendDataToPhone:
                shareDataFile();
                break;

            case R.id.reseveDataFromPhone:
                if (salesDb.getActivationStatus().equals("active")) {
                    // 1 routes the picked file to restoreItemsFromFile.
                    pendingAction=1;
                    showConfirmDeleteDialog();}
                else{
                    final Dialog dialog=new Dialog(this);
                    dialog.setContentView(R.layout.dialog_conferm);
                    TextView details=(TextView)dialog.findViewById(R.id.details_id);
                    Button bOk=(Button)dialog.findViewById(R.id.bOk);
                    Button bClose=(Button)dialog.findViewById(R.id.bClose);
                    details.setText("لاستلام المنتجات قم بتفعيل التطبيق");
                    bOk.setText("تفعيل التطبيق");
                    bClose.setText("رجوع");
                    bOk.setTextColor(getResources().getColor(R.color.green));
                    bClose.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();}});
                    bOk.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i=new Intent(MainActivity.this, Active_app.class);
                            startActivity(i);
                            dialog.dismiss();}});
                    dialog.show();}
                break;

            case R.id.copyData:
                // 0 routes the write-permission path to the manual export.
                pendingAction=0;
                requestWritePermission();
                break;

            case R.id.reCopyData:
                if (salesDb.getActivationStatus().equals("active")) {
                    // 0 routes the picked file to restoreDatabaseFromFile.
                    pendingAction=0;
                    showConfirmDeleteDialog();}
                else{
                    final Dialog dialog=new Dialog(this);
                    dialog.setContentView(R.layout.dialog_conferm);
                    TextView details=(TextView)dialog.findViewById(R.id.details_id);
                    Button bOk=(Button)dialog.findViewById(R.id.bOk);
                    Button bClose=(Button)dialog.findViewById(R.id.bClose);
                    details.setText("لاسترجاع البيانات من نسخة محفوظة قم بتفعيل التطبيق");
                    bOk.setText("تفعيل التطبيق");
                    bClose.setText("رجوع");
                    bOk.setTextColor(getResources().getColor(R.color.green));
                    bClose.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();}});
                    bOk.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i=new Intent(MainActivity.this, Active_app.class);
                            startActivity(i);
                            dialog.dismiss();}});
                    dialog.show();}
                break;

            case R.id.share:
                shareApp();
                break;

            case R.id.rating:
                openStoreRating();
                break;

            case R.id.help:
                showHelpDialog();
                break;

            case R.id.activeApp:
                intent=new Intent(this,Active_app.class);
                startActivity(intent);
                break;

            case R.id.customerCare:
                intent=new Intent(this,CustomerCare.class);
                startActivity(intent);
                break;

            case R.id.policy:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy-policy"));
                startActivity(intent);
                break;

        }
        // The drawer closes after any item, including ids not listed above, and returning true
        // marks the item as handled.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;}
        //navigation drawer

        @Override
        public void onBackPressed(){
            // Back closes an open drawer first; only when the drawer is closed does Back leave the
            // activity.
            if(drawerLayout.isDrawerOpen(GravityCompat.START)){drawerLayout.closeDrawer(GravityCompat.START);}
                else{super.onBackPressed();}}

//navigation drawer
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle consumes the home button press to open or close the drawer; other items get
        // the default handling.
        if(drawerToggle.onOptionsItemSelected(item)){
            return true;}
        return super.onOptionsItemSelected(item);}



    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent resultData){
        // Only a successful pick under READ_REQUEST_CODE is handled; a cancelled picker changes
        // nothing.
        super.onActivityResult(requestCode,resultCode,resultData);
        if(requestCode==READ_REQUEST_CODE&&resultCode== RESULT_OK){
            Uri uri;
            uri= resultData.getData();
            try{
                // Opened read-only; the descriptor goes to a restore method, which reads it
                // through its own stream, and is closed here once that method returns.
                ParcelFileDescriptor parcelFileDescriptor =getContentResolver().openFileDescriptor(uri,"r");
                FileDescriptor fileDescriptor=parcelFileDescriptor.getFileDescriptor();
                // pendingAction values other than 0 and 1 open the file but restore nothing.
                if (pendingAction==0)
                {restoreDatabaseFromFile(fileDescriptor);}
                else if (pendingAction==1)
                {restoreItemsFromFile(fileDescriptor);}
                parcelFileDescriptor.close();
            }catch(FileNotFoundException e){
                e.printStackTrace();
                // A URI that cannot be opened is only logged; the user sees no message.
                Log.e("MainActivity","File not found.");
                return;
            }catch(IOException e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // A denied request, or an empty result array from an interrupted request, leads to no
        // action.
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        if (requestCode==READ_PERMISSION&&grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){openFilePicker();}
        if (requestCode==WRITE_PERMISSION&&grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
            // pendingAction still holds the value set before the request, so the export that runs
            // matches the one asked for.
            if (pendingAction==0)
            {exportBackupManual();}
            else {exportBackupAuto();}}}


//--------------------------------------------//--------------------------------------------onClick methods
    public void tagers(View view) {
        // Each of these handlers only starts one screen and passes no extras; the View argument is
        // not used.
        Intent intent=new Intent(this, Show_tagers.class);
        startActivity(intent);}

    public void customers(View view) {
        Intent intent=new Intent(this, Show_customers.class);
        startActivity(intent);}

    public void sell(View view) {
        Intent intent=new Intent(this, Sell_items2.class);
        startActivity(intent);}

    public void store(View view) {
        Intent intent=new Intent(this, Show_allStoreItems.class);
        startActivity(intent);}

    public void buy(View view) {
        Intent intent=new Intent(this, Buy_items.class);
        startActivity(intent);}

    public void cash(View view) {
        Intent intent=new Intent(this, Cash.class);
        startActivity(intent);}

    public void reports(View view) {
        Intent intent=new Intent(this, Manage.class);
        startActivity(intent);}




}
