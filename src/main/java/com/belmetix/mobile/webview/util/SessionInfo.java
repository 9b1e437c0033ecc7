/*
 * Each instance draws a fresh random UUID as its ssid when built, so one instance is one session;
 * pid is kept as given.
 */
package com.belmetix.mobile.webview.util;

import java.util.UUID;

/**
 * The SDK session: a new session id for each session, and the publisher id it runs for.
 */
public class SessionInfo {
	private final String ssid = UUID.randomUUID().toString();
	private final String pid;

	public SessionInfo(String pid) {
		this.pid = pid;
	}

	public String getSsid() {
		return ssid;
	}

	public String getPid() {
		return pid;
	}
}
