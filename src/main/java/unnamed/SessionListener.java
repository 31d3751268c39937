package unnamed;

import com.google.firebase.perf.session.PerfSession;

/**
 * Receives performance sessions.
 */
public interface SessionListener {

  /**
   * @param sessionDetails the session.
   */
  public void onSession(final PerfSession sessionDetails);

}
