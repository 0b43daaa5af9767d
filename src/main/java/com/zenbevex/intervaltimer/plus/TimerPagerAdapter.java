/*
 * Drives a ViewPager of timer pages, one per TimerSettings entry, and keeps each page's digits,
 * labels, buttons and background layers in step with the shared timer service's phase.
 * instantiateItem inflates a page, stores it in pageLayouts by position and fills it through the
 * update helpers, which look their views up in that array. Clicks on the start and reset buttons
 * and on the timer label reach onClick. From there they go to toggleTimer, to resetPage, or to a
 * digit-style switch that rebuilds the pages. The phase value 0 to 6 indexes stateLabels and
 * selects which of the exercise, break or preparation times, backgrounds and underlines is shown.
 * currentPage picks the page that most helpers act on.
 */
package com.zenbevex.intervaltimer.plus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TimerPagerAdapter extends PagerAdapter implements View.OnClickListener {

	/**
	 * Must be an Activity, because setKeepScreenOn casts it to reach the window; it is also used
	 * to inflate pages and to look up resources and the font.
	 */
	Context context;
	/**
	 * Raw list whose elements are cast to TimerSettings wherever they are read; its size gives
	 * getCount and the length of pageLayouts.
	 */
	ArrayList pageList;
	/**
	 * Static, so every adapter instance shares it and each constructor call replaces it; all phase
	 * reads and timer controls go through it.
	 */
	private static IntervalTimerService timerService=null;  
	/**
	 * Inflated page roots indexed by pager position and filled in instantiateItem; a slot stays
	 * null until its page has been created, so helpers that index it need that page to exist.
	 */
	RelativeLayout[] pageLayouts;
	
	/**
	 * Indexed directly by timerService.phase, so the phase must stay within 0 to 6; toggleTimer
	 * switches running phases 1, 2 and 5 with paused phases 3, 4 and 6.
	 */
	public static final String[] stateLabels = {"Push START", "ExerciseTime..", "BreakTime..", "Pause", "Pause", "PreparationTime..", "Pause"};
	/**
	 * Row is chosen by MainActivity.digitStyle (0 or 1), column by digit value 0 to 9.
	 */
	private static final int[][] numberImageIds = new int[][] {
		{R.drawable.num_0, R.drawable.num_1, R.drawable.num_2, R.drawable.num_3, R.drawable.num_4, R.drawable.num_5, R.drawable.num_6, R.drawable.num_7, R.drawable.num_8, R.drawable.num_9},
		{R.drawable.num_0_reg, R.drawable.num_1_reg, R.drawable.num_2_reg, R.drawable.num_3_reg, R.drawable.num_4_reg, R.drawable.num_5_reg, R.drawable.num_6_reg, R.drawable.num_7_reg, R.drawable.num_8_reg, R.drawable.num_9_reg},
	};
	/**
	 * Indexed by MainActivity.digitStyle, so it must stay in step with the rows of
	 * numberImageIds.
	 */
	private static final int[] colonImageIds = new int[] {
			R.drawable.colon, R.drawable.colon_reg
	};
	
	/**
	 * Looks a resource up by name in the app's own package; the platform returns 0 when no
	 * resource has that name and type.
	 */
	private int getResourceId(String identifier, String resourceType) {	
		return context.getResources().getIdentifier(identifier, resourceType, context.getPackageName());
	}
	
	private View findView(View parentView, int id) {
		return parentView.findViewById(id);
	}
	
	/**
	 * Shows a time in seconds as MM:SS using four digit images from the current digitStyle row,
	 * then refreshes the colon. A single-digit part gets a leading zero image, and a two-digit
	 * part is split through its decimal string. For 754 seconds, 754/60 = 12 gives images 1 and 2
	 * and 754%60 = 34 gives 3 and 4, so 12:34. For 125 seconds the branches give 0,2 and 0,5, so
	 * 02:05.
	 */
	private void setTimeDigits(int time, int position) {

		ImageView mainTimer_min_big = findImageView(pageLayouts[position], R.id.main_timer_min_big);
		ImageView mainTimer_min_small =findImageView(pageLayouts[position], R.id.main_timer_min_small);
		ImageView mainTimer_sec_big = findImageView(pageLayouts[position], R.id.main_timer_sec_big);
		ImageView mainTimer_sec_small = findImageView(pageLayouts[position], R.id.main_timer_sec_small);
		
		String s;
		
		if(time/60<10) {
			mainTimer_min_big.setImageResource(numberImageIds[MainActivity.digitStyle][0]);
			mainTimer_min_small.setImageResource(numberImageIds[MainActivity.digitStyle][time/60]);
		}
		else {
			// Only the first two characters are read, so the minute part is expected to have at
			// most two digits.
			s = String.valueOf(time/60);
			
			mainTimer_min_big.setImageResource(numberImageIds[MainActivity.digitStyle][Integer.valueOf(s.substring(0, 1))]);
			mainTimer_min_small.setImageResource(numberImageIds[MainActivity.digitStyle][Integer.valueOf(s.substring(1, 2))]);
		}
		
		if(time%60<10) {
			mainTimer_sec_big.setImageResource(numberImageIds[MainActivity.digitStyle][0]);
			mainTimer_sec_small.setImageResource(numberImageIds[MainActivity.digitStyle][time%60]);
		}
		else {
			s = String.valueOf(time%60);
			
			mainTimer_sec_big.setImageResource(numberImageIds[MainActivity.digitStyle][Integer.valueOf(s.substring(0, 1))]);
			mainTimer_sec_small.setImageResource(numberImageIds[MainActivity.digitStyle][Integer.valueOf(s.substring(1, 2))]);
		}
		updateColon();		
	}
	
	private TextView findTextView(View parentView, int id) {
		return (TextView) parentView.findViewById(id);
	}

	private ImageView findImageView(View parentView, int id) {
		return (ImageView) parentView.findViewById(id);
	}
	
	/**
	 * Sets the colon image from the same digitStyle index as the digits, so a style change shows
	 * on the colon too.
	 */
	private void updateColon() {
		ImageView colon = findImageView(pageLayouts[currentPage], R.id.main_timer_colon);	
		colon.setImageResource(colonImageIds[MainActivity.digitStyle]);
	}
	
	/**
	 * Package-private so that the label callbacks can reach the start button through it.
	 */
	final Button findButton(View parentView, int id) {
		return (Button) parentView.findViewById(id);
	}
	
	private ImageButton findImageButton(View parentView, int id) {
		return (ImageButton) parentView.findViewById(id);
	}
	
	/**
	 * Shows one of the three background layers for the current phase, with no animation: the main
	 * layer for phases 0, 1 and 3, the break layer for 2 and 4, and the wait layer for preparation
	 * phases 5 and 6. Any running animation on the layers is cleared first.
	 */
	public void updateBackground() {
				
		RelativeLayout pageLayout = pageLayouts[currentPage];
		
		findView(pageLayout, R.id.main_background).clearAnimation();
		findView(pageLayout, R.id.main_background_break).clearAnimation();
		findView(pageLayout, R.id.main_background_wait).clearAnimation();		
	
		switch(timerService.phase) {
        case 0:
        case 1:
        case 3:
        	findView(pageLayout, R.id.main_background).setVisibility(View.VISIBLE);
		    findView(pageLayout, R.id.main_background_break).setVisibility(View.INVISIBLE);
		    findView(pageLayout, R.id.main_background_wait).setVisibility(View.INVISIBLE);
        	break;
        case 2:
        case 4:
        	findView(pageLayout, R.id.main_background).setVisibility(View.INVISIBLE);
		    findView(pageLayout, R.id.main_background_break).setVisibility(View.VISIBLE);
		    findView(pageLayout, R.id.main_background_wait).setVisibility(View.INVISIBLE);
        	break;
        case 5:
        case 6:
        	findView(pageLayout, R.id.main_background).setVisibility(View.INVISIBLE);
		    findView(pageLayout, R.id.main_background_break).setVisibility(View.INVISIBLE);
		    findView(pageLayout, R.id.main_background_wait).setVisibility(View.VISIBLE);
		    AppDelegate.log("in wait");
        	break;
        }	
	}
	
	/**
	 * Shows the full configured length of the phase's segment from the page's TimerSettings, not
	 * the remaining time held by the service. In instantiateItem, updatePageTimes can later
	 * replace it with the remaining time when the phase is not 0.
	 */
	public void updatePageView(int position) {
		
		switch(timerService.phase) {
        case 0:
        case 1:
        case 3:
        	setTimeDigits(((TimerSettings)pageList.get(position)).exerciseTime, position);
        	break;
        case 2:
        case 4:
        	setTimeDigits(((TimerSettings)pageList.get(position)).breakTime, position);
        	break;
        case 5:
        case 6:
        	setTimeDigits(((TimerSettings)pageList.get(position)).preparationTime, position);
        	break;
        }
	}
	
	/**
	 * Moves the page to the background layer that matches the phase: the wait layer for 5 and 6,
	 * the main layer for 0, 1 and 3, and the break layer for 2 and 4. The source is whichever
	 * other layer is visible now, checked in the order written; if only the target is visible,
	 * nothing changes. A duration of 0 swaps visibility at once, as instantiateItem uses it, while
	 * toggleTimer and resetPage cross-fade over 1000 ms.
	 */
	public void transitionBackground(int position, int duration) {
        
        RelativeLayout pageLayout = pageLayouts[position];
        
        // The visibilities are read once up front, so every branch below compares against the
        // state before any change.
        int mainBackgroundVisibility    = findView(pageLayout, R.id.main_background).getVisibility();
        int mainBackgroundBreakVisibility = findView(pageLayout, R.id.main_background_break).getVisibility();
        int mainBackgroundWaitVisibility = findView(pageLayout, R.id.main_background_wait).getVisibility();
  
        if(timerService.phase == 5 || timerService.phase == 6) {
        	if(mainBackgroundVisibility == View.VISIBLE) {
        	   if(duration==0){
        		   findView(pageLayout, R.id.main_background).setVisibility(View.INVISIBLE);
        		   findView(pageLayout, R.id.main_background_wait).setVisibility(View.VISIBLE);
        	   } else AnimationUtils.crossFade(findView(pageLayout, R.id.main_background), findView(pageLayout, R.id.main_background_wait), duration);
        	} else if(mainBackgroundBreakVisibility == View.VISIBLE) {
        	   if(duration==0){
          		  findView(pageLayout, R.id.main_background_break).setVisibility(View.INVISIBLE);;
        		  findView(pageLayout, R.id.main_background_wait).setVisibility(View.VISIBLE);
        	    }else  AnimationUtils.crossFade(findView(pageLayout, R.id.main_background_break), findView(pageLayout, R.id.main_background_wait), duration);
        	}
        } else if(timerService.phase == 1 || timerService.phase == 0 || timerService.phase == 3) {
        	if(mainBackgroundWaitVisibility == View.VISIBLE) {
        		   if(duration==0){
             		  findView(pageLayout, R.id.main_background_wait).setVisibility(View.INVISIBLE);;
           		      findView(pageLayout, R.id.main_background).setVisibility(View.VISIBLE);
           	        } else AnimationUtils.crossFade(findView(pageLayout, R.id.main_background_wait), findView(pageLayout, R.id.main_background), duration);
        	} else if(mainBackgroundBreakVisibility == View.VISIBLE) {
        		 if(duration==0){
              		  findView(pageLayout, R.id.main_background_break).setVisibility(View.INVISIBLE);;
            		  findView(pageLayout, R.id.main_background).setVisibility(View.VISIBLE);
            	    }else AnimationUtils.crossFade(findView(pageLayout, R.id.main_background_break), findView(pageLayout, R.id.main_background), duration);
        	}
        } else if(timerService.phase == 2 || timerService.phase == 4) {
        	if(mainBackgroundWaitVisibility == View.VISIBLE) {
        		if(duration==0){
             		 findView(pageLayout, R.id.main_background_wait).setVisibility(View.INVISIBLE);;
           		     findView(pageLayout, R.id.main_background_break).setVisibility(View.VISIBLE);
           	     }else AnimationUtils.crossFade(findView(pageLayout, R.id.main_background_wait), findView(pageLayout, R.id.main_background_break), duration);
        	}else if(mainBackgroundVisibility == View.VISIBLE) {
        		if(duration==0){
             		 findView(pageLayout, R.id.main_background).setVisibility(View.INVISIBLE);;
           		     findView(pageLayout, R.id.main_background_break).setVisibility(View.VISIBLE);
           	     }else AnimationUtils.crossFade(findView(pageLayout, R.id.main_background), findView(pageLayout, R.id.main_background_break), duration);
        	}
        }       
	}
	
	/**
	 * Loads the font from a raw resource and applies it to the listed texts and buttons. Each
	 * view's class is compared exactly with TextView or Button, so a view of any other class, a
	 * subclass included, keeps its typeface.
	 */
	public void applyTypeface(View parentView) {
		int[] ids = {R.id.main_state_text, R.id.main_start_btn, R.id.main_reset_btn, R.id.main_round_text, R.id.main_wa_time, R.id.main_ex_time, R.id.main_br_time};

		Typeface typeface = FontLoader.loadFont(context, getResourceId("sourse_light", "raw"));
		
		for(int i : ids) {
			if(findView(parentView, i).getClass().equals(TextView.class))
				((TextView) findView(parentView, i)).setTypeface(typeface);
			else if(findView(parentView, i).getClass().equals(Button.class))
				((Button) findView(parentView, i)).setTypeface(typeface);
		}
	}
	
	/**
	 * This adapter is the click listener for both buttons and for the timer label; both buttons
	 * are also tagged with their page position.
	 */
	public void bindButtons(View parent, int position) {
		findView(parent, R.id.main_start_btn).setOnClickListener(this);
		findView(parent, R.id.main_reset_btn).setOnClickListener(this);
		
		findView(parent, R.id.main_start_btn).setTag(position);
		findView(parent, R.id.main_reset_btn).setTag(position);	
		
		findView(parent, R.id.main_timer_label).setOnClickListener(this);
    }
	
	boolean pageActive = false;
	
	/**
	 * Sets phase 0 and has the service reload its targets and rounds before the views refresh,
	 * since updateTimeView, updateStateLabel and updateRoundText read the phase and values set
	 * here. With stop true, sound, speech and vibration are cut off as well; resetPage always
	 * passes true.
	 */
	public void resetTimer(boolean stop) {
		timerService.phase = 0;
		timerService.stopTimer();
		timerService.loadTimeTargets();
		timerService.loadRounds();
		timerService.firstRun = true;

		updateTimeView(currentPage);
		updateStateLabel(400);
		updateRoundText(currentPage);
		findButton(pageLayouts[currentPage], R.id.main_start_btn).setText("START");
		setKeepScreenOn(false);
		
		if(stop){
			timerService.stopSound();
			timerService.stopSpeech();
			timerService.vibrator.cancel();
		}
	}
	
	/**
	 * Switches between running and paused for the current phase. Phase 0 starts the timer into
	 * preparation phase 5; running phases 1, 2 and 5 pause into 3, 4 and 6; those paused phases
	 * resume into 1, 2 and 5. Each branch fades the start button and passes the callback that sets
	 * STOP when running or START when paused. Pausing also stops the sound, speech and vibration
	 * and lets the screen sleep.
	 */
	public void toggleTimer() {
		
		switch(timerService.phase) {
		case 0:
			AnimationUtils.fadeOutAndRestore(findView(pageLayouts[currentPage], R.id.main_start_btn), 130, 200, stopLabelCallback);
			timerService.startTimer();
			timerService.phase = 5;
			// Starting from idle shows the preparation time at once and cross-fades to the wait
			// layer, which the new phase 5 selects.
			setTimeDigits(timerService.preparationLeft, currentPage);
			setKeepScreenOn(true); 
			transitionBackground(currentPage, 1000);
			break;
		case 1:
			AnimationUtils.fadeOutAndRestore(findView(pageLayouts[currentPage], R.id.main_start_btn), 130, 200, startLabelCallback);
			timerService.phase = 3;
			timerService.stopTimer();
			timerService.stopSound();
			timerService.stopSpeech();
			timerService.vibrator.cancel();
			setKeepScreenOn(false);
			break;
		case 2:
			AnimationUtils.fadeOutAndRestore(findView(pageLayouts[currentPage], R.id.main_start_btn), 130, 200, startLabelCallback);
			timerService.phase = 4;
			timerService.stopTimer();
			timerService.stopSound();
			timerService.stopSpeech();
			timerService.vibrator.cancel();
			setKeepScreenOn(false);
			break;
		case 3:
			timerService.phase = 1;
			timerService.startTimer();
			AnimationUtils.fadeOutAndRestore(findView(pageLayouts[currentPage], R.id.main_start_btn), 130, 200, stopLabelCallback);
			setKeepScreenOn(true);
			break;
		case 4:
			AnimationUtils.fadeOutAndRestore(findView(pageLayouts[currentPage], R.id.main_start_btn), 130, 200, stopLabelCallback);
			timerService.phase = 2;
			timerService.startTimer();
			setKeepScreenOn(true);
			break;
		case 5:
			AnimationUtils.fadeOutAndRestore(findView(pageLayouts[currentPage], R.id.main_start_btn), 130, 200, startLabelCallback);
			timerService.phase = 6;
			timerService.stopTimer();
			timerService.stopSound();
			timerService.stopSpeech();
			timerService.vibrator.cancel();
			setKeepScreenOn(false);
			break;
		case 6:
			AnimationUtils.fadeOutAndRestore(findView(pageLayouts[currentPage], R.id.main_start_btn), 130, 200, stopLabelCallback);
			timerService.phase = 5;
			setKeepScreenOn(true);
			timerService.startTimer();
			break;
		}
		
		// Refreshes the state text and underline for the new phase after every branch;
		// updateStateLabel decides whether the text fades.
		updateStateLabel(400);
	}
	
	/**
	 * Shows the service's remaining time for the phase's segment: exerciseLeft for 0, 1 and 3,
	 * breakLeft for 2 and 4, and preparationLeft for 5 and 6.
	 */
	public void updateTimeView(int position) {	
		switch(timerService.phase) {
		case 0:
		case 1:
		case 3:
			setTimeDigits(timerService.exerciseLeft, position);
			break;
		case 2:
		case 4:
			setTimeDigits(timerService.breakLeft, position);
			break;
		case 5:
		case 6:
			setTimeDigits(timerService.preparationLeft, position);
			break;
		}
	}
	
	/**
	 * Adds or clears the window's keep-screen-on flag; the cast needs context to be an Activity.
	 */
	public void setKeepScreenOn(boolean value){
    	if(value){
    		((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	}else{
    		((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	}
	}
	
	/**
	 * pageLayouts is sized once here from the list, so the list's length must not change while
	 * this adapter uses it.
	 */
	public TimerPagerAdapter(Context context, ArrayList pages, IntervalTimerService ts) {
		   this.context = context;
		   pageList = pages;
		   pageLayouts = new RelativeLayout[pages.size()];
		   timerService = ts;
	}
	
	/**
	 * Page that the click handlers and most update helpers act on; updatePageTimes sets it to the
	 * service's intervalIndex whenever the phase is not 0.
	 */
	public int currentPage = 0;
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * Field initializers run before the constructor body and hand this adapter to each callback;
	 * the callbacks read pageLayouts and currentPage only when they run.
	 */
	private VoidCallback startLabelCallback = new StartLabelCallback(this);
	private VoidCallback stopLabelCallback = new StopLabelCallback(this);
	
	/**
	 * Resets with sound, speech and vibration stopped, fades the reset button while passing the
	 * START callback, then cross-fades to the main layer that phase 0 selects.
	 */
	public void resetPage() {
		resetTimer(true);
		AnimationUtils.fadeOutAndRestore(findView(pageLayouts[currentPage], R.id.main_reset_btn), 70, 100, startLabelCallback);
		transitionBackground(currentPage, 1000);
	}
	
	/**
	 * Fills the three configured time texts and sets the icon button from the drawable named in
	 * the settings. When the phase is not 0, currentPage is taken from intervalIndex, and the
	 * state label, button text and time are redrawn without fades.
	 */
	public void updatePageTimes(int position) {
		RelativeLayout pageLayout = pageLayouts[position];
		
		findTextView(pageLayout, R.id.main_wa_time).setText(TimerUiHelper.formatMinutesSeconds(((TimerSettings)pageList.get(position)).preparationTime));
		findTextView(pageLayout, R.id.main_ex_time).setText(TimerUiHelper.formatMinutesSeconds(((TimerSettings)pageList.get(position)).exerciseTime));
		findTextView(pageLayout, R.id.main_br_time).setText(TimerUiHelper.formatMinutesSeconds(((TimerSettings)pageList.get(position)).breakTime));
		findImageButton(pageLayout, R.id.ic_ex).setImageResource(getResourceId(((TimerSettings)pageList.get(position)).iconName, "drawable"));
        
        if(timerService.phase != 0) {
        	currentPage = timerService.intervalIndex;
        	updateStateLabel(0);
        	updateTimeView(position);
    
        	// The round label is rewritten only when roundsLeft differs from the configured
        	// repeatCount; otherwise the text set by updateRoundText stays.
        	if(timerService.roundsLeft!= ((TimerSettings)pageList.get(currentPage)).repeatCount) updateRoundLabel(true);
        }
	}
	
	/**
	 * Sets the state text from stateLabels and underlines the time that the phase runs on; phase 0
	 * leaves all three underlines hidden.
	 */
	public void updateStateLabel(int fadeDuration) {	
		findTextView(pageLayouts[currentPage], R.id.main_state_text).setText(stateLabels[timerService.phase]);
		findView(pageLayouts[currentPage], R.id.underline_pr).setVisibility(View.INVISIBLE);
		findView(pageLayouts[currentPage], R.id.underline_ex).setVisibility(View.INVISIBLE);
		findView(pageLayouts[currentPage], R.id.underline_br).setVisibility(View.INVISIBLE);
		switch(timerService.phase) {
		case 1:
        case 3:	
        	findView(pageLayouts[currentPage], R.id.underline_ex).setVisibility(View.VISIBLE);
        	break;
        case 2:
        case 4:
        	findView(pageLayouts[currentPage], R.id.underline_br).setVisibility(View.VISIBLE);
        	break;
        case 5:
        case 6:
        	findView(pageLayouts[currentPage], R.id.underline_pr).setVisibility(View.VISIBLE);
        	break;
		}	
		
		// A zero duration means no fade: any animation on the start button is cleared and its text
		// set at once, START for idle and paused phases and STOP for running ones.
		if(fadeDuration == 0) { 
			findButton(pageLayouts[currentPage], R.id.main_start_btn).clearAnimation();			
			switch(timerService.phase) {
	        case 0:
	        case 3:
	        case 4:
	        case 6:
	            findButton(pageLayouts[currentPage], R.id.main_start_btn).setText("START");
	            break;
	        case 1:
	        case 2:
	        case 5:
	        	findButton(pageLayouts[currentPage], R.id.main_start_btn).setText("STOP");
	        	break;
			}
		} else {
			// Otherwise the text fades only if at least one remaining time still equals its full
			// configured value. The three checks are ORed, so for example an untouched break time
			// is enough on its own.
			if(timerService.exerciseLeft == ((TimerSettings)pageList.get(currentPage)).exerciseTime ||
			   timerService.breakLeft == ((TimerSettings)pageList.get(currentPage)).breakTime ||
			   timerService.preparationLeft == ((TimerSettings)pageList.get(currentPage)).preparationTime )
				AnimationUtils.fadeOutAndRestore(findView(pageLayouts[currentPage], R.id.main_state_text), 0, fadeDuration, null); 	
		}
		
	}
	
	@Override
    public int getCount() {
		return pageList.size();
	}

	/**
	 * Returning POSITION_NONE makes ViewPager drop and recreate every page on
	 * notifyDataSetChanged, which is how a digit-style switch redraws all pages.
	 */
	@Override
	public int getItemPosition(Object object) {
	    return POSITION_NONE;
	}
	
	@Override
    public CharSequence getPageTitle(int position) {
        return ((TimerSettings)pageList.get(position)).title;
    }
	
	/**
	 * The layout is stored in pageLayouts before any helper runs, because each helper looks views
	 * up through that array. Configured times are drawn first, then updatePageTimes replaces them
	 * with live values when a timer is active, and the background layer is set without animation.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewPager pager = (ViewPager) container;
		
		LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; the view is added to the pager explicitly below.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.activity_main_pager, null);
        
        pageLayouts[position] = view;
        
        bindButtons(view, position);
	    applyTypeface(view);
	    
	    updatePageView(position);
	    updatePageBackgrounds(position);
	    updatePageTimes(position);
	   
	    transitionBackground(position, 0);
	    
		updateRoundText(position);
		
		updateColon();
	    
	    pager.addView(view);
	    
        return view;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
	    // A page's key object is its view, since instantiateItem returns the view itself.
	    return view.equals(object);
	}

	/**
	 * Dispatches on the clicked view's id to start/stop, reset or the digit-style toggle.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if(id == R.id.main_start_btn)
			toggleTimer();
		
		if(id == R.id.main_reset_btn)
		   resetPage();
		
		// Flipping digitStyle between its two image rows redraws the current page, then
		// notifyDataSetChanged rebuilds every page with the new images.
		if(id == R.id.main_timer_label) {
			// switch between the two digit image sets
			if(MainActivity.digitStyle==0) {
				MainActivity.digitStyle = 1;
			} else {
				MainActivity.digitStyle = 0;
			}
			
			updateTimeView(currentPage);
			notifyDataSetChanged();
		}
	}

	/**
	 * A repeatCount of 0 shows the repeat image in place of the text; otherwise the text starts
	 * as, for example, "R 0 - 5". In phases 1 to 4, updateRoundLabel then replaces it with the
	 * live round.
	 */
	public void updateRoundText(int position) {
		TextView text = findTextView(pageLayouts[position], R.id.main_round_text);
		ImageView infImage = findImageView(pageLayouts[position], R.id.main_image_round_repeat);
		
		if(((TimerSettings)pageList.get(position)).repeatCount==0) {
			text.setVisibility(View.INVISIBLE);
			infImage.setVisibility(View.VISIBLE);
		} else {
    		text.setVisibility(View.VISIBLE);
			infImage.setVisibility(View.INVISIBLE);
    		
			text.setText("R 0 - "+((TimerSettings)pageList.get(position)).repeatCount);
		}
		
		if(timerService.phase== 3 || timerService.phase == 1 || timerService.phase==2 || timerService.phase==4) updateRoundLabel(true);
	}

	/**
	 * Writes to currentPage's layout, not a given position, and does nothing while roundsLeft is
	 * 0. The round shown is repeatCount - roundsLeft + 1, so with repeatCount 5 and roundsLeft 3
	 * it reads "R 3 - 5". With detail false it shows the end text instead.
	 */
	public void updateRoundLabel(boolean detail) {
		if(timerService.roundsLeft != 0) {
			if(detail){
				findTextView(pageLayouts[currentPage], R.id.main_round_text).setText("R "+ (((TimerSettings)pageList.get(currentPage)).repeatCount - timerService.roundsLeft + 1) + " - "  + ((TimerSettings)pageList.get(currentPage)).repeatCount);
	    	}else{
	    		findTextView(pageLayouts[currentPage], R.id.main_round_text).setText("Timer end!");
	    	}
		}
	}
	
	/**
	 * Gives each of the three background layers its colour resource from the page's settings;
	 * which layer is visible is left to transitionBackground and updateBackground.
	 */
	public void updatePageBackgrounds(int position) {
		RelativeLayout pageLayout = pageLayouts[position];
		
		findView(pageLayout, R.id.main_background).setBackgroundResource(((TimerSettings)pageList.get(position)).color1Id);
		findView(pageLayout, R.id.main_background_break).setBackgroundResource(((TimerSettings)pageList.get(position)).color2Id);
		findView(pageLayout, R.id.main_background_wait).setBackgroundResource(((TimerSettings)pageList.get(position)).color3Id);
	}
}
