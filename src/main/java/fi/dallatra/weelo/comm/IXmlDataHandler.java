package fi.dallatra.weelo.comm;

/**
 * This handler receives decoded XML as string.
 */
public interface IXmlDataHandler {
	/**
	 * @param xml
	 * XML data received from central as String.
	 */
	public void handle(String xml);
}
