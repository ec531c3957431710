package app.cookie;

/** A security warning about the device or the app, as the SDK's checks found it. */
public class Threat {

    public enum Severity { LOW, MEDIUM, HIGH }

    public final String title;
    public final String message;
    public final Severity severity;

    public Threat(String title, String message, Severity severity) {
        this.title = title;
        this.message = message;
        this.severity = severity;
    }

    public String getTitle() {
        return title;
    }
}
