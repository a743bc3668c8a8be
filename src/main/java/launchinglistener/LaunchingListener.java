package launchinglistener;

/** Marks a listener of launching events; the launching manager keeps one set of them. */
public interface LaunchingListener {
}
