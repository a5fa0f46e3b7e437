/*
 * Callback base for messages received by the communication core. Every method has an empty body,
 * so a subclass overrides only the messages it acts on and the rest are dropped silently. Each
 * method receives one kind of message with its payload already extracted.
 */
package fi.dallatra.weelo.comm;

import org.w3c.dom.Element;

public abstract class IApeCommHandler {

	/**
	 * Process incoming TMCP command.<br>
	 * @param cmd
	 * Command code given.
	 * @param params
	 * Parameters of the UC
	 */
	public void handleTmcp(String cmd, String [] params) {}
	
	public void handleIMsg(boolean silent, String title, String msg, String alarm) {}
	
	public void handlePunnitus(String fileType, String base64fileData) {}
	
	public void handleLocationsUpdate(String xmlData) {}
	
	public void handlePricelist(String xmlData) {}
	
	public void handleFILE_GET(String xmlData) {}
	
	public void handleFeeTable(String xmlData) {}
	
	public void handlePhoneBook(String xmlData) {}
	
	public void handleMyStatus(String xmlData) {}

	public void handleTdsOrder(String base64fileData) {}
	
	public void handleOpenOrders(String base64fileData) {}
	
	/**
	 * This handler, handleXmlReport and handleUpdateRegional get a parsed DOM element. Most other
	 * handlers get text: XML as a string, or base64 file data left undecoded for the subclass.
	 */
	public void handleKPNBulletins(Element e) {}
	
	public void handleKPNNewWorksite(String base64fileData) {}
	
	public void handleKPNNewCustomer(String base64fileData) {}
	
	public void handleKpnUpdateTravel(String base64fileData) {}

	public void handlePreOrders(String base64fileData) {}
	
	public void handleErrorInputEnabled(String base64fileData) {}
	
	public void handleXmlReport(Element e) {}
	
	public void handleAccountReport(String base64fileData) {}
	
	public void handleSQLiteUpdateCSV(String base64fileData) {}
	
	public void handleChangeUpdateSqlite(String base64fileData) {}
	
	public void handleUpdateRegional(Element e) {}
	
	public void handleStationInfo(String base64fileData) {}
	
	/**
	 * Takes its value as an int, so any text-to-number conversion happens before this call.
	 */
	public void handleUpdateRegionID(int regionID) {}
	
	public void handleAppVersionUpdate(int newVersionCode, String downloadURL) {}
	
	public void handleGetOrdersDigest(String base64fileData) {}
}
