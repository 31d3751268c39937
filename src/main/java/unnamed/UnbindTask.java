/*
 * On execute, unbinds the owner's service under the owner's lock unless other calls are still
 * counted as pending; all state lives in ServiceConnectionManager and is reached through its
 * static accessors.
 */
package unnamed;

public final class UnbindTask extends ServiceTask {
    public final ServiceConnectionManager owner;

    public UnbindTask(ServiceConnectionManager manager) {
        this.owner = manager;
    }

    @Override
    public final void execute() {
        // Example: a pending count of 2 drops to 1 and the connection stays open; 1 drops to 0 and
        // unbinds; 0 or less unbinds without decrementing.
        synchronized (ServiceConnectionManager.getLock(this.owner)) {
            // Only unbind once no other call is still using the connection.
            if (ServiceConnectionManager.getPendingCallCount(this.owner).get() <= 0
                    || ServiceConnectionManager.getPendingCallCount(this.owner).decrementAndGet() <= 0) {
                if (ServiceConnectionManager.getService(this.owner) != null) {
                    ServiceConnectionManager.getLogger(this.owner).debug("Unbind from service.");
                    ServiceConnectionManager.getContext(this.owner).unbindService(ServiceConnectionManager.getServiceConnection(this.owner));
                    ServiceConnectionManager.setBound(this.owner, false);
                    ServiceConnectionManager.setService(this.owner, null);
                    ServiceConnectionManager.setServiceConnection(this.owner, null);
                }
                // Runs whenever the count allows unbinding, even if no service was held.
                ServiceConnectionManager.onUnbound(this.owner);
            } else {
                ServiceConnectionManager.getLogger(this.owner).debug("Leaving the connection open for other ongoing calls.");
            }
        }
    }
}
