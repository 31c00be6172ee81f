/*
 * Both roles only read activity. createDataSource builds a new HTTP factory with the activity's
 * current requestHeaders on every call and wraps it in DefaultDataSource. onResponse looks only at
 * the status code.
 */
package app.ui.handlers;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import com.drareno.Player2Activity;
import com.drareno.util.HttpRequests;

/**
 * Kind 0 makes the data sources of Player2Activity's progressive playback (http with the
 * activity's requestHeaders, local and content URIs as well). Kind 1 is the callback of the
 * `tv/stream_info/<id>` request, which tells the API that the stream is being watched; playback
 * does not wait for it and its answer is not used.
 */
public final class ProgressiveSourceFactory implements DataSource.Factory, HttpRequests.AsyncRequest.ResponseCallback {

  public final int kind;

  public final Player2Activity activity;

  @Override public final DataSource createDataSource() {
    DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
        .setAllowCrossProtocolRedirects(true)
        .setDefaultRequestProperties(activity.requestHeaders);
    // DefaultDataSource chooses by URI scheme: file, asset and content URIs are read locally,
    // while http and https go to httpFactory with the headers.
    return new DefaultDataSource.Factory(activity, httpFactory).createDataSource();
  }

  @Override public final void onResponse(HttpRequests.AsyncRequest.Response response) {
    // Any status other than 200 is printed to standard output; the body is never read, and a 200
    // prints nothing.
    if (response.statusCode != 200) {
      System.out.println("stream_info: HTTP " + response.statusCode);
    }
  }

  public ProgressiveSourceFactory(Player2Activity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }
}
