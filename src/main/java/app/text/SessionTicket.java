/*
 * Holds the state of a stored ticket: the constructor takes the ticket bytes and a secret, init
 * may later fill in every field, and isResumable and isValid check the result. Both the
 * constructor and init set createdAt to the current time, so calling init also restarts the
 * validity clock.
 */
package app.text;

public class SessionTicket
{
    public byte[] ticket;
    public byte[] secret;
    
    public long createdAt;
    public String hostname;
    public long lifetimeSeconds = 0;
    public long ageAdd = 0;
    
    public byte[] ticketData;
    public byte[] identity;
    public int cipherSuite;
    
    public SessionTicket(byte[] ticket, byte[] secret)
    {
        // Empty arrays rather than null let isResumable and isValid read lengths without null
        // checks.
        this.identity = LineConstants.EMPTY_BYTES;
        this.ticketData = LineConstants.EMPTY_BYTES;
        this.cipherSuite = 0;
        
        this.ticket = ticket;
        this.secret = secret;
        this.createdAt = System.currentTimeMillis();
    }
    
    public void init(byte[] ticket, byte[] secret, byte[] identity, long lifetimeSeconds, long ageAdd, byte[] ticketData, String hostname, int cipherSuite)
    {
        this.ticket = ticket;
        this.secret = secret;
        this.createdAt = System.currentTimeMillis();
        this.hostname = hostname;
        this.lifetimeSeconds = lifetimeSeconds;
        this.ageAdd = ageAdd;
        this.ticketData = ticketData;
        this.identity = identity;
        this.cipherSuite = cipherSuite;
    }
    
    public boolean isResumable()
    {
        // True when either a positive age offset or some ticket data is present.
        return ageAdd > 0 || ticketData.length > 0;
    }
    
    public boolean isValid()
    {
        // When an identity is set, validity lasts lifetimeSeconds from creation; for example 7200
        // gives 7,200,000 ms.
        if (identity.length > 0)
        {
            return System.currentTimeMillis() < createdAt + lifetimeSeconds * 1000;
        }
        
        if (ticket == null || ticket.length == 0)
            return false;
        
        // Without an identity, a non-empty ticket stays valid for a fixed ten hours (36,000,000
        // ms) after creation.
        return System.currentTimeMillis() < createdAt + 3600000 * 10;
    }
}
