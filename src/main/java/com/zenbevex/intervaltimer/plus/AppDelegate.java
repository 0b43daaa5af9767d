/*
 * Sets process-wide statics when the application starts: chromeInstalled turns true once a listed
 * package name matches com.android.chrome, and density takes the default display's scale factor.
 * debug switches log() on; while it is false log writes nothing to Logcat.
 */
package com.zenbevex.intervaltimer.plus;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.List;

public class AppDelegate extends Application
{
  public static boolean chromeInstalled = false;
  public static boolean debug = false;
  /**
   * Stays 1.0 until onCreate reads the display, for example 2.0 on an xhdpi screen.
   */
  public static float density = 1.0F;

  public static void log(String message)
  {
    if (debug)
      Log.d("myTag", message);
  }

  public void onCreate()
  {
    super.onCreate();
    PackageManager localPackageManager = getPackageManager();
    // The flag also lists apps that are uninstalled but still have data kept, so such an entry
    // can set chromeInstalled too.
    List localList = localPackageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
    int i = localList.size();
    for (int j = 0; j < i; j++)
    {
      String str = ((ApplicationInfo)localList.get(j)).packageName;
      // matches() needs the whole name to fit the pattern, with each dot matching any single
      // character; the null check skips entries that have no name.
      if ((str != null) && (str.matches("com.android.chrome")))
      {
        chromeInstalled = true;
        break;
      }
    }
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    WindowManager localWindowManager = (WindowManager)getApplicationContext().getSystemService("window");
    localWindowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
    density = localDisplayMetrics.density;
    try
    {
      String str2 = getPackageName();
      localPackageManager.getApplicationInfo(str2, 0);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
  }
}
