package app.text;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class UdpConnection extends LevelGate {

    public DatagramSocket socket = null;



    public int localPort2 = 0;



    public int state = 1; // 2 means connected

    public String host = "";
    public DatagramPacket packet;








    public boolean ready3 = true;





    public void setTimeout(int ms) {
        synchronized (lock) {
            if (state == 2) throw new AppException(null, 106,  ThreeDsUtils.unscrambleString("",608, 52, 39));
            this.localPort2 = ms;
        }
    }



    public void setReady(boolean allow) {
        synchronized (lock) {
            ready3 = allow;
            lock.notifyAll();
        }
    }

    public void setHost(String h) {
        synchronized (lock) {
            if (state == 2) throw new AppException(null, 107,  ThreeDsUtils.unscrambleString("",556, 52, 90));
            this.host = (h != null) ? h : "";
        }
    }



    public void sendBytes(byte[] data, int offset, int len) {
        if (data == null || len == 0) return;
        synchronized (lock) {
            if (state != 2) throw new AppException(null, 109, ThreeDsUtils.unscrambleString("",450, 42, 36));
            try {
                LevelGate.handler.writeRecord(packet, data, offset, len);
                socket.send(packet);
                touch();
            } catch (IOException e) {
                throw new AppException(e, AppException.messageOf(e));
            }
        }
    }

}
