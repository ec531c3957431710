/*
 * An unlimited dispatcher that submits every task to c_2.l, tagged as blocking work.
 */
package na;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;
import kotlinx.coroutines.scheduling.TasksKt;

final class m_2 extends CoroutineDispatcher {
    public static final m_2 c = new m_2();

    private m_2() {}

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        c_2.l.R(block, TasksKt.BlockingContext, false);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // A limit at or above the scheduler's maximum pool size changes nothing, so the dispatcher
        // itself is returned; a smaller limit gets a restricted view.
        return parallelism >= TasksKt.MAX_POOL_SIZE ? this : super.limitedParallelism(parallelism);
    }
    
}
