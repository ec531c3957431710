/*
 * A process-wide singleton implements the SDK entry points. initialize validates its arguments,
 * builds the scan config, support session and threat list, and reports recognised threats to the
 * status listener. It also stores collected device records plus one record per threat on the
 * session. createTransaction, getWarnings, getSDKVersion and cleanup all go through
 * ensureInitialized first, so they throw until initialize has completed. cleanup releases the
 * engine, the records and the held references, then clears the flag so initialize can run again.
 */
package app.text;

import android.content.Context;
import android.os.Looper;

import app.cookie.CookieStore;
import app.cookie.ExternalEventListener;
import app.cookie.StatusListener;
import app.cookie.Threat;
import app.cookie.Transaction;

import customization.UiConfig;

import errors.AlreadyInitializedException;
import errors.InvalidArgumentException;
import errors.NotInitializedException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AppLogger implements SdkApi {

    /**
     * Shared instance. initialize sends threat reports through INSTANCE, so they use INSTANCE's
     * statusListener and not the fields of whatever instance ran initialize.
     */
    public static final AppLogger INSTANCE = new AppLogger();
    public static final Charset UTF8 = StandardCharsets.UTF_8;

    public static final String TAG_PRIMARY = StringDecoder.unscrambleString(
            "",
            0, 7, 75);

    public static final String TAG_SECONDARY = StringDecoder.unscrambleString(
            "",
            7, 10, 64);

    public static final String TAG_DEFAULT = StringDecoder.unscrambleString(
            "",
            17, 8, 70);

    /**
     * Static, so it is shared across instances; createTransaction and cleanup both reset it to
     * false.
     */
    public static boolean transactionOpen = false;
    public ScanConfig settings;
    public UiConfig callback;
    public List<Threat> warnings;
    public ForwardingChallengeListener reporter;
    public SupportSession session;
    public StatusListener statusListener;
    public Context context;
    /**
     * Set true only as the last step of initialize, so an exception partway through leaves it
     * false and initialize may be retried.
     */
    public boolean initialized = false;

    @Override
    public void initialize(Context ctx, CookieStore sup, String lang, UiConfig cb,
                           ExternalEventListener recv, StatusListener statusListener) {
        // A second initialize is refused until cleanup resets the flag. sup is checked before ctx,
        // so when both are null the sup error is the one thrown.
        if (initialized) throw new AlreadyInitializedException();
        if (sup == null) {
            throw new InvalidArgumentException(StringDecoder.unscrambleString(
                    "",
                    25, 35, 84));
        }
        if (ctx == null) {
            throw new InvalidArgumentException(StringDecoder.unscrambleString(
                    "",
                    60, 37, 94));
        }
        // Fields are assigned only after both checks pass, so a rejected call leaves the previous
        // state untouched.
        this.context = ctx;
        this.statusListener = statusListener;
        this.settings = new ScanConfig(sup);
        this.callback = cb;
        this.session = new SupportSession(ctx, recv, settings);
        String rootTitle = ThreatScanner.rootTitle;
        Context applicationContext = ctx.getApplicationContext();
        // The scanner gets the application context; its threat list may be null, which the loop
        // below and getWarnings both allow for.
        List<Threat> threats = new ThreatScanner(applicationContext, settings).threats;
        this.warnings = threats;
        if (threats != null) {
            // Each known title maps to a (severity, reason) pair: root gives HIGH/ROOT, signature
            // gives HIGH/TAMPERED, emulator gives HIGH/EMULATOR, and hook gives MEDIUM/HOOK. Any
            // other title is not reported.
            for (int index = 0; index < threats.size(); ++index) {
                String title = threats.get(index).getTitle();
                if (ThreatScanner.rootTitle.equals(title)) {
                    AppLogger.INSTANCE.reportStatus(3, 1);
                } else if (ThreatScanner.signatureTitle.equals(title)) {
                    AppLogger.INSTANCE.reportStatus(3, 2);
                } else if (ThreatScanner.emulatorTitle.equals(title)) {
                    AppLogger.INSTANCE.reportStatus(3, 5);
                } else if (ThreatScanner.hookTitle.equals(title)) {
                    AppLogger.INSTANCE.reportStatus(2, 4);
                }
            }
        }
        SupportSession session = this.session;
        List<Threat> currentWarnings = this.warnings;
        // prepareSession must run before config, sessionId and engine are read from the session.
        session.prepareSession();
        ScanConfig sessionConfig;
        DeviceInfoCollector collector = new DeviceInfoCollector(ctx, sessionConfig = session.config,
                session.sessionId, session.engine.getVersion());
        ArrayList<SessionRecord> records = new ArrayList<>();
        // Fills the collector's names from the config when it has none, lowercasing each one; for
        // example "DeviceModel" becomes "devicemodel".
        if (collector.normalizedNames == null && sessionConfig != null) {
            List<String> names = sessionConfig.parameterNames;
            collector.normalizedNames = new ArrayList<>();
            for (String name : names) {
                collector.normalizedNames.add(name.toLowerCase());
            }
        }
        collector.collect(records);
        // Detected threats are recorded alongside the collected entries
        if (currentWarnings != null) {
            for (Threat threat : currentWarnings) {
                records.add(new SessionRecord(threat.getTitle(), null, 2, 3));
            }
        }
        session.records = records;
        // The compact setting installs a process-wide default handler, which replaces any handler
        // set earlier.
        if (this.settings.compact) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    String line1 = throwable.getLocalizedMessage();

                    // The log text is a prefix, the localized message and a separator, followed by
                    // one stack frame per line.
                    StringBuilder trace = new StringBuilder(
                            StringDecoder.unscrambleString("", 97, 26, 46) + line1 + StringDecoder.unscrambleString("", 123, 14, 98)
                    );
                    for (StackTraceElement element : throwable.getStackTrace()) {
                        trace.append(element.toString()).append('\n');
                    }
                    logDefault(trace.toString());
                    // The process exits with status 2 only when the crash happened on the main
                    // thread; on other threads the report is just logged.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        System.exit(2);
                    }
                }
            });
        }
        this.initialized = true;
    }

    @Override
    public Transaction createTransaction(String host, String hostHeader) {
        // Order matters here: the initialized check and environment check, then prepareSession,
        // opening the engine once, beginning, replacing the stored records, and selecting the
        // session id.
        ensureInitialized();
        TamperGuard.checkEnvironment(-1);
        SupportSession session = this.session;
        session.prepareSession();
        try {
            SessionEngine engine = session.engine;
            try {
                // opened is set only after open returns, so a failed open is attempted again on
                // the next call.
                if (!engine.opened) {
                    engine.open();
                    engine.opened = true;
                }
                engine.core.begin();
            } catch (EngineException err) {
                throw new CryptoWrapperException(err);
            }
            List<SessionRecord> records = session.records;
            // The stored list is cleared before the records are added, so repeated transactions do
            // not pile up copies. A null or empty record list leaves storage as it was.
            if (records != null && records.size() > 0) {
                SessionEngine storeEngine = session.engine;
                PersistentList persisted = new PersistentList(storeEngine.core.storage, false);
                persisted.clear();
                persisted.addAll(session.records);
            }
            SessionEngine activeEngine = session.engine;
            String sessionId = session.sessionId;
            try {
                activeEngine.core.registry.select(sessionId);
            } catch (EngineException err) {
                throw new CryptoWrapperException(err);
            }
        } catch (CryptoWrapperException err) {
            // Engine failures reach the caller as a ParserException wrapping a
            // CryptoWrapperException, which in turn wraps the EngineException.
            throw new ParserException(err);
        }
        transactionOpen = false;
        return new AuthChallengeHandler(host, hostHeader);
    }

    @Override
    public List<Threat> getWarnings() {
        ensureInitialized();
        // A copy is returned so callers cannot change the internal list. When the scanner found
        // nothing (null), the result is an empty list.
        if (warnings == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(warnings);
    }

    @Override
    public String getSDKVersion() {
        ensureInitialized();
        SupportSession session = this.session;
        session.prepareSession();
        return session.engine.getVersion();
    }

    @Override
    public void cleanup(Context ctx) {
        ensureInitialized();
        // Logged before teardown, because the log helpers need the session; the session field
        // itself is never cleared here.
        logPrimary(StringDecoder.unscrambleString(
                "",
                137, 12, 65));
        ChallengeActivity.activeInstances.clear();
        transactionOpen = false;
        this.callback = null;
        this.warnings = null;
        SupportSession session = this.session;
        SessionEngine engine = session.engine;
        // The engine shutdown command runs first; any exception from it is swallowed so that the
        // release steps below still run.
        if (engine != null) {
            try {
                engine.execute(StringDecoder.unscrambleString(
                        "",
                        152, 19, 44));
            } catch (Exception e) {
                // Failures while shutting the engine down are ignored
            }
        }
        session.release();
        List<SessionRecord> records = session.records;
        if (records != null) {
            int size = records.size();
            // Both the primary and secondary state of each record are released before the list is
            // cleared and dropped.
            for (int i = 0; i < size; i++) {
                EntryState state = session.records.get(i).state;
                state.primary.release();
                state.secondary.release();
            }
            session.records.clear();
            session.records = null;
        }
        session.context = null;
        session.config = null;
        session.sessionId = null;
        session.eventListener = null;
        // After this, ensureInitialized throws again and initialize is allowed to run.
        this.initialized = false;
        this.context = null;
    }

    public final void ensureInitialized() {
        if (!this.initialized) {
            throw new NotInitializedException(
                    StringDecoder.unscrambleString(
                            "",
                            149, 31, 29));
        }
    }

    /**
     * Does nothing when no listener is set. Severity 1 to 3 maps to LOW, MEDIUM and HIGH, and any
     * other value maps to HIGH. Reason 1 to 6 maps as listed, and anything else becomes
     * DEBUG_ENABLED. For example, (2, 4) gives MEDIUM and HOOK.
     */
    public void reportStatus(int severity, int reason) {
        if (statusListener == null) {
            return;
        }
        StatusListener.Severity sev;
        switch (severity) {
            case 1:
                sev = StatusListener.Severity.LOW;
                break;
            case 2:
                sev = StatusListener.Severity.MEDIUM;
                break;
            case 3:
                sev = StatusListener.Severity.HIGH;
                break;
            default:
                sev = StatusListener.Severity.HIGH;
                break;
        }
        StatusListener.Reason reas;
        switch (reason) {
            case 1:
                reas = StatusListener.Reason.ROOT;
                break;
            case 2:
                reas = StatusListener.Reason.TAMPERED;
                break;
            case 3:
                reas = StatusListener.Reason.INSTALLED_FROM_UNTRUSTED_STORE;
                break;
            case 4:
                reas = StatusListener.Reason.HOOK;
                break;
            case 5:
                reas = StatusListener.Reason.EMULATOR;
                break;
            case 6:
                reas = StatusListener.Reason.DEBUGGING;
                break;
            default:
                reas = StatusListener.Reason.DEBUG_ENABLED;
                break;
        }
        statusListener.onStatus(sev, reas);
    }

    /**
     * The three log helpers differ only in their tag; each logs at level 1 and stays silent when
     * there is no session.
     */
    public void logPrimary(String msg) {
        if (this.session != null) {
            this.session.log(1, msg, TAG_PRIMARY);
        }
    }

    public void logSecondary(String msg) {
        if (this.session != null) {
            this.session.log(1, msg, TAG_SECONDARY);
        }
    }

    public void logDefault(String msg) {
        if (this.session != null) {
            this.session.log(1, msg, TAG_DEFAULT);
        }
    }

    public void reportRuntimeError(CryptoWrapperException exc) {
        // The numeric code is turned into text by concatenation, so an error code of 5 is sent as
        // "5".
        String code = "" + exc.errorCode;
        String desc = exc.getMessage();
        getReporter().runtimeError(new ErrorInfo(code, desc));
    }

    /**
     * Created lazily with a null argument on first use, then reused on every later call.
     */
    public ForwardingChallengeListener getReporter() {
        if (reporter == null) {
            reporter = new ForwardingChallengeListener(null);
        }
        return reporter;
    }

    /**
     * An alias for INSTANCE that refers to the same object.
     */
    public static final AppLogger instance = INSTANCE;
}
