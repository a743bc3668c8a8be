/*
 * Converts between the push library's types and Gamebase's push data types. Notification options
 * map both ways: outbound, resource names become ids through GamebaseUtility; inbound, ids become
 * names, and any name or id that does not resolve is skipped rather than failing. Agreements and
 * token info are copied field by field. Actions and messages are built as JSON and parsed by
 * PushAction.from and PushMessage.from, whose nullable results pass straight back to the caller.
 */
package gamebase.adapter.toastpush

import android.content.Context
import android.net.Uri
import com.cynovio.android.push.message.CynoVioPushMessage
import com.cynovio.android.push.Agreement
import com.cynovio.android.push.TokenInfo
import com.cynovio.android.push.notification.NotificationHelper
import com.cynovio.android.push.notification.ToastNotificationOptions
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushAgreement
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.event.data.PushAction
import com.pridalio.android.gamebase.event.data.PushMessage
import com.pridalio.android.gamebase.util2.GamebaseUtility
import org.json.JSONObject
import java.util.HashMap

/**
 * Returns 0 for a null name, because the !! throws inside the try, and for any exception from
 * getResourceId; the callers here treat 0 as not found.
 */
private fun resolveResourceId(name: String?, context: Context, type: String): Int = try {
    GamebaseUtility.getResourceId(context, name!!, type)
} catch (_: Exception) {
    0
}

fun GamebaseNotificationOptions.toNhnNotificationOptions(context: Context): ToastNotificationOptions {
    // Starts from the default channel options, or from createDefault when those are null, so
    // fields not set below keep those defaults.
    val builder = (NotificationHelper.getDefaultChannelOptions(context) ?: ToastNotificationOptions.createDefault()).toBuilder()
        .setForegroundEnabled(isForegroundEnabled)
        .setBadgeEnabled(isBadgeEnabled)
        .setPriority(priority)

    // The icon is set only for a non-empty name that resolves to a nonzero id. Otherwise setSmallIcon
    // is never called.
    if (!smallIconName.isNullOrEmpty()) {
        val smallIconId = resolveResourceId(smallIconName, context, "drawable")
        if (smallIconId != 0) {
            builder.setSmallIcon(smallIconId)
        }
    }

    // Same rule as the icon: a sound name that does not resolve under raw leaves the default sound
    // in place.
    if (!soundFileName.isNullOrEmpty()) {
        val soundId = resolveResourceId(soundFileName, context, "raw")
        if (soundId != 0) {
            builder.setSoundResource(context, soundId)
        }
    }

    return builder.build()
}

/**
 * A null name from getResourceName leaves that builder field unset.
 */
fun ToastNotificationOptions.toGamebaseNotificationOptions(context: Context): GamebaseNotificationOptions {
    val builder = GamebaseNotificationOptions.newBuilder()
        .enableForeground(isForegroundEnabled)
        .enableBadge(isBadgeEnabled)
        .setPriority(priority)

    val smallIconName = resolveResourceName(smallIcon, context)
    if (smallIconName != null) {
        builder.setSmallIconName(smallIconName)
    }

    // The sound Uri path carries the raw resource id after the slash.
    val soundFileName = sound?.path?.replace("/", "")?.toIntOrNull()?.let { resolveResourceName(it, context) }
    if (soundFileName != null) {
        builder.setSoundFileName(soundFileName)
    }

    return builder.build()
}

fun Agreement.toGamebasePushAgreement(): GamebasePushAgreement {
    // The constructor arguments are positional: notification, then ad, then night-ad agreement.
    return GamebasePushAgreement(isNotificationAgreement, isAdAgreement, isNightAdAgreement)
}

fun TokenInfo.toGamebasePushTokenInfo(): GamebasePushTokenInfo {
    // The order of the arguments must match the constructor; updateDateTime is passed as its
    // toString text.
    return GamebasePushTokenInfo(
        pushType,
        token,
        userId,
        country,
        timezoneId,
        updateDateTime.toString(),
        language,
        agreement.toGamebasePushAgreement()
    )
}

/**
 * Each key is added only when it has a value, except actionType, which is always added as its
 * string form; a message that fails to convert is left out.
 */
fun com.cynovio.android.push.listener.PushAction.toGamebasePushAction(): PushAction? {
    val jsonObject = JSONObject().apply {
        put("actionType", actionType.toString())
        // Re-parses the converted message's string form so that it nests as an object, not as a
        // string.
        message.toGamebasePushMessage()?.let { put("message", JSONObject(it.toString())) }
        userText?.let { put("userText", it) }
    }
    return PushAction.from(jsonObject.toString())
}

fun CynoVioPushMessage.toGamebasePushMessage(extraField: Map<String, Any> = HashMap()): PushMessage? {
    // On duplicate keys, extraField values replace those from the extras.
    val data = extras + extraField
    // The id is always put, while title and body are put only when they are non-null.
    val jsonObject = JSONObject().apply {
        put("id", messageId)
        title?.let { put("title", it) }
        body?.let { put("body", it) }
        // The merged extras are stored as a JSON string, not as a nested object.
        put("extras", JsonUtil.toJSONString(data))
    }
    return PushMessage.from(jsonObject.toString())
}

/**
 * Passes the id straight to getResourceName; the callers skip the field when the result is null.
 */
private fun resolveResourceName(resId: Int, context: Context): String? = GamebaseUtility.getResourceName(context, resId)
