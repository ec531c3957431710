/*
 * Wraps a kotlinx CoroutineScheduler built from a core size, maximum size, idle keep-alive time
 * and name. dispatch submits tasks as non-blocking, R lets callers pick the task context and
 * tail-dispatch flag, and close shuts the scheduler down.
 */
package na;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;
import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.scheduling.TasksKt;

import java.util.concurrent.Executor;

public class f_2 extends ExecutorCoroutineDispatcher {
    private final int d;
    private final int e;
    private final long f;
    private final String j;

    private CoroutineScheduler k;

    public f_2(int d, int e, long f, String j) {
        this.d = d;
        this.e = e;
        this.f = f;
        this.j = j;
        // The scheduler is built once here, and getExecutor hands out that same instance.
        this.k = Q();
    }

    private CoroutineScheduler Q() {
        return new CoroutineScheduler(d, e, f, j);
    }

    @Override
    public Executor getExecutor() {
        return k;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        k.dispatch(block, TasksKt.NonBlockingContext, false);
    }

    public final void R(Runnable block, TaskContext taskContext, boolean tailDispatch) {
        k.dispatch(block, taskContext, tailDispatch);
    }

    @Override
    public void close() {
        k.close();
    }
}
