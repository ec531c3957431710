package na;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.scheduling.TasksKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric, though no Android is used: the scheduler's workers load kotlin.random.Random, which looks up
// android.os.Build; outside the sandbox that fails and breaks the Robolectric tests run after it.
@RunWith(RobolectricTestRunner.class)
public class IoDispatcherTest {

    @Test
    public void runsWorkOnASchedulerThreadAndRefusesClose() throws Exception {
        CompletableFuture<Thread> ranOn = new CompletableFuture<>();
        b_2.d.execute(() -> ranOn.complete(Thread.currentThread()));
        Thread worker = ranOn.get(10, TimeUnit.SECONDS);
        assertNotSame(Thread.currentThread(), worker);
        assertTrue(worker.getName(), worker.getName().startsWith(TasksKt.DEFAULT_SCHEDULER_NAME));
        assertThrows(IllegalStateException.class, b_2.d::close);
    }

    @Test
    public void parallelismBelowThePoolIsLimitedAndZeroRefused() {
        assertSame(m_2.c, m_2.c.limitedParallelism(TasksKt.CORE_POOL_SIZE));
        assertNotSame(m_2.c, m_2.c.limitedParallelism(1));
        assertThrows(IllegalArgumentException.class, () -> m_2.c.limitedParallelism(0));
    }
}
