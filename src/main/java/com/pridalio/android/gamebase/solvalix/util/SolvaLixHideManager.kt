/*
 * Decides which solvalix pages to show, using a map per type from page id to next show time stored
 * through SolvaLixRepository. filterPageListToShow keeps pages whose stored time has passed or
 * that have no stored time. addNextPopupTime records a time for one id. updateLocalNextTimeData
 * drops entries that are expired or whose ids the server no longer sends.
 * migrateToNewFormatIfOldKeyExist turns the older hide-id list preference into the POPUP map,
 * adding one day to each hide time, then clears the old data.
 */
package com.pridalio.android.gamebase.solvalix.util

import androidx.annotation.VisibleForTesting
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.data.IMAGE_NOTICE_HIDE_TYPE_HIDE_24_HOURS
import com.pridalio.android.gamebase.solvalix.data.INVALID_SESSION_INDEX
import com.pridalio.android.gamebase.solvalix.data.SolvaLixInfo
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType
import com.pridalio.android.gamebase.solvalix.data.ONE_DAY_MILLI_SECONDS
import com.pridalio.android.gamebase.solvalix.data.PREF_KEY_HIDE_24_HOURS_ID_LIST
import solvalix.repository.SolvaLixRepository
import helper.JsonArrayUtil
import helper.NextPopupTimeInfo
import org.json.JSONArray

/**
 * Keeps the server order and each page for which shouldShowCurrentId returns true for its id.
 */
fun filterPageListToShow(
    type: SolvaLixType,
    pageListFromServer: List<SolvaLixInfo.PageInfo>,
    repository: SolvaLixRepository = SolvaLixRepository()
): List<SolvaLixInfo.PageInfo> {
    Logger.v("SolvaLixHideManager", "filterPageListToShow() pageListFromServer: $pageListFromServer")

    return pageListFromServer.filter { pageInfo ->
        shouldShowCurrentId(type, pageInfo.solvaLixId, repository)
    }
}

private fun getCurrentTimeMillis() = System.currentTimeMillis()

/**
 * Runs only when the repository reports the old disabled id list. The list is read straight from
 * PreferencesUtil by loadHideIdList, and it is cleared after the map is saved so the migration
 * does not run again.
 */
fun migrateToNewFormatIfOldKeyExist(
    repository: SolvaLixRepository = SolvaLixRepository()
) {
    Logger.v("SolvaLixHideManager", "migrateToNewFormatIfOldKeyExist()")
    if (!repository.hasDisabledIdList()) {
        Logger.v("SolvaLixHideManager", "Not exist. return")
        return
    }

    val savedHideIdList = loadHideIdList()
    val changedHideTimeMap = convertHideIdListToMap(savedHideIdList)
    Logger.v("SolvaLixHideManager", "migrateToNewFormatIfOldKeyExist() : $changedHideTimeMap")
    repository.putNextTimeIdMap(SolvaLixType.POPUP, changedHideTimeMap)
    repository.clearDisabledIdList()
}

/**
 * Example: id 7 hidden at 1,000 becomes 7 to 86,401,000. With duplicate ids, associate keeps the
 * last entry.
 */
@VisibleForTesting
fun convertHideIdListToMap(oldList: List<HideIdInfo>): Map<Long, Long> {
    return oldList.associate { oldData ->
        val popupId = oldData.id
        val nextShowTimeMs = oldData.hideTimeMs + ONE_DAY_MILLI_SECONDS
        Logger.v("SolvaLixHideManager", "$popupId : ${oldData.hideTimeMs} => $popupId : $nextShowTimeMs")
        popupId to nextShowTimeMs
    }
}

/**
 * Copies the cached map for the type and sets this id's time only when nextPopupTimeMs is
 * non-null. It saves and returns the map either way, so a null time rewrites the map unchanged.
 */
fun addNextPopupTime(
    type: SolvaLixType,
    nextPopupTimeInfo: NextPopupTimeInfo,
    repository: SolvaLixRepository = SolvaLixRepository()
): Map<Long, Long> {

    val cachedMap = repository.getNextTimeIdMapByType(type)
    Logger.v("SolvaLixHideManager", "cachedMap($cachedMap)")
    val currentMap = cachedMap.toMutableMap()

    nextPopupTimeInfo.nextPopupTimeMs?.let {
        currentMap[nextPopupTimeInfo.solvaLixId] = it.toLong()
    }

    Logger.v("SolvaLixHideManager", "addNextPopupTime($nextPopupTimeInfo)")
    repository.putNextTimeIdMap(type, currentMap)
    return currentMap
}

/**
 * A missing id comes back as INVALID_SESSION_INDEX and is shown. Otherwise the page shows once now
 * reaches the stored time: with a stored 5,000, now 4,999 hides and now 5,000 shows.
 */
fun shouldShowCurrentId(
    type: SolvaLixType,
    solvaLixId: Long,
    repository: SolvaLixRepository = SolvaLixRepository()
): Boolean {
    Logger.v("SolvaLixHideManager", "shouldShowCurrentId($solvaLixId)")

    val nextShowTime = repository.getNextShowTime(type, solvaLixId, INVALID_SESSION_INDEX)

    if (nextShowTime != INVALID_SESSION_INDEX) {
        val currentTimeMillis = currentTimeMs()
        val canShow = currentTimeMillis >= nextShowTime

        Logger.v(
            "SolvaLixHideManager",
            "ID($solvaLixId) : " +
                "CurrentTime($currentTimeMillis) ${if (canShow) ">=" else "<"} HideTime($nextShowTime)"
        )
        Logger.v("SolvaLixHideManager", "ID($solvaLixId, $nextShowTime) : ${if (canShow) "SHOW" else "HIDE"}")

        return canShow
    }
    return true
}

/**
 * Builds a new map holding only entries whose id is still in the server list and whose time is
 * still in the future. That map replaces the stored one rather than being merged into it, so every
 * other entry is dropped.
 */
fun updateLocalNextTimeData(
    type: SolvaLixType,
    pageIdListFromServer: List<Long>,
    repository: SolvaLixRepository = SolvaLixRepository()
): Map<Long, Long> {
    Logger.v("SolvaLixHideManager", "updateLocalNextTimeData() pageIdListFromServer: $pageIdListFromServer")

    val savedNextTime = repository.getNextTimeIdMapByType(type)
    Logger.v("SolvaLixHideManager", "updateLocalNextTimeData() savedNextTime: $savedNextTime")

    val updatedNextTime = mutableMapOf<Long, Long>()

    savedNextTime.forEach { (hiddenId, nextShowTimeMillis) ->
        if (pageIdListFromServer.contains(hiddenId) &&
            currentTimeMs() < nextShowTimeMillis
        ) {
            updatedNextTime[hiddenId] = nextShowTimeMillis
        }
    }

    repository.replaceNextTimeIdMap(type, updatedNextTime)
    return updatedNextTime
}

fun currentTimeMs() = System.currentTimeMillis()

/**
 * Accepts two stored formats: an object with hideIdList entries, or a bare JSON array of ids. A
 * missing hideTimeMs becomes the current time, and a missing hideType becomes HIDE_24_HOURS.
 */
private fun loadHideIdList(): MutableList<HideIdInfo> {
    try {
        val hideIdListJson = PreferencesUtil.getString(PREF_KEY_HIDE_24_HOURS_ID_LIST, "")
        try {
            val hideInfoConverter =
                ValueObject.fromJson(hideIdListJson!!, HideInfoConverter::class.java)
            // The !! throws when hideIdList is absent, which sends parsing to the array fallback.
            val hideIdInfoList = hideInfoConverter.hideIdList!!
            return hideIdInfoList.map {
                HideIdInfo(
                    it.id,
                    it.hideTimeMs ?: getCurrentTimeMillis(),
                    it.hideType ?: IMAGE_NOTICE_HIDE_TYPE_HIDE_24_HOURS
                )
            }.toMutableList()
        } catch (e: Exception) {
            // Falls back to a plain JSON array of ids.
            return JsonArrayUtil.toLongList(JSONArray(hideIdListJson)).map {
                HideIdInfo(it)
            }.toMutableList()
        }
    } catch (e: Exception) {
        // Reached when the fallback also fails, such as when the stored text is not a JSON array.
        return mutableListOf()
    }
}
