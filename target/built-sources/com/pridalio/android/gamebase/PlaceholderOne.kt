package com.pridalio.android.gamebase
