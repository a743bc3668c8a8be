package melmetor

import com.pridalio.android.gamebase.webview.uploader.MediaType

private val mediaMimeType = setOf("audio", "image", "video")

private val imageFileExtension = setOf(
    ".avif", ".bmp", ".gif", ".ico", ".jpeg", ".jpg", ".png", ".svg", ".tif", ".tiff", ".webp"
)

private val videoFileExtension = setOf(
    ".avi", ".mp4", ".mpeg", ".ogv", ".ts", ".webm", ".3gp", ".3g2"
)

private val audioFileExtension = setOf(
    ".aac", ".mid", ".midi", ".mp3", ".mpeg", ".oga", ".opus", ".wav", ".weba", ".3gp", ".3g2"
)

/**
 * ".mpeg", ".3gp" and ".3g2" are in both video and audio sets.
 */
private val mediaFileExtension = imageFileExtension + videoFileExtension + audioFileExtension

internal fun isMediaOnly(acceptTypes: Array<String>): Boolean {
    acceptTypes.forEach { type ->
        if (!type.contains("/")) {
            if (type.contains(".")) {
                // Extensions match exactly and case-sensitively, so ".PNG" is not media.
                if (type !in mediaFileExtension) {
                    return false
                }
            } else {
                return false
            }
        } else {
            if (type.substringBefore("/") !in mediaMimeType) {
                return false
            }
        }
    }

    return true
}

/**
 * True if any entry matches the target; an empty array gives false, and ".mpeg" matches both VIDEO
 * and AUDIO.
 */
internal fun acceptsMediaType(acceptTypes: Array<String>, targetType: MediaType): Boolean {
    val extensions: Set<String>
    val mediaCategory: String

    when (targetType) {
        MediaType.IMAGE -> {
            extensions = imageFileExtension
            mediaCategory = "image"
        }
        MediaType.VIDEO -> {
            extensions = videoFileExtension
            mediaCategory = "video"
        }
        MediaType.AUDIO -> {
            extensions = audioFileExtension
            mediaCategory = "audio"
        }
    }

    acceptTypes.forEach { type ->
        if (type.contains("/")) {
            if (mediaCategory == type.substringBefore("/")) {
                return true
            }
        } else {
            if (type.contains(".") && type in extensions) {
                return true
            }
        }
    }

    return false
}
