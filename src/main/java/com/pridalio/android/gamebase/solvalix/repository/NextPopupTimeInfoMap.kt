package com.pridalio.android.gamebase.solvalix.repository

import com.pridalio.android.gamebase.base.ValueObject

/** Stored next-show times: type name -> (image notice id -> time in ms). */
class NextPopupTimeInfoMap(val nextTimeIdMap: Map<String, Map<Long, Long>>) : ValueObject()
