package app.text;

import java.util.Arrays;

/**
 * A private key of one of four kinds, by mode: 1 RSA (header), 2 DSA (body), 3 EC (outbound),
 * 4 EdDSA (inbound); 0 holds none.
 */
public class CertificateHolder {
    public int mode;
    public Packet3 header;
    public AuthPacket2 body;
    public EcKeyData outbound;
    public EcKeyData inbound;

    public boolean isHeader() {
        return mode == 1;
    }

    public boolean isStreaming() {
        return mode == 2;
    }

    public boolean isOutbound() {
        return mode == 3;
    }

    public boolean isFinished() {
        return mode == 4;
    }

    public boolean hasData() {
        return mode != 0;
    }

    public Packet3 getHeader() {
        return header;
    }

    public AuthPacket2 getBody() {
        return body;
    }

    public EcKeyData copySnapshot() {
        EcKeyData copy = new EcKeyData();
        copy.copyFrom(outbound, true);
        return copy;
    }

    public EcKeyData getInbound() {
        return inbound;
    }

    public boolean bytesEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
}
