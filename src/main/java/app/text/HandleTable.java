package app.text;

import java.util.Hashtable;
import java.util.Vector;

public class HandleTable
{

    public Hashtable entries;
    public long nextId;
    public LogWriter owner;
    public Vector removedKeys;
    public long limit1;
    public long limit3;
    public long limit0;
    public long limit2;

    public HandleTable(LogWriter writer)
    {
        entries = new Hashtable();
        nextId = 0L;
        owner = null;
        removedKeys = new Vector();
        limit1 = 0L;
        limit3 = 0L;
        limit0 = 0L;
        limit2 = 0L;
        owner = writer;
    }

    public OutboundWriter get(long l)
    {
        return (OutboundWriter)entries.get(l);
    }

    // The low two bits of an id encode the two flags.
    public OutboundWriter allocate(boolean flag, boolean flag1)
    {
        long l = nextId;
        nextId = l + 1L;
        long l1 = l << 2 & 0x7fffffffffffffffL;
        if(!flag1)
            l1 += 1L;
        if(!flag)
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
        it = StringDecoder.getMapIterator(entries);        
        while(it.advance())
            if((((Long)it.current).longValue() & 3L) == (long)kind)
                i++;
        if(kind == 0)
        {
            owner.getClass();
            v = limit0;
        } else
        if(kind == 1)
        {
            owner.getClass();
            v = limit1;
        } else
        if(kind == 2)
        {
            owner.getClass();
            v = limit2;
        } else
        {
            owner.getClass();
            v = limit3;
        }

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
