package app.text;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Serializable;

public class SslEventRelay implements PacketListener, Serializable {
    

  public transient EventHost host = null;
  public String label = null;
  public boolean initialized = false;
  public Context context;
  public String logTag = StringDecoder.lookupString(0, 25, 77);
  public String errorDetail = StringDecoder.lookupString(25, 17, 77);
  public final void initialize() {
    try {
      LicenseChecker.checkLookup(14, SslEventRelay.class, label);
    } catch (RuntimeException rte) {
      Log.e(logTag, rte.getMessage());
      if (context != null) {
        if (rte.getMessage().contains(StringDecoder.unscrambleString("", 61, 6, 99) + "")
            || rte.getMessage().contains(StringDecoder.unscrambleString("", 67, 6, 43) + "")) {
          throw rte;
        }
        // Without a failing check marker, show the problem to the user instead of failing
        String err = logTag + "\r\n" + StringDecoder.unscrambleString("", 73, 62, 23);
        err += StringDecoder.unscrambleString("", 135, 70, 69);
        err += StringDecoder.unscrambleString("", 205, 67, 24);
        err += StringDecoder.unscrambleString("", 272, 13, 74) + errorDetail + "";
        showDialog(err);
        initialized = true;
      } else {
        throw rte;
      }
    } finally {
      context = null;
    }
  }
  public CipherEngine2 engine = null;
  public SslEventRelay() {
    this(null, null);
  }
  public SslEventRelay(Context context, String label) {
    super();
    this.label = label;
    this.context = context;
    try {
      engine = new CipherEngine2(this, this);
      engine.closed = true;
      if (engine.isClosed()) {
        engine.setOnMainLooper(Looper.myLooper() != null);
      }
      engine.setHostName(StringDecoder.lookupString(42, 10, 71));
      engine.setTlsMode(StringDecoder.lookupString(52, 4, 43));
      engine.setAllowZone("");
      engine.setLogBadKey("");
      engine.setLogCharset("");
      engine.setKeepAlive(false);
      engine.setUrlPath("");
      engine.setDstLocalHost("");
      engine.setServerName(StringDecoder.lookupString(56, 5, 94));
      engine.setLogLevel(0);
      engine.setOpTimeout(1);
      engine.setRetryCount(0);
      engine.setExistingFile("");
      engine.setLocalHost("");
      engine.setMailHost("");
      engine.setTimeout(30);
      engine.setVerbose(false);
      engine.setAsyncMode(false);
      engine.setStrictMode(false);
    } catch (ProtocolException pex) {

    }
    engine.closed = false;
  }


  public String getName() {
    int temp = Constants.NONE;
    return StringDecoder.unscrambleString("", 10, 38, 10);
  }
  public String handleCommand(String cmd) throws CryptoWrapperException {
    try {
      // Prefixed commands only replace the log tag or the error detail text
      if (cmd != null) {
        if (cmd.startsWith(StringDecoder.unscrambleString("", 302, 9, 84))) {
          logTag = cmd.replace(StringDecoder.unscrambleString("", 311, 9, 101), "");
          return "";
        } else if (cmd.startsWith(StringDecoder.unscrambleString("", 320, 8, 56))) {
          errorDetail = cmd.replace(StringDecoder.unscrambleString("", 328, 8, 21), "");
          return "";
        }
      }
      if (!initialized) {
        initialize();
        initialized = true;
      }
      return engine.formatText(cmd);
    } catch (ProtocolException pex) {
      throw new CryptoWrapperException(pex);
    }
  }

  public void setOption(int optionCount) throws CryptoWrapperException {
    try {
      engine.opCount = optionCount;
    } catch (ProtocolException pex) {
      throw new CryptoWrapperException(pex);
    }
  }
  @Override
  public void finalize() throws Throwable {
    try {
      if (engine != null) {
        engine.markClosed();
      }
    } catch (ProtocolException e) {
      throw new CryptoWrapperException(e);
    } finally {
      super.finalize();
    }
  }
  @Override
  public void logEvent(int status, String serviceID) {
    if (host != null) {
      StatusEvent2 e = new StatusEvent2(this);
      e.status = status;
      e.message = serviceID;
      try {
        ((SupportSession) host).logError(e);
      } catch (java.lang.Throwable ex) {
        ProtocolException p_ex = new ProtocolException(ex,
                                 -1, StringDecoder.unscrambleString("", 463, 56, 51) + ex.getMessage());
        engine.setError(p_ex);
      }
    }
  }

  @Override
  public void fireDataPacketIn(byte[] dataPacketIn) {
    if (host != null) {
      BytesEvent e = new BytesEvent(this);
      e.data = dataPacketIn;
      try {
        if (((SupportSession)host).logListener != null) {
          ((SupportSession)host).logListener.fireDataPacketIn(dataPacketIn);
        }
      } catch (java.lang.Throwable ex) {
        ProtocolException p_ex = new ProtocolException(ex, -1, StringDecoder.unscrambleString("", 336, 63, 113) + ex.getMessage());
        StatusEvent2 e1 = new StatusEvent2(this);
        e1.status = p_ex.code;
        e1.message = p_ex.getMessage();
        ((SupportSession)host).logError(e1);
        engine.setError(p_ex);
      }
    }
  }
  @Override
  public void fireDataPacketOut(byte[] dataPacketOut) {
    if (host != null) {
      DataEvent e = new DataEvent(this);
      e.payload = dataPacketOut;
      try {
        if (((SupportSession)host).logListener != null) {
          ((SupportSession)host).logListener.fireDataPacketOut(dataPacketOut);
        }
      } catch (java.lang.Throwable ex) {
        ProtocolException p_ex = new ProtocolException(ex, -1, StringDecoder.unscrambleString("", 399, 64, 77) + ex.getMessage());
        StatusEvent2 e1 = new StatusEvent2(this);
        e1.status = p_ex.code;
        e1.message = p_ex.getMessage();
        ((SupportSession)host).logError(e1);
        engine.setError(p_ex);
      }
    }

  }
  @Override
  public void fireLog(int errorCode, String errorMessage, String errorSource) {
    if (host != null) {
      ErrorEvent e = new ErrorEvent(this);
      e.errorCode = errorCode;
      e.errorMessage = errorMessage;
      e.errorSource = errorSource;
      try {
        if (((SupportSession)host).logListener != null) {
          ((SupportSession)host).logListener.fireLog(errorCode, errorMessage, errorSource);
        }
      } catch (java.lang.Throwable ex) {
        ProtocolException p_ex = new ProtocolException(ex, -1, StringDecoder.unscrambleString("", 519, 54, 99) + ex.getMessage());
        StatusEvent2 e1 = new StatusEvent2(this);
        e1.status = p_ex.code;
        e1.message = p_ex.getMessage();
        ((SupportSession)host).logError(e1);
        engine.setError(p_ex);
      }
    }
  }
  @Override
  public void fireSSLServerAuthentication(byte[] certEncoded,
                                          java.lang.String certSubject, java.lang.String certIssuer,
                                          java.lang.String status, boolean[] accept) {
    if (host != null) {
      ServerAuthEvent e = new ServerAuthEvent(this);
      e.certificate = certEncoded;
      e.subject = certSubject;
      e.issuer = certIssuer;
      e.status = status;
      e.accepted = accept[0];
      try {
        if (((SupportSession)host).logListener != null) {
          // The listener decides on a copy; its answer is stored in the event
          boolean[] decision = new boolean[]{e.accepted};
          ((SupportSession)host).logListener.fireSSLServerAuthentication(certEncoded, certSubject, certIssuer, status, decision);
          e.accepted = decision[0];
        }
      } catch (java.lang.Throwable ex) {
        ProtocolException p_ex = new ProtocolException(ex, -1, StringDecoder.unscrambleString("", 573, 74, 74) + ex.getMessage());
        StatusEvent2 e1 = new StatusEvent2(this);
        e1.status = p_ex.code;
        e1.message = p_ex.getMessage();
        ((SupportSession)host).logError(e1);
        engine.setError(p_ex);
      }
      accept[0] = e.accepted;
    }
  }
  @Override
  public void fireSSLStatus(String message) {
    if (host != null) {
      StatusEvent e = new StatusEvent(this);
      e.status = message;
      try {
        if (((SupportSession)host).logListener != null) {
          ((SupportSession)host).logListener.fireSSLStatus(message);
        }
      } catch (java.lang.Throwable ex) {
        ProtocolException p_ex = new ProtocolException(ex, -1, StringDecoder.unscrambleString("", 647, 60, 15) + ex.getMessage());
        StatusEvent2 e1 = new StatusEvent2(this);
        e1.status = p_ex.code;
        e1.message = p_ex.getMessage();
        ((SupportSession)host).logError(e1);
        engine.setError(p_ex);
      }
    }
  }
  public final void showDialog(String text) {
    // Without a looper on this thread, run a temporary one until the dialog is dismissed
    boolean fakeLooper = Looper.myLooper() == null;
    if (fakeLooper) {
      Looper.prepare();
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    final Handler handler = new Handler();
    final AlertDialog.Builder dlgBuilder = builder;
    final boolean flag = fakeLooper;
    builder.setMessage(text).setCancelable(false)
      .setPositiveButton("",
                         new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(final DialogInterface d, final int id) {
                             d.dismiss();
                             if (flag) {
                               handler.post(new
                                            Runnable() {
                                              @Override
                                              public void run() {
                                                Looper.myLooper().quit();
                                              }
                                            });
                             }
                           }
                         });
    if (fakeLooper) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          dlgBuilder.show();
        }
      });
      Looper.loop();
      Log.d(StringDecoder.unscrambleString("", 285, 3, 111), StringDecoder.unscrambleString("", 288, 14, 70));
    } else {
      builder.show();
    }
  }
}
