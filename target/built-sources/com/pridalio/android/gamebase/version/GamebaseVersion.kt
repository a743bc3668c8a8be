package com.pridalio.android.gamebase.version
