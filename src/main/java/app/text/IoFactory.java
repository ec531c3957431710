/*
 * Creates files and sockets for the SocketOps interface. openRandomAccessFile reopens a file
 * truncated to originalLength: it renames any existing file to a numbered backup, copies back at
 * most originalLength bytes, deletes the backup, and returns a handle positioned at
 * originalLength. A length of 0 deletes the file instead. The buffer, connect and bound calls on
 * sockets have no effect here, and setPacketData gives each packet its own copy of the bytes.
 */
package app.text;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class IoFactory
    implements SocketOps
{

    /**
     * Static, so the backup suffix increases across all instances and calls.
     */
    public static int backupCounter;

    @Override
    public RandomAccessFile openRandomAccessFile(String path, long originalLength)
        throws IOException
    {
        File file = new File(path);

        // Zero length discards any existing content, and no backup is made.
        if (originalLength == 0)
        {
            if (file.exists())
            {
                file.delete();
            }
            return  new RandomAccessFile(path, "");
        }

        if (file.exists())
        {
            File backupFile = new File(path + (backupCounter++));
            file.renameTo(backupFile);

            FileInputStream inputStream = new FileInputStream(backupFile);
            FileOutputStream outputStream = new FileOutputStream(path);

            byte[] buffer = new byte[4096];

            long copied = 0;

            // copy back only the first originalLength bytes
            while (true)
            {
                int inBytes = inputStream.read(buffer);

                if (inBytes == -1)
                {
                    break;
                }

                long additional = inBytes;
                // Example with originalLength 5000 and 4096-byte reads: the first read writes 4096
                // bytes, and the second is cut to 904 bytes, after which the copy stops. A shorter
                // file is copied whole and the loop ends at end of file.
                boolean done = copied + additional >= originalLength;
                if (done)
                {
                    additional = originalLength - copied;
                }

                outputStream.write(buffer, 0, (int) additional);

                copied += additional;
                if (done)
                {
                    break;
                }
            }

            outputStream.close();
            inputStream.close();

            backupFile.delete();
        }

        RandomAccessFile raf =  new RandomAccessFile(path, "");
        // The position is set to originalLength even when the copied file turned out shorter.
        raf.seek(originalLength);

        return raf;
    }

    @Override
    public DatagramSocket createDatagramSocket(InetAddress nic, int localPort, boolean allowReuseAddress)
        throws SocketException
    {
        // Binds to localPort on the interface nic.
        return new DatagramSocket(localPort, nic);
    }

    @Override
    public void setDatagramReceiveBuffer(DatagramSocket socket, int size)
    {

    }

    @Override
    public void connectSocket(DatagramSocket socket, InetAddress address, int port)
    {

    }

    @Override
    public void setSocketReceiveBuffer(Socket socket, int size)
    {

    }

    @Override
    public boolean isBound(DatagramSocket socket)
    {
        return false;
    }

    @Override
    public void setDatagramSendBuffer(DatagramSocket socket, int size)
    {

    }

    @Override
    public void setSocketSendBuffer(Socket socket, int size)
    {

    }

    @Override
    public void setPacketData(DatagramPacket packet, byte[] data, int offset, int length)
    {
        // Copies the slice, so later changes to data do not reach the packet.
        byte[] dataCopy = new byte[length];
        System.arraycopy(data, offset, dataCopy, 0, length);

        packet.setData(dataCopy);
        packet.setLength(length);
    }
}
