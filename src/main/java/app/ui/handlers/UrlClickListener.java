/*
 * Dialog button handler that opens a link from the data it was built with and then dismisses the
 * stored dialog. Types 0 and 1 read the "url" or "url2" key of a Bundle. The JSON constructor
 * always sets type 2, which the default branch handles by reading "url" from a JSONObject.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.drareno.MainActivity;

import org.json.JSONObject;

public final class UrlClickListener implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;
    public final MainActivity activity;
    public final Object data;
    /**
     * Picks both the class of data and the key to read. The Bundle constructor should get only 0
     * or 1, because any other value sends the Bundle to the JSONObject cast.
     */
    public final int type;

    public UrlClickListener(MainActivity activity, Bundle data, AlertDialog dialog, int type) {
        this.type = type;
        this.activity = activity;
        this.data = data;
        this.dialog = dialog;
    }

    public UrlClickListener(MainActivity activity, JSONObject data, AlertDialog dialog) {
        this.type = 2;
        this.activity = activity;
        this.data = data;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0: {
                Bundle bundle = (Bundle) data;
                // A missing key opens nothing, but the dialog is still dismissed.
                if (bundle.containsKey("url")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(bundle.getString("url")));
                    activity.startActivity(intent);
                }
                // Dismisses the dialog given at construction, not the one passed to onClick.
                this.dialog.dismiss();
                return;
            }
            case 1: {
                Bundle bundle = (Bundle) data;
                if (bundle.containsKey("url2")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(bundle.getString("url2")));
                    activity.startActivity(intent);
                }
                this.dialog.dismiss();
                return;
            }
            default: {
                JSONObject json = (JSONObject) data;
                // optString returns an empty string for a missing key, so an absent URL skips the
                // intent and still dismisses the dialog.
                if (!json.optString("url").isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(json.optString("url")));
                    activity.startActivity(intent);
                }
                this.dialog.dismiss();
            }
        }
    }
}
