/*
 * Shared setup for the main-screen tests. start runs a StubServer over a folder and makes it both
 * the proxy and the API base. It also clears AdManager's static initialized flag and counter and
 * gives the installed package the test certificate as its signature. prefs reads the app's "pref"
 * preferences; await polls the main looper until a condition holds; dialogMessages and
 * dialogSaying read Robolectric's record of the dialogs shown, in order.
 */
package com.drareno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ads.AdManager;
import stubserver.StubServer;

/** What the main screen's tests share: the server stand-in, a signed package, waiting, dialogs. */
final class MainScreenSupport {

    /** A self-signed certificate made for these tests, as an installed package carries one. */
    static final String TEST_CERTIFICATE = "MIIBRDCB66ADAgECAghQph9694nFPTAKBggqhkjOPQQDAjAWMRQwEgYDVQQDEwtUZXN0IHNpZ25lcjAgFw0yNjEyMTYwNjMyMTRaGA8yMTI2MTEyMjA2MzIxNFowFjEUMBIGA1UEAxMLVGVzdCBzaWduZXIwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAASIczlGDxtiS5zCr5a6WQEEwA9YuhXnUR4NF/ykyoWWoJQ8Dsv4r6rzRSdyk1HVtkTkxP+RmiONvO3KVlaImwpboyEwHzAdBgNVHQ4EFgQUKwpJvylOygLs3OLnpeNanninEPkwCgYIKoZIzj0EAwIDSAAwRQIgBf9Z62rRREy7xiPb8nxijZk0XkWK/nN6S0zfDsC+ExECIQCrL5R7n7rNB5VMvmnjLua/D2kEuzW5unjnUONlp3IPFA==";

    /** Serves `data`, points the app's API and its absolute http URLs at it, signs the package. */
    static StubServer start(File data) throws Exception {
        StubServer server = StubServer.start(data);
        server.useAsProxy();
        // AdManager's static state is reset so that a previous test's initialisation or count does
        // not carry into this one.
        AdManager.initialized = false;
        AdManager.counter = 0;
        AdManager.mirrorUrl = server.baseUrl() + "api/";
        Application app = RuntimeEnvironment.getApplication();
        // This is the package manager's own record, so setting signatures here changes what later
        // signature lookups for the app return.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature(Base64.decode(TEST_CERTIFICATE, Base64.DEFAULT))};
        // Picasso takes its context from a provider that Robolectric does not start.
        VodActivityTest.recordImages(app);
        return server;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
    }

    /** Runs the main looper until `done` holds (the app's requests answer on other threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Allows up to 500 rounds of a looper idle plus a 10 ms sleep, about five seconds at
        // least, and stops early once done holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs anything posted by the final answer before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // On failure, the message lists every dialog text shown so far, so the test report shows
        // the screen's state.
        assertTrue("dialogs: " + dialogMessages(), done.getAsBoolean());
    }

    /** The message text of each dialog shown so far, in order. */
    static List<String> dialogMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            // A dialog without a standard message view, such as one with a custom layout, adds ""
            // so positions still match the shown order.
            messages.add(message == null ? "" : message.getText().toString());
        }
        return messages;
    }

    static Dialog dialogSaying(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            // Returns the first shown dialog whose message contains the text, so a leading
            // fragment such as "Nuesta política" is enough.
            if (message != null && message.getText().toString().contains(text)) return d;
        }
        throw new AssertionError("no dialog says " + text + " in " + dialogMessages());
    }
}
