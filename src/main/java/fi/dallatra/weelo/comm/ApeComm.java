/*
 * Keeps a TLS connection to one of several configured servers for a logged-in driver session and
 * exchanges TMCP messages with it, each terminated by "<EOF>". start launches a sender thread that
 * connects, sends AUTH and waits for AREP, then starts a receiver thread, drains an in-memory send
 * queue every 100 ms and reconnects with growing randomized delays after failures. A second thread
 * resends files from a per-client queue directory every 10 s until the server acknowledges them
 * with SREP OK, QSENDREP or APECOMMACK. Incoming messages are split into lines and dispatched by
 * command word to registered handler callbacks, and APECOMM messages carry XML whose action
 * element selects a second level of dispatch. The threads coordinate through the shared connected,
 * authed and connectionStayActive flags, and stop clears connectionStayActive, sends QUIT when
 * authed and closes the socket from a background thread.
 */
package fi.dallatra.weelo.comm;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import fi.dallatra.weelo.AppGlobals;
import fi.dallatra.weelo.util.ApeFormat;
import fi.dallatra.weelo.util.ApeUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.InvalidParameterException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ApeComm {
	/**
	 * Used both as the log4j logger name and as the android Log tag.
	 */
	private static final String		TAG = "ApeComm";
	final String LOCATIONS_XML_FILE = "locations.xml";
	final String PRICELIST_XML_FILE = "pricelist.xml";
	final String[] TLS_SELECT_CIPHERSUITES = {
			"TLS_RSA_WITH_AES_128_CBC_SHA",
			"TLS_DHE_RSA_WITH_AES_128_CBC_SHA"
	};
	/**
	 * Milliseconds, used as the TCP connect timeout for each address and as the read timeout while
	 * waiting for AREP.
	 */
	final int CONNECT_TIMEOUT = 10000;
	/**
	 * Exclusive upper bound of the random jitter added to each reconnect delay, so a delay lies
	 * between the minimum and the minimum plus 19999 ms.
	 */
	final int RECONNECT_RANDOM_DELAY = 20000;
	/**
	 * 20000 + 1000 = 21000 ms.
	 */
	final int AUTH_TIMEOUT = RECONNECT_RANDOM_DELAY+1000;

	/**
	 * Not final because the sender loop rewrites it from the count of failed reconnects: 10000,
	 * 60000 or 120000 ms.
	 */
	int RECONNECT_MINIMUM_DELAY = 10000;
	
	/**
	 * Set as soon as a TCP connect succeeds, before TLS and AUTH, so it names the last address
	 * reached even when authentication then fails.
	 */
	private String		  		connectedServerAddr = "";
	// ******* Connection variables
	private String[] 	  		serverAddressesArr;
	private int 		  		serverPort;
	/**
	 * Loop condition for the sender, receiver and persistent-queue threads; only start sets it,
	 * and stop or a failed first connect clears it.
	 */
	private boolean	  		connectionStayActive = true;
	private SSLSocketFactoryEx  sslFactory;
	/**
	 * True from the moment the TLS socket exists, before authentication; cleared by closeSocket,
	 * by receive errors and by the receive-timeout check in sendQueued.
	 */
	private boolean             connected;
	/**
	 * Set only after an AREP has been parsed; RxThread does not read the socket until it is true.
	 */
	private boolean             authed;
	/**
	 * Refreshed at each connect and for each chunk received; sendQueued treats more than 120 s
	 * without data as a lost connection.
	 */
	private long                lastRxTimestamp;
	private int					apeVersion;
	private Context				context;
	private Object				syncObject = new Object();
	/**
	 * Maps a queue file name to the time in ms it was last queued for sending; created fresh each
	 * time the persistent-queue thread starts.
	 */
	private HashMap<String, Long> persistentSendsInFlight;
	/**
	 * Last status passed to the first two setClientStatus overloads, except STATE_KEEPCURRENT.
	 */
	private int                 latestClientStatus;
	// sending
	private LinkedBlockingDeque<ApeCommMsg> sendQueue;
	/**
	 * Non-null while a session is running; start returns early when it is set, and the cleanup
	 * thread in stop nulls it after joining.
	 */
	private Thread				senderThread;
	// ******* Session information
	private SessionInfo		  	si = new SessionInfo();
	private Socket		  		socket;
	private Random				random;			// used for reconnection delay
	private PersistentSendQueueHandler persistentSendQueueHandler;
	private Thread              persistentSendQueueThread;
	private ApeCommCertificates apeCommCertificates;
	// ******* Logging
	private Logger  			log;
	/**
	 * One directory per client identifier under the app files dir; every file in it is a complete
	 * pending TMCP message that is resent until acknowledged.
	 */
	private File				queueSubPath;
	private final DateFormat    SERVER_DATETIME_FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final DateFormat    SERVER_DATE_FMT = new SimpleDateFormat("yyyy-MM-dd"); 
	/**
	 * Holds at most 5 documents; add throws when full, and processXmlRecords catches and logs
	 * that, so a sixth document is dropped until the consumer polls.
	 */
	private LinkedBlockingDeque<Document> receivedCargobooks;
	
	// **** handlers ****
	private IConnectionHandler 			connHandler;
	private IApeCommHandler 			imsgHandler;
	private IApeCommHandler 			xmlReportHandler;
	private IApeCommHandler 			tdsOrderHandler;
	private IApeCommHandler 			openOrdersHandler;
	private IApeCommHandler 			preOrdersHandler;
	private IApeCommHandler  			stationInfoHandler;
	private IApeCommHandler 			fileGetHandler;
	private IApeCommHandler 			phoneBookHandler;
	private IApeCommHandler 			accountReportHandler;
	private IApeCommHandler				errorInputEnabledHandler;
	private IApeCommHandler 			feetableHandler;
	private IXmlFileHandler				locationsUpdateHandler;
	private IApeCommHandler 	        appVersionUpdateHandler;
	private IApeCommHandler 			punnitusHandler;
	private IApeCommHandler             ordersDigestHandler;
	private IApeCommHandler             myStatusHandler;
	private IApeCommHandler             sqliteUpdateCSVHandler;
	private IApeCommHandler             changeUpdateSqliteHandler;
	private IXmlFileHandler             pricelistUpdateHandler;
	private IApeCommHandler             kpnNewCustomerHandler;
	private IApeCommHandler             kpnNewWorksiteHandler;
	private IApeCommHandler             kpnBulletinsHandler;
	private IApeCommHandler             kpnUpdateTravelHandler;
	private IApeCommHandler             updateRegionalHandler;
	private IApeCommHandler             updateRegionIDHandler;
	
	/**
	 * Values sent as cargobookState by AckCargobook.
	 */
	public  static final int    CARGOBOOKSTATE_Error                    =  -1;
	public  static final int    CARGOBOOKSTATE_Declined                 =  -2;
	public  static final int    CARGOBOOKSTATE_Undelivered              =   0;
	public  static final int    CARGOBOOKSTATE_Received                 =   1;
	public  static final int    CARGOBOOKSTATE_Completed                =   2;
	public  static final int    CARGOBOOKSTATE_RetroactivelyAborted     =   3;	
	
	// ************** PING/PONG management
	
	private void rxPing() { lastRxTimestamp = System.currentTimeMillis(); }
	
	/**
	 * Example: with the last chunk received at t=0, a check at t=120000 ms returns false and one
	 * at t=120001 returns true.
	 */
	private boolean rxIsTimeouted() {
		long delta = System.currentTimeMillis() - lastRxTimestamp;		
		if(delta > 120000) {
			log.error("rxIsTimeouted: NO DATA RECEIVED FOR " + delta);
			return true;
		} else
			return false;
	}

	// ******* Client states
	
	public static final int STATE_KEEPCURRENT = -1; // status is sent but the stored status is kept

	/**
	 * Values sent as the state element of SetStatus messages.
	 */
	public static final int STATE_OFFLINE = 0;
	public static final int STATE_VACANT = 1;
	public static final int STATE_OCCUPIED = 2;
	public static final int STATE_WAITING = 3;
	public static final int STATE_HOURWORK = 4;
	public static final int STATE_BREAK = 5;
	public static final int STATE_BAIL = 6;
	
	// *******
	
	public ApeComm (String serverAddresses, int serverPort,
			ApeCommCertificates acc, int apeVersion, final Context context,
			final String clientIdentifier) throws NoSuchAlgorithmException,
			KeyManagementException {
		// The constructor only prepares state; no socket is opened and no thread runs until start.
		this.apeCommCertificates = acc;
		// Example: "a;b" yields two addresses, tried a first; String.split drops trailing empty
		// entries.
		this.serverAddressesArr = serverAddresses.split(";");
		this.serverPort = serverPort;
		this.senderThread = null;
		this.sendQueue = new LinkedBlockingDeque<ApeCommMsg>();
		this.random = new Random();
		this.apeVersion = apeVersion;
		this.context = context;
		
		log = LogManager.getLogger(TAG);
		
		log.info("ApeComm initialized. Total server addresses: " + serverAddressesArr.length);
				
		// mkdir returns false when the directory already exists, so the isDirectory check below is
		// the real test of success.
		queueSubPath = new File(context.getFilesDir(), clientIdentifier);
		log.info("ApeComm queue path: " + queueSubPath + " " + queueSubPath.mkdir());
		if (!queueSubPath.isDirectory()) {
			log.error("ApeComm: queue path creation failed: " + queueSubPath);
		}
		
		
		sslFactory = this.apeCommCertificates.getSSLSocketFactory();
		
		// Capacity 5 bounds the number of cargobook documents waiting for nextCargobook.
		receivedCargobooks = new LinkedBlockingDeque<Document>(5);
	}

	// ******* Getters/Setters
	
	public void setConnHandler (IConnectionHandler ch)
	{
		this.connHandler = ch;
	}
		
	public void setImsgHandler(IApeCommHandler imsgHandler) {
		this.imsgHandler = imsgHandler;
	}
	
	public void setTdsOrderHandler(IApeCommHandler tdsOrderHandler) {
		this.tdsOrderHandler = tdsOrderHandler;
	}

	public void setFileGetHandler(IApeCommHandler fileGetHandler) {
		this.fileGetHandler = fileGetHandler;
	}
	
	public void setOpenOrdersHandler(IApeCommHandler openOrdersHandler) {
		this.openOrdersHandler = openOrdersHandler;
	}
	
	public void setPreOrdersHandler(IApeCommHandler preOrdersHandler) {
		this.preOrdersHandler = preOrdersHandler;
	}
	
	public void setStationInfoHandler(IApeCommHandler stationInfoHandler) {
		this.stationInfoHandler = stationInfoHandler;
	}	
	
	public void setPhoneBookHandler(IApeCommHandler phoneBookHandler) {
		this.phoneBookHandler = phoneBookHandler;
	}
	
	public void setAccountReporthandler(IApeCommHandler accountReportHandler) {
		this.accountReportHandler = accountReportHandler;
	}
	
	public void setErrorInputEnabledHandler(IApeCommHandler errorInputEnabledHandler) {
		this.errorInputEnabledHandler = errorInputEnabledHandler;
	}
	
	public void setFeetableHandler(IApeCommHandler feetableHandler) {
		this.feetableHandler = feetableHandler;
	}
	public void setLocationsUpdateHandler(IXmlFileHandler locationsUpdateHandler) {
		this.locationsUpdateHandler = locationsUpdateHandler;
	}	
	public void setAppVersionUpdateHandler(IApeCommHandler appVersionUpdateHandler) {
		this.appVersionUpdateHandler = appVersionUpdateHandler;
	}
	
	public void setOrdersDigestHandler(IApeCommHandler ordersDigestHandler) {
		this.ordersDigestHandler = ordersDigestHandler;
	}	
	
	public void setMyStatusHandler(IApeCommHandler apeCommHandler) {
		this.myStatusHandler = apeCommHandler;
		
	}
	public void setSqliteUpdateCSVHandler (IApeCommHandler sqliteUpdateCSVHandler) {
		this.sqliteUpdateCSVHandler = sqliteUpdateCSVHandler;
	}	
	
	public void setChangeUpdateSqliteHandler (IApeCommHandler changeUpdateSqliteHandler) {
		this.changeUpdateSqliteHandler = changeUpdateSqliteHandler;
	}	
	
	public void setPricelistUpdateHandler(IXmlFileHandler pricelistUpdateHandler) {
		this.pricelistUpdateHandler = pricelistUpdateHandler;
	}		
	
	public void setXmlReportHandler(IApeCommHandler xmlReportHandler) {
		this.xmlReportHandler = xmlReportHandler;
	}
	
	public void setKPNNewCustomerHandler(IApeCommHandler kpnNewCustomerHandler) {
		this.kpnNewCustomerHandler = kpnNewCustomerHandler;
	}
	
	public void setKPNNewWorksiteHandler(IApeCommHandler kpnNewWorksiteHandler) {
		this.kpnNewWorksiteHandler = kpnNewWorksiteHandler;
	}
	
	public void setKPNBulletinsHandler(IApeCommHandler kpnBulletinsHandler) {
		this.kpnBulletinsHandler = kpnBulletinsHandler;
	}
	
	public void setKpnUpdateTravelHandler(IApeCommHandler kpnUpdateTravelHandler){
		this.kpnUpdateTravelHandler = kpnUpdateTravelHandler;
	}
	
	public void setUpdateRegionalHandler(IApeCommHandler updateRegionalHandler) {
		this.updateRegionalHandler = updateRegionalHandler;
	}
	
	public void setUpdateRegionIDHandler(IApeCommHandler updateRegionIDHandler){
		this.updateRegionIDHandler = updateRegionIDHandler;
	}
	
	/**
	 * Writes the same field as setKpnUpdateTravelHandler, so whichever of the two is called last
	 * wins.
	 */
	public void setKpnTravelUpdateHandler(IApeCommHandler kpnUpdateTravelHandler) {
		this.kpnUpdateTravelHandler = kpnUpdateTravelHandler;
	}
	
	public void setPunnitusHandler(IApeCommHandler punnitusHandler) {
		this.punnitusHandler = punnitusHandler;	
	}
	
	public File QueuePath() {
		return queueSubPath;
	}
	
	// ********* Start/Stop
	
	public void start(String userId, String carRegNo, String cpin, int loginOdometer, String UserPin, String authImei) 
	{
		// A second start while a session runs is ignored, including any new credentials passed in.
		if (senderThread != null) {
			return;
		}
		
		// These credentials build the AUTH message on the first connect and on every reconnect;
		// CarId stays 0 until an AREP supplies it.
		this.si.UserId = userId;
		this.si.CarRegNumber = carRegNo;
		this.si.CPIN = cpin;
		this.si.Kilometers = loginOdometer;
		this.si.CarId = 0;
		this.si.UserPIN = UserPin;
		this.si.AuthIMEI = authImei;
		
		log.info("start login using " + this.si.AuthIMEI);
		
		// Must be set before the threads start, because every loop exits as soon as it is false.
		connectionStayActive = true; 
		senderThread = new Thread(new SenderThread());
		senderThread.setName("ApeCommSender");
		senderThread.start();
		
		persistentSendQueueHandler = new PersistentSendQueueHandler(context);
		persistentSendQueueThread = new Thread(persistentSendQueueHandler);
		persistentSendQueueThread.setName("PSQ");
		persistentSendQueueThread.start();	
	}
	
	public SessionInfo getSessionInfo() {
		return si;	
	}
	
	/**
	 * Returns at once; the cleanup runs on a new thread because the QUIT write and the join can
	 * block for a long time, while the credential fields are blanked immediately on the calling
	 * thread.
	 */
	public void stop(final int logOutOdometer)
	{
		/*
		 *  -- CLEANUP PROCEDURE
		 *  be aware of UI-stalls, which may lead to ANR!
		 */
		new Thread(new Runnable() {
			public void run() {
				log.debug("<<< CLEANUP");
				// Clearing the flag first makes the sender, receiver and persistent-queue loops
				// exit after their current iteration.
				connectionStayActive = false;
				// The interrupt cuts short the queue thread's 10 s sleep; its catch only logs, and
				// the loop then sees the cleared flag and ends.
				if (persistentSendQueueThread != null) persistentSendQueueThread.interrupt();
				// QUIT carries the logout odometer and is written directly, since the sender loop
				// is shutting down and would not drain the queue.
				if (authed) {
					try {
						sendDirect(new ApeCommMsg("QUIT").addParam(String.valueOf(logOutOdometer)));
						log.debug("QUIT sent");
					} catch (Exception e) {
						log.error("QUIT: "+e.getMessage());
					}
				}
				// Closing the socket makes a blocked receiver read fail and clears connected, so
				// neither loop keeps working on the old connection.
				closeSocket();
				try {
					log.debug("Join senderThread...");
					// If the sender is in a reconnect sleep, the join waits for that sleep to end,
					// up to 120000 + 19999 ms, after which the loop breaks on the cleared flag.
					senderThread.join();
					log.debug("senderThread joined");
				} catch (Exception e) {
					log.error("JOIN: "+e.getMessage());				
				}
				// Nulling the thread references lets a later start begin a new session.
				senderThread = null;		
				persistentSendQueueThread = null;
				log.debug(">>> END CLEANUP");
			}
		}).start();
		
		si.UserId = "";
		si.CarRegNumber = "";
		si.CPIN = "";
		si.UserPIN = "";
	}
	
	// **************	
	
	protected void sendQueued (ApeCommMsg msg) throws ApeCommException {
		// A connection that still claims to be up but has received nothing for over 120 s is
		// marked down here, so the caller gets the exception and the sender loop reconnects on its
		// next pass.
		if (connected && rxIsTimeouted())
		{
			log.warn("NO DATA RECEIVED - connection timeout detected at " + msg.getTmcpMsg().substring(0, 5));
			connected = false;
		}		
		if (connected == false) {
			// The message text is an error key, the same style used by the connect code.
			throw new ApeCommException("apecomm_notconnected");
		}
		// Appended at the back, and the sender polls from the front, so messages leave in queue
		// order.
		this.sendQueue.addLast(msg);
	}
	
	/*
	 * 	sendDirect BLOCKS UNTIL THE COMPLETE MSG IS SENT TO THE OUTPUT STREAM
	 */
	
	synchronized protected void sendDirect (ApeCommMsg msg) throws IOException
	{		
		// synchronized so that writes from the sender thread, from RxThread's PONG, from stop's
		// QUIT and from AckPunnitus cannot interleave their bytes on the stream.
		socket.getOutputStream().write(msg.getTmcpBytes());
		socket.getOutputStream().flush();
	}
	
	protected void closeSocket()
	{
		// Each shutdown and close step has its own empty catch, so a socket that is already broken
		// still gets closed and the flags below are always cleared.
		if (socket != null)
    	{
    		// close the socket
        	log.debug("closing Socket");
        	try { socket.shutdownInput(); socket.shutdownOutput(); } catch (Exception e) {};
        	try { socket.close(); } catch (Exception e) {};
        	log.debug("closed Socket");
		}
       	// With authed cleared, RxThread idles in 1 s steps until the next AREP.
       	connected = false;
       	authed = false;
       	socket = null;		
	}	

	// ******* --- MESSAGE PROCESSING ---
	
	protected void processMessage (String data) throws Exception
	{
		try
		{
			// The first line is the command and each following line is one parameter; for example
			// "PING" alone is answered with PONG.
			String[] ta = data.split("\n");
			String command = ta[0];

			if (command.equals("PING")) {
				// The reply is written from the receiving thread directly, without going through
				// the send queue.
				sendDirect(new ApeCommMsg("PONG"));				
			} else if (command.equals("AREP")) {
				/**
				 * Login reply handling!!
				 */
				AppGlobals.gotAREP = true;
				log.debug(data);
				SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// AREP fields are positional: ta[1] is the login time, ta[2] is skipped, ta[3] to
				// ta[17] fill the session and ta[18] is YID; a missing field throws, which fails
				// processMessage and therefore the auth attempt.
				si.LoginTimestamp	= sdfDateTime.parse(ta[1]);
				si.ShortUserId 		= Integer.parseInt(ta[3]);
				si.UserFullname		= ta[4];
				si.MaxFrontWeight	= Integer.parseInt(ta[5]);
				si.MaxRearWeight	= Integer.parseInt(ta[6]);
				si.TareFrontWeight	= Integer.parseInt(ta[7]);
				si.TareRearWeight	= Integer.parseInt(ta[8]);
				si.LavettiTyyppi	= Integer.parseInt(ta[9]);
				si.PrivilegesBitField = ta[10];
				si.MinimumCargoWeight = Integer.parseInt(ta[11]);
				si.AxleCount		= Integer.parseInt(ta[12]);
				si.CarFlags			= Integer.parseInt(ta[13]);
				si.MinimumCargoWeightKasetti = Integer.parseInt(ta[14]);
				si.MinimumCargoWeightPuolipera = Integer.parseInt(ta[15]);
				si.CarId			= Integer.valueOf(ta[16]);
				si.CarRegNumber		= ta[17];
				
				si.YID = ta[18];
				
				// The field at ta[19] is optional: if it is absent or not a number, MurskeAlePros
				// keeps its previous value.
				try {
					si.MurskeAlePros = Float.parseFloat(ta[19]);
				} catch (Exception e) {}

				log.info("AREP received carId " + si.CarId + ": " + si);
				// Set only after all session fields are filled, since RxThread starts reading as
				// soon as it sees this flag.
				authed = true;				
			} else if (command.equals("FAIL")) {
				// During authentication the same FAIL also makes syncWaitForAREP throw
				// apecomm_auth.
				if (accountReportHandler != null)
					accountReportHandler.handleAccountReport(ta[1]);
			} else if (command.equals ("TALK")) {
				// ta[1] equal to "1" marks a message from the server; ta[3] decodes to
				// "nick\nmessage", split at the first newline, so "A\nhi\nthere" gives nick "A"
				// and message "hi\nthere"; text without a newline makes substring throw.
				boolean talkFromServer = ta[1].equals("1");
				String senderUid = ta[2];
				String senderData = new String(Base64.decode(ta[3], Base64.NO_WRAP), "UTF-8");
				int delim = senderData.indexOf('\n');
				String nick = senderData.substring(0, delim);
				String msg = senderData.substring(delim + 1);
				if (imsgHandler != null) imsgHandler.handleIMsg(talkFromServer, senderUid, nick, msg);						
			} else if (command.equals("GETORDERMANUALLY")) { // succesful order takeover returns tds order xml
				log.debug(data);
				String tdsOrderXml =
						new String(Base64.decode(ta[1], Base64.NO_WRAP), "UTF-8");
						if (tdsOrderHandler != null) tdsOrderHandler.handleTdsOrder(tdsOrderXml);				
			} else if (command.equals("FILE_GET")) {
				String path = ta[1];
				log.debug("FILE_GET " + path);
				try {
					Runtime info = Runtime.getRuntime();
					log.info("Memory usage free: "
							+ info.freeMemory() / 1024 + "K total: " +
							info.totalMemory() / 1024 + "K used: " +
							((info.totalMemory() - info.freeMemory())) / 1024 + "K");
				} catch (Exception e) {
					log.error("error getting meory usage: " + e.getMessage());
				}
				if (fileGetHandler != null) fileGetHandler.handleFILE_GET(path);
			} else if (command.equals("CHCONF_SET")) {
				String confStr = new String(Base64.decode(ta[1], Base64.NO_WRAP), "UTF-8");
				// Rejects quotes and line breaks, then expects "key=value"; for "a=b=c" split
				// yields three parts and only "b" is stored, and text without '=' throws on
				// conf[1].
				if ((confStr.indexOf('"') != -1) || (confStr.indexOf('\n') != -1) || (confStr.indexOf('\r') != -1))
					throw new InvalidParameterException("invalid characters detected in confstring: "+confStr);
				String[] conf = confStr.split("=");			
				AppGlobals.Conf.put(conf[0], conf[1]);
				log.debug("ChConf: " + conf[0] + " = " + conf[1]);
				// The OK reply is queued before the configuration is saved.
				sendChConfResult("OK " + conf[0] + " = " + conf[1]);
				AppGlobals.saveClientConf();
			} else if (command.equals("CHCONF_GET")) {
				sendChConfResult(AppGlobals.Conf.toString());
			} else if (command.equals("SREP")) {
				/**
				 *  Server reply to a SEND message
				 */
				String fileName = ta[2];
				// ta[1] is the status and ta[2] the file name; only OK deletes the file, and
				// either way the name leaves the in-flight map, so a failed file is resent on a
				// later pass of the queue thread.
				if (ta[1].equals("OK")) {
					// Remove from local storage
					persistentSendQueueHandler.ackReceivedFile(fileName);
				} else {
					// Do not remove from local storage - will be re-sent later 
					Log.d(TAG, "SREP failure: " + ta[1]);
				}
				persistentSendsInFlight.remove(fileName);
				
			} else if (command.equals("QSENDREP")) {
				/**
				 *  TMCP message successfully received by server!
				 */
				String fileName = ta[1];
				if (!fileName.equals("wp.xml")) {
					log.debug("QSENDREP " + fileName);
				}
				// QSENDREP always counts as success: the file is removed from the in-flight map
				// and deleted.
				persistentSendsInFlight.remove(fileName);
				persistentSendQueueHandler.ackReceivedFile(fileName);				
			} else if (command.equals("TDS_OPENORDERS")) {
				String openOrdersOld =
						new  String(Base64.decode(ta[1], Base64.NO_WRAP), "UTF-8");
						if (openOrdersHandler != null) openOrdersHandler.handleOpenOrders (openOrdersOld);
			} else if (command.equals("ENNAKOT")) {
				String preOrders = "";
						// ENNAKOT may arrive without a parameter, in which case the handler
						// receives an empty string.
						if (ta.length > 1) {
							preOrders =
									new  String(Base64.decode(ta[1], Base64.NO_WRAP), "UTF-8");
						}
						if (preOrdersHandler != null) preOrdersHandler.handlePreOrders(preOrders);	
			} else if (command.equals("STATIONINFO_JSON")) {
				String stationinfo = 
						new  String(Base64.decode(ta[1], Base64.NO_WRAP),"UTF-8");
						if (stationInfoHandler != null) stationInfoHandler.handleStationInfo(stationinfo);
			} else if (command.equals("PHBK")) {
				String phoneBook = new  String(Base64.decode(ta[1], Base64.NO_WRAP), "UTF-8");
						if (phoneBookHandler != null) phoneBookHandler.handlePhoneBook (phoneBook);
			} else if (command.equals("ACCT")) {
				String accountReport = new  String(Base64.decode(ta[1], Base64.NO_WRAP), "UTF-8");
						if (accountReportHandler != null) accountReportHandler.handleAccountReport(accountReport);
			} else if (command.equals("FEETABLE")) {
				String feetable = new  String(Base64.decode(ta[1], Base64.NO_WRAP), "UTF-8");
						if (feetableHandler != null) feetableHandler.handleFeeTable(feetable);
			} else if (command.equals("LOCATIONS")) {
				// The parameter is base64 of GZip data; it is decompressed into the private file
				// locations.xml, and the handler receives the file name rather than the content.
				final byte[] compressedData = Base64.decode(ta[1], Base64.NO_WRAP);
				log.debug("Compressed data length: " + compressedData.length);
				decompressGZipDocumentToFile(compressedData, LOCATIONS_XML_FILE);
				if (locationsUpdateHandler != null) locationsUpdateHandler.handle(LOCATIONS_XML_FILE);
			} else if (command.equals("APP_VERSION_UPDATE")) {
				int appVersionCode = Integer.parseInt(ta[1]);
				String appVersionName = ta[2];
				if (appVersionUpdateHandler != null) appVersionUpdateHandler.handleAppVersionUpdate(appVersionCode, appVersionName);
			} 
			else if (command.equals("MYSTATUS"))
			{
				if (myStatusHandler != null)
					myStatusHandler.handleMyStatus(new String (Base64.decode(ta[1], Base64.NO_WRAP), "UTF-8"));
			}
			else if (command.equals("APECOMM"))
			{
				// The XML is decoded with the platform default charset and handled by the action
				// dispatch in processApecommXmlMessage.
				processApecommXmlMessage(new String(Base64.decode(ta[1], Base64.NO_WRAP)));
			}
			else if (command.equals("APECOMMACK"))
			{
				// Acknowledges a file written by saveAsOfflineAPECOMM; ackReceivedFile also drops
				// the name from the in-flight map.
				String fileName = ta[1];
				Log.d(TAG, "APECOMMACK: " + ta[1]);			
				persistentSendQueueHandler.ackReceivedFile(fileName);
			}
			else if (command.equals("GETISEIRA"))
			{
				if (errorInputEnabledHandler != null) errorInputEnabledHandler.handleErrorInputEnabled(ta[1]);
			} else {
				// Unknown commands are only logged; nothing is sent back.
				log.warn("Unknown TMCP message: " + data);
			}
			
		} catch (Exception e)
		{
			// Every failure, including a malformed message, is rethrown as one generic exception;
			// RxThread treats it like an I/O error, marking the connection down so that the sender
			// reconnects.
			log.error("processMessage", e);	
			log.debug("MSG:" + data);		
			throw new Exception("processMessage failed");
		}
	}
	
	/**
	 * Needs action, type and seqnum elements, and a missing one throws; seqnum becomes the
	 * correlation id of every SqlMessageResponse sent in reply.
	 */
	private void processApecommXmlMessage (String xml) throws Exception
	{
		Document xmldoc;
		xmldoc = AppGlobals.AFS.readXmlDocument(xml);
		log.debug("APECOMMXML_MSG: MESSAGE WAS RECEIVED");
		// An unparsable document is dropped without any reply.
		if (xmldoc == null)	{
			log.debug("APECOMMXML_MSG: XML was not well formet");
			return;
		}
		Element el = xmldoc.getDocumentElement();
		String action = el.getElementsByTagName("action").item(0).getTextContent();
		String msgtype = el.getElementsByTagName("type").item(0).getTextContent();
		int seqnum = Integer.parseInt(el.getElementsByTagName("seqnum").item(0).getTextContent());
		log.debug("APECOMMXML_MSG: " + action + " " + msgtype + " " + seqnum);
		
		Element elParams = null;
		// params is optional; elParams stays null when it is absent, and actions that read it then
		// throw.
		NodeList elListParams = el.getElementsByTagName("params");
		if (elListParams.getLength() > 0)
		{
			elParams = (Element) elListParams.item(0);
		}
		
		
		Log.d("testiii", "action: " + action);
		
		// The attached file is written to apecomm_file.blob only when it is marked GZip, and the
		// handler receives that fixed file name.
		if (action.equals("PATSDataUpdate_CSV"))
		{
			
			saveCompressedApecommFile("apecomm_file.blob", el);
			sqliteUpdateCSVHandler.handleSQLiteUpdateCSV("apecomm_file.blob");
		} 
		else if (action.equals("Pricelist"))
		{
			Element pricelistParams = elParams;
			// The pricelist file is replaced and the handler notified only when attached is "yes";
			// other values leave both untouched.
			if (pricelistParams.getElementsByTagName("attached").item(0).getTextContent().equals("yes"))
			{
				Log.d(TAG, "NEW PRICELIST LOADED version: " + pricelistParams.getElementsByTagName("version").item(0).getTextContent());
				saveCompressedApecommFile(PRICELIST_XML_FILE, el);
				if (pricelistUpdateHandler != null) {						
					pricelistUpdateHandler.handle(PRICELIST_XML_FILE);
				}
			}						
		}
		else if (action.equals("ReloadPricelist"))
		{
			// The fixed old date asks for the pricelist as if none were held; the OK reply goes
			// out at once, before the requested pricelist has arrived.
			GetPricelistXml("2000-01-01");
			SendSqlMessageResponse("OK", "Pricelist loaded", seqnum);
		}
		else if (action.equals("LocationsDatabase"))
		{
			Log.d(TAG, "Locations retrieved.");
			saveCompressedApecommFile(LOCATIONS_XML_FILE, el);
			if (locationsUpdateHandler != null) locationsUpdateHandler.handle(LOCATIONS_XML_FILE);	
		}
		else if (action.equals("PATSDataUpdate"))
		{
			
			// The attached file here is plain base64 XML rather than GZip; with no file element
			// msg is null and processXmlRecords logs the failure.
			String msg = readAttachedApecommFile(el);
			Log.d(TAG, "record: " + msg);	
			processXmlRecords(msg);
		}
		else if (action.equals("IMsg"))
		{				
			Element elMessage = elParams;
			elMessage.getElementsByTagName("id").item(0).getTextContent();
			String messageText = elMessage.getElementsByTagName("message").item(0).getTextContent();
			String name = elMessage.getElementsByTagName("senderUid").item(0).getTextContent();
			String sender = elMessage.getElementsByTagName("senderName").item(0).getTextContent();
			elMessage.getElementsByTagName("timestamp").item(0).getTextContent();
			
			// As in TALK, the sender uid goes in the second argument and the sender name in the
			// third; false marks the message as not from the server.
			if (imsgHandler != null) imsgHandler.handleIMsg(false, name, sender, messageText);
		}
		else if (action.equals("Report"))
		{
			if (xmlReportHandler != null) xmlReportHandler.handleXmlReport(elParams);
		}		
		else if (action.equals("ChConf"))
		{
			// Each confItem carries key and value attributes; "true" and "false" become Booleans
			// and anything else is stored as a string, so value="10" stays "10".
			NodeList elList = elParams.getElementsByTagName("confItem");
			
			for (int k = 0; k < elList.getLength(); k++)
			{
				Element el2 = (Element) elList.item(k);
				log.info(el2.getAttribute("key") + "=" + el2.getAttribute("value"));
				String key = el2.getAttribute("key");
				String value = el2.getAttribute("value");
				if (value.equals("true"))
					AppGlobals.Conf.put(key, true);
				else if (value.equals("false"))
					AppGlobals.Conf.put(key, false);
				else
					AppGlobals.Conf.put(key, value);
			}
			
			// Saved once after all items, then acknowledged with the request's seqnum.
			AppGlobals.saveClientConf();
			SendSqlMessageResponse("OK", "New conf saved", seqnum);
		}
		else if (action.equals("GetConf"))
		{		
			String key = elParams.getElementsByTagName("key").item(0).getTextContent();
			SendSqlMessageResponse("OK", AppGlobals.Conf.getString(key), seqnum);			
		}
		else if (action.equals("GetFile"))
	    {
				try {
				Runtime info = Runtime.getRuntime();
				log.info("Memory usage free: "
						+ info.freeMemory() / 1024 + "K total: " +
						info.totalMemory() / 1024 + "K used: " +
						((info.totalMemory() - info.freeMemory())) / 1024 + "K");
				} catch (Exception e) {
					log.error("error getting memory usage: " + e.getMessage());	
				}			
			// The same file request as FILE_GET, with the path taken from the params element.
			if (fileGetHandler != null) fileGetHandler.handleFILE_GET(elParams.getElementsByTagName("path").item(0).getTextContent());
			
	    }
		else if (action.equals("DeleteFile"))
	    {
			try
			{
				// Any exception, including a missing path element, is reported back as ERROR with
				// its message and the request's seqnum.
				String filename = elParams.getElementsByTagName("path").item(0).getTextContent();
				File fx = new File(filename);
				fx.delete();	
				SendSqlMessageResponse("OK", "rm "+fx.getPath(),seqnum);
			} catch (Exception e)
			{
				SendSqlMessageResponse("ERROR", e.getMessage(),seqnum);
			}			
	    }
		else if (action.equals("WriteFile"))
	    {
			try
			{
				log.info("WriteFile");
				String filename = elParams.getElementsByTagName("path").item(0).getTextContent();
				// openFileOutput writes into the app's private directory and replaces existing
				// content; a name containing a path separator throws, which is reported as ERROR.
				try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
					fos.write(elParams.getElementsByTagName("data").item(0).getTextContent().getBytes("UTF-8"));
				}
				SendSqlMessageResponse("OK", "created "+filename,seqnum);
			} catch (Exception e)
			{
				SendSqlMessageResponse("ERROR", e.getMessage(),seqnum);
			}			
	    }
		else if (action.equals("MJ_CREATE_CUSTOMER"))
		{
			if (kpnNewCustomerHandler != null) kpnNewCustomerHandler.handleKPNNewCustomer
				(elParams.getElementsByTagName("creation_result").item(0).getTextContent());
		}
		else if (action.equals("MJ_CREATE_WORKSITE"))
		{
			if (kpnNewWorksiteHandler != null) kpnNewWorksiteHandler.handleKPNNewWorksite (
				elParams.getElementsByTagName("creation_result_name").item(0).getTextContent());				
		}
		else if (action.equals("CompanyBulletin"))
		{
			if (kpnBulletinsHandler != null) kpnBulletinsHandler.handleKPNBulletins(elParams);
		}
		
		else if (action.equals("updateRegional"))
		{	
			if (updateRegionalHandler != null) updateRegionalHandler.handleUpdateRegional(elParams);
		}
		
		else if (action.equals("updateRegionID"))
		{	
			// Integer.valueOf throws on non-numeric text, which fails the whole message.
			int regionID = Integer.valueOf(elParams.getElementsByTagName("regionID").item(0).getTextContent());		
			if (updateRegionIDHandler != null) updateRegionIDHandler.handleUpdateRegionID(regionID);
		}
		else if (action.equals("UpdateTravel"))
		{
			String kpnTravelResult  = (elParams.getElementsByTagName("result").item(0).getTextContent());
			if (kpnUpdateTravelHandler != null) kpnUpdateTravelHandler.handleKpnUpdateTravel(kpnTravelResult);
		}
		else if (action.equals("LMK_TAMTRON_XML")) {
			// The xml element is base64 decoded with the default charset; the scale element is
			// passed as the accuracy argument.
			String xmlRaw = new String (Base64.decode(elParams.getElementsByTagName("xml").item(0).getTextContent(), Base64.NO_WRAP));
			String accuracy = elParams.getElementsByTagName("scale").item(0).getTextContent();
			if(punnitusHandler != null) punnitusHandler.handlePunnitus(xmlRaw, accuracy);	
		}
		else
		{
			// Unknown actions are answered with FAIL and correlation id 0, not the message's
			// seqnum.
			log.warn("Unknown message: " + xml);
			SendSqlMessageResponse("FAIL", "Unknown TMCP message: " + action, 0);
		}

	}	
	
	/**
	 * Accepts only an Xml2Sql root whose first child is an element, so a leading whitespace text
	 * node fails the cast; only vaakakirjat containers are queued and others are ignored; every
	 * failure, including a full queue, is logged and swallowed.
	 */
	private void processXmlRecords (String msg)
	{			
		try
		{	
			Document xmldoc = AppGlobals.AFS.readXmlDocument(msg);
			Element xml = xmldoc.getDocumentElement();
			if (!xml.getTagName().equals("Xml2Sql"))
			{
				throw new Exception ("This is not an Xml2Sql: " + xml.getTagName());				
			}
			Element elContainer = (Element) xml.getFirstChild();

			Log.d(TAG, "elContainer: " + elContainer.getTagName());

			if (elContainer.getTagName().equals("vaakakirjat"))
			{
				receivedCargobooks.add(xmldoc);
				Log.d(TAG, "New CargoBooks queued.");
			}
		} catch (Exception e)
		{	
			
			log.error("processXmlRecord: " + e.getMessage(), e);			
		}			
	}
	
	/**
	 * Looks without removing; nextCargobook removes the head and returns null when nothing is
	 * waiting.
	 */
	public boolean nextCargobookIsAwaiting() {
		return receivedCargobooks.peekFirst() != null;
	}
	
	public org.w3c.dom.Document nextCargobook() {
		return receivedCargobooks.pollFirst();
	}
	
	/**
	 * Writes the decoded file only when a file element exists and is marked GZip; otherwise
	 * nothing is written.
	 */
	private void saveCompressedApecommFile(String filename, Element el) throws Exception
	{
		NodeList elListFile =el.getElementsByTagName("file");
		if (elListFile.getLength() > 0)
		{
			Element elFile = (Element) elListFile.item(0);			
			Log.d(TAG, "Comp: " + elFile.getAttribute("compressed"));
			if (elFile.getAttribute("compressed").equals("GZip"))
			{			
				byte[] compressedData = Base64.decode(elFile.getTextContent(), Base64.NO_WRAP);
				int decompressedDataLength = decompressGZipDocumentToFile(compressedData, filename);
				log.debug("ACfile: " + decompressedDataLength + " -> "+filename);
			}
		}		
	}
	
	/**
	 * Returns the first file element's base64 content decoded with the default charset, or null
	 * when there is no file element.
	 */
	private String readAttachedApecommFile (Element el) throws Exception
	{
		NodeList elListFile =el.getElementsByTagName("file");
		if (elListFile.getLength() > 0)
		{
			Element elFile = (Element) elListFile.item(0);
			String data = new String(Base64.decode(elFile.getTextContent(), Base64.NO_WRAP));
			return data;
		}
		else
		{
			return null;	
		}		
	}
	
	/**
	 * Both tables are matched on the same export system id, passed as a bound SQL parameter.
	 */
	private void deleteReservation(String exportSystemId)
	{
		
		AppGlobals.Database.getDatabase().execSQL("DELETE FROM vehicle_reservations WHERE reservations_export_system_id = ?", new Object[] { exportSystemId });		
		AppGlobals.Database.getDatabase().execSQL("DELETE FROM vehicle_reservations_routepoints WHERE reservations_export_system_id = ?", new Object[] { exportSystemId });
	}
	
	/**
	 * 
	 * @param sourceData GZip compressed data
	 * @param filename target file in the app's private storage
	 * @return decompressed data length
	 */
	private int decompressGZipDocumentToFile(byte[] sourceData, String filename) throws Exception
	{
		// MODE_PRIVATE truncates any existing file, so the output holds only this document;
		// example: reads of 8192, 8192 and 100 bytes return 16484.
		int totalBytes = 0;
		FileOutputStream outFos = context.openFileOutput(filename, Context.MODE_PRIVATE);
		try {
			byte[] buffer = new byte[8192];
			ByteArrayInputStream bais = new ByteArrayInputStream(sourceData);
			GZIPInputStream giz = new GZIPInputStream(bais);
		
			int x;
			// GZIPInputStream.read returns -1 at end of data, which ends the loop.
			while ((x = giz.read(buffer)) > 0) {
				totalBytes += x;
				outFos.write(buffer, 0, x);
			}
			
			giz.close();
		
		} finally {
			outFos.close();
		}
		return totalBytes;
	}
	
	/**
	 * Example: for "PING<EOF>AR" this returns "PING" and leaves "AR" in the builder for the next
	 * read; 5 is the length of "<EOF>", and null means no complete message is buffered yet.
	 */
	public static String nextTMCPToken (StringBuilder sb) {		
		int p = sb.indexOf("<EOF>");
		if (p == -1) return null;
		String s = sb.substring(0, p);
		sb.delete(0, p+5);
		return s;
	}
	
	public boolean isConnected () {
		return connected;
	}
	
	public boolean isAuthed () {
		return authed;
	}

	/**
	 * Reads on the connecting thread before RxThread is allowed to run; complete messages other
	 * than AREP or FAIL are consumed here and ignored.
	 */
	private void syncWaitForAREP (Socket socket) throws Exception
	{	
		log.info("wait for AREP..");
		StringBuilder sb = new StringBuilder(2048); 
		byte[] buffer = new byte[2048];
		// A server that never answers ends the wait with a SocketTimeoutException, so the
		// connect fails and is retried.
		socket.setSoTimeout(CONNECT_TIMEOUT);
		while (connectionStayActive) {
			int r = socket.getInputStream().read(buffer, 0, 2048);
			if (r > 0) {
				sb.append(new String(buffer, 0, r));
				while (true) {
					String msg = nextTMCPToken(sb);
					if (msg == null) break;
					if (msg.startsWith("AREP")) {
						// Zero removes the read timeout for the session, so RxThread may block
						// without limit and silence is detected by rxIsTimeouted instead.
						socket.setSoTimeout(0);
						processMessage(msg);
						log.info("Auth O.K.");
						return;
					} else if (msg.startsWith("FAIL")) {						
						log.debug("Got FAIL: " + msg);
						processMessage(msg);						
						throw new ApeCommException("apecomm_auth");
					}
				}
			} else {
				// A read of 2048 bytes returns -1 at end of stream, and that ends this auth
				// attempt.
				throw new IOException("inputStream EOF reached at AUTH");
			}
		}
	}
	
	/**
	 * Goes through the live queue, so it throws apecomm_notconnected when the connection is down.
	 */
	public void sendChConfResult (String result) throws Exception
	{
		ApeCommMsg msg = new ApeCommMsg ("CHCONF_RESULT");
		msg.addParam(Base64.encodeToString(result.getBytes("UTF-8"), Base64.NO_WRAP));
		sendQueued(msg);	
	}
	
	/**
	 * Deflater with default settings produces zlib-wrapped data; the loop keeps calling deflate in
	 * 8192-byte pieces until all input has been compressed.
	 */
	public void sendChConfResultCompressed (byte[] result) throws Exception
	{
		log.debug("Length uncompressed: " + result.length);
		
		Deflater compressor = new Deflater();
        compressor.setInput(result);
        compressor.finish();
         
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!compressor.finished()) {
            int count = compressor.deflate(buf);
            bos.write(buf, 0, count);
        }
        // end releases the compressor's native memory once output is complete.
        compressor.end();
        byte[] compressed = bos.toByteArray();
        
        log.debug("Length compressed: " + compressed.length);
		
		ApeCommMsg msg = new ApeCommMsg ("CHCONF_RESULT_DEFLATE");
		msg.addParam(Base64.encodeToString(compressed, Base64.NO_WRAP));
		sendQueued(msg);	
	}
	
	// ************ SingleSenderThread
	
	class SingleSenderThread implements Runnable 
	{ 
		/**
		 * Each request uses its own connection with no AUTH: connect, write one message, read
		 * until one "<EOF>"-terminated reply and hand it to the handler; any failure calls
		 * handleTmcp(null, null), and the socket is always closed.
		 */
		private ApeCommMsg amsg;
		private IApeCommHandler handler;
		
		public SingleSenderThread(ApeCommMsg msg, IApeCommHandler h)
		{
			amsg = msg;
			handler = h;
		}
		
		private Socket ssocket = null;

		protected void processMessage (String data)
		{
			String[] ta = data.split("\n");
			String command = ta[0];
			// The handler receives the command and the full split array, with the command again at
			// index 0.
			handler.handleTmcp(command, ta);						
		}
		
		/**
		 * The local connected shadows the outer field, so a one-shot request never changes the
		 * session's connection state; the error key comes from the last address that failed.
		 */
		private void connectOnly () throws ApeCommException
		{
			String errorbmap = "";
			boolean connected = false;
			
			for (int i=0; i<serverAddressesArr.length; i++) 
			{
				try {
				log.debug("SRESOLVE "+serverAddressesArr[i]);
				InetSocketAddress sockAddr = new InetSocketAddress(serverAddressesArr[i], serverPort);	
				log.debug("SCONNECT "+serverAddressesArr[i]);

				Socket plainConnection = new Socket();
				plainConnection.connect(sockAddr, CONNECT_TIMEOUT);
				
				log.debug("STARTTLS");
				// With autoClose true, closing the TLS socket also closes the plain socket beneath
				// it.
				ssocket = sslFactory.createSocket(plainConnection, serverAddressesArr[i], serverPort, true);
				
				ssocket.getOutputStream().write(amsg.getTmcpBytes());
				ssocket.getOutputStream().flush();
				
				connected = true;
				break;
				} catch (UnknownHostException uhe) {
					log.error("UNKNOWN HOST: " + uhe.getMessage());  
					errorbmap = "apecomm_unknownhost";
				} catch (IOException ioe) {
					log.error("CONNECT I/O: " + ioe.getMessage());
					errorbmap = "apecomm_socketerr";
				}
			}
			
			if (!connected)
				throw new ApeCommException(errorbmap);							
		}
		
		private void closeSSocket()
		{
				if (ssocket != null)
				{
					// close the socket
					log.debug("closing SSocket");
					try { ssocket.shutdownInput(); ssocket.shutdownOutput(); } catch (Exception e) {};
					try { ssocket.close(); } catch (Exception e) {};
					log.debug("closed SSocket");
				}
				ssocket = null;			
		}
				
	    public void run() 
	    {
	    	log.debug("SingleSenderThread started");
 
	    	StringBuilder sb = new StringBuilder(4096);
			byte[] buffer = new byte[4096];
			
			try
			{
				String msg;	
				
				connectOnly();
				// Ten seconds without a reply ends the request through the catch below, with a
				// null callback.
				ssocket.setSoTimeout(10000);
				for (;;) {
					
					// If the server closes first, read returns -1 and building the string throws,
					// which also ends in the catch.
					int r = ssocket.getInputStream().read(buffer, 0, 4096);					
					sb.append(new String(buffer, 0, r));
					msg = nextTMCPToken(sb);
					if (msg != null) break;	
				}
				processMessage(msg);
				log.debug("SingleRequest server response received");
			} 
			catch (Exception e)
			{
				log.error("SingleRequest", e);
				handler.handleTmcp(null, null);
			} finally 
			{ 
				closeSSocket();
			}	    	
	    }
	}
	
	/**
	 * Owns the session connection: one initial connect, then a loop that drains the queue or
	 * reconnects until connectionStayActive is cleared.
	 */
	class SenderThread implements Runnable
	{ 
		
		private RxThread rxObject = null;
		private Thread rxSlaveThread = null;
		
	    public void run() {

	    	log.info("-- SenderThread started --");
	    	try {
	    		connect();
	    		rxObject = new RxThread();
	    		rxSlaveThread = new Thread(rxObject);
	    		// RxThread is started only once; it survives reconnects because it reads the
	    		// socket field again on every pass and waits while connected or authed is false.
	    		rxSlaveThread.start();
	    		log.debug("connection using " + socket);	
	    		if (connHandler != null)
	            	connHandler.connectionEvent(true, "");
	    	} catch (Exception e) {
	    		if (connHandler != null)
	            	connHandler.connectionEvent(false, e.getMessage());
	    		
	    		// A failed first connect ends the session with no retry, and since senderThread
	    		// remains set, stop must run before start can begin again.
	    		connectionStayActive = false;
	    	}
	    	
			// Counts consecutive failed reconnects and drives the back-off below; a successful
			// reconnect resets it to 0.
			int delayCounter = 0;
			while (connectionStayActive)
	    	{
	    		try {    		
	    			// Throwing here sends a dropped connection into the reconnect path of the
	    			// catch.
	    			if (!connected) {
	    				throw new IOException ("TxNotConnectedException");
	    			} 	
	    			// Drains the whole queue each pass; a message whose write fails has already
	    			// been polled, so it is lost, and the catch reconnects.
	    			while (true) {
	    				ApeCommMsg msg = sendQueue.pollFirst();
	    				if (msg == null) 
	    					break;
	    				sendDirect(msg);	    				
	    			}    				
	    			Thread.sleep(100);
	    			
	    			continue; 
	    		} catch (Exception e) {
	    			// Example delays: with 0 to 5 failures, 10000 plus 0 to 19999 ms; with 6 to
	    			// 12, 60000 plus jitter; with 13 or more, 120000 plus jitter, so after 7
	    			// failures the wait is between 60000 and 79999 ms.
	    			authed = false;
	    			connected = false;
	    			log.error("NotConnectedException: ", e);
	    			closeSocket();	
	    			try
		    		{
	    				// back off longer after repeated failed reconnects
	    				if (delayCounter > 12) 
	    					RECONNECT_MINIMUM_DELAY = 120000;
	    				else if (delayCounter > 5)
	    					RECONNECT_MINIMUM_DELAY = 60000;  
	    				else 
	    					RECONNECT_MINIMUM_DELAY = 10000;
		    			int delay = RECONNECT_MINIMUM_DELAY + random.nextInt(RECONNECT_RANDOM_DELAY); 
	    				log.debug("Will reconnect in " + delay + " ms...");	    					
	    				Thread.sleep(delay);
	    				
	    				if (!connectionStayActive) break; // if we slept too long to be useful (in case of stop() )
	    					
	    				// connect clears the send queue again before authenticating.
	    				connect();
	    				delayCounter = 0;
	    			} catch (Exception e2) {
	    				log.error("[" + delayCounter + "] Reconnect failed: " + e2.getMessage());	    				
	    				delayCounter++;
	    			}
	    			continue;	    			
	    		}    		
	    	}
	    	log.info("SenderThread stopped");
	    }
	    
	    /**
	     * Tries each address in order and returns on the first that completes AUTH, otherwise
	     * throws the error key of the last failure; rxPing comes first so the 120 s check in
	     * sendQueued does not trip on a fresh connection.
	     */
	    protected void connect () throws ApeCommException    
	    {
	    	rxPing();
	    	sendQueue.clear();
	    	authed = false;    	

	    	String commErrorMessage = null;
			for (int i=0; i<serverAddressesArr.length; i++) 
			{
				try {
					long connectStartTime = System.currentTimeMillis();
	    			// A socket left from the previous attempt is closed, with a 1 s pause, before
	    			// each new attempt.
	    			if (socket != null) {
	   	    			closeSocket();
	   	    			Thread.sleep(1000);
	   	    		} 
	    			
	    			log.info("RESOLVE "+serverAddressesArr[i]);
					InetSocketAddress sockAddr = new InetSocketAddress(serverAddressesArr[i], serverPort);
    		
	    			log.info("CONNECT " + sockAddr);
					
					Socket plainConnection = new Socket();
					        						
    				plainConnection.connect(sockAddr, CONNECT_TIMEOUT);
    				connectedServerAddr = serverAddressesArr[i];
    				socket = sslFactory.createSocket(plainConnection, serverAddressesArr[i], serverPort, true);
    				
    				// connected becomes true before AUTH, so sendQueued accepts messages during
    				// authentication; they wait in the queue because this same thread drains it
    				// only after connect returns.
    				connected = true;    				
    				authed = false;
    				    				
    				Log.d("APECOMM", "SECURITY AUTH...");
    				sendDirect(ApeCommMsg.createAUTH (si.UserId, si.CarRegNumber,
    						si.CPIN, si.Kilometers, apeVersion, si.UserPIN, si.AuthIMEI));
    				
    				// RxThread stays idle meanwhile because authed is still false.
    				syncWaitForAREP(socket);

    			    // Each time is cut to whole seconds before subtracting, so a start at 1999 ms
    			    // and an end at 3001 ms report 3 - 1 = 2 s.
    			    long connectTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - 
    			    				   TimeUnit.MILLISECONDS.toSeconds(connectStartTime);
    				log.info("Connect and AUTH success in " + connectTime + " s");    				

    				return;
    			} catch (ApeCommException ce) {
    				// Any failure moves on to the next address; the socket of this attempt is
    				// closed at the start of the next iteration or by the caller's closeSocket.
    				commErrorMessage = ce.getMessage();
    				log.error("AUTH ERROR: " + ce.getMessage());
    			} catch (InterruptedException ie) {
    				log.error("INTERRUPT connect");
    				commErrorMessage = "apecomm_unknown";
    			} catch (UnknownHostException uhe) {
    				log.error("UNKNOWN HOST: " + uhe.getMessage());  
    				commErrorMessage = "apecomm_unknownhost";
    			} catch (IOException ioe) {
    				log.error("CONNECT I/O: " + ioe.getMessage());
    				commErrorMessage = "apecomm_socketerr";
    			} catch (Exception e) {    				
    				log.error("UNKNOWN: " + e.getMessage());
    				commErrorMessage = "apecomm_unknown";
    			}
    		}
	    	if (commErrorMessage != null)
	    		throw new ApeCommException (commErrorMessage);
	    }
	    
		public boolean isConnected() { return ApeComm.this.isConnected(); }		
	}
	
	/**
	 * Sole reader of the session socket once authed; it waits in 1 s steps while the connection is
	 * down or not yet authed, and on an error marks the connection down and leaves reconnecting to
	 * the sender thread.
	 */
	class RxThread implements Runnable
	{
	    public void run() 
	    {
	    	log.info("-- ReceiverThread started --");
			StringBuilder sb = new StringBuilder(4096);
			byte[] buffer = new byte[4096];

			rxPing();
			
			while (connectionStayActive) {				
				try {
					if (!connected) 
						throw new ApeCommException("RxNotConnectedException");

					if (!authed) 
						throw new ApeCommException("NotAuthedYet");
							
					// Blocks with no timeout, because syncWaitForAREP set the read timeout to 0.
					int r = socket.getInputStream().read(buffer, 0, 4096);
					if (r > 0) {
						// Any data at all, not only PING, counts as proof that the connection is
						// alive.
						rxPing();
						sb.append (new String (buffer, 0, r));
						while (true) {
							String msg = nextTMCPToken(sb);
							if (msg == null) break;
							processMessage(msg);	
						}
					} else if (r == 0) { 
						Thread.sleep(200);
						log.error("IMPOSSIBLE -- this shouldn't happen (TM)!!!", new Exception());			
					} else {
						// End of stream goes to the general catch, which marks the connection
						// down; the sender notices on its next 100 ms pass.
						throw new IOException("inputStream EOF reached");
					}
				} catch (ApeCommException ace) { 
					try { 
						Thread.sleep(1000); 
					} catch (InterruptedException ie) {}
				} catch (Exception e) { 						
					log.error("RX I/O: " + e.getMessage() + " " + e.getClass() + " " + sb.length());
					connected = false;
					authed = false;
					try { 
						// Partial data from the broken connection is discarded so that the next
						// connection starts with an empty buffer.
						sb.setLength(0);
						Thread.sleep(500); 
					} catch (InterruptedException ie) {}						
				}						
			} // -- while()
			log.info("RxThread stopped");	    	
	    }
	}
	
	// ***************** ** *********** ** **************************

	
	public class SessionInfo implements Serializable
	{
		/**
		 * Credentials are filled by start and most of the remaining fields by each AREP.
		 */
		public int TravelBaseID;
		public int ReceiptBaseID;		
		public String UserId;
		public String CPIN;
		public int Kilometers;
		
		public Date LoginTimestamp;
		public int ShortUserId;		
		public String UserFullname;
		public int MaxFrontWeight;
		public int MaxRearWeight;
		public int TareFrontWeight;
		public int TareRearWeight;
		public int LavettiTyyppi;
		public String PrivilegesBitField;
		public int CarId;
		public String CarRegNumber;
		public String UserPIN;
		public int MinimumCargoWeight;
		public int AxleCount;
		public int CarFlags;
		public int MinimumCargoWeightKasetti;
		public int MinimumCargoWeightPuolipera;
		public String YID;
		public int logOutKilometers;
		public float MurskeAlePros;

		public String AuthIMEI;
		
	    public SessionInfo() {}
	    
		@Override
		public String toString() {
			// The PIN fields are left out of this text.
			return "[" + LoginTimestamp + ": " + CarRegNumber + " " + UserId + "]";
		}
	}

	/**
	 * Every 10 s while connected, each queue file not in flight is read and queued as a complete
	 * TMCP message; a file is in flight until its acknowledgement removes it or until 60 s pass,
	 * after which the next pass sends it again.
	 */
	class PersistentSendQueueHandler implements Runnable
	{
		private Context context;
		
		public PersistentSendQueueHandler(final Context context2) {
			
			context = context2;
		}
		
		int getQueueSize () {			
			return listPullableQueueFiles().length;
		}
		
		private File[] listPullableQueueFiles ()
		{
			return queueSubPath.listFiles();
		}

    	/**
    	 * Returns the whole file content, or null after logging when it cannot be read; the caller
    	 * then skips that file for this pass.
    	 */
    	private String pullQueueFileData (File f)
    	{
    		FileInputStream fis = null;
    		String result = null;
			try {
				fis = new FileInputStream(f);
				result = ApeUtil.streamReadToEnd(fis);			
			} catch (Exception e) {
				log.error("pullQueueFileData: " + e.getMessage());
			} finally {
				try {
					fis.close();
				} catch (Exception ez) { }				
			}
			return result;    			
    	}
        
    	/**
    	 * Deletes the named file in the queue directory and logs whether the deletion succeeded; a
    	 * name with no matching file changes nothing.
    	 */
    	public void ackReceivedFile (final String fileName)
    	{	 
    		File f = new File (queueSubPath, fileName);
    		if (!f.getName().startsWith("wp")) 
    			log.debug("ACK: " + f.getName() + " of " + persistentSendsInFlight.keySet().size());

    		persistentSendsInFlight.remove(fileName);
    		Log.d(TAG, "ACK del " + f.delete());    		 	    		
    	}
    	

		@Override
		public void run() {
			// Created here, so a new session starts with nothing in flight.
			persistentSendsInFlight = new HashMap<String, Long>();
	    	log.debug("PersistentSendQueueThread started for " + queueSubPath);						
	    	while (connectionStayActive) {		
		    	try {
		    		// The first pass comes 10 s after start.
		    		Thread.sleep(10000);
		            if (connectionStayActive && connected) {
						File[] dirFileList = listPullableQueueFiles();
		            	for (int i=0;i<dirFileList.length;i++) {
		            		String fileName = dirFileList[i].getName();
		            		if (persistentSendsInFlight.containsKey(fileName) == false)
		            		{				        
		            			Log.d(TAG, "SEND:" + fileName);
		            			String data = pullQueueFileData(dirFileList[i]);
		            			if (data != null) {
		            				Log.d(TAG, data);
		            				// sendQueued throws while disconnected, which ends this pass
		            				// in the catch below; the file stays on disk for a later pass.
		            				sendQueued(new ApeCommMsg(data));
		            				// The send time is recorded only after the message was queued.
		            				persistentSendsInFlight.put(fileName, new Long(System.currentTimeMillis()));
		            			}
		            		} else {
		            			// Example: queued at 0 s, the check at about 60 s gives 60, which
		            			// is not over the limit; at about 70 s the entry is dropped, and
		            			// the file is sent again on the following pass.
		            			long elapsedInFlightTimeSeconds = 
		            				TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - persistentSendsInFlight.get(fileName));
		            			if (elapsedInFlightTimeSeconds > 60) {
		            				log.error("Persistent send response expired: " + fileName);
		                			persistentSendsInFlight.remove(fileName);	            				
		            			}
		            		}
		            	}
		            }
		    	} catch (InterruptedException ie) {		    		
		    		log.debug("Interrupted.");
		    	} catch (ApeCommException ce) {
		    		log.error("PersistentSendBackgroundQueue: " + ce.getMessage());			    		
		    	} catch (Exception e) {
		    		log.error("PersistentSendQueueThread", e);
		    	}
	    	}
	    	log.debug("PersistentSendQueueThread stopped.");
		}
	}
	

	/******** COMMUNICATION *****************************************************************/

 	public void sendSingleRequest (ApeCommMsg msg, IApeCommHandler handler) {
 	 	// Each request gets its own thread and connection, and the handler is called on that
 	 	// thread.
 	 	Thread t = new Thread(new SingleSenderThread(msg, handler));
    	t.setName("SingleSenderThread");
    	t.start();	
 	}
 	
 	/**
 	 * Uses the one-shot connection, so it works without a logged-in session.
 	 */
 	public void sendACAR (String regno, String ip, String yid, IApeCommHandler handler)
 	{	 		
 		ApeCommMsg msg = new ApeCommMsg ("ACAR");
 		msg.addParam(regno);
 		msg.addParam(ip);
 		msg.addParam(yid);

 		sendSingleRequest (msg, handler);
 	}

	public void sendAcceptTds(int tdsRow, int locationId) throws ApeCommException  
	{
		ApeCommMsg msg = new ApeCommMsg ("SETLOCATION"); 
		
		msg.addParam(String.valueOf(tdsRow));
		msg.addParam(String.valueOf(locationId));
		
		sendQueued(msg);
	}

	/**
	 * The waypoint is written to the disk queue rather than the live queue; the file name changes
	 * every 5 minutes, e.g. currentTimeMillis 1000000 / 300000 = 3 gives "wp3.xml", so a newer
	 * waypoint in the same slot replaces an unsent older one.
	 */
	public void sendWaypoint (float lat, float lon, int clientStatus, 
			float speed, float direction, int travelId) throws ApeCommException
    {
		String data = 
							  "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
							  "<tm_waypoints>" +
							  "  <latitude>"+lat+"</latitude>" +
							  "  <longitude>"+lon+"</longitude>" +
							  "  <status>"+clientStatus+"</status>" +
							  "  <speed>"+speed+"</speed>" +
							  "  <direction>"+direction+"</direction>" +
							  "  <car_id>" + si.CarId+ "</car_id>" +
							  "  <timestamp>" + SERVER_DATETIME_FMT.format (new Date()) + "</timestamp>" +
							  "  <travel_id>" + travelId + "</travel_id>" +
							  "  <trackable>0</trackable>" +
							  "</tm_waypoints>";
	    					  		
	    // one waypoint file per 5 minute slot
	    String filename = "wp" + (System.currentTimeMillis()/(5*60*1000L)) + ".xml";
	    saveAsOfflineSEND(data, filename);
    }

	/**
	 * Wraps the data as a SEND message with the base64 UTF-8 content and the file name; SREP
	 * handling acknowledges by the name on its third line, which matches this name; any failure is
	 * only logged and the data is not stored.
	 */
	public void saveAsOfflineSEND (String data, String fileName)
	{
		try {
    		File of = new File(queueSubPath, fileName);
    		if (!fileName.startsWith("wp")) 
    			log.debug("SEND "+fileName);
            // FileOutputStream replaces any existing file with the same name.
            try (FileOutputStream fos = new FileOutputStream(of)) {
    			ApeCommMsg msg = new ApeCommMsg("SEND");
    			msg.addParam(Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP));
    			msg.addParam(fileName);
    			msg.toFile(fos);
            }
    	} catch (Exception e) {
    		log.error("saveAsOfflineSEND: "+e.getMessage());
    	}
	}
	
	/**
	 * Same as saveAsOfflineSEND but with the APECOMM command, so the file is removed when an
	 * APECOMMACK names it.
	 */
	public void saveAsOfflineAPECOMM (String data, String fileName)
	{
    	
		try {
    		File of = new File(queueSubPath, fileName);
    		log.debug("APECOMM "+fileName);
    		ApeCommMsg msg = new ApeCommMsg("APECOMM");
    		msg.addParam(Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP));
    		msg.addParam(fileName);
            try (FileOutputStream fos = new FileOutputStream(of)) {
    			msg.toFile(fos);
            }
    	} catch (Exception e) {
    		log.error("saveAsOfflineSEND: "+e.getMessage());
    	}
	}
 	
	/**
	 * Sent through the live queue only; nothing is written to disk, so the content is lost if the
	 * connection drops before it goes out.
	 */
	protected void sendAsSEND(String content, String filename) throws ApeCommException {
		try {
			ApeCommMsg msg = new ApeCommMsg("SEND");
			msg.addParam(Base64.encodeToString(content.getBytes("UTF-8"), Base64.NO_WRAP));
			msg.addParam(filename);
			sendQueued(msg);
		} catch (java.io.UnsupportedEncodingException b) {
			log.error("IMPOSSIBLE: JVM doesn't support UTF-8");
		}
	}


	public void getOpenOrders() throws ApeCommException {
		ApeCommMsg msg = new ApeCommMsg("TDS_GETOPENORDERS");
		sendQueued (msg);
	}
	
	public void getPreOrders() throws ApeCommException {
		ApeCommMsg msg = new ApeCommMsg ("GETENNAKOT");
		sendQueued(msg);
	}
	
	public void getStationInfo() throws ApeCommException {
		ApeCommMsg msg = new ApeCommMsg("GETSTATIONINFO_JSON");
		sendQueued (msg);		
	}
	
	public void getPhoneBook() throws ApeCommException {
		ApeCommMsg msg = new ApeCommMsg("GETP");
		msg.addParam(AppGlobals.Comm.getSessionInfo().YID);
		sendQueued(msg);
	}
	
	public void getSQLiteChangeUpdate(String time) throws ApeCommException {
		ApeCommMsg msg = new ApeCommMsg("A_SQLiteChangeUpdateRequest");		
		msg.addParam(time);
		sendQueued(msg);
	}
	
	/**
	 * Does nothing at all while disconnected; times are added to the dates, so from "d" becomes "d
	 * 00:00" and to "d" becomes "d 23:59".
	 */
	public void getAccountReport(String account, String regno, String yid, String from, String to) throws ApeCommException {
		if (connected) {
			ApeCommMsg msg = new ApeCommMsg("GETA");
			
			msg.addParam(from+" 00:00");
			msg.addParam(to+" 23:59");
			msg.addParam(account);
			msg.addParam(regno);
			msg.addParam(yid);
			sendQueued(msg);
		}
	}	

	public void sendMsg(String msg) throws UnsupportedEncodingException, ApeCommException {
		String msgdata = Base64.encodeToString(msg.getBytes("UTF-8"), Base64.NO_WRAP);
		ApeCommMsg amsg = new ApeCommMsg("BTLK");
		amsg.addParam(msgdata);	
		sendQueued(amsg);
	}

	/**
	 * Parameters are the YID, the recipient count, each recipient and the message; two recipients
	 * give YID, "2", id1, id2, msg.
	 */
	public void sendMulticastMsg(String[] usersIds, String msg) throws UnsupportedEncodingException, ApeCommException {
		String msgdata = Base64.encodeToString(msg.getBytes("UTF-8"), Base64.NO_WRAP);
		ApeCommMsg amsg = new ApeCommMsg("MTLK");
		amsg.addParam(AppGlobals.Comm.getSessionInfo().YID);
		amsg.addParam(String.valueOf(usersIds.length));
		for (int i = 0; i < usersIds.length; i++) {
			amsg.addParam(usersIds[i]);
		}
		amsg.addParam(msgdata);	
		sendQueued(amsg);		
	}	

	public void getOrdersDigest() throws ApeCommException {
		ApeCommMsg msg = new ApeCommMsg("TDS_GET_ORDERS_DIGEST");
		sendQueued(msg);
	}	
	
	public void takeOpenOrder (String orderId) throws ApeCommException {
		ApeCommMsg msg = new ApeCommMsg("GETORDERMANUALLY");
		msg.addParam(orderId);
		sendQueued(msg);
	}	

	public void sendAcceptTdsOrder(String orderId, String reason) throws ApeCommException {
		ApeCommMsg msg = new ApeCommMsg("ORDER_ACCEPT");
		msg.addParam(orderId);
		msg.addParam(reason);
		sendQueued(msg);		
	}
	
	public void sendDeclineTdsOrder(String orderId) throws ApeCommException {
		ApeCommMsg msg = new ApeCommMsg("ORDER_DECLINE");
		msg.addParam(orderId);
		sendQueued(msg);		
	}	
	
	public void sendReleaseTdsOrder (String orderId) throws ApeCommException {
		ApeCommMsg msg = new ApeCommMsg("ORDER_RELEASE");
		msg.addParam(orderId);
		sendQueued(msg);
	}
	
	public void getFeetable() throws ApeCommException {
		ApeCommMsg msg = new ApeCommMsg("GET_FEETABLE_VALID");
		sendQueued(msg);		
	}

	/**
	 * The "GZip" parameter matches the LOCATIONS reply handling, which decompresses the data.
	 */
	public void getLocationsXml(String lastUpdateDate) throws ApeCommException {
		ApeCommMsg msg = new ApeCommMsg("GETLOCATIONS_NODTD");
		msg.addParam(lastUpdateDate);
		msg.addParam("GZip");
		sendQueued(msg);
	}

	public void getAppVersionUpdate(int appVersion, String appIdentifier) throws ApeCommException {
		ApeCommMsg msg = new ApeCommMsg("GET_APP_VERSION_UPDATE");
		msg.addParam(String.valueOf(appVersion));
		msg.addParam(appIdentifier);
		sendQueued(msg);		
	}

	public void sendEmail(String email, String subject, String body) throws ApeCommException {
		ApeCommMsg msg = new ApeCommMsg ("SEND_EMAIL");
		msg.addParam(email);
		msg.addParamBase64(subject);
		msg.addParamBase64(body);
		sendQueued(msg);
	}

	/**
	 * APECOMM XML sent through the live queue; unlike saveAsOfflineAPECOMM it is not persisted.
	 */
	private void commSendInternal (String apeCommXml) throws ApeCommException {
		ApeCommMsg msg = new ApeCommMsg("APECOMM");
		msg.addParamBase64(apeCommXml);
		sendQueued(msg);
	}
	
	public void commSend (ApeCommBlob blob) throws ApeCommException {
		commSendInternal (blob.toString());
	}	
	
	public void getKPNBulletins() throws ApeCommException	{
		
		ApeCommBlob msg = new ApeCommBlob();
		msg.BeginMessage("GetBulletins", "Q");
		msg.WriteStartElement("params");
		msg.WriteElementString("yid", AppGlobals.Comm.getSessionInfo().YID);
		msg.WriteEndElement("params");
		msg.EndMessage();
		commSend(msg);
	}
	
	public void GetPatsDataUpdateCSV (boolean full, String date) throws ApeCommException
	{
		ApeCommBlob msg = new ApeCommBlob();
		msg.BeginMessage("PATSUpdateRequest_CSV", "Q");
		msg.WriteStartElement("params");
		msg.WriteElementString("fullUpdate", full ? "True" : "False");
		msg.WriteElementString("since", date);
		msg.WriteEndElement("params");
		msg.EndMessage();
		
		commSend(msg);
	}
	
	public void SendPatsDataUpdateAck (Date recordTimestamp, boolean isSuccess, String info) throws ApeCommException {
		
		ApeCommBlob msg = new ApeCommBlob();
		msg.BeginMessage ("PATSUpdateAck", "R");
		msg.WriteStartElement("params");
		msg.WriteElementString("timestamp", SERVER_DATETIME_FMT.format(recordTimestamp));
		msg.WriteElementString("success", isSuccess ? "True" : "False");
		msg.WriteElementString("info", info);
		msg.WriteEndElement("params");
		msg.EndMessage();

		commSend(msg);
	}	
	
	/**
	 * Counts every file in the queue directory, acknowledged or not; the handler exists only after
	 * start.
	 */
	public int getNumberOfUnsentFiles() {
		return persistentSendQueueHandler.getQueueSize();
	}
	
	/**
	 * Always sends the status, but STATE_KEEPCURRENT (-1) leaves the stored latestClientStatus
	 * unchanged.
	 */
	public void setClientStatus(int status) throws ApeCommException
	{
		if(status != STATE_KEEPCURRENT)
			latestClientStatus = status;		
		
		ApeCommBlob msg = new ApeCommBlob();
		msg.BeginMessage("SetStatus", "I");
		msg.WriteStartElement("params");
		msg.WriteElementString("state", String.valueOf(status));
		msg.WriteEndElement("params");
		msg.EndMessage();
		
		commSend(msg);
	}
	
	public int getClientStatus() {
		return latestClientStatus;
	}
	
	/**
	 * Every exception, including not connected, is caught and logged here, so callers never
	 * receive the declared ApeCommException.
	 */
	public void setClientStatus(int status, long ID, int cargo_mass_left, String cargo_mass_type, String tyonjohtaja_numero) throws ApeCommException
	{
		try {
			if(status != STATE_KEEPCURRENT)
				latestClientStatus = status;		
			
			ApeCommBlob msg = new ApeCommBlob();
			msg.BeginMessage("SetStatus", "I");
			msg.WriteStartElement("params");
			msg.WriteElementString("state", String.valueOf(status));
			msg.WriteElementString("tyonumeroID", String.valueOf(ID));
			msg.WriteElementString("cargoMassLeft", String.valueOf(cargo_mass_left));
			msg.WriteElementString("cargoMassType", ""+cargo_mass_type);
			msg.WriteElementString("tyonjohtajaNumero", ""+tyonjohtaja_numero);
			msg.WriteEndElement("params");
			msg.EndMessage();
			
			commSend(msg);
		} catch (Exception e) {
			log.error("SetClientStatus: "+e.getMessage());
		}
	}
	
	public void GetPricelistXml(String versionDate) throws ApeCommException {
		ApeCommBlob msg = new ApeCommBlob();
		msg.BeginMessage("GetPricelist", "R");
		msg.WriteStartElement("params");
		msg.WriteElementString("myVersion", versionDate);
		msg.WriteEndElement("params");
		msg.EndMessage();						
		
		commSend(msg);		
	}
	
	public void GetLocationsDatabase (String versionDate) throws ApeCommException {
		ApeCommBlob msg = new ApeCommBlob();
		msg.BeginMessage("GetLocations", "R");
		msg.WriteStartElement("params");
		msg.WriteElementString("myVersion", versionDate);							
		msg.WriteEndElement("params");
		msg.EndMessage();
		
		commSend(msg);
	}	

	/**
	 * This overload leaves latestClientStatus unchanged and sends an empty tyonjohtajaNumero;
	 * exceptions are only logged.
	 */
	public void setClientStatus(int status, int customerId, int workNumberId, int materialId)  
	{
		try {
			ApeCommBlob msg = new ApeCommBlob();
			msg.BeginMessage("SetStatus", "I");
			msg.WriteStartElement("params");
			msg.WriteElementString("state", String.valueOf(status));
			msg.WriteElementString("tyonumeroID", String.valueOf(workNumberId));
			msg.WriteElementString("customerID", String.valueOf(customerId));
			msg.WriteElementString("materialID", String.valueOf(materialId));
			msg.WriteElementString("tyonjohtajaNumero", "");
			msg.WriteEndElement("params");
			msg.EndMessage();
			
			commSend(msg);
		} catch (Exception e) {
			log.error("!!!!! SetClientStatus: "+e.getMessage());
		}
	}

	/**
	 * The answer arrives as a GETISEIRA message and goes to errorInputEnabledHandler.
	 */
	public void getExtraInputAvailableStatus() throws ApeCommException { 		
		ApeCommMsg amsg = new ApeCommMsg ("GETISEIRA"); 
		amsg.addParam(String.valueOf(si.CarId));
 		sendQueued(amsg);
	}
	
	public void sendManualInputRequest(String explanation) throws ApeCommException {
		ApeCommBlob msg = new ApeCommBlob();
		// Correlation id 0, since this is not a reply to a server request.
		msg.BeginMessage("ManualInputRequest", "R", 0);
		msg.WriteStartElement("params");
		msg.WriteElementString("reason", explanation);
		msg.WriteEndElement("params");
		msg.EndMessage();		
		commSend(msg);
	}
	
	/**
	 * Persisted in the disk queue as "cbstate_" plus the id, so it survives disconnects until an
	 * APECOMMACK; a later state for the same cargobook replaces an unsent earlier one.
	 */
	public void AckCargobook(String cargobookID, String origin, int status, boolean isManual) {
		ApeCommBlob blob = new ApeCommBlob();
		blob.BeginMessage("Cargobook", "Q");			
		blob.WriteStartElement("params");
		blob.WriteElementString("id", cargobookID);		
		blob.WriteElementString("cargobookState", String.valueOf(status));
		blob.WriteElementString("cargobookOrigin", origin);
		blob.WriteElementString("isManual", String.valueOf(isManual));
		blob.WriteEndElement("params");
		blob.EndMessage();
		
		saveAsOfflineAPECOMM(blob.toString(), "cbstate_"+cargobookID);
	}
	
	/**
	 * Written directly to the socket, bypassing the queue and the connected check, so a write
	 * failure surfaces here as an IOException.
	 */
	public void AckPunnitus(String cargobookID) throws IOException {
		ApeCommMsg msg = new ApeCommMsg ("Punnitus");
		msg.addParam(cargobookID);
		sendDirect(msg);
	}
	
	public String getConnectedServerAddr() {
		return connectedServerAddr;
	}	
	
	public void GetDriverReport(Date dtFrom, Date dtTo, String carReg, String yid) throws ApeCommException {
		ApeCommBlob msg = new ApeCommBlob();
		msg.BeginMessage("GetReport", "Q");
		msg.WriteStartElement("params");
		msg.WriteElementString("reportType", "Driver");
		msg.WriteElementString("startDate", SERVER_DATE_FMT.format(dtFrom));
		msg.WriteElementString("endDate", SERVER_DATE_FMT.format(dtTo));
		msg.WriteElementString("DriverID", String.valueOf(si.ShortUserId));
		msg.WriteElementString("CarReg", carReg);
		msg.WriteElementString("yid", "0");
		msg.WriteEndElement("params");
		msg.EndMessage();
		commSend(msg);
	}
	
	/**
	 * Queues a PONG, the same command used to answer a server PING.
	 */
	public void sendPING () throws ApeCommException {
		ApeCommMsg msg = new ApeCommMsg("PONG");
		sendQueued(msg);
	}
	
		/**
		 * The information travels base64 encoded as a file element marked "None" and the result
		 * goes in params; the correlation id ties the reply to the request's seqnum.
		 */
		public void SendSqlMessageResponse(String result, String information, int correlationID) throws ApeCommException {
			ApeCommBlob msg = new ApeCommBlob();								
			msg.BeginMessage("SqlMessageResponse", "R", correlationID);
			
			try {
				msg.WriteFileElement(new String(Base64.encode(information.getBytes("UTF-8"), Base64.NO_WRAP)), "None");
			} catch (UnsupportedEncodingException e) {}
			
			msg.WriteStartElement("params");
			msg.WriteElementString("result", result);
			msg.WriteEndElement("params");
			msg.EndMessage();
			
			commSend(msg);		
		}
		
		/**
		 * Same as the string overload, but with raw bytes encoded directly.
		 */
		public void SendSqlMessageResponse(String result, byte[] information, int correlationID) throws ApeCommException {
			ApeCommBlob msg = new ApeCommBlob();								
			msg.BeginMessage("SqlMessageResponse", "R", correlationID);			
			msg.WriteFileElement(new String(Base64.encode(information, Base64.NO_WRAP)), "None");
			msg.WriteStartElement("params");
			msg.WriteElementString("result", result);
			msg.WriteEndElement("params");
			msg.EndMessage();			
			commSend(msg);		
		}

		/**
		 * Persisted through the disk queue with a file name made from the current time in ms, and
		 * sent on a later pass of the queue thread.
		 */
		public void sendLoad(String session_id, String load_id, double load_weight, Date load_weighing_time, int yard_id, int start_point, String scale_id, String loading_mode) {
				    	
	    	String data = 
	    			"<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
					  "<loads>" +
					  "  <car_id>" + si.CarId + "</car_id>" +
					  "  <yard_id>" + yard_id + "</yard_id>" +
					  "  <start_point>" + start_point + "</start_point>" +					  
					  "  <scale_id>" + scale_id + "</scale_id>" +
					  "  <session_id>"+session_id+"</session_id>" +
					  "  <load_id>"+load_id+"</load_id>" +
					  "  <load_weight>"+load_weight+"</load_weight>" +
					  "  <load_weighing_time>" + ApeFormat.sqlDateTimeFormat().format(load_weighing_time) + "</load_weighing_time>" +
					  "  <loading_mode>"+loading_mode+"</loading_mode>" +
					  "</loads>";
	    	saveAsOfflineSEND(data, "load" + System.currentTimeMillis() + ".xml");
		}
		
		/**
		 * The wayslip id is sent in the session_id element; persisted like sendLoad under a "ws"
		 * file name.
		 */
		public void sendWeighingSession(String wayslip_id, int receipt_number, int measurement_count, Date weighing_time, int yard_id, int start_point, String scale_id, double total_sum_weight, String loading_mode) {
			
			String data =
			         "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
					  "<weighing_sessions>" +
					  "  <car_id>" + si.CarId + "</car_id>" +
					  "  <yard_id>" + yard_id + "</yard_id>" +
					  "  <start_point>" + start_point + "</start_point>" +					  
					  "  <scale_id>" + scale_id + "</scale_id>" +
					  "  <session_id>"+wayslip_id+"</session_id>" +
					  "  <receipt_number>"+receipt_number+"</receipt_number>" +
					  "  <weighing_time>" + ApeFormat.sqlDateTimeFormat().format(weighing_time) + "</weighing_time>" +
					  "  <measurement_count>"+measurement_count+"</measurement_count>" +
					  "  <total_sum_weight>"+total_sum_weight+"</total_sum_weight>" +
					  "  <loading_mode>"+loading_mode+"</loading_mode>" +
					  "</weighing_sessions>";
			saveAsOfflineSEND(data, "ws" + System.currentTimeMillis() + ".xml");
		}
}
