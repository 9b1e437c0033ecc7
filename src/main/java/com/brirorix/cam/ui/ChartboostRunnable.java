/*
 * Passes a location and a tag to the Chartboost SDK object for the owner's activity, then calls
 * its c and d methods in that order.
 */
package com.brirorix.cam.ui;

final class ChartboostRunnable implements Runnable {

	private LocalStoreFragment owner;
	private String location;
	private String tag;

	ChartboostRunnable(LocalStoreFragment fragment, String location, String tag) {
		super();
        owner = fragment;
		this.location = location;
		this.tag = tag;
	}

	@Override
	public final void run() {
		com.chartboost.sdk.n chartboost = com.chartboost.sdk.n.a(owner.getActivity());
		chartboost.a(location);
		chartboost.b(tag);
		chartboost.c();
		chartboost.d();
	}
}
