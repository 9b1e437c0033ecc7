/*
 * Runnable that makes LocalStoreFragment reload its categories, the same call ModeDispatchRunnable
 * makes for request type 12.
 */
package com.brirorix.cam.ui;

final class RefreshRunnable implements Runnable {

	private LocalStoreFragment owner;

	RefreshRunnable(LocalStoreFragment fragment) {
		super();
        owner = fragment;
	}

	@Override
	public final void run() {
        owner.reloadCategories();
	}
}
