/*
 * Holds ten text fields and a flag word, and copies filled fields into a ByteTables object. copyTo
 * sets a table only when its field has text, so an empty field leaves the target's value as it
 * was, and it then passes the target to RandomBytes.fill. Eight fields map to tables A to H; extra
 * and misc are only cleared.
 */
package app.text;

public class HeaderFields extends BaseConfig {
    
    public TextBuffer title = new TextBuffer();
    public TextBuffer artist = new TextBuffer();
    public TextBuffer album = new TextBuffer();
    public TextBuffer genre = new TextBuffer();
    public TextBuffer comment = new TextBuffer();
    public TextBuffer author = new TextBuffer();
    public TextBuffer copyright = new TextBuffer();
    public TextBuffer date = new TextBuffer();
    public TextBuffer extra = new TextBuffer();
    public TextBuffer misc = new TextBuffer();
    
    /**
     * Reset to zero by the constructor right after clear().
     */
    public int flags = 0;
    
    public HeaderFields() {    
        // Empties every buffer, including extra and misc, so a new object starts empty.
        clear();
        flags = 0;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    public void copyTo (ByteTables aParams) {
        
        if (title.buffer.length() > 0)
            aParams.tableA = title.toText();
        
        if (artist.buffer.length() > 0)
            aParams.tableB = artist.toText();
        
        if (date.buffer.length() > 0)
            aParams.tableH = date.toText();
        
        if (album.buffer.length() > 0)
            aParams.tableC = album.toText();
        
        if (genre.buffer.length() > 0)
            aParams.tableD = genre.toText();
        
        if (comment.buffer.length() > 0)
            aParams.tableE = comment.toText();
        
        if (author.buffer.length() > 0)
            aParams.tableF = author.toText();
        
        if (copyright.buffer.length() > 0)
            aParams.tableG = copyright.toText();
        
        // Called after all the assignments, so it sees the copied values.
        RandomBytes.fill(aParams);
    }
    
    public boolean isEmpty() {
        // Any text in the eight copied fields makes the object non-empty; extra and misc do not
        // count.
        if (artist.buffer.length() > 0 || title.buffer.length() > 0 ||
            album.buffer.length() > 0 || genre.buffer.length() > 0 ||
            comment.buffer.length() > 0 || author.buffer.length() > 0 ||
            copyright.buffer.length() > 0 || date.buffer.length() > 0)
            return false;
        
        return true;
    }
    
    public void clear() {
        title.clear();
        artist.clear();
        album.clear();
        genre.clear();
        comment.clear();
        author.clear();
        copyright.clear();
        date.clear();
        extra.clear();
        misc.clear();
    }
}
