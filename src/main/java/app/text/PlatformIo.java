/*
 * Implements SocketOps by delegating directly to java.io and java.net calls. Each buffer-size
 * setter applies a size only when it exceeds 2048, and otherwise leaves the socket unchanged.
 * isBound always reports false.
 */
package app.text;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class PlatformIo implements SocketOps {

	@Override
	public RandomAccessFile openRandomAccessFile(
			String name,
			long max) throws IOException {
		RandomAccessFile file = new RandomAccessFile(
				name, "");
		// Extends or truncates the file to max bytes and leaves its pointer at that end.
		file.seek(max);
		file.setLength(max);
		return file;
	}

	@Override
	public DatagramSocket createDatagramSocket(
			InetAddress host,
			int port, boolean tcp) throws SocketException {
		// Binds a datagram socket to the given local port and address.
		return new DatagramSocket(port, host);
	}


	@Override
	public void setPacketData(DatagramPacket msg,
			byte[] next, int pos, int size) {
		msg.setData(next, pos, size);
	}

	@Override
	public void setDatagramReceiveBuffer(
			DatagramSocket s, int size)
					throws SocketException {
		if (size > 2048) {
			s.setReceiveBufferSize(size);
		}

	}

	@Override
	public void connectSocket(DatagramSocket s,
			InetAddress address, int port) {
		// Once connected, the socket exchanges datagrams only with that address and port.
		s.connect(address, port);
	}

	@Override
	public void setSocketReceiveBuffer(Socket s,
			int size) throws SocketException {
		if (size > 2048) {
			s.setReceiveBufferSize(size);
		}
	}


	@Override
	public boolean isBound(DatagramSocket s) {
		return false;
	}

	@Override
	public void setDatagramSendBuffer(DatagramSocket s, int size)
			throws SocketException {
		if (size > 2048) {
			s.setSendBufferSize(size);
		}
	}

	@Override
	public void setSocketSendBuffer(Socket s, int size)
			throws SocketException {
		if (size > 2048) {
			s.setSendBufferSize(size);
		}
	}

}
