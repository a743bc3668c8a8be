package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pridalio.android.gamebase.R;

/**
 * Binding for the member web login layout. bind either fills every field or throws, so no field is
 * ever null.
 */
public final class MemberWebviewLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RelativeLayout closeButton;

  @NonNull
  public final ImageView closeButtonImage;

  @NonNull
  public final RelativeLayout dummyBackButtonSpace;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RelativeLayout navigationBar;

  @NonNull
  public final FrameLayout navigationBarParent;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final WebView webview;

  @NonNull
  public final FrameLayout webviewParent;

  private MemberWebviewLoginBinding(@NonNull LinearLayout root,
      @NonNull RelativeLayout closeButton, @NonNull ImageView closeButtonImage,
      @NonNull RelativeLayout dummyBackButtonSpace, @NonNull LinearLayout rootLayout,
      @NonNull RelativeLayout navigationBar, @NonNull FrameLayout navigationBarParent,
      @NonNull TextView titleView, @NonNull WebView webview, @NonNull FrameLayout webviewParent) {
    this.root = root;
    this.closeButton = closeButton;
    this.closeButtonImage = closeButtonImage;
    this.dummyBackButtonSpace = dummyBackButtonSpace;
    this.rootLayout = rootLayout;
    this.navigationBar = navigationBar;
    this.navigationBarParent = navigationBarParent;
    this.titleView = titleView;
    this.webview = webview;
    this.webviewParent = webviewParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MemberWebviewLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemberWebviewLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the inflated root instead of parent, and parent only supplies
    // layout params. bind expects that root.
    View root = inflater.inflate(R.layout.activity_member_webview_login, parent, false);
    // With attachToParent true a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberWebviewLoginBinding bind(@NonNull View rootView) {
    // On a missing child the block is left with id holding that child's id.
    int id;
    // Views are checked in this order. When several are missing, only the first one here is named
    // in the exception.
    missingId: {
      id = R.id.close_button;
      RelativeLayout closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.close_button_image;
      ImageView closeButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonImage == null) {
        break missingId;
      }

      id = R.id.dummy_back_button_space;
      RelativeLayout dummyBackButtonSpace = ViewBindings.findChildViewById(rootView, id);
      if (dummyBackButtonSpace == null) {
        break missingId;
      }

      // The root needs no lookup and is stored twice, as root and rootLayout. A root that is not a
      // LinearLayout throws ClassCastException.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.navigation_bar;
      RelativeLayout navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.navigation_bar_parent;
      FrameLayout navigationBarParent = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarParent == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      id = R.id.webview_parent;
      FrameLayout webviewParent = ViewBindings.findChildViewById(rootView, id);
      if (webviewParent == null) {
        break missingId;
      }

      return new MemberWebviewLoginBinding((LinearLayout) rootView, closeButton, closeButtonImage,
          dummyBackButtonSpace, rootLayout, navigationBar, navigationBarParent, titleView, webview,
          webviewParent);
    }
    // getResourceName gives the full name in the form package:id/entry, so the message says which
    // layout entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
