package com.zenbevex.intervaltimer.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class GraphActivity extends Activity
  implements View.OnClickListener, ViewPager.OnPageChangeListener
{
  boolean dataBusy = false;
  ArrayList dayGroups = new ArrayList();
  CalendarDate endDate = new CalendarDate();
  ArrayList groups = new ArrayList();
  private boolean helpVisible = false;
  int pickDay;
  int pickMonth;
  int pickYear;
  GraphPagerAdapter pagerAdapter;
  private com.google.android.gms.ads.AdView adView = null;
  private net.dravivan.cloud.sdk.l cloud;
  public static int selectedIndex = 0;
  CalendarDate startDate = new CalendarDate();
  ArrayList stats = new ArrayList();
  private PagerTabStrip tabStrip;
  private WebView webView = null;
  ViewPager viewPager;

  final void applyTypeface()
  {
    Typeface localTypeface = FontLoader.loadFont(this, getResourceId("sourse_light", "raw"));
    for (int i = 0; i < this.tabStrip.getChildCount(); i++)
    {
      View localView = this.tabStrip.getChildAt(i);
      if (localView instanceof TextView)
        ((TextView)localView).setTypeface(localTypeface);
    }
  }

  private void bindIds()
  {
    int[] arrayOfInt = new int[5];
    arrayOfInt[0] = R.id.graph_title;
    arrayOfInt[1] = R.id.graph_current_page;
    arrayOfInt[2] = R.id.graph_total_count;
    arrayOfInt[3] = R.id.graph_date_btn1;
    arrayOfInt[4] = R.id.graph_date_btn2;
    TimerUiHelper.applyTypefaceToIds(this, arrayOfInt);
  }

  private void confirmDataDelete()
  {
    String str1 = getString(R.string.delete_title);
    String str2 = getString(R.string.delete_msg_data);
    SaveTask localSaveTask = new SaveTask(this);
    DialogHelper.showConfirm(str1, str2, localSaveTask, this);
  }

  private void confirmExit()
  {
    String str1 = getString(R.string.app_exit_title);
    String str2 = getString(R.string.app_exit_message);
    FinishTask localFinishTask = new FinishTask(this);
    DialogHelper.showConfirm(str1, str2, localFinishTask, this);
  }

  final void computeDayGroups()
  {
    Calendar localStartCalendar = Calendar.getInstance();
    localStartCalendar.set(this.startDate.year, this.startDate.month, this.startDate.day);
    Calendar localEndCalendar = Calendar.getInstance();
    localEndCalendar.set(this.endDate.year, this.endDate.month, this.endDate.day);
    this.dayGroups = new ArrayList();
    // The page index is the length of the range as a difference of date numbers, and every group
    // gets the same value.
    int i = this.endDate.number - this.startDate.number;
    for (int j = 0; j < this.groups.size(); j++)
    {
      ItemList localItemList = new ItemList();
      localItemList.setPageIndex(i);
      // one entry per day of the chosen range, taken from the stored data when present
      while (localStartCalendar.compareTo(localEndCalendar) <= 0)
      {
        Counters localCounters = new Counters();
        CalendarDate localCalendarDate = new CalendarDate();
        localCalendarDate.year = localStartCalendar.get(1);
        localCalendarDate.month = localStartCalendar.get(2);
        localCalendarDate.day = localStartCalendar.get(5);
        localCalendarDate.refresh();
        if (((ItemList)this.groups.get(j)).items != null)
        {
          int k = 0;
          boolean bool = false;
          // When several items share the day number, the last match wins.
          for (int m = 0; m < ((ItemList)this.groups.get(j)).items.size(); m++)
          {
            if (localCalendarDate.number == ((Counters)((ItemList)this.groups.get(j)).items.get(m)).tickCount)
            {
              k = m;
              bool = true;
            }
          }
          if (bool)
          {
            localCounters = (Counters)((ItemList)this.groups.get(j)).items.get(k);
            // Any day that has stored data turns the whole group's enabled flag off.
            localItemList.enabled = false;
          }
          else
          {
            localCounters.tickCount = localCalendarDate.number;
          }
        }
        else
        {
          localCounters.tickCount = localCalendarDate.number;
        }
        localItemList.items.add(localCounters);
        localStartCalendar.add(5, 1);
      }
      // Resets the start calendar so the next group walks the same days again.
      localStartCalendar.set(this.startDate.year, this.startDate.month, this.startDate.day);
      this.dayGroups.add(localItemList);
    }
  }

  /**
   * Builds one TimerValues per group: each field is an average weighted by count, and ratio is
   * total count per item.
   */
  final void computeStats()
  {
    this.stats = new ArrayList();
    int i = this.groups.size();
    for (int j = 0; j < i; j++)
    {
      TimerValues localTimerValues = new TimerValues();
      int i2 = ((ItemList)this.groups.get(j)).items.size();
      int k = 0;
      int m = 0;
      int n = 0;
      int i1 = 0;
      for (int i3 = 0; i3 < i2; i3++)
      {
        int i4 = ((Counters)((ItemList)this.groups.get(j)).items.get(i3)).startCount;
        int i5 = ((Counters)((ItemList)this.groups.get(j)).items.get(i3)).roundCount;
        int i6 = i4 * i5;
        i1 += i6;
        int i7 = ((Counters)((ItemList)this.groups.get(j)).items.get(i3)).endCount;
        int i8 = ((Counters)((ItemList)this.groups.get(j)).items.get(i3)).roundCount;
        int i9 = i7 * i8;
        n += i9;
        int i10 = ((Counters)((ItemList)this.groups.get(j)).items.get(i3)).breakCount;
        int i11 = ((Counters)((ItemList)this.groups.get(j)).items.get(i3)).roundCount;
        int i12 = i10 * i11;
        m += i12;
        int i13 = ((Counters)((ItemList)this.groups.get(j)).items.get(i3)).roundCount;
        k += i13;
      }
      // With a total count of 0 the weighted sums are kept as they are instead of divided, so
      // there is no division by zero.
      if (k == 0)
      {
        localTimerValues.first = (i1 / 1);
        localTimerValues.second = (n / 1);
        localTimerValues.third = (m / 1);
      }
      else
      {
        // Integer division: sums of 250 over a count of 4 give 62.
        localTimerValues.first = (i1 / k);
        localTimerValues.second = (n / k);
        localTimerValues.third = (m / k);
      }
      // An empty item list gives 0/0 here, which is NaN, and flooring keeps it NaN.
      localTimerValues.ratio = ((float)k / i2);
      // keep two decimal places
      localTimerValues.ratio = ((float)Math.floor(localTimerValues.ratio * 100.0D) / 100.0F);
      this.stats.add(localTimerValues);
    }
  }

  private int getResourceId(String paramString1, String paramString2)
  {
    Resources localResources = getResources();
    String str = getPackageName();
    return localResources.getIdentifier(paramString1, paramString2, str);
  }

  private View findViewOf(int paramInt)
  {
    return findViewById(paramInt);
  }

  /**
   * Both ends of the range may be the same day.
   */
  private boolean isRangeValid()
  {
    return this.startDate.number <= this.endDate.number;
  }

  /**
   * Runs on a background task with a progress dialog; the activity is its context.
   */
  final void loadData()
  {
    ReloadWork localReloadWork = new ReloadWork(this);
    LoadingTask localLoadingTask = new LoadingTask(localReloadWork);
    ProgressDialog localProgressDialog = new ProgressDialog(this);
    localLoadingTask.progressDialog = localProgressDialog;
    Context[] arrayOfContext = new Context[1];
    arrayOfContext[0] = this;
    localLoadingTask.execute(arrayOfContext);
  }

  private void loadAds()
  {
    Locale localDefaultLocale = Locale.getDefault();
    Locale localJapanLocale = Locale.JAPAN;
    if (localDefaultLocale.equals(localJapanLocale))
    {
      WebView localWebView = this.webView;
      this.webView = TimerUiHelper.showNendAd(localWebView, this);
    }
    else
    {
      com.google.android.gms.ads.AdView localAdView = this.adView;
      this.adView = TimerUiHelper.showAdBanner(localAdView, this);
    }
  }

  private void openSummary()
  {
    // While data is being overwritten, leaving is refused with a toast so the write is not cut
    // short.
    if (this.dataBusy)
    {
      Toast.makeText(this, "Data being overwritten ..", 0).show();
      return;
    }
    Intent localIntent = new Intent(this, SettingSummaryActivity.class);
    int i = selectedIndex;
    SettingSummaryActivity.timerIndex = i;
    startActivity(localIntent);
    overridePendingTransition(R.anim.no_animation, R.anim.out_down);
    // This activity is finished after the summary opens, so going back does not return here.
    finish();
  }

  private void shareApp()
  {
    Uri localUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
    Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
    startActivity(Intent.createChooser(localIntent, getString(R.string.action_help)));
  }

  final Button findButton(int paramInt)
  {
    return (Button)findViewById(paramInt);
  }

  private void showExitOrAd()
  {
    if (Locale.getDefault().equals(Locale.JAPAN))
      this.cloud.b.b();
    else
      confirmExit();
  }

  private void showHelp()
  {
    TimerUiHelper.showHelpView(this, R.string.help_graph_text, this.helpVisible);
    // Called with the state from before the toggle; the flag then flips.
    this.helpVisible = !this.helpVisible;
  }

  final TextView findTextView(int paramInt)
  {
    return (TextView)findViewById(paramInt);
  }

  /**
   * Only key-down events are looked at, and none while data is busy.
   */
  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
    if (paramKeyEvent.getAction() == 0)
    {
      if (this.dataBusy)
        return super.dispatchKeyEvent(paramKeyEvent);
      switch (paramKeyEvent.getKeyCode())
      {
      // Back first closes the help overlay if it is showing; otherwise it opens the summary and
      // closes this screen.
      case 4:
        if (this.helpVisible)
        {
          // hide the help overlay
          findViewById(123).setVisibility(8);
          this.helpVisible = false;
          // Returning false lets the event count as unhandled even though the overlay was closed.
          return false;
        }
        openSummary();
        return true;
      default:
        break;
      }
    }
    return super.dispatchKeyEvent(paramKeyEvent);
  }

  public void onClick(View paramView)
  {
    int i = paramView.getId();
    if (paramView.getId() == R.id.help_ok)
    {
      findViewById(123).setVisibility(8);
      this.helpVisible = false;
    }
    else if (i == R.id.graph_back_btn)
    {
      AnimationUtils.fadeOutAndRestore(paramView, 100L, 100L, null);
      openSummary();
    }
    else if (i == R.id.graph_refresh_btn)
    {
      AnimationUtils.fadeOutAndRestore(paramView, 100L, 100L, null);
      if (isRangeValid())
      {
        loadData();
      }
      else
      {
        AlertDialog.Builder localErrorBuilder = new AlertDialog.Builder(this);
        localErrorBuilder.setTitle("Error");
        localErrorBuilder.setMessage("you wrong!");
        localErrorBuilder.show();
      }
    }
    else
    {
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
      DatePicker localDatePicker = new DatePicker(this);
      localBuilder.setView(localDatePicker);
      // The calendar-style picker calls need API level 11 or above.
      if (Build.VERSION.SDK_INT > 10)
      {
        int j = Build.VERSION.SDK_INT;
        if (j >= 11)
        {
          localDatePicker.setSpinnersShown(false);
          localDatePicker.setCalendarViewShown(true);
          localDatePicker.getCalendarView().setShowWeekNumber(false);
        }
      }
      DateButtonClickListener localDateButtonClickListener = new DateButtonClickListener(this, i);
      localBuilder.setPositiveButton("Set", localDateButtonClickListener);
      localBuilder.setNegativeButton("Cancel", null);
      // Starts the picker on the date the clicked button currently shows.
      switch (i)
      {
      case R.id.graph_date_btn1:
        this.pickYear = this.startDate.year;
        this.pickMonth = this.startDate.month;
        this.pickDay = this.startDate.day;
        break;
      case R.id.graph_date_btn2:
        this.pickYear = this.endDate.year;
        this.pickMonth = this.endDate.month;
        this.pickDay = this.endDate.day;
        break;
      default:
        break;
      }
      localDatePicker.init(this.pickYear, this.pickMonth, this.pickDay, new DateChangeListener(this));
      localBuilder.create().show();
    }
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Crash reporting and analytics run only in non-debug builds.
    if (!AppDelegate.debug)
    {
      Application localApplication = getApplication();
      BugSenseHandler.initAndStartSession(localApplication, "YOUR_BUGSENSE_API_KEY");
    }
    setContentView(R.layout.activity_graph);
    bindIds();
    this.cloud = new net.dravivan.cloud.sdk.l(this).a();
    ViewPager localViewPager = (ViewPager)findViewById(R.id.graph_view_pager);
    this.viewPager = localViewPager;
    this.viewPager.setOnPageChangeListener(this);
    PagerTabStrip localPagerTabStrip = (PagerTabStrip)findViewById(R.id.graph_pager_tab_strip);
    this.tabStrip = localPagerTabStrip;
    // startDate is read from preferences before loading starts, so the loader uses it.
    String str = AppPrefs.getFirstStartDay(this);
    CalendarDate localCalendarDate = new CalendarDate(str);
    this.startDate = localCalendarDate;
    LoadingTask localLoadingTask = new LoadingTask(new GraphDataLoader(this));
    ProgressDialog localProgressDialog = new ProgressDialog(this);
    localLoadingTask.progressDialog = localProgressDialog;
    Context[] arrayOfContext = new Context[1];
    arrayOfContext[0] = this;
    localLoadingTask.execute(arrayOfContext);
    findViewOf(R.id.graph_back_btn).setOnClickListener(this);
    findViewOf(R.id.graph_date_btn1).setOnClickListener(this);
    findViewOf(R.id.graph_date_btn2).setOnClickListener(this);
    findViewOf(R.id.graph_refresh_btn).setOnClickListener(this);
    // The end button shows the default CalendarDate, since endDate is not set here.
    findButton(R.id.graph_date_btn1).setText(this.startDate.slashDate);
    findButton(R.id.graph_date_btn2).setText(this.endDate.slashDate);
  }

  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    // Item id 4 is delete; id 3 is handled in onOptionsItemSelected but not added here.
    MenuItem localMenuItem1 = paramMenu.add(0, 4, 0, " data delete");
    int i = android.R.drawable.ic_menu_delete;
    localMenuItem1.setIcon(i);
    MenuItem localMenuItem2 = paramMenu.add(0, 1, 0, "rate this app");
    int j = R.drawable.ic_menu_rate_app;
    localMenuItem2.setIcon(j);
    MenuItem localMenuItem3 = paramMenu.add(0, 2, 0, "help");
    int k = android.R.drawable.ic_menu_help;
    localMenuItem3.setIcon(k);
    return true;
  }

  public void onDestroy()
  {
    super.onDestroy();
    net.dravivan.cloud.sdk.l localCloud = this.cloud;
    localCloud.c();
    WebView localWebView = this.webView;
    TimerUiHelper.releaseWebView(localWebView);
    com.google.android.gms.ads.AdView localAdView = this.adView;
    TimerUiHelper.releaseAdView(localAdView);
  }

  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    boolean bool = true;
    switch (paramMenuItem.getItemId())
    {
    case 1:
      shareApp();
      break;
    case 2:
      showHelp();
      break;
    case 3:
      showExitOrAd();
      break;
    case 4:
      confirmDataDelete();
      break;
    default:
      bool = false;
      break;
    }
    return bool;
  }

  public void onPageScrollStateChanged(int paramInt)
  {
  }

  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  public void onPageSelected(int paramInt)
  {
    TextView localTextView = findTextView(R.id.graph_current_page);
    // Pages are counted from 1 for display.
    String str = String.valueOf(paramInt + 1);
    localTextView.setText(str);
  }

  public void onPause()
  {
    super.onPause();
    if (this.adView != null)
      this.adView.b();
  }

  public void onResume()
  {
    super.onResume();
    net.dravivan.cloud.sdk.l localCloud = this.cloud;
    localCloud.b.a();
    if (this.adView != null)
      this.adView.c();
  }

  public void onStart()
  {
    super.onStart();
    if (!AppDelegate.debug)
    {
      EasyTracker.getInstance(this).activityStart(this);
      loadAds();
    }
  }

  public void onStop()
  {
    super.onStop();
    if (!AppDelegate.debug)
      EasyTracker.getInstance(this).activityStop(this);
  }
}
