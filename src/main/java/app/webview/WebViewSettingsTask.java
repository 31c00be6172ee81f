/*
 * Callable that applies WebView storage, zoom and content-access settings and returns Boolean.TRUE
 * when it finishes. It touches only the Context and WebSettings it was built with, so it can be
 * submitted to an executor or called directly.
 */
package app.webview;

import android.content.Context;
import android.webkit.WebSettings;

import com.google.android.gms.internal.ads.zzbel;
import com.google.android.gms.internal.ads.zzbjb;

import java.util.concurrent.Callable;

public final class WebViewSettingsTask implements Callable {
    public final Context context;
    public final WebSettings webSettings;

    public WebViewSettingsTask(Context context, WebSettings webSettings) {
        this.context = context;
        this.webSettings = webSettings;
    }

    @Override
    public final Object call() {
        Context context = this.context;
        WebSettings webSettings = this.webSettings;
        // App cache settings are applied only when the context has a cache directory.
        if (context.getCacheDir() != null) {
            webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
            webSettings.setAppCacheMaxSize(0);
            webSettings.setAppCacheEnabled(true);
        }
        // The database path is this fixed name resolved with getDatabasePath, so the file lives in
        // the app's databases directory.
        webSettings.setDatabasePath(context.getDatabasePath("com.google.android.gms.ads.db").getAbsolutePath());
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        // Built-in zoom is on and the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Text zoom is fixed at 100 percent only when the zzbel lookup of zzbjb.zzaw returns true.
        if (zzbel.zzc().zzb(zzbjb.zzaw).booleanValue()) {
            webSettings.setTextZoom(100);
        }
        webSettings.setAllowContentAccess(false);
        return Boolean.TRUE;
    }

}
