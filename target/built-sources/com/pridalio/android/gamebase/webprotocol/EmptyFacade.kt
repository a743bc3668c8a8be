package com.pridalio.android.gamebase.webprotocol
