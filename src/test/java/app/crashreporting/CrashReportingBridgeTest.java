/*
 * Checks that a bridge over a deferred native crash reporter gives default answers before the
 * reporter arrives, replays a session opened in that time once it does, and then passes each call
 * through. It also checks that a rollouts subscriber subscribes only when it is given non-null
 * user metadata. Both tests drive delivery by hand through the Later helper, so they control
 * exactly when handlers run.
 */
package app.crashreporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.List;

import n4.m_2;
import o4.g0_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportingBridgeTest {

    /** A deferred value that runs its handlers when the test delivers it, and at once after that. */
    private static final class Later<T> implements Deferred<T> {
        /**
         * Handlers registered before delivery are kept here in order and run by deliver.
         */
        private final List<DeferredHandler<T>> waiting = new ArrayList<>();
        private Provider<T> value;

        @Override
        public void whenAvailable(DeferredHandler<T> handler) {
            // Once a value has been delivered, a new handler runs synchronously inside this call.
            // The rollouts test depends on this because it delivers before the subscriber exists.
            if (value != null) {
                handler.handle(value);
            } else {
                waiting.add(handler);
            }
        }

        void deliver(T delivered) {
            // After this assignment value is non-null, so later whenAvailable calls skip the
            // waiting list.
            value = () -> delivered;
            for (DeferredHandler<T> handler : waiting) {
                handler.handle(value);
            }
        }
    }

    @Test
    public void callsWaitForTheReporterAndThenReachIt() {
        Later<NativeCrashReporter> later = new Later<>();
        DeferredNativeBridge bridge = new DeferredNativeBridge(later);
        g0_2 data = new g0_2();
        // This call is made before any reporter exists, so the bridge has to remember it and
        // replay it later.
        bridge.openSession("s1", "gen", 42L, data);
        NativeSessionFiles none = bridge.getFilesForSession("s1"); // empty files, not null
        assertNull(none.getCrashFile());
        assertNull(none.getStatsLog());
        // With no reporter, both queries answer false.
        assertFalse(bridge.isNativeAvailable());
        assertFalse(bridge.hasSession("s1"));

        List<String> opened = new ArrayList<>();
        // Delivery runs the bridge's handler, which must replay the earlier openSession with the
        // same arguments and the same data object.
        later.deliver(new NativeCrashReporter() {
            @Override
            public NativeSessionFiles getFilesForSession(String sessionId) {
                return null;
            }

            @Override
            public boolean isNativeAvailable() {
                return true;
            }

            @Override
            public boolean hasSession(String sessionId) {
                return "s1".equals(sessionId);
            }

            @Override
            public void openSession(String sessionId, String generator, long startedAt, g0_2 session) {
                assertSame(data, session);
                opened.add(sessionId + "/" + generator + "/" + startedAt);
            }
        });
        // Exactly one replay, recorded as "s1/gen/42".
        assertEquals(List.of("s1/gen/42"), opened);
        // After delivery the bridge returns the reporter's null as is, instead of the empty files
        // it gave before.
        assertNull(bridge.getFilesForSession("s1"));
        assertTrue(bridge.isNativeAvailable());
        assertFalse(bridge.hasSession("s2"));
        // Calls made after delivery go straight to the reporter and are appended after the
        // replayed one.
        bridge.openSession("s2", "gen", 43L, data);
        assertEquals(List.of("s1/gen/42", "s2/gen/43"), opened);
    }

    @Test
    public void rolloutsSubscribeOnlyWithUserMetadata() {
        Later<p5.a_2> later = new Later<>();
        List<Object> subscribed = new ArrayList<>();
        // Delivered first, so the subscriber's handler will run at once in its constructor. The
        // lambda records the namespace and the userMetadata field read from the subscriber.
        later.deliver((namespace, subscriber) -> subscribed.add(namespace + ":" + ((RolloutsMetadata) subscriber).userMetadata));
        RolloutsSubscriber rollouts = new RolloutsSubscriber(later);
        // A null argument must produce no subscription.
        rollouts.registerUserMetadata(null);
        assertTrue(subscribed.isEmpty());
        m_2 user = new m_2();
        rollouts.registerUserMetadata(user);
        // A single subscription under the "firebase" namespace that carries this same user object.
        assertEquals(List.of("firebase:" + user), subscribed);
    }
}
