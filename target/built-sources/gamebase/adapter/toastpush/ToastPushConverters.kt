package gamebase.adapter.toastpush

import android.content.Context
import android.net.Uri
import com.cynovio.android.push.message.CynoVioPushMessage
import com.cynovio.android.push.notification.a_2
import com.cynovio.android.push.notification.b_2
import com.cynovio.android.push.s_2
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushAgreement
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.event.data.PushAction
import com.pridalio.android.gamebase.event.data.PushMessage
import com.pridalio.android.gamebase.support.ResourceUtil
import org.json.JSONObject
import java.util.HashMap

/**
 * Yields 0 when the name is null, because the !! throw is caught, or when the lookup throws.
 * Callers treat 0 as no resource.
 */
private fun resolveResourceId(name: String?, context: Context, type: String): Int = try {
    ResourceUtil.getResourceId(context, name!!, type)
} catch (_: Exception) {
    0
}

fun GamebaseNotificationOptions.toNhnNotificationOptions(context: Context): b_2 {
    val builder = (a_2.d(context) ?: b_2.m()).a()
        .c(isForegroundEnabled)
        .b(isBadgeEnabled)
        .r(priority)

    // The icon is set only for a non-empty name that resolves to a nonzero id. Otherwise s is
    // never called.
    if (!smallIconName.isNullOrEmpty()) {
        val smallIconId = resolveResourceId(smallIconName, context, "drawable")
        if (smallIconId != 0) {
            builder.s(smallIconId)
        }
    }

    // The same rule applies to the sound, looked up among raw resources.
    if (!soundFileName.isNullOrEmpty()) {
        val soundId = resolveResourceId(soundFileName, context, "raw")
        if (soundId != 0) {
            builder.t(context, soundId)
        }
    }

    return builder.a()
}

fun b_2.toGamebaseNotificationOptions(context: Context): GamebaseNotificationOptions {
    val builder = GamebaseNotificationOptions.newBuilder()
        .enableForeground(k())
        .enableBadge(j())
        .setPriority(f())

    val smallIconName = resolveResourceName(g(), context)
    if (smallIconName != null) {
        builder.setSmallIconName(smallIconName)
    }

    // The sound Uri path carries the raw resource id after the slash.
    val soundFileName = h()?.path?.replace("/", "")?.toInt()?.let { resolveResourceName(it, context) }
    if (soundFileName != null) {
        builder.setSoundFileName(soundFileName)
    }

    return builder.build()
}

fun com.cynovio.android.push.b_2.toGamebasePushAgreement(): GamebasePushAgreement {
    return GamebasePushAgreement(c(), a(), b())
}

fun s_2.toGamebasePushTokenInfo(): GamebasePushTokenInfo {
    return GamebasePushTokenInfo(
        e(),
        g(),
        h(),
        c(),
        f(),
        a().toString(),
        d(),
        b().toGamebasePushAgreement()
    )
}

fun com.cynovio.android.push.listener.PushAction.toGamebasePushAction(): PushAction? {
    val jsonObject = JSONObject().apply {
        put("actionType", a().toString())
        // The message is nested as an object and omitted when its conversion returns null.
        b().toGamebasePushMessage()?.let { put("message", JSONObject(it.toString())) }
        e()?.let { put("userText", it) }
    }
    return PushAction.from(jsonObject.toString())
}

fun CynoVioPushMessage.toGamebasePushMessage(extraField: Map<String, Any> = HashMap()): PushMessage? {
    // On duplicate keys, extraField values replace those from e().
    val data = e() + extraField
    val jsonObject = JSONObject().apply {
        put("id", f())
        m()?.let { put("title", it) }
        b()?.let { put("body", it) }
        // Extras are stored as a JSON string rather than a nested object.
        put("extras", JsonUtil.toJSONString(data))
    }
    return PushMessage.from(jsonObject.toString())
}

private fun resolveResourceName(resId: Int, context: Context): String? = ResourceUtil.getResourceName(context, resId)
