package app.connect;

public class ConnectError
{
	/**
	 * Error type
	 *
	 */
	
	public enum ErrorType
	{
		INTERNAL_ERROR, 
		SDK_ERROR, 
		SERVER_ERROR, 
		INTEGRATION_ERROR, 
		NETWORK_ERROR
	}
	
	/**
	 * Error members
	 *
	 */
	
	public String message;
	public ErrorType type;
	
	/**
	 * Args constructor.
	 * Constructor requires an error type and a message
	 *
	 */
	
	public ConnectError(ErrorType t, String m)
	{
		// Neither argument is checked; a null type makes toString throw NullPointerException.
		type = t;
		message = m;
	}
	
	/**
	 * Override of toString.
	 * This method generically returns the error type and message.
	 *
	 */
	
	@Override
	public String toString() { return "Type=" + type.toString() + ";Message=" + message; }
}
