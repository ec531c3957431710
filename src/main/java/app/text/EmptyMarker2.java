package app.text;

public class EmptyMarker2 {
    
    /**
     * Instantiate a new EmptyMarker2 object.
     */
    public EmptyMarker2() {    
    }
}
