/*
 * Shows a pick list of links for one playable item. start() packs the links, the item and a type
 * value into the intent, and onCreate reads the links and item back under the same keys. The list
 * is shown through MirrorAdapter, and taps go to MirrorItemClickListener.
 */
package com.drareno;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import app.adapter.MirrorAdapter;
import app.ui.handlers.MirrorItemClickListener;

import com.drareno.model.Enlace;
import com.drareno.model.Playable;

import java.util.ArrayList;
import java.util.List;

public class MirrorsActivity extends ListActivity {

    public Playable playable;
    public List<Enlace> mirrors;

    public static void start(Context context, Playable playable, List<Enlace> mirrors) {
        Intent intent = new Intent(context, MirrorsActivity.class);
        // This cast needs the list to be an ArrayList at run time, and any other List
        // implementation throws ClassCastException here.
        intent.putParcelableArrayListExtra("mirrors", (ArrayList<? extends Parcelable>) mirrors);
        intent.putExtra("playable", playable);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setTitle("Selecciona una opción");

        // These keys must match those written by start(). Without a "mirrors" extra, mirrors is
        // null and iterating it below throws.
        mirrors = getIntent().getParcelableArrayListExtra("mirrors");
        playable = getIntent().getParcelableExtra("playable");

        for (Enlace mirror : mirrors) {

        }

        setListAdapter(new MirrorAdapter(this, mirrors));
        // The listener gets this activity, which by now holds both public fields, playable and
        // mirrors.
        getListView().setOnItemClickListener(new MirrorItemClickListener(this));
    }
}
