/*
 * Gives each thread its own query session, built from a shared SQL string and template parameters.
 * Sessions are kept per thread id in a SparseArray of weak references, so a session that is no
 * longer referenced elsewhere can be collected. A thread that asks again gets its live session
 * back with its parameters reset from the template; otherwise stale entries are purged and
 * createSession builds a fresh one.
 */
package report;

import android.os.Process;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

import app.db.EntityDao;

public abstract class ThreadSessionPool<T, Q extends AbstractQuery<T>> {

    public final EntityDao<T, ?> dao;
    public final String sql;
    public final String[] parameters;
    public final SparseArray<WeakReference<Q>> sessions;

    public ThreadSessionPool(EntityDao<T, ?> dao, String sql, String[] parameters) {
        this.dao = dao;
        this.sql = sql;
        this.parameters = parameters;
        sessions = new SparseArray<>();
    }

    public abstract Q createSession();

    public Q reuseSession(Q q) {
        if (Thread.currentThread() == q.ownerThread) {
            // Same-thread reuse only resets the parameters; the session's array must be at least
            // as long as the template, or arraycopy throws.
            System.arraycopy(this.parameters, 0, q.parameters, 0, this.parameters.length);
            return q;
        }
        return getSession();
    }

    public Q getSession() {
        int tid = Process.myTid();
        if (tid == 0) {
            // No native thread id available, fall back to the Java thread id
            long javaTid = Thread.currentThread().getId();
            if (javaTid < 0 || javaTid > Integer.MAX_VALUE) {
                throw new RuntimeException("Cannot handle thread ID: " + javaTid);
            }
            tid = (int) javaTid;
        }
        synchronized (this.sessions) {
            WeakReference<Q> ref = this.sessions.get(tid);
            Q session = null;
            if (ref != null) {
                session = ref.get();
            }
            if (session == null) {
                removeStaleSessions();
                session = createSession();
                this.sessions.put(tid, new WeakReference<>(session));
            } else {
                System.arraycopy(this.parameters, 0, session.parameters, 0, this.parameters.length);
            }
            return session;
        }
    }

    public void removeStaleSessions() {
        // Walks from the end so that removals do not shift the indexes still to be visited.
        synchronized (this.sessions) {
            for (int i = this.sessions.size() - 1; i >= 0; i--) {
                if (this.sessions.valueAt(i).get() == null) {
                    this.sessions.remove(this.sessions.keyAt(i));
                }
            }
        }
    }
}
