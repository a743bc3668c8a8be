package state;

/** Hears the SDK's debug state change. */
public interface StateListener {
    void onStateChanged(boolean isEnabled);
}
