package app.files;

import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;

import java.io.File;

// Files the app keeps under its files dir (the shop logo) and the pickers that bring them in.
public interface FileAccess {
    boolean deleteFile(String fileName, String subdirectory);

    boolean copyUriToFile(Uri uri, String fileName, String subdirectory);

    String getExtension(Uri uri);

    void pickDocument(ActivityResultLauncher launcher);

    File findFile(String baseName, String subdirectory);

    void pickImage(ActivityResultLauncher launcher);
}
