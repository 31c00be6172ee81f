/*
 * Starts a stub HTTP server over stubs/data, routes the app's traffic and AdManager.mirrorUrl to
 * it, and registers an enabled services package. It then launches the activity that the package
 * manager resolves for the launcher intent. After about two seconds of real time with the main
 * looper idled, it prints three things: the activity's class, where it went if it finished, and
 * the visible text of every shown TextView. Finally it renders the decor view into
 * target/start.png. The server and the package must be in place before the activity is built,
 * because its first requests and checks run during setup.
 */
package com.drareno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.AdManager;
import playservices.ServicesVersion;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The app's start here (README): launches the launcher activity, WelcomeActivity, in Robolectric
 * with the server stand-in serving stubs/data, prints what the screen shows and writes
 * target/start.png. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(new File("stubs/data"));
        server.useAsProxy();
        // API calls resolve under the server's api/ path, so they are answered from
        // stubs/data/api.
        AdManager.mirrorUrl = server.baseUrl() + "api/";
        // The device has Play services installed, as a phone does.
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        // The version code is ServicesVersion.REQUIRED, so a check against that constant finds the
        // installed package exactly at the required version.
        services.versionCode = ServicesVersion.REQUIRED;
        services.applicationInfo = new ApplicationInfo();
        services.applicationInfo.packageName = services.packageName;
        services.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the launcher intent picks the activity that the manifest declares for
        // MAIN/LAUNCHER and sets it as the intent's explicit component.
        launcher.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.getComponentName());
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // Twenty rounds of a 100 ms sleep plus a looper idle give requests on other threads about
        // two seconds of real time to answer and post their results back.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finished, next: " + shadowOf(activity).getNextStartedActivity() + ")" : ""));
        print(root);
        // The bitmap takes the decor view's laid-out size, which follows the screen fixed by the
        // class's qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the view tree depth first, in child order. A view that is INVISIBLE or GONE skips its
     * whole subtree. Any TextView subclass with non-empty text, such as a Button or an EditText,
     * is printed with its class's simple name.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
