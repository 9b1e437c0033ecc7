/*
 * Small MenuItem that stores only an id, order, title, condensed title, icon and enabled flag. The
 * other methods keep no state: setters return this item, setShowAsAction does nothing, and queries
 * return null, zero or false, except isVisible, which returns true. An icon is held either as a
 * Drawable or as a resource id, and each icon setter clears the other form. Resource lookups for
 * the icon and for titles given by id go through the ContextProvider passed in.
 */
package com.brirorix.cam.util;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public final class MenuItemImpl implements MenuItem {
   private final int itemId;
   private final int order;
   /**
    * Preferred over iconResId in getIcon when both might apply.
    */
   private Drawable icon;
   /**
    * Zero means no resource icon.
    */
   private int iconResId = 0;
   private CharSequence title;
   /**
    * Null makes getTitleCondensed fall back to the full title.
    */
   private CharSequence titleCondensed;
   private boolean enabled = true;
   /**
    * Source of the Resources and Context used to resolve icon and title resource ids.
    */
   private ContextProvider menu;

   public MenuItemImpl(final ContextProvider menu, final int id, final int order,
         final CharSequence title) {
      // New items start enabled with no icon and no condensed title.
      this.menu = menu;
      this.itemId = id;
      this.order = order;
      this.title = title;
   }

   @Override
   public final View getActionView() {
      return null;
   }

   @Override
   public final char getAlphabeticShortcut() {
      return 0;
   }

   @Override
   public final int getGroupId() {
      return 0;
   }

   @Override
   public final Drawable getIcon() {
      // A Drawable set directly wins; otherwise a nonzero resource id is loaded from the menu's
      // resources on every call, and null is returned when neither is set.
      if (this.icon != null)
         return this.icon;
      else if (this.iconResId != 0) {
         return this.menu.getResources().getDrawable(this.iconResId);
      } else
         return null;
   }

   @Override
   public final Intent getIntent() {
      return null;
   }

   @Override
   public final int getItemId() {
      return this.itemId;
   }

   @Override
   public final ContextMenu.ContextMenuInfo getMenuInfo() {
      return null;
   }

   @Override
   public final char getNumericShortcut() {
      return 0;
   }

   @Override
   public final int getOrder() {
      return this.order;
   }

   @Override
   public final SubMenu getSubMenu() {
      return null;
   }

   @Override
   public final CharSequence getTitle() {
      return this.title;
   }

   @Override
   public final CharSequence getTitleCondensed() {
      return this.titleCondensed != null ? this.titleCondensed : this.title;
   }

   @Override
   public final boolean hasSubMenu() {
      return false;
   }

   @Override
   public final boolean isCheckable() {
      return false;
   }

   @Override
   public final boolean isChecked() {
      return false;
   }

   @Override
   public final boolean isEnabled() {
      return this.enabled;
   }

   @Override
   public final boolean isVisible() {
      // Visibility is not stored, so setVisible has no effect on this.
      return true;
   }

   @Override
   public final MenuItem setActionView(final int resId) {
      return this;
   }

   @Override
   public final MenuItem setActionView(final View view) {
      return this;
   }

   @Override
   public final MenuItem setAlphabeticShortcut(final char alphaChar) {
      return this;
   }

   @Override
   public final MenuItem setCheckable(final boolean checkable) {
      return this;
   }

   @Override
   public final MenuItem setChecked(final boolean checked) {
      return this;
   }

   @Override
   public final MenuItem setEnabled(final boolean enabled) {
      // The only flag this item stores; it is read back by isEnabled.
      this.enabled = enabled;
      return this;
   }

   @Override
   public final MenuItem setIcon(final int iconResId) {
      // Clearing the Drawable makes getIcon use the resource id.
      this.icon = null;
      this.iconResId = iconResId;
      return this;
   }

   @Override
   public final MenuItem setIcon(final Drawable icon) {
      // Zeroing the resource id makes this Drawable, even a null one, the icon getIcon returns.
      this.iconResId = 0;
      this.icon = icon;
      return this;
   }

   @Override
   public final MenuItem setIntent(final Intent intent) {
      return this;
   }

   @Override
   public final MenuItem setNumericShortcut(final char numericChar) {
      return this;
   }

   @Override
   public final MenuItem setOnMenuItemClickListener(
         final MenuItem.OnMenuItemClickListener listener) {
      // The listener is not kept, and nothing in this class calls it.
      return this;
   }

   @Override
   public final MenuItem setShortcut(final char numericChar, final char alphaChar) {
      return this;
   }

   @Override
   public final void setShowAsAction(final int actionEnum) {
   }

   @Override
   public final MenuItem setTitle(final int resId) {
      // Resolves the string through the menu's Context and stores it through
      // setTitle(CharSequence).
      return this.setTitle(this.menu.getContext().getString(resId));
   }

   @Override
   public final MenuItem setTitle(final CharSequence title) {
      this.title = title;
      return this;
   }

   @Override
   public final MenuItem setTitleCondensed(final CharSequence condensedTitle) {
      this.titleCondensed = condensedTitle;
      return this;
   }

   @Override
   public final MenuItem setVisible(final boolean visible) {
      // Visibility is not stored; isVisible still returns true.
      return this;
   }

   /**
    * The members below came with the framework action bar; the item has no action view or provider.
    */
   @Override
   public final MenuItem setShowAsActionFlags(final int actionEnum) {
      return this;
   }

   @Override
   public final MenuItem setActionProvider(final ActionProvider actionProvider) {
      return this;
   }

   @Override
   public final ActionProvider getActionProvider() {
      return null;
   }

   @Override
   public final boolean expandActionView() {
      // Always false, since the item has no action view to expand or collapse.
      return false;
   }

   @Override
   public final boolean collapseActionView() {
      return false;
   }

   @Override
   public final boolean isActionViewExpanded() {
      return false;
   }

   @Override
   public final MenuItem setOnActionExpandListener(final MenuItem.OnActionExpandListener listener) {
      return this;
   }

}
