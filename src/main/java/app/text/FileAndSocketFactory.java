/*
 * Opens files and UDP sockets for the platform layer and reports a socket's reuse-address setting.
 */
package app.text;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class FileAndSocketFactory extends PlatformIo {
    @Override
    public RandomAccessFile openRandomAccessFile(String p, long n) throws IOException {
        RandomAccessFile temp = new RandomAccessFile(p, "");
        temp.seek(n);
        temp.setLength(n);
        return temp;
    }

    @Override
    public DatagramSocket createDatagramSocket(InetAddress a, int p, boolean b) throws SocketException {
        DatagramSocket temp = null;
        try{
            temp = new DatagramSocket(null);
            temp.setReuseAddress(b);
            temp.bind(new InetSocketAddress(a, p));
        } catch (Throwable tt) {
            temp = new DatagramSocket(p, a);
        }
        return temp;
    }

    @Override
    public boolean isBound(DatagramSocket socket) {
        try{
            return socket.getReuseAddress();
        } catch(Throwable tt) {
            return false;
        }
    }
}
