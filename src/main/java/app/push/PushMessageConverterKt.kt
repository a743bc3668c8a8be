/*
 * Converts push data between the CynoVio push types and the Gamebase types. For notification
 * options, the Gamebase-to-CynoVio direction starts from CynoVioNotification.d(context), or from
 * newDefaultOptions() when that is null, and applies the Gamebase flags, priority, icon and sound.
 * The reverse direction reads the same values back and turns resource IDs into names. Messages and
 * actions go through JSON: fields are put into a JSONObject whose string is parsed by
 * PushMessage.from or PushAction.from. Resource lookups go through GamebaseUtility.
 */
package app.push

import android.content.Context
import com.cynovio.android.push.listener.PushAction as CynoVioPushAction
import com.cynovio.android.push.message.CynoVioPushMessage
import com.cynovio.android.push.notification.CynoVioNotification
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushAgreement
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.event.data.PushAction
import com.pridalio.android.gamebase.event.data.PushMessage
import com.pridalio.android.gamebase.util2.GamebaseUtility
import org.json.JSONObject

/**
 * Any exception, including the NullPointerException from the !! on a null name, gives 0; callers
 * check for a non-empty name first and treat 0 as "not found".
 */
private fun resolveResourceId(
    resourceName: String?, context: Context, defType: String
): Int {
    return try {
        GamebaseUtility.getResourceId(context, resourceName!!, defType)
    } catch (ignored: Exception) {
        0
    }
}

/**
 * Flags and priority are always applied, while icon and sound are applied only when their names
 * resolve to a nonzero resource ID.
 */
fun GamebaseNotificationOptions.toCynoVioNotificationOptions(
    context: Context
): com.cynovio.android.push.notification.b {
    val currentOptions = CynoVioNotification.d(context)
        ?: com.cynovio.android.push.notification.b.newDefaultOptions()

    val nhnOptions = with(currentOptions.a()) {
        c(this@toCynoVioNotificationOptions.isForegroundEnabled)
        b(this@toCynoVioNotificationOptions.isBadgeEnabled)
        p(this@toCynoVioNotificationOptions.priority)

        // An empty or unresolvable icon name skips q, so the options are built without an icon
        // call from this method.
        if (!smallIconName.isNullOrEmpty()) {
            val smallIconId = resolveResourceId(smallIconName, context, "drawable")
            if (smallIconId != 0) {
                q(smallIconId)
            }
        }

        // Sounds are looked up as "raw" resources, and icons as "drawable" resources.
        if (!soundFileName.isNullOrEmpty()) {
            val soundId = resolveResourceId(soundFileName, context, "raw")
            if (soundId != 0) {
                r(context, soundId)
            }
        }

        this
    }

    return nhnOptions.build()
}

/**
 * Icon and sound names are set only when resolveResourceName returns non-null for their IDs.
 */
fun com.cynovio.android.push.notification.b.toGamebaseNotificationOptions(context: Context): GamebaseNotificationOptions {
    val builder = with(GamebaseNotificationOptions.newBuilder()) {
        enableForeground(this@toGamebaseNotificationOptions.k())
        enableBadge(this@toGamebaseNotificationOptions.j())
        setPriority(this@toGamebaseNotificationOptions.f())

        resolveResourceName(this@toGamebaseNotificationOptions.g(), context)?.let {
            setSmallIconName(it)
        }

        // Slashes are stripped from the URI path and the rest is parsed as an ID, so "/2131689472"
        // gives 2131689472; a non-numeric path leaves the sound name unset.
        this@toGamebaseNotificationOptions.h()?.path
            ?.replace("/", "")
            ?.toIntOrNull()
            ?.let { resolveResourceName(it, context) }
            ?.let { setSoundFileName(it) }

        this
    }

    return builder.build()
}

/**
 * Arguments are passed by position, so their order must match the GamebasePushAgreement
 * constructor.
 */
fun com.cynovio.android.push.b.toGamebasePushAgreement(): GamebasePushAgreement {
    return GamebasePushAgreement(
        this.c(),
        this.a(),
        this.b()
    )
}

/**
 * Positional as well; the nested value from b() is converted with toGamebasePushAgreement, and a()
 * is passed as its string form.
 */
fun com.cynovio.android.push.r.toGamebasePushTokenInfo(): GamebasePushTokenInfo {
    return GamebasePushTokenInfo(
        this.e(),
        this.g(),
        this.h(),
        this.c(),
        this.f(),
        this.a().toString(),
        this.d(),
        this.b().toGamebasePushAgreement()
    )
}

/**
 * The message's toString is parsed back into a JSONObject so that it nests as an object rather
 * than a string, and a non-JSON string would throw JSONException. The "message" and "userText"
 * keys are added only when their values are non-null.
 */
fun CynoVioPushAction.toGamebasePushAction(): PushAction? {
    val actionObject = JSONObject().apply {
        put("actionType", this@toGamebasePushAction.a().toString())

        this@toGamebasePushAction.message.toGamebasePushMessage()?.let {
            put("message", JSONObject(it.toString()))
        }

        this@toGamebasePushAction.e()?.let { put("userText", it) }
    }

    return PushAction.from(actionObject.toString())
}

/**
 * With the map plus operator, keys in extraField override keys in extras, so extras {a=1} merged
 * with {a=2} gives a=2.
 */
fun CynoVioPushMessage.toGamebasePushMessage(
    extraField: Map<String, Any> = HashMap()
): PushMessage? {
    val mergedExtras = extras + extraField

    val jsonObject = JSONObject().apply {
        put("id", this@toGamebasePushMessage.g())

        this@toGamebasePushMessage.m()?.let { put("title", it) }
        this@toGamebasePushMessage.b()?.let { put("body", it) }
        put("extras", JsonUtil.toJSONString(mergedExtras))
    }

    return PushMessage.from(jsonObject.toString())
}

/**
 * Can return null, which makes the caller skip setting a name.
 */
private fun resolveResourceName(resourceId: Int, context: Context): String? {
    return GamebaseUtility.getResourceName(context, resourceId)
}
