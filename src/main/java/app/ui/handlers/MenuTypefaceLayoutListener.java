/*
 * On each global layout pass, collects the navigation drawer views whose text matches the titles
 * of menu items menu1 through menu8 and sets the given typeface on them. Item ids are resolved by
 * name at run time from the activity's package. Kind picks whether activity is cast to
 * MainActivity or WelcomeActivity, and both branches do the same work.
 */
package app.ui.handlers;

import android.graphics.Typeface;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.drareno.MainActivity;
import com.drareno.WelcomeActivity;

import java.util.ArrayList;

public final class MenuTypefaceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  public final int kind;

  public final Object activity;

  public final Menu menu;

  public final NavigationView navigationView;

  /**
   * Filled by findViewsWithText on each pass; this listener never clears it.
   */
  public final ArrayList views;

  public final Typeface typeface;

  @Override public final void onGlobalLayout() {
    switch (kind) {
      case 0:
        // Every id name from "menu1" to "menu8" must exist in the menu: getIdentifier gives 0 for
        // an unknown name, findItem then gives null, and getTitle throws.
        for (int i = 0; i < 8; i++) {
          String menuStr = "menu" + (i + 1);
          navigationView.findViewsWithText((ArrayList) views, menu.findItem(((MainActivity) activity).getResources().getIdentifier(menuStr, "id", ((MainActivity) activity).getPackageName())).getTitle(), View.FIND_VIEWS_WITH_TEXT);
        }

        // Every collected view is cast to TextView before its typeface is set.
        for (View v : (ArrayList<View>) views) {
          ((TextView) v).setTypeface(typeface, Typeface.NORMAL);
        }
        break;
      case 1:
        for (int i = 0; i < 8; i++) {
          String menuStr = "menu" + (i + 1);
          navigationView.findViewsWithText((ArrayList) views, menu.findItem(((WelcomeActivity) activity).getResources().getIdentifier(menuStr, "id", ((WelcomeActivity) activity).getPackageName())).getTitle(), View.FIND_VIEWS_WITH_TEXT);
        }

        for (View v : (ArrayList<View>) views) {
          ((TextView) v).setTypeface(typeface, Typeface.NORMAL);
        }
        break;
      default:
        break;
    }
  }

  public MenuTypefaceLayoutListener(MainActivity activity, Menu menu,
      NavigationView navigationView, ArrayList views, Typeface typeface) {
    this.kind = 0;
    this.activity = activity;
    this.menu = menu;
    this.navigationView = navigationView;
    this.views = views;
    this.typeface = typeface;
  }

  public MenuTypefaceLayoutListener(WelcomeActivity activity, Menu menu,
      NavigationView navigationView, ArrayList views, Typeface typeface) {
    this.kind = 1;
    this.activity = activity;
    this.menu = menu;
    this.navigationView = navigationView;
    this.views = views;
    this.typeface = typeface;
  }
}
