package firebase.installations

import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import firebase.installations.FirebaseInstallations

/**
 * Backed by the default FirebaseApp; the function below takes any app.
 */
public val Firebase.installations: FirebaseInstallations
    get() = FirebaseInstallations.getInstance()

public fun Firebase.getInstallationsForApp(app: FirebaseApp): FirebaseInstallations =
    FirebaseInstallations.getInstance(app)
