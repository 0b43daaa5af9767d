/*
 * Shows statistics for groups of stored timer data in a tabbed ViewPager, over a date range picked
 * with two date buttons. onCreate reads the first start day from preferences into startDate and
 * starts a LoadingTask with a GraphDataLoader; the refresh button starts one with ReloadWork when
 * the range is valid. computeDayGroups turns groups into one entry per day of the range and
 * computeStats into one averaged TimerValues per group, both reading the shared fields startDate,
 * endDate and groups. While dataBusy is set, openSummary refuses to leave and only shows a toast.
 */
package com.zenbevex.intervaltimer.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
  /**
   * While true, openSummary shows a toast instead of leaving, and key presses go straight to the
   * default handling.
   */
  boolean dataBusy = false;
  /**
   * One ItemList per entry of groups, in the same order, each holding one Counters per day of the
   * range.
   */
  ArrayList dayGroups = new ArrayList();
  CalendarDate endDate = new CalendarDate();
  ArrayList groups = new ArrayList();
  private boolean helpVisible = false;
  /**
   * Date the picker opens on, copied from startDate or endDate before the dialog is shown.
   */
  int pickDay;
  int pickMonth;
  int pickYear;
  GraphPagerAdapter pagerAdapter;
  private com.google.android.gms.ads.AdView adView = null;
  private net.dravivan.cloud.sdk.l cloud;
  /**
   * Handed on to SettingSummaryActivity's static of the same name when this screen is left.
   */
  public static int brightness = 0;
  CalendarDate startDate = new CalendarDate();
  /**
   * One TimerValues per entry of groups, in the same order, rebuilt by computeStats.
   */
  ArrayList stats = new ArrayList();
  private PagerTabStrip tabStrip;
  private WebView webView = null;
  ViewPager viewPager;

  /**
   * Needs tabStrip, which onCreate assigns; children that are not TextViews are skipped.
   */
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
    String title = getString(R.string.delete_title);
    String message = getString(R.string.delete_msg_data);
    DialogHelper.showConfirm(title, message, new SaveTask(this), this);
  }

  private void confirmExit()
  {
    String title = getString(R.string.app_exit_title);
    String message = getString(R.string.app_exit_message);
    DialogHelper.showConfirm(title, message, new FinishTask(this), this);
  }

  /**
   * Builds a fresh list rather than editing the old one; for each group it walks every day from
   * startDate to endDate, so January 30 to February 2 gives 4 entries as add() rolls into the next
   * month.
   */
  final void computeDayGroups()
  {
    Calendar localStartCalendar = Calendar.getInstance();
    // The month field goes straight into Calendar, so it must be zero-based, with January as 0.
    localStartCalendar.set(this.startDate.year, this.startDate.month, this.startDate.day);
    Calendar localEndCalendar = Calendar.getInstance();
    // Both calendars keep the time of day from getInstance, and this one is made later, so the
    // last day does not compare as after the end and is included.
    localEndCalendar.set(this.endDate.year, this.endDate.month, this.endDate.day);
    this.dayGroups = new ArrayList();
    int dateSpan = this.endDate.number - this.startDate.number;
    for (int j = 0; j < this.groups.size(); j++)
    {
      ItemList dayGroup = new ItemList();
      // The page index is the difference of the two dates' number values.
      dayGroup.setPageIndex(dateSpan);
      // one entry per day of the chosen range, taken from the stored data when present
      while (localStartCalendar.compareTo(localEndCalendar) <= 0)
      {
        Counters counters = new Counters();
        CalendarDate date = new CalendarDate();
        date.year = localStartCalendar.get(Calendar.YEAR);
        date.month = localStartCalendar.get(Calendar.MONTH);
        date.day = localStartCalendar.get(Calendar.DAY_OF_MONTH);
        date.refresh();
        // A group without items still gets one empty Counters per day, carrying only the date.
        if (((ItemList)this.groups.get(j)).items != null)
        {
          int matchIndex = 0;
          boolean found = false;
          // The loop does not stop at a match, so if several items share a date the last one wins.
          for (int m = 0; m < ((ItemList)this.groups.get(j)).items.size(); m++)
          {
            if (date.number == ((ItemList)this.groups.get(j)).items.get(m).date)
            {
              matchIndex = m;
              found = true;
            }
          }
          if (found)
          {
            // The stored Counters object itself is added, not a copy, so groups and dayGroups
            // share it.
            counters = ((ItemList)this.groups.get(j)).items.get(matchIndex);
            // Any day that has stored data turns the whole group's noData flag off.
            dayGroup.noData = false;
          }
          else
          {
            counters.date = date.number;
          }
        }
        else
        {
          counters.date = date.number;
        }
        dayGroup.items.add(counters);
        localStartCalendar.add(Calendar.DAY_OF_MONTH, 1);
      }
      // The start date is restored so the next group walks the same range again.
      localStartCalendar.set(this.startDate.year, this.startDate.month, this.startDate.day);
      this.dayGroups.add(dayGroup);
    }
  }

  /**
   * Averages each time over all of a group's items, weighted by round count: items of 30 with 2
   * rounds and 60 with 1 give (60 + 60) / 3 = 40, with integer division dropping any remainder.
   */
  final void computeStats()
  {
    this.stats = new ArrayList();
    int groupCount = this.groups.size();
    for (int j = 0; j < groupCount; j++)
    {
      TimerValues values = new TimerValues();
      int itemCount = ((ItemList)this.groups.get(j)).items.size();
      int runTotal = 0;
      int preparationSum = 0;
      int breakSum = 0;
      int exerciseSum = 0;
      for (int i = 0; i < itemCount; i++)
      {
        Counters item = ((ItemList)this.groups.get(j)).items.get(i);
        exerciseSum += item.exerciseAverage * item.roundCount;
        breakSum += item.breakAverage * item.roundCount;
        preparationSum += item.preparationAverage * item.roundCount;
        runTotal += item.roundCount;
      }
      // With no rounds every sum is 0, so the sums are stored as they are and no division by zero
      // happens.
      if (runTotal == 0)
      {
        values.exerciseAverage = exerciseSum;
        values.breakAverage = breakSum;
        values.preparationAverage = preparationSum;
      }
      else
      {
        values.exerciseAverage = (exerciseSum / runTotal);
        values.breakAverage = (breakSum / runTotal);
        values.preparationAverage = (preparationSum / runTotal);
      }
      // Rounds per item, computed in float; a group with no items gives 0 / 0, which is NaN rather
      // than an exception.
      values.ratio = ((float)runTotal / itemCount);
      // keep two decimal places
      values.ratio = ((float)Math.floor(values.ratio * 100.0D) / 100.0F);
      this.stats.add(values);
    }
  }

  /**
   * Looks a resource up by name at runtime; getIdentifier returns 0 when nothing matches.
   */
  private int getResourceId(String name, String type)
  {
    return getResources().getIdentifier(name, type, getPackageName());
  }

  private View findViewOf(int id)
  {
    return findViewById(id);
  }

  private boolean isRangeValid()
  {
    // A single-day range, where both numbers are equal, counts as valid.
    return this.startDate.number <= this.endDate.number;
  }

  final void loadData()
  {
    // The activity is passed as the task's only context, and the progress dialog is attached
    // before execute.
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
    // Locale.JAPAN is ja_JP, so only that exact locale gets the web view ad; the returned views
    // are kept so onPause, onResume and onDestroy can reach them.
    if (Locale.getDefault().equals(Locale.JAPAN))
    {
      this.webView = TimerUiHelper.showNendAd(this.webView, this);
    }
    else
    {
      this.adView = TimerUiHelper.showAdBanner(this.adView, this);
    }
  }

  private void openSummary()
  {
    if (this.dataBusy)
    {
      Toast.makeText(this, "Data being overwritten ..", Toast.LENGTH_SHORT).show();
      return;
    }
    Intent localIntent = new Intent(this, SettingSummaryActivity.class);
    // The static is set before the activity starts so the new screen reads the current value.
    SettingSummaryActivity.brightness = brightness;
    startActivity(localIntent);
    overridePendingTransition(R.anim.no_animation, R.anim.out_down);
    // finish() removes this screen, so going back from the summary does not return here.
    finish();
  }

  private void shareApp()
  {
    Uri localUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
    Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
    startActivity(Intent.createChooser(localIntent, getString(R.string.action_help)));
  }

  final Button findButton(int id)
  {
    return (Button)findViewById(id);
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
    // The old state is passed first and then flipped, so each call alternates between showing and
    // hiding.
    this.helpVisible = !this.helpVisible;
  }

  final TextView findTextView(int id)
  {
    return (TextView)findViewById(id);
  }

  public boolean dispatchKeyEvent(KeyEvent event)
  {
    if (event.getAction() == KeyEvent.ACTION_DOWN)
    {
      if (this.dataBusy)
        return super.dispatchKeyEvent(event);
      // Only the back key on its down action is handled; every other key goes to the default
      // handling.
      switch (event.getKeyCode())
      {
      case KeyEvent.KEYCODE_BACK:
        if (this.helpVisible)
        {
          // hide the help overlay
          findViewById(123).setVisibility(View.GONE);
          this.helpVisible = false;
          return false;
        }
        // Back leaves for the summary screen, or only shows the busy toast while data is being
        // written.
        openSummary();
        return true;
      default:
        break;
      }
    }
    return super.dispatchKeyEvent(event);
  }

  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.help_ok)
    {
      findViewById(123).setVisibility(View.GONE);
      this.helpVisible = false;
    }
    else if (id == R.id.graph_back_btn)
    {
      AnimationUtils.fadeOutAndRestore(view, 100L, 100L, null);
      openSummary();
    }
    else if (id == R.id.graph_refresh_btn)
    {
      AnimationUtils.fadeOutAndRestore(view, 100L, 100L, null);
      // Refresh checks the range first; an end date before the start date only shows an error
      // dialog.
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
      // Any other clicked id is treated as one of the two date buttons.
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
      DatePicker localDatePicker = new DatePicker(this);
      localBuilder.setView(localDatePicker);
      // The calendar view calls exist only from API 11, so older versions keep the spinner picker.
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
      // The listener receives the button id so the Set button can tell which date was picked.
      DateButtonClickListener localDateButtonClickListener = new DateButtonClickListener(this, id);
      localBuilder.setPositiveButton("Set", localDateButtonClickListener);
      localBuilder.setNegativeButton("Cancel", null);
      switch (id)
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

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (!AppDelegate.debug)
    {
      BugSenseHandler.initAndStartSession(getApplication(), "YOUR_BUGSENSE_API_KEY");
    }
    setContentView(R.layout.activity_graph);
    bindIds();
    // The cloud object is built here because onResume and onDestroy use it without a null check.
    this.cloud = new net.dravivan.cloud.sdk.l(this).a();
    this.viewPager = (ViewPager)findViewById(R.id.graph_view_pager);
    this.viewPager.setOnPageChangeListener(this);
    this.tabStrip = (PagerTabStrip)findViewById(R.id.graph_pager_tab_strip);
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
    findButton(R.id.graph_date_btn1).setText(this.startDate.slashDate);
    findButton(R.id.graph_date_btn2).setText(this.endDate.slashDate);
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    // These item ids are the ones onOptionsItemSelected switches on.
    menu.add(Menu.NONE, 4, Menu.NONE, " data delete").setIcon(android.R.drawable.ic_menu_delete);
    menu.add(Menu.NONE, 1, Menu.NONE, "rate this app").setIcon(R.drawable.ic_menu_rate_app);
    menu.add(Menu.NONE, 2, Menu.NONE, "help").setIcon(android.R.drawable.ic_menu_help);
    return true;
  }

  public void onDestroy()
  {
    super.onDestroy();
    this.cloud.c();
    // Either view may be null, since loadAds creates only one of them and none at all in debug.
    TimerUiHelper.releaseWebView(this.webView);
    TimerUiHelper.releaseAdView(this.adView);
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean bool = true;
    switch (item.getItemId())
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
      // Returning false lets the framework handle items this screen does not know.
      bool = false;
      break;
    }
    return bool;
  }

  public void onPageScrollStateChanged(int state)
  {
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  public void onPageSelected(int position)
  {
    TextView pageText = findTextView(R.id.graph_current_page);
    // Positions are zero-based, so the first page shows 1.
    pageText.setText(String.valueOf(position + 1));
  }

  public void onPause()
  {
    super.onPause();
    // adView is set only when loadAds chose the banner.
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
    // In debug builds neither analytics nor ads start.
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
