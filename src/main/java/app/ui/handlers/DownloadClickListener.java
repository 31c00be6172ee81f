/*
 * Handles the update dialog's button. If an APK for the given version is already in the app's
 * files directory, it hands that APK to the installer through a FileProvider URI. Otherwise it
 * deletes stale APKs there and starts a background download on a single-thread executor, with a
 * main-looper handler. A cancellable progress dialog is shown meanwhile, and it is passed to
 * DispatchCallback.
 */
package app.ui.handlers;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import app.ads.AdManager;

import com.drareno.MainActivity;
import com.drareno.util.HttpRequests;
import com.drareno.util.RequestRunnable;

import callbacks.DispatchCallback;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Installs the cached update APK if present; otherwise removes old APKs and downloads it.
 */
public final class DownloadClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int version;
    public final String url;

    public  DownloadClickListener(MainActivity activity, int version, String url) {
        this.activity = activity;
        this.version = version;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The file name includes the version, so version 12 gives files/tmp12.apk. The download
        // request uses the same name, so a finished download is found here on the next click.
        String destPath = activity.getFilesDir() + "/tmp" + version + ".apk";
        File toInstall = new File(destPath);
        if (toInstall.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority is the package name plus ".provider". It must match the FileProvider
            // declared for the app, or getUriForFile throws.
            String authority = activity.getApplicationContext().getPackageName() + ".provider";
            Uri apkUri = FileProvider.getUriForFile(
                    activity,
                    authority,
                    toInstall
            );

            intent.setData(apkUri);
            // The read grant lets the installing app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            activity.startActivity(intent);
            activity.finish();
        } else {
            try {
                File folder = new File(activity.getFilesDir() + "/");
                // Deletes every .apk in the directory, including leftovers from other versions,
                // before downloading. Failures are only logged, so the download still starts.
                if (folder.exists() && folder.length() > 0) {
                    File[] files = folder.listFiles();
                    if (files != null)
                        for (File file : files) {
                            if (file.getName().endsWith(".apk")) {
                                file.delete();
                            }
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            final ProgressDialog progressDialog = ProgressDialog.show(activity, "Espere un momento",
                    "Descargando...", true);
            progressDialog.setCancelable(true);
            // Cancelling the progress dialog finishes MainActivity.
            progressDialog.setOnCancelListener(new CancelListener(activity));
            // With no URL given, the download comes from AdManager.apiUrl followed by "app__.apk".
            String downloadUrl = url == null ? AdManager.apiUrl + "app__.apk" : url;
            HttpRequests.RequestSpec requestSpec = new HttpRequests.RequestSpec(downloadUrl, "tmp" + version + ".apk",
                    new DispatchCallback(activity, progressDialog));
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(new RequestRunnable(requestSpec, handler));
            // shutdown lets the queued download run to the end and then releases the thread; the
            // executor accepts no further tasks.
            executor.shutdown();
        }
    }
}
