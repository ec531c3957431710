package app.text;

import java.util.StringTokenizer;

/**
 * The document side of a ConfigHandler. It reads JSON text into a tree of PathNode2 nodes, reporting each
 * part to its handler (Loadable) as it goes, selects nodes by path, and holds the handler's options.
 * Text may come in pieces (append); a document is read as soon as its last bracket has come.
 */
public class Config2 {
    // the characters that a number starts with
    public static String marker = "-0123456789";

    public Loadable handler;

    // options that ConfigHandler.handleCommand sets and reads
    public boolean primaryFlag;
    public boolean locked;
    public boolean readOnly;
    public boolean internal;
    public boolean logConfigFile;
    public boolean extendedFlag;
    public boolean extraFlag;
    public boolean stamping;
    public int mode;
    public int numericOption;
    public int level;
    public String firstText = "";
    public String secondText = "";

    // 1 while text is being read, 0 when all of it was; busy while a call reads it
    public int state;
    public boolean busy;
    public boolean active;
    // the last document was read to its end
    public boolean finished;
    public String message = "";
    public Exception error;
    // the elements open at the part being reported
    public TagStack tags = new TagStack();
    // the node of the value reported last; its level tells the value's kind
    public PathNode2 settings = new PathNode2();
    public boolean plainMode;
    public String plainText = "";
    // the selected node: the document's root after reading, or what select chose
    public PathNode2 rootNode;
    public PathNode2 document;

    // where the text not yet read (pendingText) starts
    public int line;
    public int column;
    public boolean atLineStart = true;
    public String pendingText = "";
    public int depth;
    public boolean inString;
    public boolean escaped;

    public Config2(Loadable handler, Object lock) {
        this.handler = handler;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setError(Exception e) {
        error = e;
        message = e == null ? "" : e.getMessage();
    }

    public void resetLines() {
        line = 0;
    }

    public void reset() {
        resetLines();
        column = 0;
        atLineStart = true;
        pendingText = "";
        depth = 0;
        inString = false;
        escaped = false;
        state = 0;
        finished = false;
        tags.depth = 0;
        document = null;
        rootNode = null;
    }

    // ends reading: what was held back is dropped
    public void stopReading() {
        pendingText = "";
        depth = 0;
        inString = false;
        state = 0;
    }

    // reads a whole text
    public void process(String text) {
        reset();
        char[] chars = text.toCharArray();
        append(chars, 0, chars.length);
        startNewLine();
    }

    // takes the next piece of the text; each document in it that is complete is read
    public void append(char[] chars, int offset, int length) {
        busy = true;
        state = 1;
        try {
            StringBuilder text = new StringBuilder(pendingText);
            for (int i = offset; i < offset + length; i++) {
                char c = chars[i];
                text.append(c);
                boolean closed = false;
                if (inString) {
                    if (escaped) {
                        escaped = false;
                    } else if (c == '\\') {
                        escaped = true;
                    } else if (c == '"') {
                        inString = false;
                        closed = depth == 0;
                    }
                } else if (c == '"') {
                    inString = true;
                } else if (c == '{' || c == '[') {
                    depth++;
                } else if (c == '}' || c == ']') {
                    closed = --depth <= 0;
                }
                if (closed) {
                    pendingText = "";
                    read(text.toString());
                    text.setLength(0);
                }
            }
            pendingText = text.toString();
        } finally {
            busy = false;
        }
    }

    // the end of the text: what is held back is read as a document of its own (a number, a word)
    public void startNewLine() {
        String text = pendingText;
        pendingText = "";
        busy = true;
        try {
            if (inString || depth > 0) {
                throw syntaxError(text, text.length(), "the text ends inside the document");
            }
            read(text);
        } finally {
            busy = false;
            state = 0;
        }
    }

    public void read(String text) {
        int start = skipSpace(text, 0);
        if (start == text.length()) {
            moveOver(text);
            return;
        }
        depth = 0;
        document = new PathNode2();
        rootNode = document;
        finished = false;
        tags.depth = 0;
        handler.relay();
        int end = skipSpace(text, readValue(text, start, document));
        if (end < text.length()) {
            throw syntaxError(text, end, "text after the end of the document");
        }
        finished = true;
        moveOver(text);
        handler.end();
    }

    // reads the value at pos into node; returns where it ends
    public int readValue(String text, int pos, PathNode2 node) {
        if (pos >= text.length()) {
            throw syntaxError(text, pos, "a value is missing");
        }
        char c = text.charAt(pos);
        if (c == '{' || c == '[') {
            char close = c == '{' ? '}' : ']';
            handler.writeRawLine(String.valueOf(c));
            pos = skipSpace(text, pos + 1);
            if (pos < text.length() && text.charAt(pos) == close) {
                pos++;
            } else {
                for (int index = 0; ; index++) {
                    String name = "";
                    if (c == '{') {
                        if (pos >= text.length() || text.charAt(pos) != '"') {
                            throw syntaxError(text, pos, "a member's name is missing");
                        }
                        int nameEnd = endOfString(text, pos);
                        name = unescape(text.substring(pos + 1, nameEnd - 1));
                        pos = skipSpace(text, nameEnd);
                        pos = skipSpace(text, expect(text, pos, ':'));
                        handler.writeRawLine(name);
                    }
                    tags.push(name, index);
                    pos = skipSpace(text, readValue(text, pos, addChild(node, name)));
                    tags.pop();
                    if (pos < text.length() && text.charAt(pos) == ',') {
                        pos = skipSpace(text, pos + 1);
                    } else {
                        pos = expect(text, pos, close);
                        break;
                    }
                }
            }
            handler.writeRaw(String.valueOf(close));
            return pos;
        }
        int end;
        String value;
        if (c == '"') {
            end = endOfString(text, pos);
            value = unescape(text.substring(pos + 1, end - 1));
            node.level = 2;
        } else {
            end = pos;
            while (end < text.length() && ",:]} \t\r\n".indexOf(text.charAt(end)) < 0) {
                end++;
            }
            value = text.substring(pos, end);
            if (value.equals("true") || value.equals("false")) {
                node.level = 4;
            } else if (value.equals("null")) {
                node.level = 5;
            } else if (value.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][-+]?[0-9]+)?")) {
                node.level = 3;
            } else {
                throw syntaxError(text, pos, "not a value: " + value);
            }
        }
        node.text.append(value);
        settings = node;
        handler.relay(value);
        return end;
    }

    public PathNode2 addChild(PathNode2 parent, String name) {
        PathNode2 child = new PathNode2(parent, name, parent.childCount);
        child.value = parent.childCount;
        if (parent.lastChild == null) {
            parent.firstChild = child;
        } else {
            parent.lastChild.nextSibling = child;
            parent.lastChild.nextMatch = child;
            child.prevSibling = parent.lastChild;
        }
        parent.lastChild = child;
        parent.childCount++;
        return child;
    }

    public int skipSpace(String text, int pos) {
        int start = pos;
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        if (pos > start && document != null) {
            handler.info(text.substring(start, pos));
        }
        return pos;
    }

    public int expect(String text, int pos, char c) {
        if (pos >= text.length() || text.charAt(pos) != c) {
            throw syntaxError(text, pos, "'" + c + "' expected");
        }
        return pos + 1;
    }

    // the position after the closing quote of the string that starts at pos
    public int endOfString(String text, int pos) {
        for (int i = pos + 1; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '"') {
                return i + 1;
            }
        }
        throw syntaxError(text, pos, "a string is not closed");
    }

    public static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
                int at = "bfnrt".indexOf(c);
                if (at >= 0) {
                    c = "\b\f\n\r\t".charAt(at);
                } else if (c == 'u' && i + 4 < s.length()) {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    // a value's text as a JSON string's content; slash and unicode also escape '/' and characters past '~'
    public static String escape(String s, boolean slash, boolean unicode) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int at = "\b\f\n\r\t\"\\".indexOf(c);
            if (at >= 0) {
                out.append('\\').append("bfnrt\"\\".charAt(at));
            } else if (c == '/' && slash) {
                out.append("\\/");
            } else if (c < ' ' || (c > '~' && unicode)) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    // moves the start of the text not yet read past text
    public void moveOver(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                line++;
                column = 0;
            } else {
                column++;
            }
        }
        atLineStart = column == 0;
    }

    public ProtocolException syntaxError(String text, int pos, String what) {
        int errorLine = line;
        int errorColumn = column;
        for (int i = 0; i < pos && i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                errorLine++;
                errorColumn = 0;
            } else {
                errorColumn++;
            }
        }
        String detail = what + " at line " + (errorLine + 1) + ", column " + (errorColumn + 1);
        ProtocolException e = new ProtocolException(null, 10232, detail);
        setError(e);
        stopReading();
        handler.relay(10232, detail);
        return e;
    }

    // the node at a path of member names from the document's root ("a/b"), or null
    public PathNode2 find(String path) {
        StringTokenizer tokens = new StringTokenizer(path, "/");
        if (document == null) {
            return null;
        }
        return tokens.hasMoreTokens() ? document.resolvePath(tokens, false, false) : document;
    }

    public boolean contains(String path) {
        return find(path) != null;
    }

    public void select(String path) {
        PathNode2 node = find(path);
        if (node == null) {
            throw new ProtocolException(null, 10232, "no element at " + path);
        }
        rootNode = node;
    }

    // the selected node's value
    public String report() {
        return rootNode == null ? "" : rootNode.getText();
    }
}
