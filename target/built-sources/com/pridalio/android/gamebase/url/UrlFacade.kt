package com.pridalio.android.gamebase.url
