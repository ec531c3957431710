/*
 * A singleton executor-dispatcher named "Dispatchers.IO". It sends every task to a
 * parallelism-limited view of m_2.c, where the limit comes from the
 * kotlinx.coroutines.io.parallelism property and defaults to the larger of 64 and the processor
 * count. Acting as its own Executor, it routes execute through dispatch with an empty context.
 */
package na;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import java.util.concurrent.Executor;

import kotlinx.coroutines.internal.SystemPropsKt;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.RangesKt;

public final class b_2 extends ExecutorCoroutineDispatcher implements Executor {
    public static final b_2 d;
    private static final CoroutineDispatcher e;

    static {
        d = new b_2();
        // IO work runs on a parallelism-limited view of the unlimited IO scheduler
        e = m_2.c
            .limitedParallelism(SystemPropsKt.systemProp("kotlinx.coroutines.io.parallelism", RangesKt.coerceAtLeast(64, SystemPropsKt.getAVAILABLE_PROCESSORS()), 1, Integer.MAX_VALUE));
    }

    private b_2() {}

    @Override
    public Executor getExecutor() {
        return this;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        e.dispatch(context, block);
    }

    @Override
    public void close() {
        // The shared instance cannot be shut down, so close always throws.
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO".toString());
    }

    @Override
    public void execute(Runnable block) {
        this.dispatch(EmptyCoroutineContext.INSTANCE, block);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
