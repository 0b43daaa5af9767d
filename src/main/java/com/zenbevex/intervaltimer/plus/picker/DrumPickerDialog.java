/*
 * Shows a dialog of side-by-side scrolling columns, one per String array in the constructor's
 * list, and keeps the value under each column in selected. onCreate builds the columns and fills
 * them according to pickerType. onWindowFocusChanged measures the row height, applies starting
 * rows and locks, and sizes the columns. When a column stops between rows, ScrollSettleTask calls
 * startSettle, and ScrollHandler then calls settleScroll every 10 ms until the column rests on the
 * nearest row. Per-column arrays are indexed by the column number stored as each view's tag.
 */
package com.zenbevex.intervaltimer.plus.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevex.intervaltimer.plus.R;
import com.zenbevex.intervaltimer.plus.AnimationUtils;
import com.zenbevex.intervaltimer.plus.FontLoader;

import java.util.ArrayList;

public class DrumPickerDialog  extends Dialog implements View.OnClickListener,View.OnTouchListener,ScrollViewListener {
	/**
	 * One String array per column; index i matches tag i on that column's views.
	 */
	private ArrayList values = new ArrayList();
 	private ArrayList scrollViews = new ArrayList();
	private String[] selected;
	/**
	 * Row index per column, applied when the window gains focus; it needs an entry for every
	 * column.
	 */
	private int[] initialPositions;
	private boolean[] snapFlags;
	private PickerCallback callback;
	/**
	 * 0 text, 1 font, 2 color, 3 sound, 4 round delay. populateRows reads it, so set it before the
	 * dialog is created.
	 */
	public int pickerType=0;
	private Button completeButton,cancelButton;
	private Context context;
 	public String title,contents;
	private ViewPositioner viewPositioner;
	/**
	 * True while a column is snapping; ScrollHandler keeps looping only while the flag for
	 * currentIndex is set.
	 */
	boolean[] scrolling;
	int currentIndex;
	private int[] targetScrollY;
	private View sampleRow;
	/**
	 * Pixel height of one row, 0 until the first focus change; value i sits at scroll offset i
	 * times this.
	 */
	int rowHeight;
	private final int smallThreshold = 10;
	private final int largeThreshold = 100;
 	int[] soundIds;
	private SoundPool soundPool;
	private int streamId=0;//stream id of the last played sound
	Handler scrollHandler = new ScrollHandler(this);
 
	public DrumPickerDialog(Context context, ArrayList values) {
		super(context);
		this.context = context;
 		this.viewPositioner = new ViewPositioner(context);
   		this.values = values;
		targetScrollY = new int[values.size()];
		scrolling = new boolean[values.size()];
		selected = new String[values.size()];//selection
	}
 	
   final void stopSound(){
	   if(soundPool != null) {
		   soundPool.stop(streamId);
		 }
   }
	
 	

	/**
	 * Remembers the stream so the next click can stop it; needs the pool that populateRows makes
	 * for pickerType 3.
	 */
	final  void  playSound(int id){
		this.streamId = soundPool.play(id, 1.0f, 1.0f, 0, 0, 0.0f);	
	}

	
	
/**
 * Gives each column an equal share of the container width and the container's full height.
 */
private void layoutRows() {
	  RelativeLayout rl = (RelativeLayout) findViewById(R.id.picker_inflate_layout);

	  	for (int i = 0; i < values.size(); i++) {
				LinearLayout mainLayout = (LinearLayout) rl.findViewWithTag(i);
 				viewPositioner.placeFullHeight(mainLayout, values.size(), 1, i+1, 1);
		}
}
  
  private LinearLayout findLinearLayout(int id) {
	  return (LinearLayout)findViewById(id);
  }
  
  private FrameLayout findFrameLayout(int id) {
	  return (FrameLayout)findViewById(id);
  }
  
  /**
   * Rounds scrollY to the nearest row boundary by finding the first row whose midpoint lies beyond
   * it. With rowHeight 100, 149 gives 100 and 150 gives 200. A rowCount of 0 gives 0.
   */
  private int nearestSnapY(int rowCount, int scrollY) {
		int snapY = 0;

		for (int i = 0; i < rowCount; i++) {

			if (scrollY < (i * rowHeight) + rowHeight / 2) {
				snapY = i * rowHeight;
				break;
			}

		}
		return snapY;
	}

   /**
    * Moves the current column one step toward its target: 20 px when more than 100 away, 10 px
    * from 51 to 100, 5 px from 11 to 50 and 1 px at 10 or less, so it never overshoots. A column
    * at 250 with target 100 moves to 230. Only a threshold of 0 clears the scrolling flag on
    * arrival, which ends the ScrollHandler loop.
    */
   protected void settleScroll(int threshold){
			int step=10;
			CustomScrollView  csl =(CustomScrollView) scrollViews.get(currentIndex);
			int target = targetScrollY[currentIndex];			
			int current  = csl.getScrollY();
			if (target == current) {
				if(threshold==0)
				scrolling[currentIndex] = false;
				return;
			}			
			
			int diff = Math.abs(current-target);

			if (diff>largeThreshold) {
				step = 2 *step;
			} else if(diff<=50) {			
				if (diff>smallThreshold) {
					step = step/2;
				} else {
					step = 1;
				}
			}
			
		    if (current<target)
		    	csl.scrollTo(0, current+step);
		    else 
		    	csl.scrollTo(0, current-step);
 	}
	
   /**
    * Marking the column as settling makes later ScrollSettleTask runs for it do nothing until the
    * loop ends or a touch clears the flag.
    */
   protected void startSettle(CustomScrollView scrollView) {
			Message msg = new Message();
			msg.what = 100;
			scrolling[(Integer) scrollView.getTag()]=true;//settle status
			//snap pos
			int index = Integer.parseInt(scrollView.getTag().toString());
			String[] vals=(String[]) values.get(index);
			int nearestScrollY = nearestSnapY(vals.length, scrollView.getScrollY());
			targetScrollY[index]=nearestScrollY;
			scrollHandler.sendMessageDelayed(msg, 10);
	}

/**
 * Records the value on every scroll change, then checks again after 100 ms whether the column has
 * stopped, using a ScrollSettleTask that holds the offset captured now.
 */
@Override
public void onScrollChanged(CustomScrollView scrollView, int x, int y,
		int oldx, int oldy) {
	recordSelection();//Selection record
	int capturedScrollY = scrollView.getScrollY();
	currentIndex = (Integer) scrollView.getTag();
	new Handler().postDelayed(new ScrollSettleTask(this, scrollView, capturedScrollY),100 );
}
	
	public void setCallback(PickerCallback callback) {
	   this.callback = callback;
   }
 	
  public void setInitialPositions(int[] positions) {
	     this.initialPositions = positions;
     }
  public void setSnapFlags(boolean[] snapFlags) {
	     this.snapFlags = snapFlags;
     }
  /**
   * Returns the live array, so later scrolling changes what the caller holds.
   */
  public String[] getSelected() {
	     return selected;
  }
  /**
   * Maps the scroll offset to a value by whole rows: with rowHeight 100, offset 250 gives row 2. A
   * rowHeight of 0 makes the division throw.
   */
  private void recordSelection() { 	  
	  	int index = currentIndex;
 		CustomScrollView csl = (CustomScrollView) scrollViews.get(index);
		int scrollValue = csl.getScrollY();
		int row = (scrollValue / rowHeight);
		String[] vals=(String[]) values.get(index);
		selected[index] = vals[row];
	}
  
	/**
	 * The complete button runs the callback before dismissing; the cancel button only dismisses.
	 */
	@Override
	public void onClick(View v) {
		if(v==completeButton){
			if (callback != null){
				callback.onComplete();
 			}
			dismiss();
			return;
		}
		if(v==cancelButton){
 			dismiss();	
			return;
		}
	}
	
	/**
	 * Adds one row per value using the layout for pickerType, then two blank rows above and two
	 * below, so at scroll offset 0 value 0 is the third row.
	 */
	private void populateRows(LinearLayout mainLinClone) {

 		String[] vals=(String[]) values.get((Integer) mainLinClone.getTag());
		int l = vals.length;		
		
		if(pickerType==3) {
			//Sound
			 soundIds=new int[l];
			 soundPool = new SoundPool(l, AudioManager.STREAM_MUSIC, 0);
 		}
 		
		for (int i = 0; i < l; i++) {
			
			if(pickerType==0) {
							LayoutInflater inflater = getLayoutInflater();
							View v = inflater.inflate(R.layout.listview_row, null);
							TextView tv = (TextView)v.findViewById(R.id.textview);
							tv.setText(vals[i]);
							mainLinClone.addView(v);
			}else if(pickerType==1){
				//Font
				LayoutInflater font_inflater = getLayoutInflater();
				View font_v = font_inflater.inflate(R.layout.listview_row, null);
				TextView font_tv = (TextView)font_v.findViewById(R.id.textview);
				font_tv.setText(vals[i]);			
				int res_id=context.getResources().getIdentifier(vals[i], "raw", context.getPackageName());
				Typeface font = FontLoader.loadFont(context, res_id);
				font_tv.setTypeface(font); 

				mainLinClone.addView(font_v);
				
			}else if(pickerType==2){	
				
				//color
				LayoutInflater color_inflater = getLayoutInflater();
				View color_v = color_inflater.inflate(R.layout.listview_row_color, null);
				TextView color_tv = (TextView)color_v.findViewById(R.id.textview_color);
				color_tv.setText(vals[i]);			
				int resId = context.getResources().getIdentifier("shape_"+vals[i], "drawable",  context.getPackageName()) ;
 				ImageView backView = (ImageView)color_v.findViewById(R.id.back_image);
				backView.setImageResource(resId);
				mainLinClone.addView(color_v);			
			}else if(pickerType==3){
				//Sound
				LayoutInflater sound_inflater = getLayoutInflater();
				View sound_v = sound_inflater.inflate(R.layout.listview_row_sound, null);
				TextView sound_tv = (TextView)sound_v.findViewById(R.id.textview_sound);
  				sound_tv.setText( vals[i]);
 				int sound_rid = context.getResources().getIdentifier(vals[i],"raw",  context.getPackageName());
  				soundIds[i]=soundPool.load( context, sound_rid,1);
 
 				// The listener is attached before the id becomes the row index, because the layout
 				// id no longer finds the button afterwards; SoundClickListener reads the index
 				// back as the view id.
 				sound_v.findViewById(R.id.picker_sound_btn).setOnClickListener(new SoundClickListener(this));
 				sound_v.findViewById(R.id.picker_sound_btn).setId(i);
    		
				mainLinClone.addView(sound_v);	    
 
			}else if(pickerType==4){
 
				//round delay
				LayoutInflater round_inflater = getLayoutInflater();
				View round_v = round_inflater.inflate(R.layout.listview_row_round, null);
				
				TextView round_tv = (TextView)round_v.findViewById(R.id.textview_round);
 				
 				ImageView round_iv= (ImageView)round_v.findViewById(R.id.picker_round_img);
 				round_tv.setText(vals[i]);				
				if(i==0) {
					//first row shows the image instead of the text
					round_tv.setVisibility(View.INVISIBLE);
					round_iv.setVisibility(View.VISIBLE);					 
				} 
				mainLinClone.addView(round_v);				
				
			}
		}
		
		

		// Kept so onWindowFocusChanged can read a laid-out row height.
		sampleRow = getLayoutInflater().inflate(R.layout.listview_row, null);

		// PADDING ROWS

		View paddingRowTop1 = getLayoutInflater().inflate(R.layout.listview_row,
				null);
		View paddingRowBottom1 = getLayoutInflater().inflate(
				R.layout.listview_row, null);
		View paddingRowBottom2 = getLayoutInflater().inflate(
				R.layout.listview_row, null);

		// two rows above and two rows below the values

		mainLinClone.addView(sampleRow, 0);
		mainLinClone.addView(paddingRowTop1, 0);
	
		mainLinClone.addView(paddingRowBottom1, mainLinClone.getChildCount());
		mainLinClone.addView(paddingRowBottom2, mainLinClone.getChildCount());
	}
  

  @Override
  protected void onStop() {
	  super.onStop();
	  this.context =null;
 	  stopSound();
	  if (soundPool != null) {
		  soundPool.release();
	  }
  }

/**
 * Every column comes from the same layout, so its container, row holder and scroll view are told
 * apart by the column index set as their tag.
 */
@Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.drumpickerdialog);
	  LinearLayout ll =findLinearLayout(R.id.drumpickerdialog_layout);
	  ll.setBackgroundColor(Color.BLACK);
	   		
	  LinearLayout ll2 =findLinearLayout(R.id.drumpickerdialog_layout2);
	  ll2.setBackgroundColor(Color.BLACK);
	  LinearLayout ll4 =findLinearLayout(R.id.drumpickerdialog_layout4);
	  ll4.setBackgroundColor(Color.BLACK);
	  
	   FrameLayout fl =findFrameLayout(R.id.drumpickerdialog_layout3);
	   fl.setBackgroundColor(Color.BLACK);
 
	   RelativeLayout rl = (RelativeLayout) findViewById(R.id.picker_inflate_layout );
	   LayoutInflater layoutInflater = LayoutInflater.from(context);
       
        	for (int i = 0; i < values.size(); i++) {
		        
   			 	LinearLayout columnLayout =(LinearLayout) layoutInflater.inflate(R.layout.custom_scroll_view, null);
 				LinearLayout mainLine =(LinearLayout)columnLayout.findViewById(R.id.main_line_0);
 				
				CustomScrollView customScrollView =(CustomScrollView)columnLayout.findViewById(R.id.custom_scrollview_0);

				columnLayout.setTag(i);
 				rl.addView(columnLayout);

  			 	mainLine.setTag(i);
				populateRows(mainLine);

				customScrollView.setOnTouchListener(this);
				customScrollView.setOnScrollViewListener(this);
				customScrollView.setTag(i);
				scrollViews.add(customScrollView);

      }	
        	
      completeButton=(Button) findViewById(R.id.complete_button);
      completeButton.setOnClickListener(this);
      
      cancelButton=(Button) findViewById(R.id.cancel_button);
      cancelButton.setOnClickListener(this);
      if(title!=null) {
    	  TextView txtTitle =(TextView)this.findViewById(R.id.dialog_title);
    	  txtTitle.setText(title);
      }
      if(contents!=null) {
    	  TextView txtContents =(TextView)this.findViewById(R.id.dialog_title_contents);
    	  txtContents.setText(contents);    	  
      }
  } 
  
  
	/**
	 * A finger going down stops any snap on that column; returning false still lets the scroll
	 * view scroll.
	 */
	@Override
	  public boolean onTouch(View v, MotionEvent event) {
		  switch (event.getAction()) {		  
			case MotionEvent.ACTION_DOWN:
				scrolling[(Integer) v.getTag()] = false;
 				break;
		  }	  
		  return false;
	  }
	 
 	/**
 	 * Runs after layout, when sizes are known, and again on every focus change. It scrolls each
 	 * column to its starting row and records that value. Flagged columns are then parked on row 1
 	 * behind a TouchBlocker, which replaces this listener and so keeps ACTION_DOWN from clearing
 	 * their snap flag.
 	 */
 	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (rowHeight == 0) {
			rowHeight = sampleRow.getHeight();
		}
 		if (initialPositions != null) {
			for (int i = 0; i < scrollViews.size(); i++) {
				((CustomScrollView) scrollViews.get(i)).scrollTo(0, initialPositions[i]
						* rowHeight);
				
				String[] vals = (String[])values.get(i);			
				selected[i] = vals[initialPositions[i]];
  			}
		}
 		
		 if (snapFlags != null) {
				for (int i = 0; i < snapFlags.length; i++) {
					if (snapFlags[i]) {
					((CustomScrollView) scrollViews.get(i)).scrollTo(0, rowHeight * 1);	
					((CustomScrollView) scrollViews.get(i)).setOnTouchListener(new TouchBlocker(this));
					}
				}
		  }
			
		 layoutRows();
			
	}	

}
