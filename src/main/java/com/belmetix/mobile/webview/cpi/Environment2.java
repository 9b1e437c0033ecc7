package com.belmetix.mobile.webview.cpi;

public enum Environment2 {
	DevelopmentEnvironment,
	BuildtestEnvironment,
	StagingEnvironment,
	PreproductionEnvironment,
	ProductionEnvironment
}
