package app.text;
import java.net.DatagramSocket;
import java.net.SocketException;

public class UdpConnection extends LevelGate {

	public int         state = 1;                    /* current state */

	public DatagramSocket socket = null;             /* underlying UDP socket */
    public int bufferSize = 2048, sendBufferSize = 2048;

	public boolean     ready3 = true;
    public boolean bindLocked = false, ignoreErrors = false, autoReconnect = false;

    public int retryCount = 1, packetSize = 2048;

    @Override
    public String  handleCommand(HeaderParam p) {
        
        if (p.nameEquals(ThreeDsUtils.unscrambleString("",0,8,54))) {

            if (!p.valueless) {

                /* the value is read, then the setting is refused */
                p.getIntValue();
                String text = ThreeDsUtils.unscrambleString("",215,32,101);
                throw new ProtocolException(null, 702, text);
            }
            return ""+0;
        }

        if (p.nameEquals(ThreeDsUtils.unscrambleString("",8,14,67))) {

            if (p.valueless) return "" + ignoreErrors;
            boolean bo = p.isEnabled();

            synchronized(lock){

                if(state==2){

                    String text = ThreeDsUtils.unscrambleString("",492,64,112);
                    throw new ProtocolException(null, 113, text);
                }

                ignoreErrors = bo;
                return "";
            }
        }

        if (p.nameEquals(ThreeDsUtils.unscrambleString("",22,13,25))) {

            if (p.valueless) return "" + bindLocked;
            boolean bo = p.isEnabled();

            synchronized(lock){

                if(state==2){

                    String text = ThreeDsUtils.unscrambleString("",342,52,68);
                    throw new ProtocolException(null, 117, text);
                }

                bindLocked = bo;
                return "";
            }
        }

        if (p.nameEquals(ThreeDsUtils.unscrambleString("",35,13,67))) {

            if (p.valueless) return "" + packetSize;

            int num = p.getIntValue();
            synchronized(lock){

                if(state==2){

                    String text = ThreeDsUtils.unscrambleString("",394,56,122);
                    throw new ProtocolException(null, 112, text);
                }

                packetSize = num;
                return "";
            }
        }

        if (p.nameEquals(ThreeDsUtils.unscrambleString("",48,12,12))) {

            if (p.valueless) return "" + bufferSize;

            int num = p.getIntValue();
            synchronized(lock){

                if(state==2){

                    try{ handler.applyBufferSize(socket, num); }
                    catch (SocketException e) {

                        String text = ProtocolException.messageOf(e);
                        int i = ProtocolException.codeOf(e);
                        throw new ProtocolException(e, i, text);
                    }
                }

                bufferSize = num;
                return "";
            }
        }

        if (p.nameEquals(ThreeDsUtils.unscrambleString("",60,13,20))) {

            if (p.valueless) return "" + sendBufferSize;

            int num = p.getIntValue();
            setSendBufferSize(num);
            return "";
        }

        if (p.nameEquals(ThreeDsUtils.unscrambleString("",73,15,43))) {

            return "";
        }

        if (p.nameEquals(ThreeDsUtils.unscrambleString("",88,12,37))) {

            if (p.valueless) {
                return "" + socket;
            }
            socket = (DatagramSocket)(Object)p.value;
            return "";
        }

        if (p.nameEquals(ThreeDsUtils.unscrambleString("",100,10,100))) {

            if (!p.valueless) {

                /* the value is read, then the setting is refused */
                p.getIntValue();
                String text = ThreeDsUtils.unscrambleString("",181,34,22);
                throw new ProtocolException(null, 702, text);
            }
            return ""+0;
        }

        if (p.nameEquals(ThreeDsUtils.unscrambleString("",110,16,20))) {

            if (p.valueless) {

                if (autoReconnect) {
                    return ThreeDsUtils.unscrambleString("",126,4,111);
                } else {
                    return ThreeDsUtils.unscrambleString("",130,5,87);
                }
            }
            autoReconnect = p.isEnabled();
            return "";
        }

        if (p.nameEquals(ThreeDsUtils.unscrambleString("",135,9,45))) {

            if (p.valueless) {
                return getLocalAddress();
            }
            setHost(p.value);

        } else if (p.nameEquals(ThreeDsUtils.unscrambleString("",144,9,123))) {

            if (p.valueless) {
                return "" + getLocalPort();
            }
            setTimeout(p.getIntValue());

        } else if (p.nameEquals(ThreeDsUtils.unscrambleString("",153,8,23))) {

            if (p.valueless) {
                return "" + retryCount;
            }
            retryCount = p.getIntValue();

        } else if (p.nameEquals(ThreeDsUtils.unscrambleString("",161,10,24))) {

            if (p.valueless) {
                return "" + ready3;
            }
            setReady(p.isEnabled());

        } else if (p.nameEquals(ThreeDsUtils.unscrambleString("",171,10,59))) {

            if (p.valueless) {
                return super.handleCommand(p);
            }
            byte    [] trume = AsciiCodec.encode(p.value);

            if(trume!=null && trume.length!=0)
                sendBytes(trume,0,trume.length);

        } else {

            return super.handleCommand(p);
        }
        return "";
    }
}
