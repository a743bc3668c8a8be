package com.pridalio.android.gamebase.launchingmanager
