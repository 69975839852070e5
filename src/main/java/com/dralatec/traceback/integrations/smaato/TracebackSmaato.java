/*
 * Holds only constant metadata: the supported SDK version range and this integration's own
 * version. The range is a single version, because the minimum and maximum match.
 */
package com.dralatec.traceback.integrations.smaato;

public final class TracebackSmaato extends SmaatoIntegrationBase {
    
    static {
        byte[] bytes = {
                126, 94, 30, 22, 6, -5, 1, -5, 1, -5, 1, -4
        };
    }
    
    // Integration data
    public static final String SDK_MIN_SUPPORTED_VERSION = "6.1.1";
    public static final String SDK_MAX_SUPPORTED_VERSION = "6.1.1";
    public static final String INTEGRATION_VERSION = "1.1.0";
}
