/*
 * Maps an Environment value to the base URL of the stats endpoint. A new instance starts on the
 * production URL and setEnvironment replaces it, so getUrl returns the production URL unless
 * another environment was set first.
 */
package com.belmetix.mobile.webview.cpi;

public final class EndpointConfig {
	
	private static String devUrl = "http://10.0.2.2:4567/stats";
	private static String buildtestUrl = "http://10.0.2.2:4567/stats";
	private static String stagingUrl = "http://stats.stage.belmetix.net";
	private static String preprodUrl = "http://stats.preprod.belmetix.net";
	private static String productionUrl = "http://stats.pflexads.com";
	
	private String url = productionUrl;
	
	public final String getUrl()
	{
		return url;
	}
	
	public final void setEnvironment(final Environment env)
	{
		// An Environment constant not listed here leaves url unchanged, and a null env throws
		// NullPointerException from the switch.
		switch (env) {
						
			case DevelopmentEnvironment:
				url = devUrl;
				break;
			case BuildtestEnvironment:
				url = buildtestUrl;
				break;				
			case StagingEnvironment:
				url = stagingUrl;
				break;
			case PreproductionEnvironment:
				url = preprodUrl;
				break;
			case ProductionEnvironment:
				url = productionUrl;
				break;				
		}
	}
}
