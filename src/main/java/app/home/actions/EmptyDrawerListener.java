/*
 * Inherits every empty callback of SimpleDrawerListener and overrides none, so drawer events do
 * nothing.
 */
package app.home.actions;

import androidx.drawerlayout.widget.DrawerLayout;

public final class EmptyDrawerListener extends DrawerLayout.SimpleDrawerListener {
}
