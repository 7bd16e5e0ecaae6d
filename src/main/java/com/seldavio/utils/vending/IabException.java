package com.seldavio.utils.vending;

/**
 * Exception carrying the {@link IabResult} of a failed in-app billing operation.
 */
public class IabException extends Exception {

    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        // r must not be null, because its message becomes the exception message; the result is
        // kept so callers can read the response code.
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IabResult representing this error. */
    public IabResult getResult() { return mResult; }
}
