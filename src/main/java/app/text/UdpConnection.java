package app.text;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * UDP协议连接类
 */
public class UdpConnection extends LevelGate{
    public DatagramSocket socket = null;
    public DatagramPacket packet;
    public int state = 1; //1=未连接, 2=运行中
    public String host2 = "";
    public int localPort = 0;
    public String host = "";
    public int localPort2 = 0;
    public int bufferSize = 2048;
    public int sendBufferSize = 2048;
    public Marker listener;
    public ReceiveThread receiver;
    public boolean ready3 = true;
    public boolean bindLocked = false;
    public int packetSize = 2048;
    public int retryCount = 1;
    public boolean ignoreErrors = false;
    public boolean autoReconnect = false;
    public boolean daemon = false;

    /**
     * 构造UDP连接实例
     * @param listener1 事件监听器
     * @param lock 线程锁
     */
    public UdpConnection(Object listener1,Object lock){
        super(lock);
        if(listener1 instanceof Marker) {
            this.listener = (Marker)listener1;
        }
    }    

    public final void close(){
        state = 1;
        ReceiveThread thread = receiver;
        if(thread != null){
            thread.running = false;
            lock.notifyAll();
            receiver = null;
        }
        DatagramSocket sock = socket;
        if(sock != null){
            sock.close();
        }
        socket = null;
        packet = null;
    }
	
    /**
     * 获取重试次数
     * @return 重试次数
     */
    @Override
    public int getCount(){
        return retryCount;
    }    

    /**
     * 获取本地地址
     * @return 本地IP地址
     */
    public String getLocalAddress(){
        synchronized(lock){
            if(state == 2){
                return socket.getLocalAddress().getHostAddress();
            }
            return host;
        }
    }

    /**
     * 设置本地UDP端口
     * @param port 本地端口
     */
    public void setLocalPort(int port){
        synchronized(lock){
            if(state == 2) {
                if (bindLocked) {
                    throw new ProtocolException(null, 115, StringDecoder.unscrambleString("", 712, 56, 7));
                }
                packet.setPort(port);
            }
            localPort = port;
        }
    }
}
