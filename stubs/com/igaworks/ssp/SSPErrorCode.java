// Stand-in for IGAWorks AdPopcorn SSP's com.igaworks.ssp.SSPErrorCode (not on Maven Central): why an ad
// did not load or open.
package com.igaworks.ssp;

public class SSPErrorCode {
    public static final int NOT_INITIALIZED = 1000;
    public static final int INVALID_PARAMETER = 1100;
    public static final int NO_AD = 5002;

    private final int errorCode;
    private final String errorMessage;

    public SSPErrorCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
