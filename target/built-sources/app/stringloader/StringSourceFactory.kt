package app.stringloader

import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.LocalizedStringsLoader

class StringSourceFactory {
    companion object {
        fun createSource(gamebaseStringSourceType: GamebaseStringSourceType): LocalizedStringsLoader {
            // The when must cover every source type, so adding an enum constant breaks compilation
            // until it is mapped here.
            return when (gamebaseStringSourceType) {
                GamebaseStringSourceType.FILE -> RawResourceStringLoader()
                GamebaseStringSourceType.ASSET -> AssetStringLoader()
                GamebaseStringSourceType.NETWORK -> NetworkStringLoader()
                // RAW returns the shared PassthroughStringLoader object, not a new instance.
                GamebaseStringSourceType.RAW -> PassthroughStringLoader
            }
        }

        /**
         * Only the pair's type is used. Its string is ignored.
         */
        fun createSourceFromPair(gamebaseStringSourcePair: Pair<GamebaseStringSourceType, String>): LocalizedStringsLoader {
            return when (gamebaseStringSourcePair.first) {
                GamebaseStringSourceType.FILE -> RawResourceStringLoader()
                GamebaseStringSourceType.ASSET -> AssetStringLoader()
                GamebaseStringSourceType.NETWORK -> NetworkStringLoader()
                GamebaseStringSourceType.RAW -> PassthroughStringLoader
            }
        }
    }
}
