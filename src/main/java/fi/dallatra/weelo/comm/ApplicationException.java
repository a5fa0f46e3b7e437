package fi.dallatra.weelo.comm;

/**
 * Exception type to be thrown on program logic-related errors.
 * @see ApeCommException
 */
public class ApplicationException extends Exception {

	public ApplicationException() {
		super();
	}

	public ApplicationException(String detailMessage) {
		super(detailMessage);
	}
}
