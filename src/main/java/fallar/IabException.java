/*
 * Wraps a BillingResult in a checked exception. Each constructor chains down to the
 * (BillingResult, Exception) one, which takes the exception message from the result's message and
 * keeps the result for callers.
 */
package fallar;

import unnamed.BillingResult;

// Exception thrown when something went wrong with in-app billing.
public class IabException extends Exception {


	public BillingResult result;

	public IabException(int response, String message)
	{
		// Builds the BillingResult from the raw response code and message, with no cause.
		this(new BillingResult(response, message));
	}

	public IabException(BillingResult result)
	{
		this(result, null);
	}

	public IabException(int response, String message, Exception cause)
	{
		this(new BillingResult(response, message), cause);
	}

	public IabException(BillingResult result, Exception cause)
	{
		super(result.getMessage(), cause);
		this.result = result;
	}

	public BillingResult getResult()
	{
		return result;
	}
}
