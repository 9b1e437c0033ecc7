/*
 * Runnable that reports a finished tweet by passing the ServerCheckTask's fragment to
 * showTweetResult.
 */
package com.brirorix.cam.ui;

final class TwitterStatusTask implements Runnable {

	private ServerCheckTask owner;

	TwitterStatusTask(ServerCheckTask serverCheckTask) {
		owner = serverCheckTask;
	}

	@Override
	public final void run() {
		TwitterShareFragment.showTweetResult(owner.fragment);
	}
}
