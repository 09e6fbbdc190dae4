package com.alravo.core.download

import com.alravo.core.segment.SegmentBase
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Waiters are grouped by key. Each fireEvent hands one segment to every waiter registered under
 * that key, and then the group is gone.
 */
class GuardedObject {
    companion object {
        private val gos = ConcurrentHashMap<Any, MutableList<GuardedObject>>()

        @JvmStatic
        fun clear() {
        }

        @JvmStatic
        fun create(key: String): GuardedObject {
            val go = GuardedObject()
            // The waiter is added inside compute, so it cannot race another create or the remove in
            // fireEvent.
            gos.compute(key) { _, list -> (list ?: ArrayList()).apply { add(go) } }
            return go
        }

        @JvmStatic
        fun fireEvent(key: String, obj: SegmentBase) {
            // The list is removed before anyone is notified, so a waiter created after this call
            // joins a fresh list and waits for the next event.
            gos.remove(key)?.forEach {
                it.onChanged(obj)
            }
        }
    }

    private var obj: SegmentBase? = null
    private val lock = ReentrantLock()
    private val done = lock.newCondition()

    /**
     * Returns at once if a segment was already delivered, else waits at most timeout milliseconds
     * or until signalled. obj is read afterwards, so null means nothing has been delivered yet.
     */
    fun get(timeout: Long): SegmentBase? {
        lock.withLock {
            if (obj == null) {
                done.await(timeout, TimeUnit.MILLISECONDS)
            }
        }
        return obj
    }

    fun onChanged(obj: SegmentBase) {
        lock.withLock {
            this.obj = obj
            done.signalAll()
        }
    }
}
