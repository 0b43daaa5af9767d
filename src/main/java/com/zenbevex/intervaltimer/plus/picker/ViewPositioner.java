/*
 * Sizes and places a view inside its parent by replacing its layout params with margins computed
 * from the parent's size and the screen size. The screen width and height are read at construction
 * into static fields, so every instance uses the values of the most recently constructed one.
 * placeInGrid and placeFullHeight split the parent's width into equal columns, with margins given
 * in thousandths of the screen width. The other methods keep the view's current size and pin it to
 * a corner or edge. Each method acts only on parents whose class is exactly RelativeLayout,
 * FrameLayout or LinearLayout.
 */
package com.zenbevex.intervaltimer.plus.picker;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewPositioner extends Activity {
	/**
	 * Vertical margin in pixels from the last placeInGrid or placeFullHeight call: the horizontal
	 * margin times the screen's height-to-width ratio.
	 */
	private int margin;
	private int[] gridBounds = new int[4];
	
	/**
	 * Static, so shared by all instances and overwritten by each new one.
	 */
	private static int screenWidth;
	private static int screenHeight;

	/**
	 * Reads the default display's size in pixels through the window service.
	 */
	public  ViewPositioner(Context context){
  	    Display display =((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
           DisplayMetrics displaymetrics = new DisplayMetrics();
  	    display.getMetrics(displaymetrics);
 	    screenWidth = displaymetrics.widthPixels; 
 	    screenHeight = displaymetrics.heightPixels;                
	}
 

	/**
	 * Sizes a view to one cell of a grid with the given number of columns across the parent, and
	 * places it at the 1-based column and row. The cell height is the column width times the
	 * view's measured height over width, so a view measured 200 tall by 100 wide gets cells twice
	 * as tall as they are wide. The parent must already be laid out, since its width is 0 before
	 * that.
	 */
	public  void placeInGrid(View v, int columns, int marginWidth, int column,
			int row) {
		ViewParent vg = v.getParent();

		int height = v.getMeasuredHeight();
		int width = v.getMeasuredWidth();
		
		// Holds the view's height divided by its width, or 1 while either is 0, which gives square
		// cells.
		float widthToHeightRatio = 1f;
		
		if (height != 0 && width != 0) {
			widthToHeightRatio = (float) height / width;
		}
		// A 1920 by 1080 screen gives 1.78.
		float heightToWidthRatio = (float) screenHeight/screenWidth;

		
		// Converts marginWidth from thousandths of the screen width to pixels: 10 on a 1080 px
		// wide screen gives 10.8, truncated to 10.
		int marginWidthPixels = (int) (screenWidth * marginWidth * .001);
		
  		// Matched by exact class, so subclasses of these layouts get no new params.
  		if (vg.getClass().equals(RelativeLayout.class)) {
			RelativeLayout rl = (RelativeLayout) vg;

			int rlHeight = rl.getHeight();
			int rlWidth = rl.getWidth();

			// Example: a 1000 px parent with 4 columns gives 250 px cells. With a 10 px margin and
			// ratio 1 on a 1.78 screen, the view is 230 wide and 250 minus 35.6, so 214, tall.
			int columnWidth = rlWidth / columns;

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					columnWidth - (marginWidthPixels * 2),

					(int) ((columnWidth * widthToHeightRatio)

					- (marginWidthPixels * heightToWidthRatio * 2)));
			
			// Column 2 starts at 250 plus 10, so 260 px from the left. Row 3 starts two cell
			// heights down, 500, plus the vertical margin 17, so 517.
			int leftMargin = (column - 1) * columnWidth + marginWidthPixels;
			int topMargin = (int) (columnWidth * widthToHeightRatio)
					* (row - 1) + (int) (marginWidthPixels * heightToWidthRatio); 
			int rightMargin = (column - 1) * columnWidth + marginWidthPixels;
			int bottomMargin = (int) (columnWidth * widthToHeightRatio)
					* (row - 1) + (int) (marginWidthPixels * heightToWidthRatio);
  
			param.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			
			this.margin = (int) (marginWidthPixels * heightToWidthRatio);
			
			v.setLayoutParams(param);
		} else if (vg.getClass().equals(FrameLayout.class)) {
			FrameLayout fl = (FrameLayout) vg;

			int flHeight = fl.getHeight();
			int flWidth = fl.getWidth();

			int columnWidth = flWidth / columns;

			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
					columnWidth - (marginWidthPixels * 2),

					
					(int) ((columnWidth * widthToHeightRatio)

							- (marginWidthPixels * heightToWidthRatio * 2)));
		 
			
			int leftMargin = (column - 1) * columnWidth + marginWidthPixels;
			int topMargin = (int) (columnWidth * widthToHeightRatio)
					* (row - 1) + (int) (marginWidthPixels * heightToWidthRatio);
			int rightMargin = (column - 1) * columnWidth + marginWidthPixels;
			int bottomMargin = (int) (columnWidth * widthToHeightRatio)
					* (row - 1) + (int) (marginWidthPixels * heightToWidthRatio);

			param.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			
			this.margin = (int) (marginWidthPixels * heightToWidthRatio);
  			v.setLayoutParams(param);
		} else if (vg.getClass().equals(LinearLayout.class)) { 
			
			// Same computation for a LinearLayout parent, where the margins add to the view's slot
			// in the line rather than offsetting it from a corner.
			LinearLayout ll = (LinearLayout) vg;

			int llHeight = ll.getHeight();
			int llWidth = ll.getWidth();

			int columnWidth = llWidth / columns;

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					columnWidth - (marginWidthPixels * 2),
					(int) ((columnWidth * widthToHeightRatio)

							- (marginWidthPixels * heightToWidthRatio * 2)));

		 
			int leftMargin = (column - 1) * columnWidth + marginWidthPixels;
			int topMargin = (int) (columnWidth * widthToHeightRatio)
					* (row - 1) + (int) (marginWidthPixels * heightToWidthRatio);
			int rightMargin = (column - 1) * columnWidth + marginWidthPixels;
			int bottomMargin = (int) (columnWidth * widthToHeightRatio)
					* (row - 1) + (int) (marginWidthPixels * heightToWidthRatio);

			param.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			
			this.margin = (int) (marginWidthPixels * heightToWidthRatio);
			v.setLayoutParams(param);
		}

	}

	
	
	/**
	 * Gives a view one column's width across the parent and the parent's full height through
	 * MATCH_PARENT; row is used only in the frame and linear branches. In DrumPickerDialog, three
	 * columns in a 900 px parent with marginWidth 1 on a 1080 px screen give 300 px columns, a 1
	 * px margin, a width of 298 and column 2 at 301.
	 */
	public  void placeFullHeight(View v, int columns, int marginWidth, int column,
			int row) {
		ViewParent vg = v.getParent();

		int height = v.getMeasuredHeight();
		int width = v.getMeasuredWidth();

		float widthToHeightRatio = 1f;
		if (height != 0 && width != 0) {
			widthToHeightRatio = (float) height / width;

		}

		float heightToWidthRatio = (float) screenHeight/screenWidth;

		
		int marginWidthPixels = (int) (screenWidth * marginWidth * .001);

 		// For a RelativeLayout parent only the left margin is set, so the view starts at its
 		// column plus the margin and fills the height from the top.
 		if (vg.getClass().equals(RelativeLayout.class)) {
			RelativeLayout rl = (RelativeLayout) vg;

 			int rlHeight = rl.getHeight();
			int rlWidth = rl.getWidth();

 			int columnWidth = rlWidth / columns;

 			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					columnWidth - (marginWidthPixels * 2),
					RelativeLayout.LayoutParams.MATCH_PARENT);
 			
			int leftMargin = columnWidth * (column-1)+marginWidthPixels;
			int topMargin = 0;
			int rightMargin =0 ;
			int bottomMargin = 0;

			param.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			
			this.margin = (int) (marginWidthPixels * heightToWidthRatio);
			
			v.setLayoutParams(param);
			
		
		} else if (vg.getClass().equals(FrameLayout.class)) {
			// Frame and linear parents keep placeInGrid's margins, so a row above 1 pushes the
			// view's top down by whole cell heights.
			FrameLayout fl = (FrameLayout) vg;

			int flHeight = fl.getHeight();
			int flWidth = fl.getWidth();

			int columnWidth = flWidth / columns;

			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
					columnWidth - (marginWidthPixels * 2),
			LinearLayout.LayoutParams.MATCH_PARENT);

			int leftMargin = (column - 1) * columnWidth + marginWidthPixels;
			int topMargin = (int) (columnWidth * widthToHeightRatio)
					* (row - 1) + (int) (marginWidthPixels * heightToWidthRatio);
			int rightMargin = (column - 1) * columnWidth + marginWidthPixels;
			int bottomMargin = (int) (columnWidth * widthToHeightRatio)
					* (row - 1) + (int) (marginWidthPixels * heightToWidthRatio);

			param.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			this.margin = (int) (marginWidthPixels * heightToWidthRatio);
			v.setLayoutParams(param);
		} else if (vg.getClass().equals(LinearLayout.class)) {
			LinearLayout ll = (LinearLayout) vg;

			int llHeight = ll.getHeight();
			int llWidth = ll.getWidth();

			int columnWidth = llWidth / columns;

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					columnWidth - (marginWidthPixels * 2),
					LinearLayout.LayoutParams.MATCH_PARENT);

			int leftMargin = (column - 1) * columnWidth + marginWidthPixels;
			int topMargin = (int) (columnWidth * widthToHeightRatio)
					* (row - 1) + (int) (marginWidthPixels * heightToWidthRatio);
			int rightMargin = (column - 1) * columnWidth + marginWidthPixels;
			int bottomMargin = (int) (columnWidth * widthToHeightRatio)
					* (row - 1) + (int) (marginWidthPixels * heightToWidthRatio);

			param.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
			this.margin = (int) (marginWidthPixels * heightToWidthRatio);
			v.setLayoutParams(param);
		}

	}

	
	/**
	 * Keeps the view's laid-out size and pins it to the parent's bottom by setting the top margin
	 * to the parent height minus the view height: a 100 px view in an 800 px parent gets a 700 px
	 * top margin. View and parent must be laid out, since getHeight and getWidth return 0 before
	 * that.
	 */
	public void setBottomAndLeft(View v) {
		ViewParent vg = v.getParent();

		int height = v.getHeight();
		int width = v.getWidth();

		if (vg.getClass().equals(RelativeLayout.class)) {
			RelativeLayout rl = (RelativeLayout) vg;

			int rlHeight = rl.getHeight();
			int rlWidth = rl.getWidth();

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					width, height);

			param.setMargins(0, rlHeight - (height), 0,0);

			v.setLayoutParams(param);
		} else if (vg.getClass().equals(FrameLayout.class)) {
			FrameLayout fl = (FrameLayout) vg;

			int flHeight = fl.getHeight();
			int flWidth = fl.getWidth();

			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
					width, height);

			param.setMargins(0, flHeight - (height), 0,
					0);

			v.setLayoutParams(param);
		} else if (vg.getClass().equals(LinearLayout.class)) {
			LinearLayout ll = (LinearLayout) vg;

			int llHeight = ll.getHeight();
			int llWidth = ll.getWidth();

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					width, height);

			param.setMargins(0, llHeight - (height), 0,
					0);

			v.setLayoutParams(param);
		}
	}

	/**
	 * Same as setBottomAndLeft, but also sets the left margin to the parent width minus the view
	 * width: a 200 px wide view in a 1080 px parent starts at 880.
	 */
	public void setBottomAndRight(View v) {
		ViewParent vg = v.getParent();

		int height = v.getHeight();
		int width = v.getWidth();

		if (vg.getClass().equals(RelativeLayout.class)) {
			RelativeLayout rl = (RelativeLayout) vg;

			int rlHeight = rl.getHeight();
			int rlWidth = rl.getWidth();

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					width, height);

			param.setMargins(rlWidth - (width), rlHeight - (height), 0,0);

			v.setLayoutParams(param);
		} else if (vg.getClass().equals(FrameLayout.class)) {
			FrameLayout fl = (FrameLayout) vg;

			int flHeight = fl.getHeight();
			int flWidth = fl.getWidth();

			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
					width, height);

			param.setMargins(flWidth - (width), flHeight - (height), 0,
					0);

			v.setLayoutParams(param);
		} else if (vg.getClass().equals(LinearLayout.class)) {
			LinearLayout ll = (LinearLayout) vg;

			int llHeight = ll.getHeight();
			int llWidth = ll.getWidth();

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					width, height);

			param.setMargins(llWidth - (width), llHeight - (height), 0,
					0);

			v.setLayoutParams(param);
		}

	}

	/**
	 * Pins the view to the parent's top-right using the left margin alone; the top margin stays 0.
	 */
	public void setRight(View view) {
		ViewParent vg = view.getParent();

		int height = view.getHeight();
		int width = view.getWidth();

		if (vg.getClass().equals(RelativeLayout.class)) {
			RelativeLayout rl = (RelativeLayout) vg;

			int rlHeight = rl.getHeight();
			int rlWidth = rl.getWidth();

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					width, height);

			param.setMargins(rlWidth - (width), 0, 0, 0);

			view.setLayoutParams(param);
		} else if (vg.getClass().equals(FrameLayout.class)) {
			FrameLayout fl = (FrameLayout) vg;

			int flHeight = fl.getHeight();
			int flWidth = fl.getWidth();

			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width,height);
			param.setMargins(flWidth - (width), 0, 0, 0);
			view.setLayoutParams(param);
		} else if (vg.getClass().equals(LinearLayout.class)) {
			LinearLayout ll = (LinearLayout) vg;

			int llHeight = ll.getHeight();
			int llWidth = ll.getWidth();

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
			
			param.setMargins(llWidth - (width), 0, 0, 0);

			view.setLayoutParams(param);
		}
	}

	/**
	 * Gives the view its current size with no margins, which puts it at the top-left corner of a
	 * RelativeLayout or FrameLayout parent.
	 */
	public void setTopAndLeft(View v) {
		ViewParent vg = v.getParent();

		int height = v.getHeight();
		int width = v.getWidth();

		if (vg.getClass().equals(RelativeLayout.class)) {
			RelativeLayout rl = (RelativeLayout) vg;

			int rlHeight = rl.getHeight();
			int rlWidth = rl.getWidth();

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					width, height);

			param.setMargins(0, 0, 0, 0);

			v.setLayoutParams(param);
		} else if (vg.getClass().equals(FrameLayout.class)) {
			FrameLayout fl = (FrameLayout) vg;
			int flHeight = fl.getHeight();
			int flWidth = fl.getWidth();

			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width,height);

			param.setMargins(0, 0, 0, 0);
			v.setLayoutParams(param);
		} else if (vg.getClass().equals(LinearLayout.class)) {
			LinearLayout ll = (LinearLayout) vg;

			int llHeight = ll.getHeight();
			int llWidth = ll.getWidth();

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					width, height);

			param.setMargins(0, 0, 0, 0);

			v.setLayoutParams(param);
		}
	}

}
