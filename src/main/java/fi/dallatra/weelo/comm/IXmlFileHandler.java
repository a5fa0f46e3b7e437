package fi.dallatra.weelo.comm;

/**
 * Receives a file name rather than XML content; the handler reads the file itself.
 */
public interface IXmlFileHandler {
	/**
	 * @param xmlFileName
	 * File name of location.
	 */
	public void handle(String xmlFileName);
}
