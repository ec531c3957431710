/*
 * Keeps the open OutboundWriter objects of one LogWriter, keyed by a long id whose low two bits
 * give its kind, and caps how many of each kind may be open at once. allocate builds the next id
 * from a counter and the two flags, then open counts the live entries of that kind against one of
 * four limits. Ids taken out by remove or releaseAll are appended to removedKeys.
 */
package app.text;

import java.util.Hashtable;
import java.util.Vector;

public class HandleTable
{

    public Hashtable entries;
    public long nextId;
    public LogWriter owner;
    public Vector removedKeys;
    public long peerBidiLimit;
    public long peerUniLimit;
    public long ownBidiLimit;
    public long ownUniLimit;

    public HandleTable(LogWriter writer)
    {
        entries = new Hashtable();
        nextId = 0L;
        owner = null;
        removedKeys = new Vector();
        peerBidiLimit = 0L;
        peerUniLimit = 0L;
        ownBidiLimit = 0L;
        ownUniLimit = 0L;
        owner = writer;
    }

    public OutboundWriter get(long l)
    {
        return (OutboundWriter)entries.get(l);
    }

    // The low two bits of an id encode the two flags.
    public OutboundWriter allocate(boolean bidirectional, boolean own)
    {
        long l = nextId;
        nextId = l + 1L;
        // Example: nextId 3 with own true and bidirectional false gives 3<<2 = 12, plus 2 = 14,
        // which is kind 2. The counter advances even when open refuses the id.
        long l1 = l << 2 & 0x7fffffffffffffffL;
        if(!own)
            l1 += 1L;
        if(!bidirectional)
            l1 += 2L;
        return open(l1);
    }

    public void releaseAll()
    {
        IteratorCursor enumeration = StringDecoder.getMapIterator(entries);
        for(; enumeration.advance(); removedKeys.add(enumeration.current));
        entries.clear();
    }

    public OutboundWriter open(long l)
    {
        int kind;
        kind = (int)(l & 3L);
        IteratorCursor it;
        int i;
        long v;
        OutboundWriter outboundWriter;
        i = 0;
        // Only ids whose low bits equal kind are counted, so each limit applies per kind, and
        // removing an entry frees a slot.
        it = StringDecoder.getMapIterator(entries);        
        while(it.advance())
            if((((Long)it.current).longValue() & 3L) == (long)kind)
                i++;
        if(kind == 0)
        {
            // If owner is null, this call throws NullPointerException before any writer is made.
            owner.getClass();
            v = ownBidiLimit;
        } else
        if(kind == 1)
        {
            owner.getClass();
            v = peerBidiLimit;
        } else
        if(kind == 2)
        {
            owner.getClass();
            v = ownUniLimit;
        } else
        {
            owner.getClass();
            v = peerUniLimit;
        }

        // All four limits start at 0, so open returns null until they are raised.
        if(i < v)
        {
            outboundWriter = new OutboundWriter(owner, l);
            entries.put(l, outboundWriter);
            return outboundWriter;
        } 
        return null;
    }

    public void remove(long l)
    {
        entries.remove(l);
        removedKeys.add(l);
    }
}
