/*
 * Builds TLS trust from one CA certificate bundled as a raw resource. The constructor parses it as
 * X.509, stores it in an empty in-memory keystore and initializes a TrustManagerFactory from that
 * store. getSSLSocketFactory then hands those trust managers to a new SSLSocketFactoryEx. The
 * constructor throws if the resource is missing or is not a valid certificate.
 */
package fi.dallatra.weelo.comm;

import android.content.Context;
import android.util.Log;

import fi.dallatra.weelo.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * This class is used to generate SSL context from raw certificate stored in
 * our resources.
 */
public class ApeCommCertificates {

	private Logger log = LogManager.getLogger("ACERT");
	private KeyStore ourKeyStore;
	private TrustManagerFactory ourTMF;
	
	
	public ApeCommCertificates(Context ctx) throws Exception {

		InputStream caInput = ctx.getResources().openRawResource(R.raw.rootca);
		log.info("Bundled CA cert inputStream opened successfully.");
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		Certificate ca;
		BufferedInputStream bis = new BufferedInputStream(caInput);
		try {
			ca = cf.generateCertificate(bis);
			log.info("CA loaded: " + ((X509Certificate) ca).getSubjectDN());						
		} finally {
			Log.d("ACERT", "Closed CA inputStream");
			// Closing in finally releases the resource stream even when parsing throws.
			bis.close();
		}
		// Create a KeyStore containing our trusted CAs
		String keyStoreType = KeyStore.getDefaultType();
		ourKeyStore = KeyStore.getInstance(keyStoreType);
		// Loading with a null stream creates an empty keystore; a KeyStore must be loaded before
		// setCertificateEntry or that call throws.
		ourKeyStore.load(null, null);
		ourKeyStore.setCertificateEntry("ca", ca);
		// Create a TrustManager that trusts the CAs in our KeyStore
		ourTMF = TrustManagerFactory.getInstance("X509");
		ourTMF.init(ourKeyStore);
		log.debug("TMF algorithm: " + ourTMF.getAlgorithm());
	}

	
	public SSLSocketFactoryEx getSSLSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
		// Key managers are passed as null; each call builds a new factory from the same trust
		// managers.
		SSLSocketFactoryEx ssf = new SSLSocketFactoryEx(null, ourTMF.getTrustManagers(), null);
		return ssf;
	}
}
