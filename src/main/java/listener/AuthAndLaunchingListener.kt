package listener

import app.contracts.LifecycleListener

/**
 * A module that follows the session's token; it registers with GamebaseAuthImpl.addAuthListener.
 */
interface AuthAndLaunchingListener : LifecycleListener
