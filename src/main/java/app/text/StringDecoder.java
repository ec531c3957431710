/*
 * Gathers static helpers for a payment-challenge client: glob-style matching, byte transforms
 * through GMF and javax.crypto, map and stream utilities, host resolution, raw header parsing, and
 * styling of Android views from ScreenConfig, UiConfig and their child configs. The level-based
 * pair transformCipher and inverseCipher both turn a level into a GMF format through mapLevel. The
 * styling path runs from styleToolbar, styleButton, styleTextField and bindLabel down to
 * parseColor, loadTypeface, styleText and tintDrawable. Colors, fonts, sizes and padding that are
 * absent or fail to parse are skipped, so the view keeps its current look. The UI helpers and
 * isDarkMode share the Context and UiConfig held by AppLogger.INSTANCE.
 */
package app.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nsoftware.ipworks3ds.sdk.core.ClientInformationListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientMultiSelectChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientOutOfBandChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientSingleSelectorChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientTextChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.ClientWebChallengeListener;
import com.nsoftware.ipworks3ds.sdk.core.SDKToolbarLayout;

import app.cookie.AttrRes;
import app.cookie.IdRes;
import app.cookie.StringRes;

import customization.ButtonConfig;
import customization.ScreenConfig;
import customization.TextFieldConfig;
import customization.ToolbarConfig;
import customization.UiConfig;

import exceptions.ChallengeTypeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.Socket;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Has no fields and only static methods, so calls share state only through statics of other
 * classes such as AppLogger.INSTANCE, BaseSession.COMPLIANCE_MODE and LevelGate.vendorName.
 */
public class StringDecoder {

    /**
     * Matches from the given positions: '*' matches any run, '?' one character, '[..]' a set with
     * ranges, and a backslash escapes the next character. A '*' is handled by retrying the rest of
     * the pattern at each later text position, so many stars can take much longer. ignoreCase
     * folds only literal characters, not set members. The match succeeds only if pattern and text
     * end together.
     */
    public static boolean matchWildcard(char[] text, int textPos, char[] pattern, int patternPos, boolean ignoreCase) {
        while (pattern.length != patternPos) {
            // Running out of text is fatal unless the pattern still has a '*', since a star can
            // match an empty run.
            if (text.length == textPos && pattern[patternPos] != '*')
                return false;
            if (pattern[patternPos] == '*') {
                // A trailing '*' accepts whatever text remains, so the recursion is skipped.
                if (pattern.length == ++patternPos)
                    return true;
                // Tries the rest of the pattern at textPos, then textPos+1, and so on, including
                // the end position, where a pattern such as "**" can still match.
                while (!matchWildcard(text, textPos, pattern, patternPos, ignoreCase)) {
                    if (text.length == textPos)
                        return false;
                    textPos++;
                }
                return true;
            }
            if (pattern[patternPos] == '?') {
                patternPos++;
                textPos++;
            } else {
                if (pattern[patternPos] == '[') {
                    patternPos++;
                    // Scan the character set until a single character or a range matches
                    while (true) {
                        if (pattern.length == patternPos || pattern[patternPos] == ']')
                            return false;
                        char low = pattern[patternPos];
                        char current = text[textPos];
                        if (low == current)
                            break;
                        // A '-' after a member starts a range, and either bound may come first:
                        // "[c-a]" and "[a-c]" both accept 'b', because of the two-way test below.
                        if (pattern.length > patternPos + 1 && pattern[patternPos + 1] == '-') {
                            int highPos = patternPos + 2;
                            if (pattern.length <= highPos)
                                return false;
                            char high = pattern[highPos];
                            if (low <= current && high >= current || low >= current && high <= current)
                                break;
                            // Moves past the range so that the increment below lands on the next
                            // member.
                            patternPos = highPos;
                        }
                        patternPos++;
                    }
                    // Skips to the closing ']'. If the pattern ends first, it steps back one so
                    // that the shared increment below leaves patternPos equal to pattern.length.
                    // Trace: pattern "[a-c]x" on text "bx" matches 'b' in the range, stops at ']'
                    // (index 4), then compares 'x' at index 5.
                    for (; pattern.length == patternPos || pattern[patternPos] != ']'; patternPos++) {
                        if (pattern.length == patternPos) {
                            patternPos--;
                            break;
                        }
                    }
                } else {
                    char c1 = pattern[patternPos];
                    // A backslash makes the next pattern character literal; a backslash at the
                    // very end fails the match.
                    if (c1 == '\\') {
                        if (pattern.length == ++patternPos)
                            return false;
                        c1 = pattern[patternPos];
                    }
                    char c2 = text[textPos];
                    if (ignoreCase) {
                        c1 = Character.toUpperCase(c1);
                        c2 = Character.toUpperCase(c2);
                    }
                    if (c1 != c2)
                        return false;
                }
                patternPos++;
                textPos++;
            }
        }
        return text.length == textPos;
    }

    /**
     * An odd-length source appends nothing and raises no error. Otherwise the bytes of the source,
     * in the platform default charset, go through ByteUtil.encodeBytes with format 8 and are
     * appended.
     */
    public static void decodeHexToSink(String source, TextBuffer out) {
        if (source.length() % 2 != 0)
            return;
        out.appendBytes(ByteUtil.encodeBytes(8, source.getBytes()));
    }

    /**
     * Encodes the first length bytes with format 8 and replaces the content of out through
     * setString, where the sink helpers append instead.
     */
    public static void emitText(byte[] data, int length, TextBuffer out) {
        byte[] encoded = ByteUtil.encodeBytes(8, data, 0, length, true);
        out.setString(new String(encoded));
    }

    /**
     * Uses format 14, the same format that mapLevel gives for level 3.
     */
    public static void encodeToSink(String source, TextBuffer out) {
        byte[] bytes = source.getBytes();
        cryptToSink(bytes, 0, bytes.length, 14, out);
    }

    /**
     * Delimiters are not returned as tokens, and each token is added to out in order.
     */
    public static void splitTokens(String source, TokenList out) {
        Tokenizer tokenizer = new Tokenizer();
        tokenizer.reset(source, "");
        tokenizer.returnDelimiters = false;
        while (tokenizer.hasMoreTokens()) {
            out.add(tokenizer.nextToken());
        }
    }

    /**
     * Uses only the first size bytes of the builder's array, then writes the result of
     * transformCipher at the given level. Level 0 writes an unchanged copy.
     */
    public static void writeFrame(ByteBuilder source, int level, ByteBuilder out) {
        byte[] contents = source.buffer.toByteArray();
        int count = source.buffer.size;
        byte[] enc = transformCipher(level, contents, 0, count);
        out.write(enc);
    }

    /**
     * GMF takes input in primary and, after process(1), the result is read from secondary. A
     * ProtocolException thrown by process is dropped, and whatever secondary holds is still
     * appended.
     */
    public static void cryptToSink(byte[] data, int offset, int length, int format, TextBuffer out) {
        GMF gmf = new GMF(null, new Object());
        gmf.primary = ByteUtil.copyRange(data, offset, length);
        gmf.format = format;
        try {
            gmf.process(1);
        } catch (ProtocolException exception) {}
        out.appendBytes(gmf.secondary);
    }

    /**
     * Runs the other direction: input goes in secondary, process(2) runs and primary is appended.
     * Padding and decrypt are turned off and the format is fixed at 14. Exceptions from process
     * reach the caller.
     */
    public static void decryptToSink(byte[] data, int offset, int length, TextBuffer out) {
        GMF gmf = new GMF(null, new Object());
        gmf.padding = false;
        gmf.decrypt = false;
        gmf.secondary = ByteUtil.copyRange(data, offset, length);
        gmf.format = 14;
        gmf.process(2);
        out.appendBytes(gmf.primary);
    }

    /**
     * Undoes transformCipher for the same level. Level 0 copies the range; a level that mapLevel
     * does not know throws ProtocolException with code 500. GMF is run with decrypt set, from
     * secondary into primary.
     */
    public static byte[] inverseCipher(int level, byte[] data, int offset, int length) {
        if (level == 0) {
            return ByteUtil.copyRange(data, offset, length);
        }
        int format = mapLevel(level);
        if (format == -1)
            throw new ProtocolException(null, 500, StringDecoder.unscrambleString("", 157, 28, 31));
        GMF gmf = new GMF(null, new Object());
        gmf.decrypt = true;
        gmf.secondary = ByteUtil.copyRange(data, offset, length);
        gmf.format = format;
        gmf.process(2);
        return gmf.primary;
    }

    /**
     * Level 0 returns a plain copy of data[offset, offset+length). Levels 1 to 3 are mapped to a
     * GMF format and run through process(1). Any other level throws ProtocolException with code
     * 500 before a GMF is built.
     */
    public static byte[] transformCipher(int level, byte[] data, int offset, int length) {
        if (level == 0) {
            return ByteUtil.copyRange(data, offset, length);
        }
        int format = mapLevel(level);
        if (format == -1)
            throw new ProtocolException(null, 500, StringDecoder.unscrambleString("", 129, 28, 55));
        GMF gmf = new GMF(null, new Object());
        gmf.primary = ByteUtil.copyRange(data, offset, length);
        gmf.format = format;
        gmf.process(1);
        return gmf.secondary;
    }

    /**
     * Maps level 1 to format 1, 2 to 8 and 3 to 14. Every other value, 0 included, gives -1, which
     * both cipher methods reject; they handle level 0 before calling this.
     */
    public static int mapLevel(int level) {
        if (level == 1)
            return 1;
        if (level == 2)
            return 8;
        if (level == 3)
            return 14;
        return -1;
    }

    /**
     * Refuses to run when BaseSession.COMPLIANCE_MODE is set and throws ProtocolException with
     * code 0. Otherwise it builds a key of the named algorithm from the raw key bytes and encrypts
     * the whole input in one doFinal. Checked JCE exceptions are declared and passed on.
     */
    public static byte[] encryptBlock(byte[] plainText, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (BaseSession.COMPLIANCE_MODE)
            throw new ProtocolException(null, 0, StringDecoder.unscrambleString("", 0, 67, 98));
        SecretKeySpec secretKey = new SecretKeySpec(key, StringDecoder.unscrambleString("", 67, 3, 4));
        Cipher cipher = Cipher.getInstance(StringDecoder.unscrambleString("", 70, 3, 90));
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(plainText);
    }

    /**
     * Same steps as encryptBlock in decrypt mode. Every throwable, checked JCE exceptions
     * included, is rethrown unchanged through sneakyThrow, so callers get it without a throws
     * clause.
     */
    public static byte[] decryptBlock(byte[] encrypted, byte[] key) {
        try {
            if (BaseSession.COMPLIANCE_MODE)
                throw new ProtocolException(null, 0, StringDecoder.unscrambleString("", 73, 67, 86));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, StringDecoder.unscrambleString("", 140, 3, 93));
            Cipher cipher = Cipher.getInstance(StringDecoder.unscrambleString("", 143, 3, 47));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return cipher.doFinal(encrypted);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The first array is the key and the second is the IV, given to RC2ParameterSpec together with
     * bitSize as the effective key size in bits. It is blocked in compliance mode like the other
     * cipher helpers.
     */
    public static byte[] encryptRc2(byte[] plaintext, byte[] firstChallengeData, byte[] secondChallengeData, int bitSize) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (BaseSession.COMPLIANCE_MODE)
            throw new ProtocolException(null, 0, StringDecoder.unscrambleString("", 0, 67, 39));
        SecretKeySpec skeySpec = new SecretKeySpec(firstChallengeData, StringDecoder.unscrambleString("", 67, 3, 7));
        Cipher cipher = Cipher.getInstance(StringDecoder.unscrambleString("", 70, 20, 45));
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new RC2ParameterSpec(bitSize, secondChallengeData));
        return cipher.doFinal(plaintext);
    }

    public static Object mapGet(Map map, Object key) {
        return map.get(key);
    }

    public static void mapPut(Map map, Object key, Object value) {
        map.put(key, value);
    }

    /**
     * A Hashtable is cloned first, which is a shallow copy, so the cursor walks a fixed key set
     * while the source changes. Any other Map is iterated directly.
     */
    public static IteratorCursor getMapIterator(Map source) {
        Map snapshot = (source instanceof Hashtable)
                ? (Map) ((Hashtable) source).clone()
                : source;
        Collection keySet = snapshot.keySet();
        Iterator iter = keySet.iterator();
        return new IteratorCursor(iter);
    }

    public static boolean isAlphanumeric(char ch) {
        if (ch >= 'a' && ch <= 'z')
            return true;
        if (ch >= 'A' && ch <= 'Z')
            return true;
        if (ch >= '0' && ch <= '9')
            return true;
        return false;
    }

    /**
     * Reads in 256 KiB chunks until read returns -1, which is end of stream, and passes each chunk
     * with its count n. An IOException becomes ProtocolException code 104 with the cause described
     * in its message.
     */
    public static void copyStream(InputStream input, TextBuffer out) {
        byte[] buffer = new byte[262144];
        try {
            int n;
            while ((n = input.read(buffer)) > 0)
                out.appendBytesPrefix(buffer, n);
        } catch (IOException e) {
            throw new ProtocolException(null, 104, StringDecoder.unscrambleString("", 185, 31, 39) + ProtocolException.describe(e));
        }
    }

    /**
     * Same loop with a 128 KiB buffer and error code 113.
     */
    public static void copyStreamLimited(InputStream input, TextBuffer out) {
        byte[] buffer = new byte[131072];
        try {
            int n;
            while ((n = input.read(buffer)) > 0)
                out.appendBytesPrefix(buffer, n);
        } catch (IOException e) {
            throw new ProtocolException(null, 113, StringDecoder.unscrambleString("", 292, 31, 14) + ProtocolException.describe(e));
        }
    }

    /**
     * The caller must hold the monitor of waitObject, otherwise Object.wait throws
     * IllegalMonitorStateException. A duration of 0 waits until notified. An interrupt ends the
     * wait early, and catching the exception clears the thread's interrupt flag.
     */
    public static void waitFor(Object waitObject, int durationMillis) {
        long delay = durationMillis;
        try {
            waitObject.wait(delay);
        } catch (InterruptedException interruptedException) {}
    }

    /**
     * Reports status (3, 8) to AppLogger before showing the notice string as a long toast through
     * the shared context.
     */
    public static void showToast() {
        AppLogger engine = AppLogger.INSTANCE;
        engine.reportStatus(3, 8);
        Context context = engine.context;
        Toast.makeText(context,
                context.getResources().getString(StringRes.noticeText),
                Toast.LENGTH_LONG).show();
    }

    public static int getRemotePort(Socket socket) {
        return socket.getPort();
    }

    public static String getRemoteHost(Socket socket) {
        return socket.getInetAddress().getHostAddress();
    }

    public static InetAddress resolveHost(String host, boolean preferIPv6) {
        InetAddress[] addresses;
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (Exception e) {
            String msg = ProtocolException.messageOf(e);
            int code = ProtocolException.codeOf(e);
            throw new ProtocolException(e, code, msg);
        }
        for (int i = 0; i < addresses.length; ++i) {
            if (preferIPv6 && addresses[i] instanceof Inet6Address)
                return addresses[i];
            if (!preferIPv6 && !(addresses[i] instanceof Inet6Address))
                return addresses[i];
        }
        throw new ProtocolException(null, 0, StringDecoder.unscrambleString("", 0, 23, 42) + (preferIPv6 ? "" : "") + StringDecoder.unscrambleString("", 23, 23, 16) + host + "");
    }

    /**
     * Accepts only ASCII letters, digits, '-' and '_'. A null or empty string has no bad
     * characters, so it returns true.
     */
    public static boolean isUrlSafeToken(String s) {
        int n = s == null ? 0 : s.length();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9')
                    || c == '-' || c == '_';
            if (!ok) return false;
        }
        return true;
    }

    /**
     * Checks the whole string before encoding: one bad character throws ProtocolException code 502
     * and nothing is appended.
     */
    public static void encodeSafeToSink(String source, TextBuffer out) {
        if (!StringDecoder.isUrlSafeToken(source))
            throw new ProtocolException(null, 502, StringDecoder.unscrambleString("", 91, 38, 30));
        StringDecoder.encodeToSink(source, out);
    }

    /**
     * Text color, font and size fall back to the info values for INFO_HEADER and to the defaults
     * for other keys. The background has no fallback and stays unchanged when unset. Alignment is
     * passed as -1, so it is left alone.
     */
    public static void bindLabel(ScreenConfig config, TextView target, UiConfig.LabelKey key) {
        String color = config.findTextColor(key);
        if (color == null) {
            color = key == UiConfig.LabelKey.INFO_HEADER
                    ? config.getInfoTextColor()
                    : config.getDefaultTextColor();
        }
        String bg = config.findBackgroundColor(key);
        String font = config.findFont(key);
        if (font == null) {
            font = key == UiConfig.LabelKey.INFO_HEADER
                    ? config.getInfoFont()
                    : config.getDefaultFont();
        }
        int size = StringDecoder.resolveLabelFontSize(config, key);
        int[] padding = config.getPadding(key);
        StringDecoder.styleText(target, color, bg, font, size, -1, padding);
    }

    /**
     * A size set for the key wins; otherwise the info size for INFO_HEADER or the default size for
     * other keys.
     */
    public static int resolveLabelFontSize(ScreenConfig config, UiConfig.LabelKey key) {
        Integer size = config.findSize(key);
        if (size == null) {
            size = key == UiConfig.LabelKey.INFO_HEADER
                    ? config.getInfoSize()
                    : config.getDefaultSize();
        }
        return size;
    }

    /**
     * Each property is applied only when usable: a color that parses, a typeface that loads, a
     * size above zero, an alignment of 0 or more. The size uses the TextView default unit, scaled
     * pixels.
     */
    public static void styleText(TextView target, String textColor, String bgColor, String fontName, int fontSize, int defaultTextAlignment, int[] padding) {
        Integer parsedColor = StringDecoder.parseColor(textColor);
        if (parsedColor != null)
            target.setTextColor((int) parsedColor);
        Integer parsedBgColor = StringDecoder.parseColor(bgColor);
        if (parsedBgColor != null)
            target.setBackgroundColor(parsedBgColor);
        Typeface tf = StringDecoder.loadTypeface(target.getContext(), fontName);
        if (tf != null)
            target.setTypeface(tf);
        if (fontSize > 0)
            target.setTextSize(fontSize);
        if (defaultTextAlignment >= 0)
            target.setTextAlignment(defaultTextAlignment);
        // Padding must have exactly four entries in the order start, top, end, bottom. They are
        // added to the current padding, so applying the same config twice doubles the extra space.
        if (padding != null && padding.length == 4)
            target.setPaddingRelative(target.getPaddingStart() + padding[0], target.getPaddingTop() + padding[1], target.getPaddingEnd() + padding[2], target.getPaddingBottom() + padding[3]);
    }

    /**
     * A border background is built only if a color, a width of 0 or more, or a radius of 0 or more
     * is set. A missing width becomes 2 px and a missing color a fixed gray, so setting only a
     * radius still draws a visible outline. Text styling is applied after that, with no background
     * color or padding.
     */
    public static void styleTextField(TextFieldConfig fieldConfig, EditText editText) {
        if (fieldConfig == null)
            return;
        Integer borderColor = StringDecoder.parseColor(fieldConfig.getBorderColor());
        int borderWidth = fieldConfig.getBorderWidth();
        int borderRadius = fieldConfig.getCornerRadius();
        int effectiveWidth;
        Integer effectiveColor;
        if (borderColor != null || borderWidth >= 0 || borderRadius >= 0) {
            effectiveWidth = borderWidth < 0 ? 2 : borderWidth;
            effectiveColor = borderColor != null
                    ? borderColor
                    : -12303292;
            GradientDrawable fieldBackground = new GradientDrawable();
            fieldBackground.setShape(0);
            fieldBackground.setStroke(effectiveWidth, effectiveColor.intValue());
            if (borderRadius >= 0)
                fieldBackground.setCornerRadius(borderRadius);
            editText.setBackground(fieldBackground);
        }
        StringDecoder.styleText(editText, fieldConfig.getTextColor(), null, fieldConfig.getFont(), fieldConfig.getTextSize(), -1, null);
    }

    /**
     * Applies intent extras first: a nonzero color and an action bar height other than -1.
     * UiConfig toolbar settings come after them, so a toolbar background color in UiConfig
     * overrides the intent color. A window without the toolbar view is left untouched.
     */
    public static void styleToolbar(Window window, Intent bridgeIntent) {
        View toolbarView = window.findViewById(IdRes.toolbar);
        if (toolbarView == null)
            return;
        SDKToolbarLayout toolbar = (SDKToolbarLayout) toolbarView;
        if (bridgeIntent != null) {
            int colorPrimary = bridgeIntent.getIntExtra(StringDecoder.unscrambleString("", 50, 12, 86), 0);
            if (colorPrimary != 0)
                toolbar.setBackgroundColor(colorPrimary);
            int profile = bridgeIntent.getIntExtra(StringDecoder.unscrambleString("", 62, 13, 113), -1);
            if (profile != -1)
                toolbar.setActionBarHeight(profile);
        }
        AppLogger engine = AppLogger.INSTANCE;
        // Creates a UiConfig on first use and stores it on the shared AppLogger, so later calls
        // reuse that same object.
        if (engine.callback == null)
            engine.callback = new UiConfig();
        UiConfig ui = engine.callback;
        if (ui == null)
            return;
        ToolbarConfig toolbarConfig = ui.getToolbar();
        if (toolbarConfig != null) {
            String title = toolbarConfig.getTitle();
            if (!TextUtils.isEmpty(title))
                toolbar.setTitle(title);
            String cancelText = toolbarConfig.getCancelText();
            if (!TextUtils.isEmpty(cancelText))
                toolbar.setCancelButtonText(cancelText);
            Integer backgroundColor = StringDecoder.parseColor(toolbarConfig.getBackgroundColor());
            if (backgroundColor != null)
                toolbar.setBackgroundColor(backgroundColor);
            Integer textColor = StringDecoder.parseColor(toolbarConfig.getTextColor());
            if (textColor != null) {
                toolbar.setTitleTextColor(textColor);
                toolbar.setCancelButtonTextColor(textColor);
            }
            int titleFontSize = toolbarConfig.getTitleFontSize();
            if (titleFontSize > 0)
                toolbar.setTitleFontSize(titleFontSize);
            Typeface titleTypeface = StringDecoder.loadTypeface(toolbar.getContext(), toolbarConfig.getFont());
            if (titleTypeface != null) {
                toolbar.setTitleTypeface(titleTypeface);
                toolbar.setCancelButtonTextTypeface(titleTypeface);
            }
        }
        ButtonConfig cancelButtonConfig = ui.buttonStyle(UiConfig.ButtonKey.CANCEL);
        if (cancelButtonConfig != null) {
            // Sets the border width of the shared cancel ButtonConfig to 0, and that change stays
            // on the config object for later readers.
            cancelButtonConfig.setBorderWidth(0);
            StringDecoder.styleButton(cancelButtonConfig, SDKToolbarLayout.getCancelButton());
        }
        // Entries 1 and 3 become the title's top and bottom margins. Each is capped at two-thirds
        // of the theme's action bar size, and both are reset to 0 if their sum is still over that
        // cap. Entry 2, the right margin, is capped at four-fifths of screen width; entry 0, the
        // left margin, is not capped. Example: a 168 px bar gives a cap of (168/3)*2 = 112, so 80
        // and 50 add up to 130 and both become 0. A width of 1080 px gives (1080/5)*4 = 864.
        int[] buttonPadding = cancelButtonConfig != null ? cancelButtonConfig.getPadding() : null;
        if (buttonPadding != null) {
            int leftPadding = buttonPadding[0];
            int bottomPadding = buttonPadding[1];
            int topPadding = buttonPadding[2];
            int rightPadding = buttonPadding[3];
            TypedValue widthTypedValue = new TypedValue();
            DisplayMetrics displayMetrics = toolbar.getResources().getDisplayMetrics();
            boolean canUseMax2 = toolbar.getContext().getTheme().resolveAttribute(AttrRes.dimensionAttr, widthTypedValue, true);
            // If the theme lacks the dimension attribute, the two vertical margins are used as
            // given, without any cap.
            if (canUseMax2) {
                int actionBarSize = TypedValue.complexToDimensionPixelSize(widthTypedValue.data, displayMetrics);
                int maxPadding2 = (actionBarSize / 3) * 2;
                if (bottomPadding > maxPadding2)
                    bottomPadding = maxPadding2;
                if (rightPadding > maxPadding2)
                    rightPadding = maxPadding2;
                if (bottomPadding + rightPadding > maxPadding2) {
                    bottomPadding = 0;
                    rightPadding = 0;
                }
            }
            int maxPadding3 = (displayMetrics.widthPixels / 5) * 4;
            if (topPadding > maxPadding3)
                topPadding = maxPadding3;
            ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) SDKToolbarLayout.E.getLayoutParams();
            titleParams.topMargin = bottomPadding;
            titleParams.bottomMargin = rightPadding;
            titleParams.leftMargin = leftPadding;
            titleParams.rightMargin = topPadding;
        }
    }

    /**
     * The corner radius is handled first: the background becomes a rounded shape that keeps the
     * old ColorDrawable color, or a fixed fallback color for any other drawable. The tint that
     * follows then reaches the new shape through tintDrawable's color-filter branch. A null config
     * or button does nothing.
     */
    public static void styleButton(ButtonConfig buttonConfig, Button button) {
        if (buttonConfig == null || button == null)
            return;
        int borderRadius = buttonConfig.getCornerRadius();
        if (borderRadius >= 0) {
            Drawable currentBackground = button.getBackground();
            int backgroundColor = currentBackground instanceof ColorDrawable
                    ? ((ColorDrawable) currentBackground).getColor()
                    : -16776961;
            GradientDrawable gradientBackground = new GradientDrawable();
            gradientBackground.setShape(0);
            gradientBackground.setCornerRadius(borderRadius);
            gradientBackground.setColor(backgroundColor);
            button.setBackground(gradientBackground);
        }
        Integer backgroundColor = StringDecoder.parseColor(buttonConfig.getBackgroundColor());
        if (backgroundColor != null)
            StringDecoder.tintDrawable(button.getBackground(), backgroundColor, true);
        Integer textColor = StringDecoder.parseColor(buttonConfig.getTextColor());
        if (textColor != null)
            button.setTextColor((int) textColor);
        Typeface typeface = StringDecoder.loadTypeface(button.getContext(), buttonConfig.getFont());
        if (typeface != null)
            button.setTypeface(typeface);
        int textSize = buttonConfig.getTextSize();
        if (textSize > 0)
            button.setTextSize(textSize);
        int buttonHeight = buttonConfig.getHeight();
        if (buttonHeight > 0)
            button.setHeight(buttonHeight);
    }

    /**
     * Tries an asset path first, then a file path, then a family name, and swallows every
     * exception. It returns the first typeface it gets, or null if fontName is null or every
     * attempt fails.
     */
    public static Typeface loadTypeface(Context context, String fontName) {
        if (fontName == null)
            return null;
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), fontName);
        } catch (Exception exception) {}
        if (typeface != null)
            return typeface;
        try {
            typeface = Typeface.createFromFile(fontName);
        } catch (Exception exception) {}
        if (typeface != null)
            return typeface;
        try {
            typeface = Typeface.create(fontName, 0);
        } catch (Exception exception) {}
        return typeface;
    }

    /**
     * Only strings that start with '#' are tried. Color.parseColor accepts the #RRGGBB and
     * #AARRGGBB forms, and anything else, such as "#12", gives null instead of throwing.
     */
    public static Integer parseColor(String colorHex) {
        if (colorHex == null || colorHex.length() <= 0 || colorHex.charAt(0) != '#')
            return null;
        try {
            return Color.parseColor(colorHex);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * mutate() keeps the change from reaching other drawables that share the same constant state.
     * Ripples get their color replaced only at the top call, when switchRippleColor is true, and
     * their first layer is tinted in turn. Insets are unwrapped. Plain colors get both a tint and
     * a new color, and any other drawable gets an SRC_IN color filter.
     */
    public static void tintDrawable(Drawable drawable, Integer tintColor, boolean switchRippleColor) {
        if (drawable == null)
            return;
        drawable = drawable.mutate();
        if (drawable instanceof RippleDrawable) {
            RippleDrawable rippleDrawable = (RippleDrawable) drawable;
            if (switchRippleColor)
                rippleDrawable.setColor(ColorStateList.valueOf((int) tintColor));
            Drawable selectableIconDrawable = rippleDrawable.getNumberOfLayers() > 0
                    ? rippleDrawable.getDrawable(0)
                    : null;
            tintDrawable(selectableIconDrawable, tintColor, false);
        } else if (drawable instanceof InsetDrawable) {
            drawable = ((InsetDrawable) drawable).getDrawable();
            tintDrawable(drawable, tintColor, false);
        } else if (drawable instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) drawable;
            colorDrawable.setTint((int) tintColor);
            colorDrawable.setColor((int) tintColor);
        } else {
            drawable.setColorFilter((int) tintColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Only space and tab count; CR and LF do not, and parseHeaders relies on that to detect folded
     * lines.
     */
    public static boolean isWhitespace(char c) {
        return (c == ' ' || c == '\t');
    }

    /**
     * Picks the challenge screen from the message type ordinal: 5 and 6 share the web screen, and
     * 0 or any ordinal above 7 throws ChallengeTypeException. It then forwards a primary color and
     * an action bar size to that screen.
     */
    public static Intent buildChallengeIntent(SupportSession session, Activity activity) {
        Intent intent;
        switch (session.getMessageType().ordinal()) {
            case 1:
                intent = new Intent(activity, ClientTextChallengeListener.class);
                break;
            case 2:
                intent = new Intent(activity, ClientSingleSelectorChallengeListener.class);
                break;
            case 3:
                intent = new Intent(activity, ClientMultiSelectChallengeListener.class);
                break;
            case 4:
                intent = new Intent(activity, ClientOutOfBandChallengeListener.class);
                break;
            case 5:
            case 6:
                intent = new Intent(activity, ClientWebChallengeListener.class);
                break;
            case 7:
                intent = new Intent(activity, ClientInformationListener.class);
                break;
            default:
                throw new ChallengeTypeException(StringDecoder.unscrambleString("", 0, 18, 51));
        }
        TypedValue colorAttributeTypedValue = new TypedValue();
        TypedValue dimensionAttributeTypedValue = new TypedValue();
        int sdkPrimaryColor = 0;
        int sdkActionBarSize = -1;
        Intent sdkIntent = activity.getIntent();
        if (sdkIntent != null) {
            sdkPrimaryColor = sdkIntent.getIntExtra(StringDecoder.unscrambleString("", 0, 12, 102), 0);
            sdkActionBarSize = sdkIntent.getIntExtra(StringDecoder.unscrambleString("", 12, 13, 75), -1);
        }
        // Values read from the launching intent win. The theme is read only when the color is
        // still 0 or the size still -1, so a real color value of 0 counts as unset.
        if (sdkPrimaryColor == 0 &&
            activity.getTheme().resolveAttribute(AttrRes.colorAttr, colorAttributeTypedValue, true))
            sdkPrimaryColor = colorAttributeTypedValue.data;
        // The raw data of the resolved dimension is stored as it is, not converted to pixels the
        // way styleToolbar converts it.
        if (sdkActionBarSize == -1 &&
            activity.getTheme().resolveAttribute(AttrRes.dimensionAttr, dimensionAttributeTypedValue, true))
            sdkActionBarSize = dimensionAttributeTypedValue.data;
        if (sdkPrimaryColor != 0)
            intent.putExtra(StringDecoder.unscrambleString("", 25, 12, 115), sdkPrimaryColor);
        if (sdkActionBarSize != -1)
            intent.putExtra(StringDecoder.unscrambleString("", 37, 13, 68), sdkActionBarSize);
        return intent;
    }

    /**
     * 0x30 is Configuration.UI_MODE_NIGHT_MASK and 32 is UI_MODE_NIGHT_YES. With no shared
     * context, or if reading the configuration fails, the answer is false.
     */
    public static boolean isDarkMode() {
        AppLogger engine = AppLogger.INSTANCE;
        Context context = engine.context;
        if (context == null)
            return false;
        try {
            int mask = context.getResources().getConfiguration().uiMode & 0x30;
            return mask == 32;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Returns an empty string unless the vendor name in LevelGate is supported by ByteUtil;
     * otherwise it looks the key and value up in the shared StringTable.
     */
    public static String lookupIfEnabled(String key, String value) {
        if (!ByteUtil.isSupportedVendor(LevelGate.vendorName))
            return "";
        return StringTable.translate(StringTable.table, -2147483647, key, value);
    }

    public static String lookupString(int offset, int length, int key) {
        return StringDecoder.unscrambleString("", offset, length, key);
    }

    public static String lookupText(int offset, int length, int key) {
        return StringDecoder.unscrambleString("", offset, length, key);
    }

    /**
     * An odd length fails before any character is checked, so "abc" is false and "0aFf" is true.
     * The empty string passes.
     */
    public static boolean isHexString(String source) {
        if (source.length() % 2 != 0)
            return false;
        int length = source.length();
        for (int i = 0; i < length; ++i) {
            char c = source.charAt(i);
            boolean ok = (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F') || (c >= '0' && c <= '9');
            if (!ok)
                return false;
        }
        return true;
    }

    /**
     * Clears outHeaders, then reads CRLF-separated lines. A line that starts with a space or tab
     * continues the previous one, with the CRLF kept. Example: "A: 1\r\n 2\r\nB: 3" gives A with
     * value "1\r\n 2", then B with value "3".
     */
    public static void parseHeaders(Vector outHeaders, String headers) {
        int pos;
        outHeaders.clear();
        if (headers == null || headers.length() == 0)
            return;
        for (pos = 0; pos < headers.length(); ) {
            String headerString = "";
            while (pos < headers.length()) {
                int index = headers.indexOf("\r\n", pos);
                if (index == -1) {
                    index = headers.length();
                    headerString = headerString + headers.substring(pos);
                    pos = index;
                    continue;
                }
                headerString = headerString + headers.substring(pos, index);
                pos = index + 2;
                // A CRLF at the very end leaves nothing to fold, and the outer loop ends because
                // pos has reached the length.
                if (pos == headers.length())
                    continue;
                if (StringDecoder.isWhitespace(headers.charAt(pos))) {
                    headerString = headerString + "\r\n";
                    continue;
                }
                break;
            }
            if (headerString.length() == 0)
                continue;
            int colon;
            boolean inQuote = false;
            // Splits at the first colon outside double quotes, so in a name like a"x:y" the colon
            // inside the quotes is skipped. A line with no such colon is dropped.
            for (colon = 0; colon < headerString.length(); ++colon) {
                char c = headerString.charAt(colon);
                if (c == '"')
                    inQuote = !inQuote;
                if (c == ':' && !inQuote)
                    break;
            }
            if (colon >= headerString.length())
                continue;
            String name = headerString.substring(0, colon).trim();
            String value;
            int index;
            for (index = colon + 1; index < headerString.length() &&
                    StringDecoder.isWhitespace(headerString.charAt(index)); ++index) ;
            value = headerString.substring(index).trim();
            // A line whose name is empty is added to the last stored header. If no header has been
            // stored yet, lastElement throws NoSuchElementException.
            if (name.length() == 0) {
                WordBuffer header = (WordBuffer) outHeaders.lastElement();
                header.append(value);
                continue;
            }
            outHeaders.addElement(new WordBuffer(name, value));
        }
    }

    /**
     * Returns the first entry whose label equals headerName, ignoring case. A null vector gives
     * null, and headerName must not be null.
     */
    public static WordBuffer findHeader(Vector headers, String headerName) {
        if (headers == null)
            return null;
        for (int i = 0; i < headers.size(); i++) {
            WordBuffer buffer = (WordBuffer) headers.elementAt(i);
            if (headerName.equalsIgnoreCase(buffer.label))
                return buffer;
        }
        return null;
    }

    /**
     * Parses the directory with ByteStreamSession and copies the resulting table into the bits of
     * a new DecoderState, with the copy flag set to true.
     */
    public static DecoderState createHeadersFrom(Directory headerList) {
        DecoderState headers = new DecoderState();
        EcKeyData paramTable = ByteStreamSession.parseDocument(headerList);
        headers.bits.copyFrom(paramTable, true);
        return headers;
    }

    /**
     * Only statuses 0 to 8 have text; any other value gives an empty string.
     */
    public static String describeStatus(int status) {
        switch (status) {
            case 0:
                return StringDecoder.unscrambleString("", 31, 4, 24);
            case 1:
                return StringDecoder.unscrambleString("", 35, 6, 72);
            case 2:
                return StringDecoder.unscrambleString("", 41, 6, 60);
            case 3:
                return StringDecoder.unscrambleString("", 47, 6, 108);
            case 4:
                return StringDecoder.unscrambleString("", 53, 6, 29);
            case 5:
                return StringDecoder.unscrambleString("", 59, 9, 48);
            case 6:
                return StringDecoder.unscrambleString("", 68, 3, 67);
            case 7:
                return StringDecoder.unscrambleString("", 71, 3, 41);
            case 8:
                return StringDecoder.unscrambleString("", 74, 7, 79);
        }
        return "";
    }

    /**
     * A continuation line, one that starts with a space or tab, has no name and gives "". A line
     * without a colon is all name. The name is not trimmed.
     */
    public static String headerName(String line) {
        if (line.length() == 0 || StringDecoder.isWhitespace(line.charAt(0)))
            return "";
        int colon = line.indexOf(':');
        if (colon == -1)
            colon = line.length();
        return line.substring(0, colon);
    }

    public static String headerValue(String line) {
        // A continuation line is returned whole, leading whitespace included, so a caller can
        // append it to the previous value.
        if (line.length() == 0 || StringDecoder.isWhitespace(line.charAt(0)))
            return line.substring(0);
        String seperator = "";
        int colon = line.indexOf(seperator);
        if (colon != -1) {
            colon += 2;
        } else {
            colon = line.indexOf(':');
            if (colon == -1)
                return "";
            ++colon;
        }
        return line.substring(colon);
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * File.length returns 0 for a missing path, so this cannot tell a missing file from an empty
     * one; use fileExists for that.
     */
    public static long fileLength(String path) {
        File file = new File(path);
        return file.length();
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The localized message comes first, as the text "null" when there is none, then CRLF, then
     * the full printed trace.
     */
    public static String stackTraceOf(final Exception exception) {
        StringWriter writer = new StringWriter();
        exception.printStackTrace(new PrintWriter(writer));
        return exception.getLocalizedMessage() + "\r\n" + writer.toString();
    }

    /**
     * Reads length characters of device from index delta. A null source, a negative argument or a
     * range past the end gives a bracketed marker built from the three arguments, and no
     * exception.
     */
    public static String unscrambleString(String device, int delta, int length, int key) {
        if (device == null || delta < 0 || length < 0 || delta + length > device.length()) {
            // the encoded text is not in this tree: a marker made from the arguments stands in for it
            return "[hidden " + delta + ":" + length + ":" + key + "]";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Each character is XORed with its index and a mask derived from the arguments
        int mask = (key ^ (length ^ delta)) & 0xFF;

        // Worked example with key 5, length 2 and delta 1: 2^1 is 3, 5^3 gives a mask of 6, so
        // character 0 is XORed with 6 and character 1 with 7. Since XOR undoes itself, the same
        // arguments turn output back into input.
        for (int i = 0; i < length; i++) {
            int f = i & 0xFF;
            int xkey = (mask ^ f) & 0xFF;
            char c = device.charAt(i + delta);

            stringBuilder.append((char)(c ^ xkey));
        }

        return stringBuilder.toString();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable passes up unchanged.
        // Declaring a RuntimeException return lets callers write "throw sneakyThrow(t)" so the
        // compiler sees the branch end.
        throw (T) thrown;
    }
}
