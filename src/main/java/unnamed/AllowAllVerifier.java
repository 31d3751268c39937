/*
 * Host name verifier whose verify method returns without checking anything, so no host or name
 * list is rejected; toString reports it as ALLOW_ALL.
 */
package unnamed;

import cz.msebera.android.httpclient.conn.ssl.AbstractVerifier;

public class AllowAllVerifier extends AbstractVerifier {
    @Override
    public final void verify(String host, String[] cns, String[] subjectAlts) {
    }

    @Override
    public final String toString() {
        return "ALLOW_ALL";
    }
}
