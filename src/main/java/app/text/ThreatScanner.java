/*
 * Runs a fixed set of device and app integrity checks and returns the findings as a list of Threat
 * objects, each with a title, a message and a severity. scan adds findings in a set order: root,
 * signing-certificate mismatch, emulator, then hooked or unsafe environment. Along the way it
 * writes the shared static flag SecurityChecks.compromised, which other code may read. The
 * constructor runs one scan and keeps the result.
 */
package app.text;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import app.cookie.Threat;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ThreatScanner {

    /**
     * These titles are computed once, when the class initializes, and each check below uses one of
     * them as its finding's title.
     */
    public static final String rootTitle        = StringDecoder.unscrambleString("", 0, 4, 79);
    public static final String signatureTitle   = StringDecoder.unscrambleString("", 4, 4, 64);
    public static final String emulatorTitle    = StringDecoder.unscrambleString("", 8, 4, 125);
    public static final String hookTitle        = StringDecoder.unscrambleString("", 12, 4, 27);
    public static final String fallbackTitle    = StringDecoder.unscrambleString("", 16, 4, 102);

    /**
     * This list is filled once by the constructor and is not rescanned later.
     */
    public final List<Threat> threats;

    public ThreatScanner(Context context, ScanConfig config) {
        this.threats = scan(context, config);
    }

    public static List<Threat> scan(Context context, ScanConfig config) {
        String expectedSignature = config.token;
        List<String> appList = config.includes;
        List<String> packageList = config.tags;

        List<Threat> results = new ArrayList<>();
        // The mismatch finding is the default. Only a matching certificate inside the gated block
        // below clears it, so any failed gate condition, empty expected value or lookup error
        // still reports a mismatch.
        boolean signatureMismatch = true;

        if (SecurityChecks.isRooted(context, true)) {
            results.add(new Threat(
                    rootTitle,
                    StringDecoder.unscrambleString("", 20, 21, 69),
                    Threat.Severity.HIGH
            ));
        }

        // Sets the shared static flag before the gate below reads it.
        SecurityChecks.compromised = SecurityChecks.isCurrentAppListed(context, appList, config.logging);

        // The certificate comparison runs only when the environment is not flagged unsafe, the app
        // is listed and no listed package is installed.
        if (!SecurityChecks.isUnsafeEnvironment(context)
                && SecurityChecks.compromised
                && !SecurityChecks.hasInstalledListedPackage(context, packageList)) {

            // Compare the digests of the app's signing certificates with the expected value
            boolean matched = false;
            if (expectedSignature != null && !expectedSignature.isEmpty()) {
                // Lowercasing makes the expected value comparable with the lowercase digest text
                // built below, because equals is case-sensitive.
                expectedSignature = expectedSignature
                        .replace("", "")
                        .toLowerCase(Locale.US);

                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    Signature[] sigs = null;

                    try {
                        // On API 28 and later, apps with several signers use the current APK
                        // signers. A single signer uses its certificate history, so a rotated key
                        // can still match.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            SigningInfo si = pm.getPackageInfo(
                                    context.getPackageName(),
                                    PackageManager.GET_SIGNING_CERTIFICATES
                            ).signingInfo;
                            sigs = si.hasMultipleSigners()
                                    ? si.getApkContentsSigners()
                                    : si.getSigningCertificateHistory();
                        } else {
                            sigs = pm.getPackageInfo(
                                    context.getPackageName(),
                                    PackageManager.GET_SIGNATURES
                            ).signatures;
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }

                    // If the package lookup failed, sigs stays null: nothing is compared or
                    // logged, and the mismatch is reported.
                    if (sigs != null) {
                        for (Signature sig : sigs) {
                            try {
                                MessageDigest md = MessageDigest.getInstance(
                                        StringDecoder.unscrambleString("", 1573, 7, 8)
                                );
                                // Each certificate is hashed separately, and the first match ends
                                // the loop.
                                byte[] digest = md.digest(sig.toByteArray());

                                // The capacity assumes two characters per digest byte.
                                StringBuilder current = new StringBuilder(digest.length * 2);
                                for (byte b : digest) {
                                    current.append(String.format(
                                            StringDecoder.unscrambleString("", 529, 4, 113),
                                            b
                                    ));
                                }

                                if (expectedSignature.equals(current.toString())) {
                                    matched = true;
                                    break;
                                }

                            } catch (NoSuchAlgorithmException ignored) {
                            }
                        }

                        // The event is logged only when certificates were read and none matched.
                        if (!matched) {
                            SecurityChecks.logEvent("");
                        }
                    }
                }
            }

            if (matched) {
                signatureMismatch = false;
            }
        }

        if (signatureMismatch) {
            results.add(new Threat(
                    signatureTitle,
                    StringDecoder.unscrambleString("", 41, 43, 96),
                    Threat.Severity.HIGH
            ));
        }

        if (SecurityChecks.isEmulator()) {
            results.add(new Threat(
                    emulatorTitle,
                    StringDecoder.unscrambleString("", 84, 41, 42),
                    Threat.Severity.HIGH
            ));
        }

        // The environment check runs again here, separately from the gate, and produces a MEDIUM
        // finding. The other three findings are HIGH.
        if (SecurityChecks.isUnsafeEnvironment(context)) {
            results.add(new Threat(
                    hookTitle,
                    StringDecoder.unscrambleString("", 125, 34, 97),
                    Threat.Severity.MEDIUM
            ));
        }

        // If no check fires, the list is empty.
        return results;
    }
}
