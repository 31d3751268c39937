/*
 * Extends the standard hostname check with overloads that verify a host against an open SSL socket
 * or explicit certificate names.
 */
package unnamed;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

public interface SslHostnameVerifier extends HostnameVerifier
{
	void verify(String host, SSLSocket ssl) throws IOException;
	void verify(String host, String[] commonNames, String[] subjectAltNames) throws SSLException;
}
