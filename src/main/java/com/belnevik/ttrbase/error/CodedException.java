/*
 * Declares a checked exception that carries an ErrorInfo. Every constructor leads to the one that
 * takes an ErrorInfo and a cause, which uses the info's message as the exception message.
 */
package com.belnevik.ttrbase.error;

public class CodedException extends Exception {

    ErrorInfo error;

    public CodedException(ErrorInfo error) {

        this(error, null);
    }

    public CodedException(int code, String msg) {

        this(new ErrorInfo(code, msg));
    }

    public CodedException(ErrorInfo error, Exception e) {

        // error must be non-null here, because its message is read before the field is set.
        super(error.getMessage(), e);
        this.error = error;
    }

    public CodedException(int code, String msg, Exception e) {

        this(new ErrorInfo(code, msg), e);
    }

    public ErrorInfo getError() {

        return error;
    }
}
