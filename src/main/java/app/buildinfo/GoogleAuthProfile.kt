package app.buildinfo

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

class GoogleAuthProfile : AuthProviderProfile() {
    /**
     * Requires "id" to hold a non-null String; reading it before setUserId stores one throws,
     * because of the non-null cast.
     */
    override fun getUserId(): String = get("id") as String

    // GoogleAuthProfile의 사용자 id에 해당하는 value 값을 설정
    fun setUserId(userId: String?) {
        // Stores under the same "id" key getUserId reads; null is stored as given.
        put("id", userId)
    }

    /**
     * Each getter below casts to nullable String, so reading a property whose key is unset or null
     * returns null.
     */
    var displayName: String?
        get() = get("display_name") as String?
        set(displayName) {
            put("display_name", displayName)
        }

    var familyName: String?
        get() = get("family_name") as String?
        set(familyName) {
            put("family_name", familyName)
        }

    var givenName: String?
        get() = get("given_name") as String?
        set(givenName) {
            put("given_name", givenName)
        }

    var photoUrl: String?
        get() = get("photo_url") as String?
        set(photoUrl) {
            put("photo_url", photoUrl)
        }

    var email: String?
        get() = get("email") as String?
        set(email) {
            put("email", email)
        }
}
