/*
 * Holds proxy connection settings in public fields, with setters that refuse changes once locked
 * is true by throwing ProtocolException code 211. Setting the user or password rebuilds token from
 * both credentials through buildToken. setProxyType fills in a default port when none is set.
 * equals compares every field except locked.
 */
package app.text;

public class ProxySettings extends BaseConfig {
    public String token;
    public boolean enabled;
    public String user;
    public boolean active;
    public String label;
    public boolean locked;
    public int port;
    public String host;
    public String password;
    public String note;
    public int proxyType;

    /**
     * Strings start empty rather than null, so equals and the length checks in buildToken can call
     * methods on them directly; active is the only flag that starts true.
     */
    public ProxySettings() {
        this.locked = false;
        this.token = "";
        this.host = "";
        this.password = "";
        this.port = 0;
        this.proxyType = 0;
        this.user = "";
        this.enabled = false;
        this.note = "";
        this.label = "";
        this.active = true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProxySettings)) {
            return false;
        }
        ProxySettings other = (ProxySettings) o;
        // locked is left out, so a locked instance equals an unlocked one that holds the same
        // values.
        if (this.token.equals(other.token) && this.host.equals(other.host) && this.password.equals(other.password) && this.user.equals(other.user) && this.note.equals(other.note) && this.label.equals(other.label) && this.enabled == other.enabled && this.port == other.port && this.proxyType == other.proxyType && this.active == other.active) {
            return true;
        }
        return false;
    }

    public void setProxyType(int proxyType) {
        if (this.locked) {
            throw new ProtocolException(null, 211, StringDecoder.unscrambleString("", 189, 44, 41));
        }
        this.proxyType = proxyType;
        // Pick a default port for the chosen type when none was set yet
        if (this.port == 0 && proxyType != 0) {
            // For example, with port 0, type 1 gives 80 and type 5 gives 1080; type 0 or an
            // already set port leaves port unchanged.
            this.port = proxyType == 1 ? 80 : 1080;
        }
    }

    public void setToken(String value) {
        if (this.locked) {
            throw new ProtocolException(null, 211, StringDecoder.unscrambleString("", 0, 53, 117));
        }
        // A token stored here stays only until the next setUser or setPassword, which recompute
        // it.
        this.token = value == null ? "" : value;
    }

    public void setEnabled(boolean enabled) {
        // The vendor check runs before the lock check, so enabling can fail with code 702 even on
        // a locked instance; disabling skips the vendor check.
        if (enabled && !ByteUtil.isSupportedVendor(LevelGate.vendorName)) {
            throw new ProtocolException(null, 702, StringDecoder.unscrambleString("", 277, 71, 110));
        } else if (this.locked) {
            throw new ProtocolException(null, 211, StringDecoder.unscrambleString("", 348, 50, 43));
        } else {
            this.enabled = enabled;
        }
    }

    public int getPort() {
        return this.port;
    }

    public String getUser() {
        return this.user;
    }

    public int getProxyType() {
        return this.proxyType;
    }

    public void setUser(String value) {
        if (this.locked) {
            throw new ProtocolException(null, 211, StringDecoder.unscrambleString("", 233, 44, 24));
        }
        // Null becomes the empty string, and the token is rebuilt from this user and the current
        // password.
        this.user = value == null ? "" : value;
        buildToken();
    }

    // Derives the token from user and password; empty when both are empty
    public final void buildToken() {
        String result;
        // buildToken checks no lock, so it also runs on a locked instance when called directly.
        if (this.user.length() == 0 && this.password.length() == 0) {
            result = "";
        } else {
            GMF cipher = new GMF(null, new Object());
            cipher.format = 1;
            // User and password are joined with nothing between them and encoded with the platform
            // default charset.
            byte[] raw = (this.user + "" + this.password).getBytes();
            if (raw == null) {
                raw = LineConstants.EMPTY_BYTES;
            }
            // The bytes go into cipher.primary, and after process(1) the token is read back from
            // cipher.secondary.
            cipher.primary = ByteUtil.copyRange(raw, 0, raw.length);
            try {
                cipher.process(1);
            } catch (ProtocolException e) {
            }
            result = AsciiCodec.decode(cipher.secondary);
        }
        this.token = result;
    }

    public String getToken() {
        return this.token;
    }

    public void setPort(int port) {
        if (this.locked) {
            throw new ProtocolException(null, 211, StringDecoder.unscrambleString("", 145, 44, 83));
        }
        // The port is not range-checked; leaving it at 0 lets a later setProxyType pick a default.
        this.port = port;
    }

    public void setHost(String value) {
        if (this.locked) {
            throw new ProtocolException(null, 211, StringDecoder.unscrambleString("", 53, 44, 112));
        }
        this.host = value == null ? "" : value;
    }

    public String getHost() {
        return this.host;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String value) {
        if (this.locked) {
            throw new ProtocolException(null, 211, StringDecoder.unscrambleString("", 97, 48, 112));
        }
        // Null becomes the empty string, and the token is rebuilt so it follows the new password.
        this.password = value == null ? "" : value;
        buildToken();
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
