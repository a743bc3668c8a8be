package solvalix.repository

import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType
import com.pridalio.android.gamebase.solvalix.repository.NextPopupTimeInfoMap

class SolvaLixRepository {

    /**
     * Any read or parse failure, or an empty stored string, gives an empty map, so callers see no
     * stored times.
     */
    private fun loadNextTimeIdMap(): Map<String, Map<Long, Long>> {
        return try {
            val json = PreferencesUtil.getString("gamebase.solvalix.next.show.time.id.list", "") ?: ""

            if (json.isEmpty()) return emptyMap()

            ValueObject.fromJson(json, NextPopupTimeInfoMap::class.java).nextTimeIdMap
        } catch (e: Exception) {
            emptyMap()
        }
    }

    fun getNextShowTime(type: SolvaLixType, id: Long, defaultValue: Long): Long {
        // An id with no stored time for this type returns defaultValue.
        return getNextTimeIdMapByType(type)[id] ?: defaultValue
    }

    fun getNextTimeIdMapByType(type: SolvaLixType): Map<Long, Long> {
        val fullMap = loadNextTimeIdMap()

        return fullMap[type.name] ?: emptyMap()
    }

    /**
     * Other types' stored maps are kept; only this type's map is replaced as a whole.
     */
    fun putNextTimeIdMap(type: SolvaLixType, map: Map<Long, Long>) {
        val fullMap = loadNextTimeIdMap().toMutableMap()

        Logger.v(TAG, "fullMap : $fullMap")

        fullMap[type.name] = map

        Logger.v(TAG, "updated fullMap : $fullMap")

        val nextPopupTimeInfoMap = NextPopupTimeInfoMap(fullMap)

        Logger.v(TAG, "putNextPopupTimeMap() : $nextPopupTimeInfoMap")

        PreferencesUtil.putString("gamebase.solvalix.next.show.time.id.list", nextPopupTimeInfoMap.toString())
    }

    /**
     * Unlike putNextTimeIdMap, this drops the stored maps of every other type.
     */
    fun replaceNextTimeIdMap(type: SolvaLixType, map: Map<Long, Long>) {
        val singleTypeMap = mapOf(type.name to map)

        val nextPopupTimeInfoMap = NextPopupTimeInfoMap(singleTypeMap)

        Logger.v(TAG, "removeOtherTypesAndPutNextPopupTimeMap() : $nextPopupTimeInfoMap")

        PreferencesUtil.putString("gamebase.solvalix.next.show.time.id.list", nextPopupTimeInfoMap.toString())
    }

    fun hasDisabledIdList(): Boolean {
        return PreferencesUtil.contains("gamebase.solvalix.disable.id.list")
    }

    fun clearDisabledIdList() {
        PreferencesUtil.remove("gamebase.solvalix.disable.id.list")
    }

    companion object {
        private const val TAG = "SolvaLixRepository"
    }
}
