package fallar;

import unnamed.IabResult;

// Exception thrown when something went wrong with in-app billing.
public class IabException extends Exception {


	public IabResult result;

	public IabException(int response, String message)
	{
		this(new IabResult(response, message));
	}

	public IabException(IabResult result)
	{
		this(result, null);
	}

	public IabException(int response, String message, Exception cause)
	{
		this(new IabResult(response, message), cause);
	}

	/**
	 * Every other constructor ends here. The message comes from the result, so a null result
	 * throws NullPointerException.
	 */
	public IabException(IabResult result, Exception cause)
	{
		super(result.getMessage(), cause);
		this.result = result;
	}

	public IabResult getResult()
	{
		return result;
	}
}
