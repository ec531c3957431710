package app.text;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConfigHandler extends LevelGate implements Loadable {
    public String path;
    public StringBuilder buffer;
    public String filePath;
    public String fileName;
    public boolean closeStream;
    public boolean closed;
    public InputStream input;
    public OutputStream output;
    public boolean autoFlush;
    public boolean autoClose;
    public boolean allowWrite;
    public String checkTarget;
    public boolean autoCommit;
    public boolean active;
    public ConfigContext context;
    public ContextStack state;
    public LogListener listener;

    public ConfigHandler(Object listener, Object lock) {
        super(lock);
        this.path = "";
        this.buffer = new StringBuilder();
        this.filePath = "";
        this.fileName = "";
        this.closeStream = false;
        this.closed = false;
        this.input = null;
        this.output = null;
        this.autoFlush = true;
        this.autoClose = true;
        this.allowWrite = false;
        this.checkTarget = "";
        this.autoCommit = true;
        this.active = true;
        this.state = new ContextStack();
        if (listener instanceof LogListener) {
            this.listener = (LogListener)listener;
        }
        this.context = new ConfigContext(this, this.lock);
        Clock.setPeriod(ConstantPool.concatInts(0, 5, 60));
        try {
            reset();
        } catch (ProtocolException ex) {
        }
    }

    public void endSection() {
        writeLevel("", 1);
    }

    public int getErrorCode() {
        LevelNode node = this.context.currentNode;
        return (node == null) ? 0 : node.childCount;
    }

    public void endDocument() {
        writeLevel("", 2);
    }


    public void flush() {
        this.context.startNewLine();
        // the state stack must either be empty or be in state 4
        boolean isClosed = (this.state.top == null && this.state.entries.size() == 0 && this.state.depth == 0);
        if (!isClosed && this.state.getState() != 4)
            throw new ProtocolException(null, 10232, TextDecoder.unscramble("", 132, 70, 10));
        if (this.output != null)
            try {
                this.output.flush();
            } catch (IOException e) {
                throw new ProtocolException(null, 304, ProtocolException.describe(e));
            }
    }

    public void reset() {
        this.checkTarget = "";
        this.path = "";
        this.buffer = new StringBuilder();
        this.filePath = "";
        this.fileName = "";
        this.closeStream = false;
        this.closed = false;
        ConfigContext ctx = this.context;
        ctx.resetLines();
        ctx.column = 0;
        ctx.atLineStart = true;
        ctx.pendingText = "";
        ctx.setError((Exception) null);
        ContextStack stack = this.state;
        stack.entries.clear();
        stack.top = null;
        stack.depth = 0;
    }

    public void startDocument() {
        writeLevel("", 0);
    }
}
