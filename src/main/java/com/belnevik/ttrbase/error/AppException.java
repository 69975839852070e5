/*
 * Declares a checked exception that holds, at most, a plain message, with no code and no cause.
 */
package com.belnevik.ttrbase.error;

public class AppException extends Exception {

    public AppException()
    {
        super();
    }
    
    public AppException(String message)
    {
        super(message);
    }
}
