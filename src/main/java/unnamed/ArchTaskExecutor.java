/*
 * Singleton TaskExecutor that forwards every call to a delegate. The private constructor sets that
 * delegate to the Architecture Components DefaultTaskExecutor, and this class never reassigns it.
 * Two static Executor adapters expose main-thread posting and disk-IO execution as plain
 * Executors, and they look up the singleton on each execute call.
 */
package unnamed;

import android.arch.core.executor.DefaultTaskExecutor;
import android.arch.core.executor.TaskExecutor;

import java.util.concurrent.Executor;

public class ArchTaskExecutor extends TaskExecutor {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully built instance.
     */
    private static volatile ArchTaskExecutor sInstance;

    // 主线程Executor
    private static final Executor MAIN_THREAD_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            ArchTaskExecutor.getInstance().postToMainThread(command);
        }
    };

    // 另开Thread的Executor
    private static final Executor DISK_IO_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            ArchTaskExecutor.getInstance().executeOnDiskIO(command);
        }
    };

    // 执行者的默认实现者
    private TaskExecutor defaultTaskExecutor;
    // 真正的执行者
    private TaskExecutor delegate;

    private ArchTaskExecutor() {
        defaultTaskExecutor = new DefaultTaskExecutor();
        delegate = defaultTaskExecutor;
    }

    /**
     * 通过双重检查机制进行单例模式实现
     *
     * @return 返回的是 ArchTaskExecutor 的唯一实例
     */
    public static ArchTaskExecutor getInstance() {
        // Once the instance exists, callers return here without taking the class lock.
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (ArchTaskExecutor.class) {
            if (sInstance == null) {
                sInstance = new ArchTaskExecutor();
            }
        }
        return sInstance;
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        delegate.executeOnDiskIO(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        delegate.postToMainThread(runnable);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }
}
