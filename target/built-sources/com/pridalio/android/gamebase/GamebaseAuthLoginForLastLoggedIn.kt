package com.pridalio.android.gamebase

import android.app.Activity

import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.login.LoginParams
import com.pridalio.android.gamebase.util.TextUtil

import org.json.JSONException

import java.util.HashMap

internal suspend fun loginForLastLoggedInCoroutine(
    callback: GamebaseDataCallback<AuthToken>,
    additionalInfo: Map<String, Any?>?,
    activity: Activity
) {
    // A failed fetch becomes null and is reported below as error 3103.
    val lastLoggedInInfo = GamebaseAuth.lastLoggedInStore().fetchLastLoggedIn(10).getOrNull()
    val lastLoggedInProvider = lastLoggedInInfo?.providerName
    var accessToken = GamebaseAuth.loadAccessToken()
    // Fall back to the token held in memory
    if (TextUtil.isEmpty(accessToken)) {
        accessToken = GamebaseAuth.lastAuthToken().accessToken
    }

    Logger.i("GamebaseAuth", "providerName: $lastLoggedInProvider")
    // Stored before the checks, so an empty token is stored too.
    GamebaseAuth.saveLoginValue("accessToken", accessToken)

    // Provider is checked first, so with both provider and token missing the caller gets 3103.
    if (TextUtil.isEmpty(lastLoggedInProvider)) {
        val exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 3103)
        GamebaseAuth.mainCallback(callback).onCallback(null, exception)
        return
    }
    if (TextUtil.isEmpty(accessToken)) {
        val exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 3102)
        GamebaseAuth.mainCallback(callback).onCallback(null, exception)
        return
    }

    val params = HashMap<String, Any?>().apply {
        put("provider_name", lastLoggedInProvider)
        put("gamebase_access_token", accessToken)

        val subCode = PreferencesUtil.getString("gamebase_sub_code", null)
        var authExtraParams:Map<String, Any?>?
        try{
            authExtraParams = PreferencesUtil.getMap("authExtraParams")
        } catch (e: JSONException) {
            Logger.d("GamebaseAuth", e.toString())
            authExtraParams = HashMap()
        }

        if (subCode != null) put("sub_code", subCode)
        if (authExtraParams != null) put("extra_params", authExtraParams)
        // Added last, so caller keys replace any built-in key of the same name.
        if (additionalInfo != null) putAll(additionalInfo)
    }
    GamebaseAuth.loginWithProvider(activity, LoginParams(params = params), true, callback)
}
