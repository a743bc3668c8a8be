package app.solvalix

import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType
import com.pridalio.android.gamebase.solvalix.repository.NextPopupTimeInfoMap

class SolvaLixRepository {

    companion object {
        private const val TAG = "SolvaLixRepository"

        /**
         * 차단 팝업 ID 목록
         */
        private const val PREF_DISABLE_POPUP_ID_LIST = "gamebase.solvalix.disable.id.list"

        /**
         * Type별 팝업 ID의 Next TimeStamp 목록
         */
        private const val PREF_NEXT_POPUP_TIME_ID_LIST = "gamebase.solvalix.next.show.time.id.list"
    }

    /**
     * 저장된 전체 Type별 Next TimeStamp 맵 조회 (없거나 실패 시 빈 맵)
     */
    private fun loadFullNextTimeMap(): Map<String, Map<Long, Long>> {
        var map = mapOf<String, Map<Long, Long>>()
        // A parse failure or a missing key yields an empty map, so readers never throw.
        try {
            // orEmpty also maps a null result to an empty string, which is treated as no data.
            val jsonString = PreferencesUtil.getString(PREF_NEXT_POPUP_TIME_ID_LIST, "").orEmpty()
            if (jsonString.isEmpty()) {
                return map
            }
            val info = ValueObject.fromJson(jsonString, NextPopupTimeInfoMap::class.java)
            map = info.nextTimeIdMap
        } catch (ignored: Exception) {
            return map
        }
        return map
    }

    /**
     * 특정 Type, 특정 ID의 Next TimeStamp 조회
     *
     * @param type The type of image notice
     * @param id   팝업 아이디
     * @return 팝업 TimeStamp
     */
    fun getNextShowTime(type: SolvaLixType, id: Long, defaultValue: Long): Long {
        // Falls back to defaultValue when the type or the id has no stored time.
        return getNextTimeMap(type).getOrElse(id, { defaultValue })
    }

    /**
     * 특정 Type의 팝업 아이디 조회
     *
     * @param type The type of image notice
     * @return NextTimeStamp 맵
     */
    fun getNextTimeMap(type: SolvaLixType): Map<Long, Long> =
        loadFullNextTimeMap().getOrElse(type.name, { emptyMap() })

    /**
     * 특정 Type의 팝업 아이디 설정
     *
     * @param type      The type of image notice
     * @param map       The time map to save
     */
    fun saveNextTimeMap(type: SolvaLixType, map: Map<Long, Long>) {
        // Read-modify-write: entries for other types are kept, and the whole stored value is
        // rewritten.
        val fullMap = loadFullNextTimeMap().toMutableMap()
        Logger.v(TAG, "fullMap : $fullMap")
        // Replaces this type's whole map, so ids missing from map are dropped for this type.
        fullMap[type.name] = map
        Logger.v(TAG, "updated fullMap : $fullMap")
        val info = NextPopupTimeInfoMap(fullMap)
        Logger.v(TAG, "putNextPopupTimeMap() : $info")
        // loadFullNextTimeMap reads this key back through ValueObject.fromJson.
        PreferencesUtil.putString(PREF_NEXT_POPUP_TIME_ID_LIST, info.toString())
    }

    /**
     * 다른 Type을 제거하고 특정 Type의 팝업 아이디 설정
     *
     * @param type      The type of image notice
     * @param map       The time map to save
     */
    fun replaceNextTimeMap(type: SolvaLixType, map: Map<Long, Long>) {
        // Unlike saveNextTimeMap, this discards the stored entries of every other type.
        val fullMap = mapOf(type.name to map)
        val info = NextPopupTimeInfoMap(fullMap)
        Logger.v(TAG, "removeOtherTypesAndPutNextPopupTimeMap() : $info")
        PreferencesUtil.putString(PREF_NEXT_POPUP_TIME_ID_LIST, info.toString())
    }

    /**
     * 차단 팝업 ID 목록이 있는지 여부
     */
    fun hasDisabledIds(): Boolean {
        // Checks only that the key is present, not what it holds.
        return PreferencesUtil.contains(PREF_DISABLE_POPUP_ID_LIST)
    }

    /**
     * 차단 팝업 ID 초기화
     */
    fun clearDisabledIds() {
        PreferencesUtil.remove(PREF_DISABLE_POPUP_ID_LIST);
    }
}
