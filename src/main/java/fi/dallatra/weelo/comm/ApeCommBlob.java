/*
 * Builds an XML message as text in one buffer. BeginMessage writes the declaration and header
 * fields, the Write methods add content, EndMessage closes the message and toString returns the
 * text. startingElement marks a start tag left open so WriteAttribute can extend it; every other
 * write first closes that tag with ">". The buffer is never cleared, so one instance yields one
 * message.
 */
package fi.dallatra.weelo.comm;

public class ApeCommBlob {

	private StringBuilder sbEncap = new StringBuilder(256);
	private boolean startingElement = false;
	
	/**
	 * seqnum is written as 0 here, while the overload takes it from the caller; both request GZip
	 * compression.
	 */
	public void BeginMessage(String action, String type) {
		sbEncap.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sbEncap.append("<message><action>" + action + "</action>" +
								 "<type>" + type + "</type>" +
								 "<seqnum>0</seqnum>");
		sbEncap.append("<requestedCompression>" + "GZip" + "</requestedCompression>");
		startingElement = false;
	}
	public void BeginMessage(String action, String type, int seqNum) {
		sbEncap.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		sbEncap.append("<message><action>" + action + "</action>" +
								 "<type>" + type + "</type>" +
								 "<seqnum>" + seqNum + "</seqnum>");
		sbEncap.append("<requestedCompression>" + "GZip" + "</requestedCompression>");
		startingElement = false;
	}
	public void EndMessage() {
		if (startingElement)
			sbEncap.append(">");
		sbEncap.append("</message>");
		startingElement = false;
	}
	public void WriteStartElement(String element) {
		if (startingElement)
			sbEncap.append(">");
		sbEncap.append("<" + element);
		startingElement = true;
	}
	/**
	 * Must come directly after WriteStartElement, while the tag is still open. Example:
	 * WriteStartElement("a"), WriteAttribute("k","v"), WriteText("t"), WriteEndElement("a") gives
	 * <a k="v">t</a>.
	 */
	public void WriteAttribute(String attrib, String value) {
		sbEncap.append(" ");
		sbEncap.append(attrib);
		sbEncap.append("=\"");
		sbEncap.append(value);
		sbEncap.append("\"");
	}
	/**
	 * An element with no content comes out as <a></a>, never as a self-closing tag.
	 */
	public void WriteEndElement(String element) {
		if (startingElement)
			sbEncap.append(">");
		sbEncap.append("</" + element + ">");
		startingElement = false;
	}
	public void WriteText(String text) {
		if (startingElement)
			sbEncap.append(">");
		sbEncap.append(text);
		startingElement = false;
	}
	public void WriteElementString(String element, String value) {
		if (startingElement)
			sbEncap.append(">");
		sbEncap.append("<" + element + ">" + value + "</" + element + ">");
		startingElement = false;
	}
	/**
	 * data goes in as given inside the file element; any encoding or compression of it is up to
	 * the caller.
	 */
	public void WriteFileElement(String data, String compressed) {
		if (startingElement)
			sbEncap.append(">");
		sbEncap.append("<file compressed=\"" + compressed +"\">");
		sbEncap.append(data + "</file>");
		startingElement = false;
	}
	
	@Override
	public String toString() {
		return sbEncap.toString();
	}
}
