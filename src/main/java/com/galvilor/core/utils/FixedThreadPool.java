/*
 * Provides one process-wide fixed-size executor for background tasks. getInstance creates it
 * lazily with double-checked locking on the volatile instance field. Callers hand work to execute,
 * which forwards it to the pool. shutdown stops the pool for good, after which it rejects further
 * tasks. Worker threads come from NamedThreadFactory, which names them in sequence and resets
 * their daemon and priority settings.
 */
package com.galvilor.core.utils;

import logging.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class FixedThreadPool {
    private static volatile FixedThreadPool instance;
    private ExecutorService executor;

    public static FixedThreadPool getInstance() {
        if (instance == null) {
            synchronized (P2pExecutor.class) {
                if (instance == null) {
                    instance = new FixedThreadPool();
                }
            }
        }
        return instance;
    }

    private FixedThreadPool() {
        // Sizes the pool at twice the core count plus one, with a floor of seven: 2 cores gives 5,
        // raised to 7; 8 cores gives 17.
        int corePoolSize = 1 + Runtime.getRuntime().availableProcessors() * 2;
        corePoolSize = Math.max(7, corePoolSize);
        Logger.debug("Create FixedThreadPool with corePoolSize " + corePoolSize);
        executor = Executors.newFixedThreadPool(corePoolSize, new NamedThreadFactory("P2P-threadpool"));
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void shutdown() {
        // The guard makes repeated calls no-ops; tasks already submitted still run after shutdown.
        if (!executor.isShutdown())
            executor.shutdown();
    }

    public static class NamedThreadFactory implements ThreadFactory {

        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final ThreadGroup group;

        public NamedThreadFactory(String namePrefix) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = namePrefix + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);

            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }

            return thread;
        }
    }
}
