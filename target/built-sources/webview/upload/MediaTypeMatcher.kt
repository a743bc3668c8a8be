package webview.upload

import com.pridalio.android.gamebase.webview.uploader.MediaType

private val mediaMimeTypes = setOf("audio", "image", "video")

private val imageFileExtensions = setOf(
    ".avif", ".bmp", ".gif", ".ico", ".jpeg", ".jpg", ".png", ".svg",
    ".tif", ".tiff", ".webp",
)

private val videoFileExtensions = setOf(
    ".avi", ".mp4", ".mpeg", ".ogv", ".ts", ".webm", ".3gp", ".3g2",
)

private val audioFileExtensions = setOf(
    ".aac", ".mid", ".midi", ".mp3", ".mpeg", ".oga", ".opus", ".wav",
    ".weba", ".3gp", ".3g2",
)

/**
 * ".mpeg", ".3gp" and ".3g2" are both video and audio extensions; the set union keeps one copy of
 * each.
 */
private val mediaFileExtensions = imageFileExtensions + videoFileExtensions + audioFileExtensions

// True when every accept type is a media MIME type or a media file extension.
internal fun isMediaOnly(acceptTypes: Array<String>): Boolean {
    // An empty array returns true because no entry can reject it.
    for (acceptType in acceptTypes) {
        if (acceptType.contains("/")) {
            val mimeType = acceptType.substringBefore("/")
            if (!mediaMimeTypes.contains(mimeType)) {
                return false
            }
        } else if (acceptType.contains(".")) {
            // The match is exact and case-sensitive, so ".PNG" is not treated as media.
            if (!mediaFileExtensions.contains(acceptType)) {
                return false
            }
        } else {
            return false
        }
    }

    return true
}

/**
 * True if any entry names the target type. For ["video/mp4", ".mp3"] with AUDIO, ".mp3" matches.
 * Entries without "/" or "." are skipped.
 */
internal fun matchesMediaType(acceptTypes: Array<String>, targetType: MediaType): Boolean {
    val (fileExtensions, mimeType) = when (targetType) {
        MediaType.IMAGE -> imageFileExtensions to "image"
        MediaType.VIDEO -> videoFileExtensions to "video"
        MediaType.AUDIO -> audioFileExtensions to "audio"
    }
    for (acceptType in acceptTypes) {
        if (acceptType.contains("/")) {
            if (mimeType == acceptType.substringBefore("/")) {
                return true
            }
        } else if (acceptType.contains(".")) {
            if (fileExtensions.contains(acceptType)) {
                return true
            }
        }
    }
    return false
}
