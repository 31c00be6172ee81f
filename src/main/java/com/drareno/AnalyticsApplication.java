package com.drareno;

import androidx.multidex.MultiDexApplication;

import i5.e;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

public class AnalyticsApplication extends MultiDexApplication {

  @Override
  public void onCreate() {
    super.onCreate();

    // Calligraphy applies fonts/Aaargh.ttf to text views that set no fontPath attribute of their
    // own.
    e.a_2 config = e.a();
    config.a(
        new CalligraphyInterceptor(
            new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Aaargh.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        ));

    e.c(config.b());
  }
}
