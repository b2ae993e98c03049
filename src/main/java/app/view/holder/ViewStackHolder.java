package app.view.holder;

import android.view.View;

import java.util.Stack;

/**
 * Holds a stack of views and an anchor view.
 */
public final class ViewStackHolder {
  public final Stack<View> viewStack = new Stack<>();
  public View anchorView;
}
