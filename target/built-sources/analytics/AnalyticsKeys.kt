package analytics

/**
 * Payload key under which analytics requests put the game user data map.
 */
const val TAA_META_DATA_KEY = "userMetaData"
