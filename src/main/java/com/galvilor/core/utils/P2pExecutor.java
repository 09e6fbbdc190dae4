/*
 * Sizes a fixed thread pool from the CPU count and supplies a thread factory that gives each pool
 * numbered, non-daemon threads at a chosen priority.
 */
package com.galvilor.core.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("FieldCanBeLocal")
public class P2pExecutor {
    private long keepAliveTime = 1;
    private TimeUnit unit = TimeUnit.HOURS;
    /**
     * Two threads per core plus one, e.g. 4 cores give 9. Core and maximum size are equal, so the
     * pool never grows past this and extra tasks wait in the unbounded queue.
     */
    private int poolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
    private int maxPoolSize = poolSize;

    private P2pExecutor() {
        // The pool is created but not kept.
        new ThreadPoolExecutor(
                maxPoolSize, maxPoolSize,
                keepAliveTime, unit,
                new LinkedBlockingQueue<>(), new NamedThreadFactory(5, "p2p-pool-"),
                new ThreadPoolExecutor.AbortPolicy());
    }


    /**
     * 自定义的可命名的ThreadFactory
     */
    public static class NamedThreadFactory implements ThreadFactory {

        /**
         * Shared by all factories, so each new factory takes the next pool number, giving prefixes
         * such as p2p-pool-1- and then p2p-pool-2-.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);

        private final ThreadGroup group;

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        private final String namePrefix;

        private final int priority;

        public NamedThreadFactory(int nice, String prefix) {
            priority = nice;
            group = Thread.currentThread().getThreadGroup();
            namePrefix = prefix
                    + poolNumber.getAndIncrement()
                    + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the JVM default; thread names read like
            // p2p-pool-1-thread-3, counting from 1 per factory.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            if (t.isDaemon())
                t.setDaemon(false);
            // Values outside 1 to 10 make setPriority throw IllegalArgumentException; the 5 passed
            // here is the normal priority.
            t.setPriority(priority);
            return t;
        }
    }
}
