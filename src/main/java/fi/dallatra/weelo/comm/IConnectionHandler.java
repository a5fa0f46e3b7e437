package fi.dallatra.weelo.comm;

/**
 * Must be implemented if you want to get connection events. This handler
 * receives any asynchronous errors from the communication core.
 * You should use this handler to stop any processing that depends on a working
 * connection to the central.
 */
public interface IConnectionHandler {
	/**
	 * This method gets called after connection was disrupted due to non-recoverable
	 * error, such as not being able to send message to central or not receiving
	 * required response to KEEPALIVE
	 * @param connected
	 * <code>true</code> if connection is OK again.
	 * @param msg
	 * This message is to be shown to user, when <code>connected</code>=<code>false</code>.
	 */
	public void connectionEvent(boolean connected, String msg);
}
