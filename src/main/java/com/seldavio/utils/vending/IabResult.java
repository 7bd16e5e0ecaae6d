package com.seldavio.utils.vending;

/**
 * Result of an in-app billing operation: the store's response code and a message that describes
 * it. {@link IabException} carries one and uses its message as the exception message.
 */
public class IabResult {

    /** Response code as returned by the store's billing service. */
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
}
