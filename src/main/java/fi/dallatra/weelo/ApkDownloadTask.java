/*
 * Downloads an APK on AsyncTask's background thread and hands the saved file to the system
 * installer on the UI thread; the two steps share only doInBackground's result, which is the file
 * or null.
 */
package fi.dallatra.weelo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bugfender.sdk.Bugfender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK at the given URL into the app's cache and opens the package installer with it.
 */
public class ApkDownloadTask extends AsyncTask<String, Void, File> {
    private final Activity activity;

    public ApkDownloadTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected File doInBackground(String... urls) {
        // A fixed file name in the cache directory, so each download overwrites the previous one.
        File apk = new File(activity.getCacheDir(), "weelo.apk");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Copies in 8192-byte chunks until read returns -1; both streams close before the
            // finally disconnects.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            return apk;
        } catch (Exception e) {
            // Any failure, from a malformed URL to an HTTP error raised by getInputStream, is
            // logged and becomes null.
            Bugfender.e("Version", "APK download failed - " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(File apk) {
        if (apk == null) {
            Toast.makeText(activity, "Päivityksen lataus epäonnistui.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The authority is the package name plus .fileprovider and must match a provider the app
        // declares, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
