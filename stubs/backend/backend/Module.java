package backend;

/** One area of the app's backend stand-in: registers its endpoints on the Backend (b.on(...)). */
public interface Module {
    void register(Backend b);
}
