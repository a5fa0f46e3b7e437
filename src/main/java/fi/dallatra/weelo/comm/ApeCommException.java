/*
 * Checked exception for communication failures. The APECOMM_ constants are fixed string codes that
 * can serve as the detail message, and the two-argument constructor keeps the underlying cause.
 */
package fi.dallatra.weelo.comm;

public class ApeCommException extends Exception {
	
	public final static String APECOMM_UNKNOWN = "apecomm_unknown";
	public final static String APECOMM_SOCKETERR = "apecomm_socketerr";
	public final static String APECOMM_UNKNOWNHOST = "apecomm_unknownhost";
	public final static String APECOMM_NOTCONNECTED = "apecomm_notconnected";
	public final static String APECOMM_INVALIDDATA = "apecomm_invalid_data";
	public final static String APECOMM_AUTHFAILURE = "apecomm_auth";
	public final static String APECOMM_CONNTIMEOUT = "apecomm_conntimeout";

	public ApeCommException() {
		super();
	}

	public ApeCommException(String detailMessage) {
		super(detailMessage);
	}

	public ApeCommException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
