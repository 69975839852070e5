/*
 * Fixes the SDK version range this integration supports and its own version. setTracebackDelegate
 * adds no behaviour and returns whatever the superclass gives for the same flag.
 */
package com.dralatec.traceback.integrations.chartboost;

public final class TracebackChartboost extends ChartboostIntegrationBase {
	
	static {
		byte[] bytes = {
				74, -104, -116, -105, -8, 8, -8, 5, 
				-8, 6, -6, 2, -4, 3, -3, 3
		};
	}

	// Integration Data
	public static final String SDK_MIN_SUPPORTED_VERSION = "6.4.0";
	public static final String SDK_MAX_SUPPORTED_VERSION = "6.6.3";
	public static final String INTEGRATION_VERSION = "2.1.1";
	
	@Override
	public final boolean setTracebackDelegate(boolean required) {
		return super.setTracebackDelegate(required);
	}	
}
