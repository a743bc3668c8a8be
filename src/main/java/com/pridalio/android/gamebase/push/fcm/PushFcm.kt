/*
 * Registers the FCM push adapter as a Pushable. It reports a fixed adapter version and checks that
 * every string resource named in a manifest meta-data entry exists. validate returns null when all
 * are found or the entry is absent, and otherwise an error with PUSH_UNKNOWN_ERROR.
 */
package com.pridalio.android.gamebase.push.fcm

import android.content.Context
import androidx.annotation.Keep
import com.pridalio.android.gamebase.util2.GamebaseUtility
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.Pushable
import com.pridalio.android.gamebase.base.util.getMetaDataString

/**
 * Push-FCM 모듈 구현 클래스.
 */
@Keep
object PushFcm : Pushable {

    override fun getAdapterVersion(): String {
        return "2.75.0"
    }

    override fun validate(context: Context): GamebaseException? {
        try {
            // 쉼표로 구분된 문자열 리소스 이름 목록이 모두 정의되어 있는지 확인합니다.
            val value = getMetaDataString(context, "com.gamebase.sdk.push.firebase.resources_validate", null).first ?: return null
            // For "a,b" it checks a and then b; the names are not trimmed.
            val resources = value.split(",")
            for (resource in resources) {
                val resourceId = GamebaseUtility.getResourceId(context, resource, "string")
                // Returns at the first missing name, so only that one is reported.
                if (resourceId == GamebaseUtility.NONE) {
                    val message = "While using the Push-FCM module, the '$resource' value is not defined."
                    return GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.push.fcm.PushFcm", GamebaseError.PUSH_UNKNOWN_ERROR, message)
                }
            }
            return null
        } catch (e: Exception) {
            return GamebaseException("com.pridalio.android.gamebase.push.fcm.PushFcm", GamebaseError.PUSH_UNKNOWN_ERROR, e)
        }
    }
}
