package app.text;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.CRC32;

/**
 * Writes a GZIP stream: a header with an optional file name and comment,
 * the compressed data and a trailer holding the CRC-32 and the size of the
 * uncompressed data.
 */
public class GzipOutputStream extends CompressingOutputStream {
	/** The GZIP magic bytes {0x1f, 0x8b} */
	public static byte[] GZIP_MAGIC = { (byte) 0x1f, (byte) 0x8b };

	/** The modification time in seconds; zero means the current time */
	public long modificationTime = 0;

	/** The comment to add to a GZIP entry (if any) */
	public String comment = "";

	/** An optional stored file name */
	public String fileName = "";

	/** The encoding used for the file name and the comment */
	public String encoding = "";

	/** Calculates and holds the CRC32 value for the uncompressed data */
	public CRC32 crc = new CRC32();

	/** The total data read from the uncompressed source */
	public long totalIn = 0;

	/**
	 * Creates a GzipOutputStream instance using a stream and an encoding.
	 *
	 * @param aStream
	 *            the stream to store data onto
	 * @param anEncoding
	 *            the encoding for the file name and comment
	 * @param aParams
	 *            parameters to this instance
	 */
	public GzipOutputStream(OutputStream aStream, String anEncoding,
			ChunkProcessor aParams) {
		out = new BufferedOutput(aStream, null);
		encoder = new DecompressingInputStream(out);
		finished = false;
		totalIn = 0;
		encoding = anEncoding;
    }

	/**
	 * Write a number of bytes to this stream, updating the CRC and the
	 * uncompressed size.
	 * 
	 * @param data
	 *            the data to compress
	 * @param offset
	 *            the offset into the data buffer to start at
	 * @param length
	 *            the number of bytes to write to the compressor
	 * @throws IOException
	 *             an IO error if one occurs
	 */
	@Override
	public void write(byte[] data, int offset, int length) throws IOException {
		super.write(data, offset, length);
		crc.update(data, offset, length);
		totalIn += length;
	}

	/**
	 * Write the trailer: the CRC of the uncompressed data and its size.
	 * 
	 * @throws IOException
	 *             an IO error if one occurs
	 */
	@Override
	public void flushBuffer() throws IOException {

		writeInt((int) (crc.getValue() & ~0L));
		writeInt((int) (totalIn & ~0L));
	}

	/**
	 * Write the GZIP header. A zero modification time is replaced by the
	 * current time in seconds.
	 * 
	 * @throws IOException
	 *             an IO error if one occurs
	 *
	 */
	@Override
	public void flushOutput() throws IOException {

		// mark the magic bytes and compression method
		out.write(GZIP_MAGIC, 0, 2);
		out.write(8);

		// flags for optional comment/fileName
		int mark = 0;
		if (comment.length() > 0) mark |= 16;
		if (fileName.length() > 0) mark |= 8;
		out.write(mark);

		// set a zero date to current by assigning the epoch seconds
		if (modificationTime == 0) modificationTime = new Date().getTime() / 1000;
		writeInt((int) (modificationTime & ~0L));

		// extra flags and operating system (255 = unknown)
		out.write(0);
		out.write(255);

		// zero-terminated file name
		if (fileName.length() > 0) {
			byte[] buff = ByteUtil.isUtf8(encoding) ? fileName.getBytes() :
				ByteUtil.toBytes(fileName, encoding);
			out.write(buff, 0, buff.length);
			out.write(0);
		}

		// zero-terminated comment
		if (comment.length() > 0) {
			byte[] buff = ByteUtil.isUtf8(encoding) ? comment.getBytes() :
				ByteUtil.toBytes(comment, encoding);
			out.write(buff, 0, buff.length);
			out.write(0);
		}
	}
}
