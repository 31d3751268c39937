package unnamed;

import fallar.BillingHelper;

/**
 * IabResult.
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a
 * message (String). You can get the message by calling
 * {@link #getMessage()}. You
 * can also inquire whether a result is a success or a failure by
 * calling {@link #isSuccess()} and {@link #isFailure()}.
 */
public class BillingResult {
    public int mResponse;
    public String mMessage;

    public BillingResult(int response, String message) {
        mResponse = response;
        // A null or blank message is replaced by the response description. Otherwise the
        // description is appended in parentheses.
        if (message == null || message.trim().length() == 0) {
            mMessage = BillingHelper.getResponseDescription(response);
        } else {
            mMessage = message + " (response: " + BillingHelper.getResponseDescription(response) + ")";
        }
    }
    public String getMessage() { return mMessage; }
    /**
     * Only response code 0 counts as success; every other code is a failure.
     */
    public boolean isSuccess() { return mResponse == 0; }
    public boolean isFailure() { return !isSuccess(); }
    @Override
    public String toString() { return "IabResult: " + getMessage(); }
}
