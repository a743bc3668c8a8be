package com.pridalio.android.gamebase.analytics.data

/**
 * What the game tells analytics of its user: level, channel and character. A later set merges into
 * the held data: the level always, the others where given.
 */
class GameUserData @JvmOverloads constructor(
    var userLevel: Int,
    var channelId: String? = null,
    var characterId: String? = null
) {
    fun mergeWith(other: GameUserData) {
        userLevel = other.userLevel
        other.channelId?.let { channelId = it }
        other.characterId?.let { characterId = it }
    }

    fun toMap(): MutableMap<String, Any> {
        val map = HashMap<String, Any>()
        map["userLevel"] = userLevel
        channelId?.let { map["channelId"] = it }
        characterId?.let { map["characterId"] = it }
        return map
    }
}
