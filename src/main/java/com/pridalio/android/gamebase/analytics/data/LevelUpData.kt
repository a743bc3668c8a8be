package com.pridalio.android.gamebase.analytics.data

/** A level-up: the new user level and when it was reached (epoch milliseconds). */
class LevelUpData(val userLevel: Int, val levelUpTime: Long)
