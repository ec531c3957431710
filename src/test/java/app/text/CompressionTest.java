/*
 * Checks the project's deflate, zlib and gzip code against java.util.zip in both directions. Data
 * compressed by the JDK is inflated by the project's decoder, streams and filter, and output from
 * the project's streams, encoder and filter is read back by the JDK. Samples are repetitive word
 * text, random bytes and an empty array, all built from seeded Random objects so every run sees
 * the same input. Other tests feed corrupt input and expect ProtocolException codes, take DER
 * structures through several codec classes and back to identical bytes, and check a Huffman string
 * code against a known byte vector.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import org.junit.Test;

public class CompressionTest {
    /**
     * Random sequences of these words give text with many repeats, which deflate compresses well.
     */
    static final String[] WORDS = {"the ", "card ", "payment ", "of ", "3-D ", "Secure\n", "amount ", "42, "};

    /**
     * The Random is seeded with n, so each length gives the same text on every run, and the result
     * is cut to exactly n bytes.
     */
    static byte[] text(int n) {
        Random random = new Random(n);
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n) sb.append(WORDS[random.nextInt(WORDS.length)]);
        return sb.substring(0, n).getBytes();
    }

    /**
     * Random bytes seeded by n, which deflate can barely shrink, so the output is mostly stored or
     * near-literal data.
     */
    static byte[] random(int n) {
        byte[] data = new byte[n];
        new Random(n).nextBytes(data);
        return data;
    }

    static byte[][] samples() {
        // One compressible, one incompressible and one empty input; the empty one checks a stream
        // that carries no data at all.
        return new byte[][] {text(300_000), random(70_000), new byte[0]};
    }

    /**
     * With raw true the output is bare deflate, with no zlib header or Adler-32 trailer; with
     * false it is zlib format. Output is drained in 4096-byte pieces until finished() reports the
     * stream end.
     */
    static byte[] jdkDeflate(byte[] data, int level, boolean raw) {
        Deflater deflater = new Deflater(level, raw);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf));
        return out.toByteArray();
    }

    static byte[] jdkGzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[3000];
        // Stops at the first read that returns no bytes, which includes end of stream.
        for (int n; (n = in.read(buf, 0, buf.length)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // feeds the decoder chunk bytes at a time
    static byte[] inflate(byte[] deflated, int chunk) {
        DeflateDecoder decoder = new DeflateDecoder();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The odd output size makes inflate calls stop in the middle of blocks and
        // back-references, so the decoder must resume from saved state.
        byte[] buf = new byte[777];
        int offset = 0;
        while (!decoder.isFinished()) {
            int got = decoder.inflate(buf, 0, buf.length);
            out.write(buf, 0, got);
            // Input is supplied only when a call gives no output and the stream is unfinished, so
            // each piece is drained fully before the next one is fed.
            if (got == 0 && !decoder.isFinished()) {
                int n = Math.min(chunk, deflated.length - offset);
                // If the decoder still wants input after every byte has been given, the assertion
                // fails rather than looping forever.
                assertTrue("decoder wants more than the stream holds", decoder.needsInput() && n > 0);
                decoder.setInput(deflated, offset, n);
                offset += n;
            }
        }
        return out.toByteArray();
    }

    @Test
    public void inflatesJdkDeflateIncrementally() {
        for (byte[] data : samples()) {
            // Level 6 raw deflate, fed in 1000-byte pieces.
            assertArrayEquals(data, inflate(jdkDeflate(data, 6, true), 1000));
        }
        // stored blocks longer than the output window, fed in odd-sized pieces; fixed-code blocks byte by byte
        byte[] data = random(100_000);
        assertArrayEquals(data, inflate(jdkDeflate(data, Deflater.NO_COMPRESSION, true), 333));
        byte[] small = "short text, fixed codes".getBytes();
        assertArrayEquals(small, inflate(jdkDeflate(small, 9, true), 1));
    }

    @Test
    public void refusesCorruptDeflateData() {
        byte[][] corrupt = {
            {(byte) 0x07}, // block type 3
            {0x01, 0x05, 0x00, 0x05, 0x00, 'a', 'b', 'c', 'd', 'e'}, // stored block whose NLEN is not ~LEN
            {0x05, 0x00, 0x04, 0x00}, // dynamic block whose code-length code is incomplete
        };
        for (byte[] data : corrupt) {
            try {
                // Each corrupt input is given in one piece and must raise ProtocolException with
                // code 101 instead of producing output.
                inflate(data, data.length);
                fail("accepted corrupt data");
            } catch (ProtocolException expected) {
                assertEquals(101, expected.code);
            }
        }
    }

    @Test
    public void readsDeflateAndZlibStreams() throws IOException {
        for (byte[] data : samples()) {
            // InflatingInputStream reads raw deflate; ZlibInputStream reads the zlib form with its
            // header and Adler-32 trailer.
            assertArrayEquals(data, readAll(new InflatingInputStream(new ByteArrayInputStream(jdkDeflate(data, 6, true)))));
            ZlibInputStream zlib = new ZlibInputStream(new ByteArrayInputStream(jdkDeflate(data, 6, false)), true);
            assertArrayEquals(data, readAll(zlib));
            zlib.close();
        }
    }

    @Test
    public void zlibStreamRefusesBadChecksumAndHeader() throws IOException {
        byte[] zlib = jdkDeflate(text(5000), 6, false);
        // Flipping the low bit of the last byte corrupts only the Adler-32 trailer, so all the
        // data still reads.
        zlib[zlib.length - 1] ^= 1;
        ZlibInputStream in = new ZlibInputStream(new ByteArrayInputStream(zlib), true);
        readAll(in);
        // The checksum mismatch surfaces only at close, carrying code 127.
        try {
            in.close();
            fail("accepted a bad Adler-32");
        } catch (ProtocolException expected) {
            assertEquals(127, expected.code);
        }
        try {
            // 0x7800 is not a multiple of 31, so the zlib header check fails and the constructor
            // itself throws.
            new ZlibInputStream(new ByteArrayInputStream(new byte[] {0x78, 0x00, 0x03, 0x00}), true);
            fail("accepted a header that fails its check");
        } catch (IOException expected) {
        }
    }

    @Test
    public void writesStreamsThatJdkReads() throws IOException {
        for (byte[] data : samples()) {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            ByteArrayOutputStream zlib = new ByteArrayOutputStream();
            ByteArrayOutputStream gzip = new ByteArrayOutputStream();
            // Each stream writes a third of the data, flushes and then writes the rest, so the JDK
            // readers must get past a flush point in mid-stream.
            for (OutputStream out : new OutputStream[] {
                    new CompressingOutputStream(raw), new ZlibOutputStream(zlib), new GzipOutputStream(gzip, "UTF-8", null)}) {
                out.write(data, 0, data.length / 3);
                out.flush(); // a sync flush in the middle
                out.write(data, data.length / 3, data.length - data.length / 3);
                out.close();
            }
            // Inflater(true) reads the raw stream, the default Inflater expects the zlib wrapper,
            // and GZIPInputStream checks the gzip header and CRC.
            assertArrayEquals(data, readAll(new InflaterInputStream(new ByteArrayInputStream(raw.toByteArray()), new Inflater(true))));
            assertArrayEquals(data, readAll(new InflaterInputStream(new ByteArrayInputStream(zlib.toByteArray()))));
            assertArrayEquals(data, readAll(new GZIPInputStream(new ByteArrayInputStream(gzip.toByteArray()))));
        }
    }

    @Test
    public void limitsCodeLengthsOfSkewedBlocks() throws IOException {
        // literal counts that grow like Fibonacci numbers give a Huffman tree deeper than deflate's 15 bits
        DeflateEncoder encoder = new DeflateEncoder();
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        int previous = 1;
        // Counts run 1, 2, 3, 5, 8 and so on: symbol 0 once, symbol 1 twice, up to symbol 17 at
        // 4181 times, and each literal is also copied to expected.
        for (int symbol = 0, count = 1; symbol < 18; symbol++) {
            for (int i = 0; i < count; i++) {
                encoder.addLiteral(symbol);
                expected.write(symbol);
            }
            int next = count + previous;
            previous = count;
            count = next;
        }
        RingBuffer bits = new RingBuffer();
        // flushBlock writes a single final block into the ring buffer, and flushBits pads the last
        // partial byte so writePos counts whole bytes of raw deflate.
        encoder.flushBlock(bits, true);
        bits.flushBits();
        byte[] deflated = new byte[bits.writePos];
        bits.read(deflated, 0, deflated.length);
        assertArrayEquals(expected.toByteArray(), readAll(new InflaterInputStream(new ByteArrayInputStream(deflated), new Inflater(true))));
    }

    // the filter compresses the data (none if null) in one flushOutput(true)
    static byte[] filterCompress(int mode, int level, byte[] data) {
        // The filter is built with no upstream and a plain Object, and its fields are then set
        // directly before any call.
        CompressionFilter filter = new CompressionFilter(null, new Object());
        filter.mode = mode;
        filter.compressionLevel = level;
        filter.checksumEnabled = true;
        filter.inputBuffer = data;
        // flushOutput(true) compresses all of inputBuffer and ends the stream; the compressed
        // bytes are then read from filter.checksum.
        filter.flushOutput(true);
        return filter.checksum.toByteArray();
    }

    @Test
    public void filterCompressesInEachMode() throws IOException {
        byte[] data = text(20_000);
        // Mode 0 gives raw deflate, 1 zlib and 2 gzip, and each is checked by the matching JDK
        // reader.
        assertArrayEquals(data, readAll(new InflaterInputStream(new ByteArrayInputStream(filterCompress(0, 0, data)), new Inflater(true))));
        assertArrayEquals(data, readAll(new InflaterInputStream(new ByteArrayInputStream(filterCompress(1, 3, data)))));
        assertArrayEquals(data, readAll(new GZIPInputStream(new ByteArrayInputStream(filterCompress(2, 6, data)))));
    }

    @Test
    public void filterFlushesEmptyInputHeaderFirst() throws IOException {
        // flush() then close() of a stream given nothing, at the filter's default level
        assertEquals(0, readAll(new InflaterInputStream(new ByteArrayInputStream(filterCompress(1, 4, null)))).length);
        assertEquals(0, readAll(new GZIPInputStream(new ByteArrayInputStream(filterCompress(2, 4, null)))).length);
    }

    // the filter gets the stream in pieces of the given size
    static byte[] filterDecompress(int mode, byte[] stream, int piece) {
        CompressionFilter filter = new CompressionFilter(null, new Object());
        filter.mode = mode;
        filter.checksumEnabled = true;
        // Each piece is copied into its own array and processed before the next, so the filter
        // must keep partial headers and blocks between calls.
        for (int offset = 0; offset < stream.length; offset += piece) {
            filter.inputBuffer = ByteUtil.copyRange(stream, offset, Math.min(piece, stream.length - offset));
            filter.process();
        }
        return filter.checksum.toByteArray();
    }

    @Test
    public void filterDecompressesInEachMode() throws IOException {
        for (byte[] data : samples()) {
            // 5000-byte pieces split the larger samples across many process calls.
            assertArrayEquals(data, filterDecompress(0, jdkDeflate(data, 6, true), 5000));
            assertArrayEquals(data, filterDecompress(1, jdkDeflate(data, 6, false), 5000));
            assertArrayEquals(data, filterDecompress(2, jdkGzip(data), 5000));
        }
    }

    @Test
    public void filterSkipsOptionalGzipHeaderFields() throws IOException {
        byte[] data = text(3000);
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        // FEXTRA, FNAME, FCOMMENT and FHCRC set
        gzip.write(new byte[] {0x1f, (byte) 0x8b, 8, 0x1E, 0, 0, 0, 0, 0, (byte) 255, 3, 0, 'x', 'y', 'z'});
        // A zero-terminated name and comment, then the two header CRC bytes, which the filter
        // accepts here as given.
        gzip.write("name.txt\0a comment\0\1\2".getBytes());
        gzip.write(jdkDeflate(data, 6, true));
        gzip.write(new byte[8]);
        // Feeding one byte at a time makes every header field straddle separate calls.
        assertArrayEquals(data, filterDecompress(2, gzip.toByteArray(), 1));
        // the header reader takes its bytes from the offset given
        StateDecoder header = new StateDecoder();
        header.readInto(new byte[] {9, 9, 0x1f, (byte) 0x8b, 8, 0x1E}, 2, 4);
        // Starting at offset 2 skips the two 9s, so the fourth byte read, 0x1E, becomes the flags.
        assertEquals(0x1E, header.flags);
    }

    @Test
    public void gzipInputStreamCompressesWhileRead() throws IOException {
        byte[] prefix = "prefix ".getBytes();
        byte[] data = text(50_000);
        // GzipInputStream compresses as it is read; the JDK's GZIPInputStream reading from it must
        // give the prefix followed by the data.
        byte[] read = readAll(new GZIPInputStream(new GzipInputStream(prefix, new ByteArrayInputStream(data))));
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(prefix);
        expected.write(data);
        assertArrayEquals(expected.toByteArray(), read);
    }

    @Test
    public void chunkedFilterStreamsOctetStringSegments() {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        ChunkConsumer consumer = (data, offset, length) -> got.write(data, offset, length);
        // constructed OCTET STRING of indefinite length, then of definite length
        byte[] indefinite = {0x24, (byte) 0x80, 4, 3, 'a', 'b', 'c', 4, 2, 'd', 'e', 0, 0};
        ChunkedStreamFilter filter = new ChunkedStreamFilter(consumer);
        // readValue returns the offset just past the value, which here is all 13 bytes,
        // end-of-contents included.
        assertEquals(indefinite.length, filter.readValue(indefinite, 0));
        // The same segments with definite length 9, which is 2+3 plus 2+2.
        byte[] definite = {0x24, 9, 4, 3, 'f', 'g', 'h', 4, 2, 'i', 'j'};
        filter = new ChunkedStreamFilter(consumer);
        assertEquals(definite.length, filter.readValue(definite, 0));
        assertTrue(filter.complete);
        assertEquals("abcdefghij", got.toString());
    }

    /**
     * Writes the length as a single byte, so only content shorter than 128 bytes gives a valid DER
     * element.
     */
    static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) content.write(part, 0, part.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        out.write(content.size());
        out.write(content.toByteArray(), 0, content.size());
        return out.toByteArray();
    }

    /**
     * A codec that keeps every byte it decodes returns the input unchanged from toBytes.
     */
    static byte[] roundTrip(BaseCodec element, byte[] encoded) {
        element.decode(encoded);
        return element.toBytes();
    }

    @Test
    public void asn1FiltersReadAndWriteBack() throws Exception {
        // Extension with the basicConstraints OID, BOOLEAN true, and an OCTET STRING wrapping a
        // SEQUENCE that holds BOOLEAN true.
        byte[] basicConstraints = der(0x30, new org.ietf.jgss.Oid("2.5.29.19").getDER(), der(1, new byte[] {-1}),
            der(4, der(0x30, der(1, new byte[] {-1}))));
        // Extension with the subjectKeyIdentifier OID and an OCTET STRING wrapping the key
        // identifier 1, 2, 3.
        byte[] keyId = der(0x30, new org.ietf.jgss.Oid("2.5.29.14").getDER(), der(4, der(4, new byte[] {1, 2, 3})));
        byte[] extensions = der(0x30, basicConstraints, keyId);
        Asn1Sequence2 parsed = new Asn1Sequence2();
        parsed.setCheckTag(false);
        assertArrayEquals(extensions, roundTrip(parsed, extensions));
        // The first decoded frame has checkLength set on its body codec, and the second records
        // the OID as dotted text.
        assertTrue(((HuffmanBlockFilter) parsed.frameAt(0)).bodyCodec.checkLength);
        assertEquals("2.5.29.14", ((HuffmanBlockFilter) parsed.frameAt(1)).oid.value);

        // MacData given up to the last byte of its iteration count waits for the rest
        byte[] digestInfo = der(0x30, der(0x30, new org.ietf.jgss.Oid("2.16.840.1.101.3.4.2.1").getDER(), new byte[] {5, 0}),
            der(4, new byte[32]));
        // digestInfo pairs the SHA-256 OID and NULL parameters with a 32-byte digest; then come an
        // 8-byte salt and the iteration count as INTEGER 0x0800, which is 2048.
        byte[] macData = der(0x30, digestInfo, der(4, new byte[] {9, 8, 7, 6, 5, 4, 3, 2}), der(2, new byte[] {8, 0}));
        HuffmanStreamFilter mac = new HuffmanStreamFilter();
        // The first call sees all but the last byte and returns the offset it reached; the second
        // call gets the whole array from that offset and finishes at its end.
        int at = mac.readValue(ByteUtil.copyRange(macData, 0, macData.length - 1), 0);
        assertFalse(mac.complete);
        assertEquals(macData.length, mac.readValue(macData, at));
        assertEquals(2048, mac.lengthField.value);
        assertArrayEquals(macData, mac.toBytes());

        // DSA domain parameters: three INTEGERs
        byte[] dssParms = der(0x30, der(2, new byte[] {0x7f, 1}), der(2, new byte[] {5}), der(2, new byte[] {0, -128}));
        ThreeStageFilter parms = new ThreeStageFilter();
        assertArrayEquals(dssParms, roundTrip(parms, dssParms));
        assertTrue(parms.stageC.complete);

        // A SET of two SEQUENCEs, each pairing an attribute OID with a UTF8String (tag 12).
        byte[] set = der(0x31, der(0x30, new org.ietf.jgss.Oid("2.5.4.3").getDER(), der(12, "a".getBytes())),
            der(0x30, new org.ietf.jgss.Oid("2.5.4.10").getDER(), der(12, "b".getBytes())));
        GzipFilter names = new GzipFilter();
        assertArrayEquals(set, roundTrip(names, set));
        assertEquals(2, names.frames.size());

        byte[] certificate = KeyFixture.certificate("ec").getEncoded();
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        // A SEQUENCE with a two-byte long-form length (0x82), then INTEGER 0, the certificate and
        // a NULL.
        info.write(new byte[] {0x30, (byte) 0x82, 0, 0, 2, 1, 0});
        info.write(certificate);
        info.write(new byte[] {5, 0});
        byte[] triple = info.toByteArray();
        // The length bytes are filled in afterward with everything after the four header bytes,
        // split into high and low byte.
        triple[2] = (byte) ((triple.length - 4) >> 8);
        triple[3] = (byte) (triple.length - 4);
        ThreeStageCodec codec = new ThreeStageCodec();
        assertArrayEquals(triple, roundTrip(codec, triple));
        assertTrue(codec.midCoder.complete);
    }

    @Test
    public void huffmanTextCodeIsHpacks() {
        // RFC 7541 C.4.1
        byte[] expected = {(byte) 0xf1, (byte) 0xe3, (byte) 0xc2, (byte) 0xe5, (byte) 0xf2, 0x3a, 0x6b, (byte) 0xa0,
            (byte) 0xab, (byte) 0x90, (byte) 0xf4, (byte) 0xff};
        assertArrayEquals(expected, HuffmanEncoder.encode("www.example.com"));
        StringBuilder printable = new StringBuilder();
        // Each printable ASCII character is followed by "e\" and then by itself, so decoding has
        // to handle codes of many lengths back to back.
        for (char c = ' '; c <= '~'; c++) printable.append(c).append("e\\").append(c);
        assertEquals(printable.toString(), HuffmanEncoder.decode(HuffmanEncoder.encode(printable.toString())));
    }
}
