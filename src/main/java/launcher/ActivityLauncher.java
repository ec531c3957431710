package launcher;

import androidx.activity.result.ActivityResultLauncher;

/** Starts the activity of a registered result contract with its input. */
public final class ActivityLauncher<I> {
    private final ActivityResultLauncher<I> launcher;

    public ActivityLauncher(ActivityResultLauncher<I> launcher) {
        this.launcher = launcher;
    }

    public void launch(I input) {
        launcher.launch(input);
    }
}
