/*
 * Stand-in for androidx.viewbinding (Android's view-binding runtime, served only from Google's
 * repository): the one interface the generated binding classes in app/binding implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
