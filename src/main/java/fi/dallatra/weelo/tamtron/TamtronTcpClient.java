package fi.dallatra.weelo.tamtron;

import android.os.Build;

import com.bugfender.sdk.Bugfender;

import fi.dallatra.weelo.MainActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

/**
 * The constructor starts a watchdog thread. run() blocks on the socket, so it must be called off
 * the main thread.
 */
public class TamtronTcpClient {
    private static final String SERVER_IP = fi.dallatra.weelo.AppGlobals.Conf.optString("tamtronAddress", "10.10.10.10");
    private static final int SERVER_PORT = 48042;


    // last message received from the server
    private String mServerMessage;

    // sends message received notifications
    private OnMessageReceived mMessageListener = null;

    // while this is true, the client will continue running
    private volatile boolean mRun = false;

    // used to send messages
    private PrintWriter mBufferOut;
    // used to read messages from the server
    private BufferedReader mBufferIn;
    private Socket socket;
    private volatile boolean connected;
    private volatile boolean disconnectDetected = false;
    private Thread thread;

    /**
     * Constructor of the class. OnMessageReceived listens for the messages received from server
     */
    public TamtronTcpClient(OnMessageReceived listener) {
        mMessageListener = listener;
        Bugfender.d("Scale", "Start scale connection thread.");
        // Every 3 s, unless run() has already flagged a disconnect, pings the scale. On failure it
        // stops the client and starts a new connect task. The loop ends once mRun is false, so mRun
        // is set before the thread starts.
        mRun = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mRun == true) {
                    try {
                        // An interrupt only cuts the sleep short. The loop still ends only through
                        // mRun.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        Bugfender.w("Scale", "Thread InterruptedException: " + e);
                    }
                    // run() schedules its own reconnect after an error. Skipping here avoids
                    // starting a second one.
                    if (!disconnectDetected) {
                        connected = isConnectedToServer();
                        if (!connected) {
                            stopClient("thread");
                            new MainActivity.ConnectTask().execute();
                        }
                    }
                }
            }
        });

        thread.start();
    }

    /**
     * Sends the message to the server
     *
     * @param message text to send
     */
    public void sendMessage(final String message) {
        // Writes on a new thread because Android forbids network I/O on the main thread. The
        // message is dropped when there is no writer.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mBufferOut != null) {
                    mBufferOut.println(message);
                    mBufferOut.flush();
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    public void ack(String message) {
        // ack("123") sends
        // "<WeightScaleAcknowledgment><TimeStamp>123</TimeStamp></WeightScaleAcknowledgment>" plus
        // a line break. The text is inserted unescaped.
        sendMessage("<WeightScaleAcknowledgment><TimeStamp>" + message + "</TimeStamp></WeightScaleAcknowledgment>");
    }

    /**
     * Close the connection and release the members
     */
    public void stopClient(String text) {

        // Clearing mRun ends both the read loop and the watchdog loop.
        mRun = false;

        if (mBufferOut != null) {
            mBufferOut.flush();
            mBufferOut.close();
        }

        // With the listener cleared, lines read later by this instance are no longer delivered.
        mMessageListener = null;
        mBufferIn = null;
        mBufferOut = null;
        mServerMessage = null;
        if (socket!=null && socket.isConnected()) {
            try {
                Bugfender.d("Scale", "Closing socket...");
                socket.close();
            } catch (IOException e) {
                Bugfender.e("AppData", "Error closing socket: " + e);
            }
        }
    }

    public void stopThread() {
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
    }

    public void run() {
        mRun = true;
        try {
            InetAddress serverAddr = InetAddress.getByName(SERVER_IP);
            Bugfender.d("Scale", "Trying to connect to scale...");
            // Closes any previous socket before opening a new one to the same scale.
            if (socket != null && socket.isConnected()) {
                socket.close();
            }
            socket = new Socket(serverAddr, SERVER_PORT);
            try {
                mBufferOut = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                mBufferIn = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                while (mRun == true) {
                    mServerMessage = mBufferIn.readLine();
                    if (mServerMessage == null) throw new IOException("scale closed the connection");
                    if (mServerMessage != null && mMessageListener != null) {
                        mMessageListener.messageReceived(mServerMessage);
                        // Every delivered line marks the link as alive again and re-enables the
                        // watchdog.
                        connected = true;
                        Bugfender.d("Scale", "Received message: '" + mServerMessage + "'");
                        disconnectDetected = false;
                    }
                }
            } catch (Exception e) {
                // A client already stopped (by the watchdog or the activity) has its reconnect
                // started elsewhere, so only a lost link goes on to reconnect here.
                if (!mRun) return;
                // Flags the disconnect so the watchdog stands down. It then waits 3 s and starts a
                // new connect task.
                disconnectDetected = true;
                connected = false;
                Bugfender.w("Scale", "Buffer error " + e);
                stopClient("buffer error");
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                new MainActivity.ConnectTask().execute();
            }
        } catch (Exception e) {
            disconnectDetected = true;
            connected = false;
            Bugfender.w("Scale", "Socket error: " + e);
            stopClient("socket error");
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            new MainActivity.ConnectTask().execute();
        }
    }

    private boolean isConnectedToServer() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process pingProcess = runtime.exec("/system/bin/ping -c 1 " + SERVER_IP);
            boolean result;
            // waitFor with a timeout exists only from API 26. Older devices wait without a limit.
            // Exit code 0 means a reply arrived.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // the ping must finish in time and succeed
                result = pingProcess.waitFor(3, TimeUnit.SECONDS) && pingProcess.exitValue() == 0;
            } else {
                int exitValue = pingProcess.waitFor();
                result = exitValue == 0;
            }
            // Ends the ping process if it is still running after the timeout.
            pingProcess.destroy();
            return result;

        } catch (Exception e) {
            Bugfender.w("AppData", "Error pinging tcp server: " + e);
        }
        return false;
    }

    public boolean isConnected() {
        return connected;
    }

    // Callback for each line received from the scale
    public interface OnMessageReceived {
        public void messageReceived(String message);
    }
}
