package parcelize2

import android.os.Parcelable

inline fun <reified T : Parcelable> parcelableCreator(): Parcelable.Creator<T> {
    val creatorField = T::class.java.getDeclaredField("CREATOR")
    // A null receiver reads the static CREATOR; a non-Creator value throws
    // IllegalArgumentException.
    return creatorField.get(null) as? Parcelable.Creator<T>
        ?: throw IllegalArgumentException("Could not access CREATOR field in class ${T::class.qualifiedName}")
}
