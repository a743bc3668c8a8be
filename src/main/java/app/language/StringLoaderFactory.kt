/*
 * Chooses the string loader for a source type; both methods share one mapping, and
 * createLoaderFromPair reads only the pair's type, ignoring its string.
 */
package app.language

import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.LocalizedStringsLoader

/**
 * 로딩 방식 Factory
 */
class StringLoaderFactory {

    companion object {

        /**
         * FILE, ASSET and NETWORK each get a new loader on every call. RAW always returns the
         * shared PassthroughStringLoader.
         */
        fun createLoader(gamebaseStringSourceType: GamebaseStringSourceType): LocalizedStringsLoader = when(gamebaseStringSourceType) {
            // FILE is read from raw resources, so its target loses the extension and is looked up
            // under raw.
            GamebaseStringSourceType.FILE -> RawStringLoader()
            GamebaseStringSourceType.ASSET -> AssetStringLoader()
            GamebaseStringSourceType.NETWORK -> NetworkStringLoader()
            // With no else branch, a new source type won't compile until both methods map it.
            GamebaseStringSourceType.RAW -> PassthroughStringLoader
        }

        fun createLoaderFromPair(gamebaseStringSourcePair: Pair<GamebaseStringSourceType, String>): LocalizedStringsLoader = when(gamebaseStringSourcePair.first) {
            GamebaseStringSourceType.FILE -> RawStringLoader()
            GamebaseStringSourceType.ASSET -> AssetStringLoader()
            GamebaseStringSourceType.NETWORK -> NetworkStringLoader()
            GamebaseStringSourceType.RAW -> PassthroughStringLoader
        }

    }


}
