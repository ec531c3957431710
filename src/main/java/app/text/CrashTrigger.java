package app.text;

/** Run on its own thread when TamperGuard finds a debugger, an emulator or a hook: the thread dies with an error. */
public class CrashTrigger implements Runnable {

    @Override
    public void run() {
        throw new SecurityException("unsafe environment");
    }
}
