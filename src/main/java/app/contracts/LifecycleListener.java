package app.contracts;

/** Hears the app go to the foreground and to the background. */
public interface LifecycleListener {
    void onEnterForeground();

    void onEnterBackground();
}
