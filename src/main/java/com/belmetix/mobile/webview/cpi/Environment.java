/*
 * Lists five deployment stages, from development through to production.
 */
package com.belmetix.mobile.webview.cpi;

public enum Environment {
	DevelopmentEnvironment,
	BuildtestEnvironment,
	StagingEnvironment,
	PreproductionEnvironment,
	ProductionEnvironment
}
