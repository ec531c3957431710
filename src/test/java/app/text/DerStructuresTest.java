/*
 * Decodes real certificates, keys, PKCS#7 and PKCS#12 data from KeyFixture or hex literals into
 * the DER element classes, and checks that writing them back gives the identical bytes.
 * assertRoundTrip is the shared check behind most cases. Other tests read object identifiers
 * produced by the JDK's Oid, join BER constructed octet strings, and read a Validity after
 * skipping the fields before it. They also check that wrong tags and unknown content or name types
 * raise ProtocolException with code 222 or 224, and that truncated input stops short without
 * completing.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.ietf.jgss.Oid;
import org.junit.Test;

public class DerStructuresTest {

    /**
     * Decodes into the element it is given, which it changes in place, then requires the
     * re-encoding to equal the input byte for byte, so any field an element drops or rewrites
     * fails the test.
     */
    static void assertRoundTrip(BaseCodec element, byte[] encoded) {
        element.decode(encoded);
        assertArrayEquals(encoded, element.toBytes());
    }

    @Test
    public void certificatesKeysAndSignedDataReadAndWriteBack() throws Exception {
        byte[] certificate = KeyFixture.certificate("signed").getEncoded();
        CompositeElement parsed = new CompositeElement();
        assertRoundTrip(parsed, certificate);
        // The dotted signature algorithm OID is read from the certificate's second part, so this
        // also checks that the fields landed in the right members.
        assertEquals("1.2.840.113549.1.1.11", parsed.secondPart.oid.value);
        assertRoundTrip(new KeyValueElement(), KeyFixture.certificate("rsa").getPublicKey().getEncoded());
        assertRoundTrip(new KeyValueElement(), KeyFixture.certificate("ec").getPublicKey().getEncoded());
        OptionalPayloadElement pkcs8 = new OptionalPayloadElement();
        assertRoundTrip(pkcs8, KeyFixture.privateKey("rsa").getEncoded());
        // thirdPart of the PKCS#8 wrapper holds the inner private key bytes, which must round-trip
        // through a second element on their own.
        assertRoundTrip(new RecordEncoder(), pkcs8.thirdPart.value);
        // a multi-prime RSA key: its optional OtherPrimeInfos comes back as a SEQUENCE
        assertRoundTrip(new RecordEncoder(), DigestTest.hex("3028" + "020101".repeat(9) + "300b3009020101020101020101"));
        assertRoundTrip(new OptionalPayloadElement(), KeyFixture.privateKey("ec").getEncoded());

        CipherRecordLayer contentInfo = new CipherRecordLayer();
        assertRoundTrip(contentInfo, KeyFixture.pkcs7Chain());
        // buffer.next holds the inner SignedData of the ContentInfo, and its optionalA set is
        // expected to carry two certificates.
        Frame signedData = (Frame) contentInfo.buffer.next;
        assertEquals(2, signedData.optionalA.frames.size());
        byte[] first = ((SignedData) signedData.optionalA.frameAt(0)).toByteArray();
        byte[] second = ((SignedData) signedData.optionalA.frameAt(1)).toByteArray();
        // The check accepts the fixture certificate in either of the two positions, so the test
        // does not depend on their order.
        assertTrue(java.util.Arrays.equals(certificate, first) || java.util.Arrays.equals(certificate, second));

        // an EnvelopedData (CompositeReader): version, a SET of one recipient (SetNode), the encrypted content
        CipherRecordLayer enveloped = new CipherRecordLayer();
        assertRoundTrip(enveloped, DigestTest.hex("306606092a864886f70d010703a05930570201023120301e02010280040102030430"
                + "0d06092a864886f70d0101010500040405060708303006092a864886f70d010701301d060960864801650304010204100d0e0f"
                + "101112131415161718191a1b1c8004090a0b0c"));
        // The SET of recipients inside the EnvelopedData must read back as exactly one entry.
        assertEquals(1, ((CompositeReader) enveloped.buffer.next).body.frames.size());
        // an AuthEnvelopedData (TaggedSequence) with its optional [1] attributes, whole and in two parts split inside them
        byte[] authEnveloped = DigestTest.hex("30818e060b2a864886f70d0109100117a07f307d0201003120301e020102800401020304300d06092a8648"
                + "86f70d0101010500040405060708303006092a864886f70d010701301d060960864801650304010204100d0e0f101112131415161718191a1b1c"
                + "8004090a0b0ca11a301806092a864886f70d010903310b06092a864886f70d01070104080102030405060708");
        assertRoundTrip(new CipherRecordLayer(), authEnveloped);
        CipherRecordLayer inParts = new CipherRecordLayer();
        // readValue returns the position it reached in the first 115 bytes, and a second call on
        // the full array from that position continues the same element; complete becomes true only
        // after the rest has been read.
        int at = inParts.readValue(java.util.Arrays.copyOf(authEnveloped, 115), 0);
        inParts.readValue(authEnveloped, at);
        assertTrue(inParts.complete);
        assertArrayEquals(authEnveloped, inParts.toBytes());
        // a GeneralName of a kind that isn't read (an x400Address, [3]) is refused as a protocol error
        try {
            // A constructed [3] with zero length is enough to reach the refusal, because the tag
            // alone decides it.
            new TypedValue2().readValue(new byte[] {(byte) 0xa3, 0}, 0);
            fail();
        } catch (ProtocolException expected) {
        }
        // a ContentInfo of type data (Asn1Codec) holding an OCTET STRING
        assertRoundTrip(new Asn1Codec(), DigestTest.hex("301206092a864886f70d010701a00504030102ff"));
    }

    @Test
    public void pkcs12BundleAndValidityReadAndWriteBack() throws Exception {
        KeyFixture.store();
        ServiceActionHitResult pfx = new ServiceActionHitResult();
        pfx.parse(KeyFixture.p12);
        assertArrayEquals(KeyFixture.p12, pfx.toBytes());
        // After the PFX is parsed, the content inside it is held as a ConstructedEncoder.
        assertTrue(pfx.lengthDecoder.buffer.next instanceof ConstructedEncoder);

        // TBSCertificate: version, serial, signature, issuer, then the Validity
        java.security.cert.X509Certificate certificate = KeyFixture.certificate("ec");
        byte[] tbs = certificate.getTBSCertificate();
        // readHeader consumes only the outer SEQUENCE header of the TBSCertificate and returns the
        // offset of its first field.
        int at = new BaseCodec().readHeader(tbs, 0);
        for (int i = 0; i < 4; i++) {
            BaseCodec skipped = new BaseCodec();
            // Tag checking is turned off so each skipper takes whatever field sits at the current
            // offset; four passes move past version, serial, signature and issuer.
            skipped.setCheckTag(false);
            at = skipped.readValue(tbs, at);
        }
        DigestAlgorithmEncoder validity = new DigestAlgorithmEncoder();
        validity.readValue(tbs, at);
        // The notAfter time is formatted as a UTCTime string in UTC, yyMMddHHmmss followed by Z,
        // and must match the text read from the Validity.
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyMMddHHmmss'Z'");
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        assertEquals(utc.format(certificate.getNotAfter()), validity.parameters.text);
        assertEquals(23, validity.parameters.offset);
        // validity.end is the offset just past the Validity in tbs, so the copied range is exactly
        // the bytes that were read.
        assertArrayEquals(java.util.Arrays.copyOfRange(tbs, at, validity.end), validity.toBytes());
    }

    @Test
    public void objectIdentifiersUnderTheSecondFirstArc() throws Exception {
        // For 2.999.3, the first two arcs combine as 40 × 2 + 999 = 1079, which takes two bytes in
        // base 128, so a decoder that assumes the first byte holds both arcs fails here. The other
        // OIDs cover first arcs 1 and 0 and large later arcs.
        for (String dotted : new String[]{"2.999.3", "2.5.4.3", "1.2.840.113549.1.1.11", "0.9.2342.19200300.100.1.1"}) {
            byte[] der = new Oid(dotted).getDER();
            ObjectIdentifier oid = new ObjectIdentifier();
            assertRoundTrip(oid, der);
            assertEquals(dotted, oid.value);
        }
    }

    @Test
    public void berConstructedOctetStringsAreJoined() {
        // The two inputs carry the same content, one with indefinite length and one with definite
        // length. Each must be consumed whole, so the returned offset equals its length, and the
        // segments must be joined in order into content.
        for (byte[] ber : new byte[][]{{0x24, (byte) 0x80, 4, 2, 1, 2, 4, 1, 3, 0, 0}, {0x24, 7, 4, 2, 1, 2, 4, 1, 3}}) {
            ConstructedEncoder string = new ConstructedEncoder();
            assertEquals(ber.length, string.readValue(ber, 0));
            assertTrue(string.complete);
            assertArrayEquals(new byte[]{1, 2, 3}, string.content);
        }
    }

    @Test
    public void wrongTagAndTruncatedInputAreRefused() throws Exception {
        try {
            // An input whose tag is not OBJECT IDENTIFIER is refused with code 222, while the
            // cases below, whose content or name type is not known, use code 224.
            new ObjectIdentifier().decode(new byte[]{4, 1, 0});
            fail();
        } catch (ProtocolException expected) {
            assertEquals(222, expected.code);
        }
        // Asn1Codec reads only the content type data; a general name's otherName (HandshakeRecord) only its known types
        BaseCodec[] elements = {new Asn1Codec(), new GroupBox()};
        String[] unknownTypes = {"301206092a864886f70d010702a00504030102ff", "300ca00a06032a0304a0030c0178"};
        for (int i = 0; i < elements.length; i++) {
            try {
                elements[i].decode(DigestTest.hex(unknownTypes[i]));
                fail();
            } catch (ProtocolException expected) {
                assertEquals(224, expected.code);
            }
        }
        byte[] certificate = KeyFixture.certificate("rsa").getEncoded();
        CompositeElement partial = new CompositeElement();
        // A second length byte of 0x82 means the length itself takes two bytes, so the certificate
        // is at least 256 bytes long. Cutting it at 200 must leave partial incomplete, with
        // readValue returning an offset before the cut.
        assertEquals(0x82, certificate[1] & 0xff);
        int stop = partial.readValue(java.util.Arrays.copyOf(certificate, 200), 0);
        assertTrue(!partial.complete && stop < 200);
    }

    @Test
    public void otherNameHoldsAPrincipalNameOrAGuid() throws Exception {
        byte[] upn = DigestTest.hex("301c060a2b060104018237140203a00e0c0c75736572406578616d706c65");
        HandshakeRecord name = new HandshakeRecord();
        assertRoundTrip(name, upn);
        // body.next.value holds the raw bytes of the name's UTF8String value.
        assertEquals("user@example", new String(name.body.next.value));
        byte[] guid = DigestTest.hex("301306092b0601040182371901a0060404c0ffee01");
        assertRoundTrip(new HandshakeRecord(), guid);
        try {
            // This otherName carries a type OID outside the known ones, so it must be refused even
            // though its value is well formed.
            new HandshakeRecord().decode(DigestTest.hex("300e06032a0304a0070c05616c696365"));
            fail("accepted an unknown name type");
        } catch (ProtocolException expected) {
            assertEquals(224, expected.code);
        }
    }
}
