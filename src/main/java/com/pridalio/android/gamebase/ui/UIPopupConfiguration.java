package com.pridalio.android.gamebase.ui;

import com.pridalio.android.gamebase.base.ValueObject;

/** Which of the SDK's own popups the game lets it show. */
public class UIPopupConfiguration extends ValueObject {
    /** The master switch: no SDK popup shows without it. */
    public boolean enablePopup = false;
    public boolean enableLaunchingStatusPopup = true;
    public boolean enableBanPopup = true;
}
