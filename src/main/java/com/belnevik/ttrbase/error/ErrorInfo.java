/*
 * Holds a billing result code with its message. isSuccess compares the code with BillingHelper.OK
 * and isFailure negates it, so every other code, whether from the store or from the helper, counts
 * as failure.
 */
package com.belnevik.ttrbase.error;

/**
 * The outcome of a billing operation. A response of 0 is success; the store's codes are positive
 * and BillingHelper's own are negative, -1005 meaning that the buyer cancelled.
 */
public class ErrorInfo {

    int response;
    String message;

    public ErrorInfo(int response, String message) {

        this.response = response;
        this.message = message;
    }

    public int getResponse() {

        return response;
    }

    public String getMessage() {

        return message;
    }

    public boolean isSuccess() {

        return response == BillingHelper.OK;
    }

    public boolean isFailure() {

        return !isSuccess();
    }

    @Override
    public String toString() {

        // The message comes first and the numeric code follows in parentheses.
        return "ErrorInfo: " + message + " (response " + response + ")";
    }
}
