package firebase.installations

import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import l3.b_2

/**
 * Returns the default app's instance; the receiver value is never read.
 */
val b_2.installations: FirebaseInstallations
    get() = FirebaseInstallations.getInstance()

fun b_2.getInstallationsForApp(app: FirebaseApp): FirebaseInstallations =
        FirebaseInstallations.getInstance(app)
