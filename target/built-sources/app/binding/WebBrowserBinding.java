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
 * Binding for the web browser layout, with a back and a close button. bind either fills every
 * field or throws.
 */
public final class WebBrowserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RelativeLayout backButton;

  @NonNull
  public final ImageView backButtonImage;

  @NonNull
  public final RelativeLayout closeButton;

  @NonNull
  public final ImageView closeButtonImage;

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

  private WebBrowserBinding(@NonNull LinearLayout root, @NonNull RelativeLayout backButton,
      @NonNull ImageView backButtonImage, @NonNull RelativeLayout closeButton,
      @NonNull ImageView closeButtonImage, @NonNull LinearLayout rootLayout,
      @NonNull RelativeLayout navigationBar, @NonNull FrameLayout navigationBarParent,
      @NonNull TextView titleView, @NonNull WebView webview, @NonNull FrameLayout webviewParent) {
    this.root = root;
    this.backButton = backButton;
    this.backButtonImage = backButtonImage;
    this.closeButton = closeButton;
    this.closeButtonImage = closeButtonImage;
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
  public static WebBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the inflated root instead of parent, so bind gets the
    // LinearLayout it casts. parent still shapes the layout params.
    View root = inflater.inflate(R.layout.activity_web_browser, parent, false);
    // A null parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebBrowserBinding bind(@NonNull View rootView) {
    // On a missing child the block is left with id holding that child's id.
    int id;
    // The back button is checked first, then the close button, then the rest. When several views
    // are missing, only the earliest one in this order is reported.
    missingId: {
      id = R.id.back_button;
      RelativeLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.back_button_image;
      ImageView backButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (backButtonImage == null) {
        break missingId;
      }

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

      // rootLayout is rootView itself, not a child lookup. A root of another type throws
      // ClassCastException, not the missing-view exception.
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

      return new WebBrowserBinding((LinearLayout) rootView, backButton, backButtonImage,
          closeButton, closeButtonImage, rootLayout, navigationBar, navigationBarParent, titleView,
          webview, webviewParent);
    }
    // The full name has the form package:id/entry, which identifies the absent view in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
