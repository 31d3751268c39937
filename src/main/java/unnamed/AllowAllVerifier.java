package unnamed;

public class AllowAllVerifier extends AbstractHostnameVerifier {
    @Override
    public final void verify(String host, String[] cns, String[] subjectAlts) {
    }

    @Override
    public final String toString() {
        return "ALLOW_ALL";
    }
}
