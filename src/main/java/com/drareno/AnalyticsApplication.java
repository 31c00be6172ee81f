/*
 * Sets up app-wide font handling when the process starts: a ViewPump interceptor backed by
 * Calligraphy gives inflated views the Aaargh font by default, and the fontPath attribute can pick
 * another font per view.
 */
package com.drareno;

import androidx.multidex.MultiDexApplication;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class AnalyticsApplication extends MultiDexApplication {

  @Override
  public void onCreate() {
    super.onCreate();

    ViewPump.Builder config = ViewPump.builder();
    config.addInterceptor(
        new CalligraphyInterceptor(
            new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Aaargh.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        ));

    ViewPump.init(config.build());
  }
}
