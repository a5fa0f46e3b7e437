/*
 * Builds a line-based text command: the command word, then each parameter after a "\n", with
 * "<EOF>" appended right after the last parameter when taken as text or bytes. Example: new
 * ApeCommMsg("AUTH").addParam("0") gives "AUTH\n0<EOF>".
 */
package fi.dallatra.weelo.comm;

import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;

public class ApeCommMsg {
	/**
	 * Shared instance; calling addParam on it would change it for every use.
	 */
	public static final ApeCommMsg PONG = new ApeCommMsg("PONG");
	static final String TMCP_MSG_LINEDELIMITER = "\n";
	static final String TMCP_MSG_EOF = "<EOF>";
	private StringBuilder buf;
	
	public ApeCommMsg(String command) {
		buf = new StringBuilder();
		buf.append(command);
	}
	
	public ApeCommMsg addParam(String param) {
		buf.append(TMCP_MSG_LINEDELIMITER);
		buf.append(param);
		return this;
	}
	
	public ApeCommMsg addParamBase64(String data) {
		buf.append(TMCP_MSG_LINEDELIMITER);
		// NO_WRAP keeps the encoded value on one line, so the delimiter does not split it into
		// extra parameters.
		buf.append(Base64.encodeToString(data.getBytes(), Base64.NO_WRAP));
		return this;
	}
	
	public String getTmcpMsg() {
		return buf.toString() + TMCP_MSG_EOF;
	}
	
	public byte [] getTmcpBytes() {
		return getTmcpMsg().getBytes();
	}
	
	public String getTmcpMsgNoEOF() {
		return buf.toString();
	}
	
	/**
	 * Writes the text without the "<EOF>" marker, like getTmcpMsgNoEOF.
	 */
	public void toFile(OutputStream os) throws IOException {
		os.write(buf.toString().getBytes());
		os.flush();
	}
	
	public static ApeCommMsg createAUTH(String user, String passwd, String sessionId, int dbVer, 
			int myVer, String vendor, String model) {
		ApeCommMsg msg = new ApeCommMsg("AUTH")
			.addParam("0")
			.addParam(user)
			.addParam(passwd)
			.addParam("Android/Weelo/" + myVer)
			.addParam(vendor)
			.addParam("IMEI")
			.addParam(model);
		return msg;
	}
}
