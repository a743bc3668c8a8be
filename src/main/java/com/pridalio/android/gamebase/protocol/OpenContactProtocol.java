package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.webprotocol.WebProtocol;

/**
 * gamebase://opencontact opens the customer service page.
 */
public class OpenContactProtocol implements WebProtocol {

    public static final String SCHEME = "gamebase";
    public static final String ACTION_NAME = "opencontact";

    /**
     * The creator ignores the parcel because writeToParcel writes nothing, so every unparceled
     * copy is the same.
     */
    public static Parcelable.Creator<OpenContactProtocol> CREATOR =
            new Parcelable.Creator<OpenContactProtocol>() {
                @Override
                public OpenContactProtocol createFromParcel(Parcel in) {
                    return new OpenContactProtocol();
                }

                @Override
                public OpenContactProtocol[] newArray(int size) {
                    return new OpenContactProtocol[size];
                }
            };

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        // The close callback only logs the exception, and true is returned straight away, whatever
        // openContact reports later.
        Gamebase.Contact.openContact(activity, exception ->
                Logger.d("OpenContactProtocol", "contact closed : " + exception));
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
