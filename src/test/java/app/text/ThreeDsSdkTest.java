/*
 * Robolectric tests drive the AppLogger singleton: initialize with a CookieStore, locale, UiConfig
 * and two callbacks, then warnings, version, transactions and cleanup. The callbacks record log
 * messages into events and "severity reason" strings into statuses. AppLogger.INSTANCE is shared
 * by all tests, so cleanUp ends any initialized session and clears TamperGuard.flags to keep each
 * test independent. ShadowBuild and the shadow package manager set what the device checks see.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import app.cookie.CookieStore;
import app.cookie.StatusListener;
import app.cookie.Threat;
import customization.UiConfig;
import errors.AlreadyInitializedException;
import errors.InvalidArgumentException;
import errors.NotInitializedException;

/** The SDK facade AppLogger: initialize, parameters, security checks, transactions, version and cleanup. */
@RunWith(RobolectricTestRunner.class)
public class ThreeDsSdkTest {
    static {
        // The screen's line separator is a system property under a hidden name (ChallengeActivity.lineSeparator):
        // unset, every text of the screen stops there. The tests set it, under the same look-up, to "" and run on.
        System.setProperty(StringDecoder.unscrambleString("", 458, 14, 116), "");
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A single shared instance, so state left by one test would reach the next without cleanUp.
     */
    private final AppLogger sdk = AppLogger.INSTANCE;
    private final List<String> statuses = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @After
    public void cleanUp() {
        // Guarded because cleanup on an uninitialized SDK throws NotInitializedException.
        if (sdk.initialized) sdk.cleanup(context);
        TamperGuard.flags = 0;
    }

    private void initialize(CookieStore store) {
        // The event callback keeps only the message. The status callback joins severity and reason
        // with a space.
        sdk.initialize(context, store, "en-US", new UiConfig(), (event, message, detail) -> events.add(message),
                (severity, reason) -> statuses.add(severity + " " + reason));
    }

    private List<String> warningTitles() {
        List<String> titles = new ArrayList<>();
        for (Threat threat : sdk.getWarnings()) titles.add(threat.getTitle());
        return titles;
    }

    @Test
    public void initializeScansTheDeviceAndRefusesASecondStartOrMissingArguments() {
        initialize(new CookieStore());
        assertTrue(sdk.initialized);
        // the signing certificate check rests on a hidden digest name, so the app always counts as tampered
        assertEquals(Arrays.asList(ThreatScanner.signatureTitle), warningTitles());
        assertEquals(Arrays.asList("HIGH TAMPERED"), statuses);
        assertEquals(SessionEngine.VERSION, sdk.getSDKVersion());
        // A second initialize while already initialized is refused.
        assertThrows(AlreadyInitializedException.class, () -> initialize(new CookieStore()));

        sdk.cleanup(context);
        // After cleanup, a null store or a null context is refused, and the SDK stays
        // uninitialized.
        assertThrows(InvalidArgumentException.class, () -> initialize(null));
        assertThrows(InvalidArgumentException.class, () -> sdk.initialize(null, new CookieStore(), "en", null, null, null));
        assertFalse(sdk.initialized);
    }

    @Test
    public void parametersAreStoredByDomainAndName() {
        CookieStore store = new CookieStore();
        store.put(null, "timeout", "10");
        // "Timeout" here and "timeout" in the look-up find the same entry, so names compare
        // ignoring case. namesFor still returns the name as it was stored.
        store.put("acs", "Timeout", "30");
        store.put("zz", "other", "1");
        assertEquals("30", store.get("acs", "timeout"));
        // a domain without the name falls back to the entry without a domain
        assertEquals("10", store.get("dir", "timeout"));
        // A missing name gives "" rather than null.
        assertEquals("", store.get("acs", "missing"));
        assertEquals(Arrays.asList("Timeout"), store.namesFor("acs"));
        assertThrows(InvalidArgumentException.class, () -> store.put("acs", null, "1"));

        // the builder's lists reach the SDK: a listed device parameter is collected without its value
        CookieStore built = new CookieStore.Builder(Arrays.asList(new CookieStore.Cookie("acs.example", "sid", "7")), "/")
                .setNames(Arrays.asList("C002")).build();
        // The builder stores each cookie with its domain as the name, under the NAME_KEY and
        // VALUE_KEY domains.
        assertEquals("sid", built.get(CookieStore.Builder.NAME_KEY, "acs.example"));
        assertEquals("7", built.get(CookieStore.Builder.VALUE_KEY, "acs.example"));
        assertEquals(Arrays.asList("C002"), new ScanConfig(built).parameterNames);
        initialize(built);
        sdk.createTransaction("http://127.0.0.1:1/challenge", "2.2.0");
        SessionRecord model = find(sdk.session.engine.core.storage, "C002");
        // C002 is collected with null chars, while C001 keeps its value "Android".
        assertNull(model.state.primary.chars);
        assertEquals("Android", new String(find(sdk.session.engine.core.storage, "C001").state.primary.chars));
    }

    /**
     * Throws AssertionError naming the missing parameter, so a failure says which one was not
     * collected.
     */
    private static SessionRecord find(List<SessionRecord> records, String name) {
        for (SessionRecord record : records) if (record.name.equals(name)) return record;
        throw new AssertionError(name + " not collected");
    }

    @Test
    public void securityChecksReportRootEmulatorAndHooks() throws Exception {
        // Test-keys tags, an emulator-style fingerprint and an installed hook package are the
        // inputs the scan reacts to.
        ShadowBuild.setTags("test-keys");
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        PackageInfo hook = new PackageInfo();
        hook.packageName = "de.robv.android.xposed.installer";
        shadowOf(context.getPackageManager()).installPackage(hook);
        initialize(new CookieStore());
        assertEquals(Arrays.asList(ThreatScanner.rootTitle, ThreatScanner.signatureTitle, ThreatScanner.emulatorTitle,
                ThreatScanner.hookTitle), warningTitles());
        // Warnings and statuses come in a fixed order, with hooks reported at MEDIUM and the
        // others at HIGH.
        assertEquals(Arrays.asList("HIGH ROOT", "HIGH TAMPERED", "HIGH EMULATOR", "MEDIUM HOOK"), statuses);

        // the running check at each transaction reports again, then lets the crash trigger run
        statuses.clear();
        sdk.createTransaction("http://127.0.0.1:1/challenge", "2.2.0");
        assertEquals(Arrays.asList("HIGH EMULATOR"), statuses);
        // The flags end at 0x08; cleanUp sets them back to 0.
        assertEquals(0x08, TamperGuard.flags);
    }

    @Test
    public void transactionOpensTheSessionAndCleanupEndsUse() {
        initialize(new CookieStore());
        app.cookie.Transaction transaction = sdk.createTransaction("http://127.0.0.1:1/challenge", "2.2.0");
        SupportSession session = sdk.session;
        assertTrue(transaction instanceof AuthChallengeHandler);
        assertTrue(session.engine.opened);
        // Opening the transaction selects this session's id in the core registry.
        assertEquals(session.sessionId, session.engine.core.registry.selected);
        assertEquals(session.engine.core.transactionId, session.getToken());
        assertEquals("http://127.0.0.1:1/challenge", session.client.engine.hostName);
        // device data and the security warning are stored for the transaction
        assertEquals(10, session.engine.core.storage.size());

        sdk.cleanup(context);
        // Cleanup clears fields on the session object taken before it, so the old reference is
        // emptied too.
        assertNull(session.records);
        assertNull(session.client);
        // the session log reached the host app through ListenerForwarder, its detail text replaced
        assertFalse(events.isEmpty());
        // Once cleaned up, every entry point throws NotInitializedException until initialize runs
        // again.
        assertThrows(NotInitializedException.class, sdk::getWarnings);
        assertThrows(NotInitializedException.class, sdk::getSDKVersion);
        assertThrows(NotInitializedException.class, () -> sdk.createTransaction("h", "2.2.0"));
        assertThrows(NotInitializedException.class, () -> sdk.cleanup(context));
        initialize(new CookieStore());
        assertTrue(sdk.initialized);
    }
}
