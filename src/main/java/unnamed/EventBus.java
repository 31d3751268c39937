/*
 * Routes events to the handlers registered for their exact class, and runs each handler on the
 * executor it was subscribed with. Publishing starts in buffered mode: events wait in a queue
 * until drainQueue is called, after which the queue is set to null and every publish dispatches at
 * once. Map writes and the queue switch happen under the object's lock, while the dispatch loop
 * runs outside it.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class EventBus implements Subscriber, Publisher {
    /**
     * Keyed by the exact event class, with one executor per handler, so subscribing the same
     * handler twice for a type replaces its executor.
     */
    public final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribers = new HashMap<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>>();
    public Queue<Event<?>> queue = new ArrayDeque<>();
    public final Executor defaultExecutor;

    public EventBus(Executor defaultExecutor) {
        this.defaultExecutor = defaultExecutor;
    }

    @Override
    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        Checks.checkNotNull(type);
        Checks.checkNotNull(handler);
        Checks.checkNotNull(executor);

        if (!subscribers.containsKey(type)) {
            subscribers.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
        }
        subscribers.get(type).put((EventHandler<Object>) handler, executor);
    }

    @Override
    public <T> void subscribeOnDefault(Class<T> type, EventHandler<? super T> handler) {
        subscribe(type, defaultExecutor, handler);
    }

    public void publish(Event<?> event) {
        Checks.checkNotNull(event);
        synchronized (this) { // kuyruk boşaltılana kadar olaylar kuyrukta bekletilir
            if (this.queue != null) {
                this.queue.add(event);
                return;
            }
        }
        // Reached only once drainQueue has nulled the queue; each handler gets its own task on its
        // own executor, so handlers may run concurrently and in any order.
        for (Entry<EventHandler<Object>, Executor> entry : getSubscribers(event)) {
            entry.getValue().execute(() -> deliver(entry, event));
        }
    }


    public void drainQueue() {
        Queue<Event<?>> queueCopy;
        synchronized (this) {
            // Taking the queue out under the lock makes later publishes dispatch directly, while
            // the events taken here are replayed outside the lock in their original order.
            queueCopy = this.queue;
            if (queueCopy != null) {
                this.queue = null;
            } else {
                queueCopy = null;
            }
        }

        if (queueCopy != null) {
            for (Event<?> event : queueCopy) {
                publish(event);
            }
        }
    }

    public final synchronized Set<Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
        ConcurrentHashMap<EventHandler<Object>, Executor> m;
        m = subscribers.get(event.getType());
        if (m == null) {
            return Collections.emptySet();
        }
        // Returns the live entry set; a ConcurrentHashMap view tolerates subscribes that happen
        // while a publish is iterating it.
        return m.entrySet();
    }

    public static void deliver(Map.Entry entry, Event event) {
        ((EventHandler) entry.getKey()).handle(event);
    }
}
