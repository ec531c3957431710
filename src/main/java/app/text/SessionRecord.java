package app.text;

/**
 * One entry of the device data: a parameter or a security warning (kind 1 or 2) and whether it was collected
 * (status 0), left out on request (1) or is a finding (3). The value is kept in state until released.
 */
public class SessionRecord {
    public final String name;
    public final int kind;
    public final int status;
    public EntryState state;

    public SessionRecord(String name, Object value, int kind, int status) {
        this.name = name;
        this.kind = kind;
        this.status = status;
        this.state = new EntryState(value == null ? null : value.toString());
    }
}
