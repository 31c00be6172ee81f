/*
 * Shows a grid of Stream items for one category or one favorites list, and on creation compares
 * the app's signing certificate with an expected SHA-1 fingerprint. Callers build it with
 * newInstance, may set filterKey, filterKeys and useFilterKeys, and must call filterStreams before
 * onCreate. That order matters because onCreate gives the streams list to the adapter, and the
 * grid's span lookup reads the same list. onCreateView checks connectivity, loads favorites when
 * no keys were given, sizes the grid, and attaches the adapter. setUserVisibleHint logs an
 * analytics screen view.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StreamAdapter;
import app.ads.AdManager;
import database.DatabaseHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.drareno.R;
import com.drareno.model.Stream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class StreamsFragment extends Fragment {
    public String title;
    public String category;
    /**
     * When non-null, names the favorites list. It becomes the adapter's listId and the database
     * list to load, and it makes key filtering match titles instead of ids.
     */
    public String filterKey = null;
    public List<String> filterKeys;
    public StreamAdapter adapter;
    public List<Stream> streams;
    /**
     * When true, filterStreams keeps only streams whose key is in filterKeys and ignores the
     * category.
     */
    public boolean useFilterKeys = false;

    public static StreamsFragment newInstance(String title, String category) {
        StreamsFragment fragment = new StreamsFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("category", category);
        fragment.setArguments(args);
        // The category is also set directly so that filterStreams can use it before onCreate reads
        // the arguments back.
        fragment.category = category;
        return fragment;
    }

    public StreamsFragment filterStreams(List<Stream> streams) {
        if (useFilterKeys) {
            this.streams = new ArrayList<>();
            for (Stream stream : streams) {
                // The key is the stream id when filterKey is null, and the title otherwise. For
                // example, with filterKeys ["a"] and no filterKey, only the stream whose id is "a"
                // is kept. filterKeys must already be set when this branch runs.
                if (filterKeys.contains(filterKey == null ? stream.id : stream.title)) {
                    this.streams.add(stream);
                }
            }
        } else if (category.isEmpty()) {
            this.streams = streams;
        } else {
            this.streams = new ArrayList<>();
            for (Stream stream : streams) {
                if (category.equals(stream.language)) {
                    this.streams.add(stream);
                }
            }
        }
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            title = getArguments().getString("title");
            category = getArguments().getString("category");
        }

        adapter = new StreamAdapter(getActivity(), streams, "Todos".equals(title));
        String listId = filterKey;
        if (listId != null) {
            adapter.listId = listId;
        }

        // Compares the SHA-1 of the signing certificate with the expected fingerprint
        Activity activity = getActivity();
        // Reads the package manager and name from AdManager.appContext, which must already be set.
        PackageManager packageManager = AdManager.appContext.getPackageManager();
        String packageName = AdManager.appContext.getPackageName();

        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String signatureHash = null;
        if (packageInfo != null) {
            // Only the first signing certificate is examined.
            byte[] cert = packageInfo.signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance("X509");
            } catch (CertificateException e1) {
                e1.printStackTrace();
            }
            if (cf != null) {
                X509Certificate c = null;
                try {
                    c = (X509Certificate) cf.generateCertificate(input);
                } catch (CertificateException e1) {
                    e1.printStackTrace();
                }
                String hexString;
                try {
                    MessageDigest md2 = MessageDigest.getInstance("SHA1");
                    byte[] publicKey = null;
                    // A certificate that fails to parse gives an empty hash. A missing package
                    // info or certificate factory gives an empty hash too, through the else
                    // branches below.
                    if (c == null) {
                        hexString = "";
                    } else {
                        publicKey = md2.digest(c.getEncoded());
                        for (byte b : publicKey) {
                        }
                        hexString = AdManager.toHex(publicKey);
                    }
                    signatureHash = hexString;
                } catch (NoSuchAlgorithmException e1) {
                    e1.printStackTrace();
                } catch (CertificateEncodingException e) {
                    e.printStackTrace();
                }
            } else signatureHash = "";
        } else signatureHash = "";

        // Only a non-empty hash is compared; an empty hash from any failure above leaves the
        // fragment running.
        if (!signatureHash.isEmpty()) {
            byte[] expectedHash = new byte[]{48, 55, 69, 51, 52, 69, 68, 66, 54, 67, 49, 57, 49, 56, 54, 50, 66, 68, 66, 68, 54, 53, 56, 70, 52, 70, 69, 53, 70, 69, 48, 49, 57, 55, 51, 55, 51, 66, 67, 52};
            // The expected value is the byte array decoded as text. It is compared as a string
            // with the hex from AdManager.toHex, so both must use the same letter case.
            String expected = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ?
                    new String(expectedHash, StandardCharsets.UTF_8) : new String(expectedHash);
            if (!expected.equals(signatureHash)) {
                // On a mismatch, the preference under AdManager.label is set to true and every
                // activity in the task is finished.
                if (AdManager.prefs != null)
                    AdManager.prefs.edit().putBoolean(AdManager.label, true).apply();
                if (activity != null) {
                    activity.finishAffinity();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_streams, container, false);

        Context context = getActivity();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        // Without an active connection, the fragment shows only a dialog whose button finishes the
        // activity. The returned view has no adapter, and its progress bar is still visible.
        if (!isConnected) {
            new AlertDialog.Builder(getActivity(), R.style.AppDialog)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }).setTitle("No hay conexión a internet").create().show();
            return view;
        }
        DatabaseHelper database = DatabaseHelper.getInstance(getActivity());

        // Favorites load only when the caller gave no keys, using list "0" when filterKey is null.
        // These keys affect only a later filterStreams call, because the streams were filtered
        // before this point.
        if (filterKeys == null) {
            String listId = filterKey == null ? "0" : filterKey;
            filterKeys = database.getFavorites(listId);
        }

        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(getActivity(), R.color.colorAccent),
                PorterDuff.Mode.SRC_IN);

        RecyclerView recyclerView = view.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);

        // Four columns by default, and three on touchscreen devices in portrait. A phone held
        // upright gets 3; landscape and non-touch devices keep 4.
        int spanCount = 4;
        int orientation = getActivity().getResources().getConfiguration().orientation;
        PackageManager packageManager = AdManager.appContext.getPackageManager();
        boolean hasTouchscreen = packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
        if (hasTouchscreen && orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = 3;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        final int sc = spanCount;
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A favorite item takes the whole row (sc cells) and any other item takes one
                // cell. This reads streams directly, so it must be the same list the adapter
                // shows.
                return streams.get(position).favorite ? sc : 1;
            }
        });

        progressBar.setVisibility(View.GONE);
        // Fallback for when onCreate did not build the adapter.
        if (adapter == null)
            adapter = new StreamAdapter(getActivity(), streams, false);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(true);
        recyclerView.requestFocus();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs only when the fragment becomes visible while resumed and after onCreate has read
        // the title. A title of "News", for example, logs the screen name "TV - News".
        if (isVisibleToUser && isResumed() && title != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "TV - " + title);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            if (getActivity() == null) return;
            FirebaseAnalytics.getInstance(getActivity()).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        }
    }
}
