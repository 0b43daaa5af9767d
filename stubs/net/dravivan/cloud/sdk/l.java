// Stand-in for the dravivan cloud ad SDK's entry class `l`: shows no ads and uses no network; its only
// visible output is a short Toast whose text comes from ResourceMessages through MessageSource.
package net.dravivan.cloud.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import net.dravivan.cloud.sdk.messages.MessageSource;
import net.dravivan.cloud.sdk.messages.ResourceMessages;

public class l {

  /** Manifest meta-data key the SDK needs; ResourceMessages' missing-key text names it. */
  private static final String MEDIA_KEY = "appc_media_key";

  /** The ad panel the screens resume (b.a()) and open from their exit/more-apps menu item (b.b()). */
  public final Panel b;

  private final Context context;
  private final MessageSource messages = new ResourceMessages();
  private boolean mediaKeySet;
  private Toast toast;

  public l(Context context) {
    this.context = context;
    this.b = new Panel();
  }

  /** Starts the SDK: looks up the media key in the manifest and returns this instance. */
  public l a() {
    String key = null;
    try {
      ApplicationInfo info = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      Bundle metaData = info.metaData;
      if (metaData != null) {
        Object value = metaData.get(MEDIA_KEY);
        key = value == null ? null : String.valueOf(value);
      }
    } catch (PackageManager.NameNotFoundException e) {
      key = null;
    }
    mediaKeySet = key != null && key.length() > 0;
    return this;
  }

  /** Ends the SDK (called from onDestroy): hides any Toast still showing. */
  public void c() {
    if (toast != null) {
      toast.cancel();
      toast = null;
    }
  }

  private void show(String text) {
    c();
    toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
    toast.show();
  }

  /** The ad panel; the stand-in loads and shows no ads. */
  public final class Panel {

    Panel() {
    }

    /** Resume (called from onResume): nothing to reload. */
    public void a() {
    }

    /**
     * Would open the ad list; the stand-in only shows the SDK's text: the missing-key message when the manifest
     * has no appc_media_key, otherwise the processing message. No ads follow.
     */
    public void b() {
      show(mediaKeySet ? messages.getProcessingMessage() : messages.getMediaKeyMissingMessage());
    }
  }
}
