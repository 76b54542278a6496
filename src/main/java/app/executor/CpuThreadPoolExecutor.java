/*
 * Thread pool whose thread cap is worked out from the CPU count when the class loads, and which
 * can hold back task starts through a shared lock. The static block sets maxThreads once. Callers
 * pass their own core and maximum sizes. Every task takes and releases pauseLock just before it
 * runs.
 */
package app.executor;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import app.filefilter.CpuDirectoryFilter;

public final class CpuThreadPoolExecutor extends ThreadPoolExecutor {
    public static final int maxThreads;
    public final ReentrantLock pauseLock = new ReentrantLock();

    static {
        Pattern compile = Pattern.compile("cpu[0-9]+");
        int cpuCount = 0;
        try {
            File[] listFiles = new File("/sys/devices/system/cpu/").listFiles(new CpuDirectoryFilter(1, compile));
            if (listFiles != null) {
                cpuCount = listFiles.length;
            }
        } catch (SecurityException ignored) {
        }
        // Fall back to the runtime's count when the cpu directories cannot be read
        if (cpuCount <= 0) {
            cpuCount = Runtime.getRuntime().availableProcessors();
        }
        // Two threads per CPU plus one; for example, 4 CPUs give 1 + 4 * 2 = 9.
        int threadCount = cpuCount > 0 ? 1 + cpuCount * 2 : 1;
        maxThreads = threadCount;
    }

    public CpuThreadPoolExecutor(int corePoolSize, int maximumPoolSize) {
        // Idle threads above the core size end at once because keep-alive is 0. At most 100 tasks
        // can wait; once the pool is at its maximum and the queue is full, the default handler
        // rejects new tasks with RejectedExecutionException.
        super(corePoolSize, maximumPoolSize, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(100));
        this.pauseLock.newCondition();
    }

    @Override
    public final void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);
        ReentrantLock reentrantLock = this.pauseLock;
        // Waits while another thread holds pauseLock, so any thread holding it stalls each task
        // just before that task starts.
        reentrantLock.lock();
        reentrantLock.unlock();
    }
}
