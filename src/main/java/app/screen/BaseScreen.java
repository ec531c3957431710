package app.screen;

/** A screen with a title. */
public class BaseScreen {
    private final String title;

    public BaseScreen(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
