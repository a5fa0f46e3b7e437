/*
 * Keeps one RFCOMM link to a remote device given by address, with a TX thread that connects and
 * drains a byte-array queue and an RX thread that reads text and splits it into lines. The threads
 * share the socket, the running flag and the connected flag; only TX opens the socket and sets
 * connected, while either thread or close clears connected. Callers queue bytes with send, call
 * start with the address, and call close to stop. Queued data stays in the queue until written, so
 * bytes sent before the link is up go out once TX connects.
 */
package fi.dallatra.weelo.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class handles bluetooth rfcomm connections to printers
 */
public class BluetoothService {
	
	static final private String TAG = "BTS";
	static final private UUID SSP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothAdapter adapter;
	private String printerAddress = null;
	private Logger log;
	private BluetoothDevice btdev = null;
	private BluetoothSocket btdevSocket = null;
	private volatile Thread thread = null, rthread = null;
	private volatile boolean running = false;
	private String name = "";
	private volatile boolean connected = false;
	/**
	 * Vector synchronizes each single call, so send can add from any thread while TX reads and
	 * removes the head.
	 */
	private Vector<byte []> sendQueue;
	private Object queueLock = new Object();
	private long lastRxTimestamp = 0;
	
	public BluetoothService(String name) {
		this.name = name;
		adapter = BluetoothAdapter.getDefaultAdapter();
		log = Logger.getLogger(TAG);
		log.debug("Service " + this.name + " adapter " + adapter);
		sendQueue = new Vector<byte[]>();
	}
	
	public void send(byte[] data) {
		// Only queues the array; nothing is written until TX is connected and reaches its drain
		// loop.
		sendQueue.add(data);
	}
	
	/**
	 * TX connects and writes; RX only reads after TX has set connected. Calling again without
	 * close starts a second pair of threads; an earlier pair leaves its loop once it is replaced.
	 */
	public void start(String btAddress) {
		log.debug("Starting " + btAddress);
		printerAddress = btAddress;
		running = true;
		connected = false;
		thread = new Thread(new TXThread(), "BTTXThread");
		thread.start();
		rthread = new Thread(new RXThread(), "BTRXThread");
		rthread.start();
	}
	
	public boolean isEndPointConnected() {
		return connected;
	}
	
	public void close() {
		try {
			log.debug("Closing " + name);
			// Clearing running ends both loops at their next check; closing the socket also aborts
			// a read blocked in RX, so RX does not wait for data to notice.
			running = false;
			if (btdevSocket!=null) {
				btdevSocket.close();
				btdevSocket = null;
			}
		} catch (Exception dontCare) {}
		connected = false;
	}
	
	/** 
	 * Handles a single received line.
	 */
	private void processMessage(String msg) {
		log.debug(msg);
	}
	
	class TXThread implements Runnable {
		
		@Override
		public void run() {
			int failures = 0;
			while (running && thread == Thread.currentThread()) {
				try {
					if (!adapter.isEnabled()) {
						// With Bluetooth switched off, TX polls every 10 s instead of failing.
						Thread.sleep(10000);
						continue;
					}
					if (btdev==null) {
						// The device object is kept across reconnects; after an I/O error only the
						// socket is rebuilt.
						btdev = adapter.getRemoteDevice(printerAddress);
						Log.d(TAG, "RemoteDev found: " + btdev.getName());
					}
					if (btdevSocket==null) {
						log.debug("Use UUID: " + SSP_UUID);
						btdevSocket = btdev.createRfcommSocketToServiceRecord(SSP_UUID);
					}
					if (!connected) {
						// Discovery slows down connecting, so it is cancelled before each connect
						// attempt.
						adapter.cancelDiscovery();
						Log.d(TAG, "Connect..");
						btdevSocket.connect();
						log.debug("Connected successfully.");
						connected = true;
						// failures counts consecutive I/O errors and is used only in the log line.
						failures = 0;
					}					
					OutputStream os = btdevSocket.getOutputStream();
					while (sendQueue.size()>0) {
						os.write(sendQueue.firstElement());
						os.flush();
						// The head is removed only after write and flush succeed, so an array
						// whose write failed stays first and is written again after the link is
						// rebuilt.
						sendQueue.remove(0);
					}
					// The queue is checked once per second, so a send waits up to about 1 s before
					// going out.
					Thread.sleep(1000);
				} catch (IOException e) {
					failures++;
					log.error("BT I/O failure number " + failures + ": ", e);
					connected = false;
					try {
						if (btdevSocket != null) {
							btdevSocket.close();
						}
						Thread.sleep(5000);
					} catch (Exception dontCare) {}
					// With the socket nulled, the next pass creates a fresh one and connects it,
					// after the 5 s pause above.
					btdevSocket = null;
				} catch (Exception e) {
					log.error("TXThread", e);
					connected = false;
					// The same failure comes back on the next pass, so it waits before retrying.
					try { Thread.sleep(5000); } catch (InterruptedException dontCare) {}
				}
			}
			// Reached once close clears running or a newer start replaces this thread.
			try {
				if (btdevSocket != null) {
					btdevSocket.close();
				}
			} catch (IOException dontCare) {
			}
			log.debug("TX disconnected");
		}
	}
	
	class RXThread implements Runnable {
		
		@Override
		public void run() {
			StringBuilder sb = new StringBuilder(512);
			byte [] buf = new byte[512];
			while (running && rthread == Thread.currentThread()) {
				try {
					// RX leaves the socket alone until TX reports connected, checking every 5 s.
					if (!connected) {
						Thread.sleep(5000);
						continue;
					}
					// Local copy because close can null the field from another thread between the
					// check and the read.
					BluetoothSocket socket = btdevSocket;
					if (socket == null) throw new IOException("socket closed");
					InputStream is = socket.getInputStream();
					int count = is.read(buf, 0, buf.length);
					if (count<=0) {
						// read returns -1 at end of stream, which is treated as a lost link; a 0
						// count only pauses and logs.
						if (count != 0) throw new IOException("inputStream EOF reached");
						Thread.sleep(200);
						log.error("IMPOSSIBLE -- this shouldn't happen (TM)!!!", new Exception());
						continue;
					}
					lastRxTimestamp = System.currentTimeMillis();
					
					// Split received data into newline-terminated messages
					sb.append(new String(buf, 0, count));
					String sbs = sb.toString();
					int i;
					// Example: if sb holds "OK\nER" after a read, "OK" goes to processMessage and
					// "ER" stays in sb until a later read brings its newline.
					while ((i=sbs.indexOf("\n")) != -1) {
						sb.delete(0, i + 1);
						processMessage(sbs.substring(0, i));
						sbs = sb.toString();
					}
				} catch (InterruptedException e) {
					log.warn("RX int", e);
				} catch (IOException e) {
					log.error("RX: " + e.getMessage());
					try {
						// Clearing connected sends RX back to idle polling and makes TX try to
						// connect again on its next pass.
						connected = false;
						Thread.sleep(2000);
					} catch (InterruptedException e1) {}
				}
			}
			log.debug("RX disconnected");
		}
	}
	
	class BluetoothNonFatalException extends Exception {
		public BluetoothNonFatalException(String string) {
			super(string);
		}
	}
}
