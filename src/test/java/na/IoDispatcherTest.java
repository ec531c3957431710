/*
 * Checks b_2.d and m_2.c against the constants of the kotlinx.coroutines scheduler. Work given to
 * b_2.d must run on a thread other than the caller's whose name starts with the default scheduler
 * name, and closing it must be refused. m_2.c must return itself for limitedParallelism at the
 * full pool size, return a different object below that, and reject zero. Blocking tasks must reach
 * a peak of exactly max(64, CPU count) running at once.
 */
package na;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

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
        assertSame(m_2.c, m_2.c.limitedParallelism(TasksKt.MAX_POOL_SIZE));
        assertNotSame(m_2.c, m_2.c.limitedParallelism(1));
        assertThrows(IllegalArgumentException.class, () -> m_2.c.limitedParallelism(0));
    }

    @Test
    public void blockingWorkRunsAtMostMaxOf64AndTheCpusAtOnce() throws Exception {
        AtomicInteger running = new AtomicInteger(), peak = new AtomicInteger();
        // 150 tasks parking half a second each outnumber the limit, so they queue and the peak
        // reaches the limit exactly; with 8 CPUs they run as 64, 64 and then 22, in about 1.5 s.
        CountDownLatch done = new CountDownLatch(150);
        for (int i = 0; i < 150; i++) {
            b_2.d.execute(() -> {
                // Raises peak to the number of tasks running when this one starts, if that number
                // is higher.
                peak.accumulateAndGet(running.incrementAndGet(), Math::max);
                LockSupport.parkNanos(500_000_000);
                running.decrementAndGet();
                done.countDown();
            });
        }
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(Math.max(64, Runtime.getRuntime().availableProcessors()), peak.get());
    }
}
