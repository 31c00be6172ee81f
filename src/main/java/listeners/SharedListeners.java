/*
 * A SearchView close listener shared as one constant. onClose ignores kind and always answers
 * true, so every instance behaves the same and SEARCH_CLOSE can serve any screen.
 */
package listeners;

import androidx.appcompat.widget.SearchView;

/**
 * Listeners shared by several screens. SEARCH_CLOSE is the search view's close listener: like
 * MainActivity's own, it returns true, so SearchView neither clears nor collapses itself on close.
 */
public final class SharedListeners implements SearchView.OnCloseListener {

  public final int kind;

  @Override public final boolean onClose() {
    return true;
  }

  public SharedListeners(int kind) {
    this.kind = kind;
  }

  public static final SharedListeners SEARCH_CLOSE = new SharedListeners(0);
}
