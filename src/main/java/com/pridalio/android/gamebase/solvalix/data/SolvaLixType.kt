package com.pridalio.android.gamebase.solvalix.data

/** How image notices are shown; its name keys the stored next-show times. */
enum class SolvaLixType { POPUP }
