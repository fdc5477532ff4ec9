/*
 * Implements FileAccess on the activity's private files directory, optionally under one
 * subdirectory of it. It copies content from a Uri into a named file, finds a file by base name,
 * deletes a file, and derives an extension for a Uri. It also launches document or image pickers
 * through a caller's ActivityResultLauncher, and the caller handles the result. Each call resolves
 * its paths from getFilesDir again, and the activity is the only state kept.
 */
package app.storage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.activity.result.ActivityResultLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.files.FileAccess;

public class ActivityFileStorage implements FileAccess {
   private final Activity activity;

   public ActivityFileStorage(Activity activity) {
      this.activity = activity;
   }

   @Override
   public boolean deleteFile(String fileName, String subdirectory) {
      File filesDir = this.activity.getFilesDir();
      File direc;
      if (subdirectory != null) {
         direc = new File(this.activity.getFilesDir(), subdirectory);
      } else {
         direc = filesDir;
      }

      File file = new File(direc, fileName);
      // Starts true so a file that does not exist counts as deleted.
      boolean res = true;
      if (file.exists()) {
         res = file.delete();
      }

      return res;
   }

   @Override
   public boolean copyUriToFile(Uri uri, String fileName, String subdirectory) {
      FileOutputStream outStream = null;
      InputStream inStream = null;
      try {
         inStream = this.activity.getContentResolver().openInputStream(uri);
         File activityRoot = this.activity.getFilesDir();
         File dir = activityRoot;
         if (subdirectory != null) {
            dir = new File(this.activity.getFilesDir(), subdirectory);
            // Only copying creates the subdirectory. If mkdirs fails, the FileOutputStream
            // constructor throws, and the catch below returns false.
            if (!dir.exists()) {
               dir.mkdirs();
            }
         }

         File outFile = new File(dir, fileName);
         // An existing file with this name is truncated and overwritten.
         outStream = new FileOutputStream(outFile);
         byte[] buffer = new byte[4096];

         // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
         while(true) {
            int n = inStream.read(buffer);
            if (n == -1) {
               break;
            }

            outStream.write(buffer, 0, n);
         }
         return true;
      } catch (IOException e) {
         // a read or write error: the file is partial or missing, which the caller is told
         e.printStackTrace();
         return false;
      } finally {
         // Closing stops at the first stream that fails to close.
         try {
            if (inStream != null) {
               inStream.close();
            }

            if (outStream != null) {
               outStream.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public String getExtension(Uri uri) {
      String mime = this.activity.getContentResolver().getType(uri);
      String extension = null;
      if (mime != null) {
         extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
      }

      // When the MIME type is missing or unmapped, the text after the last character code 46 (the
      // dot) in the path is used. For example "/docs/report.pdf" gives "pdf". A path with no dot,
      // or no path at all, gives "bin".
      if (extension == null) {
         String path = uri.getPath();
         boolean found = false;
         if (path != null) {
            int extensionIndex = path.lastIndexOf(46);
            if (extensionIndex != -1) {
               extension = path.substring(extensionIndex + 1);
               found = true;
            }
         }

         if (!found) {
            extension = "bin";
         }
      }

      return extension;
   }

   @Override
   public void pickDocument(ActivityResultLauncher launcher) {
      Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
      intent.setType("*/*");
      launcher.launch(intent);
   }

   @Override
   public File findFile(String baseName, String subdirectory) {
      File filesDir = this.activity.getFilesDir();
      File directory;
      if (subdirectory != null) {
         directory = new File(this.activity.getFilesDir(), subdirectory);
      } else {
         directory = filesDir;
      }

      File[] files = directory.listFiles();
      // listFiles returns null when the directory does not exist, and then no file is found.
      if (files != null) {
         int length = files.length;

         for(int i = 0; i < length; ++i) {
            File res = files[i];
            // The dot keeps "logo" from matching "logo2.png" while still matching "logo.png". The
            // order of listFiles is not specified, so when several files match, which one is
            // returned is not fixed.
            if (res.getName().startsWith(baseName + ".")) {
               return res;
            }
         }
      }

      return null;
   }

   @Override
   public void pickImage(ActivityResultLauncher launcher) {
      Intent intent;

      // From API 33 the system image picker action is used. Older versions use ACTION_PICK on the
      // external images collection.
      if (Build.VERSION.SDK_INT >= 33) {
         intent = new Intent("android.provider.action.PICK_IMAGES");
         intent.setType("image/*");
      } else {
         intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      }

      launcher.launch(intent);
   }
}
