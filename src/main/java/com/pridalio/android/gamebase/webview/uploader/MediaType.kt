/*
 * Names three kinds of media as plain constants that carry no data.
 */
package com.pridalio.android.gamebase.webview.uploader

enum class MediaType { IMAGE, VIDEO, AUDIO }
