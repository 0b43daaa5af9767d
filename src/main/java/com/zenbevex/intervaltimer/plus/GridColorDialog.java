/*
 * Color picker dialog for one of a timer's three color slots, chosen by mode 0, 1 or 2. The
 * constructor resolves a drawable named shape_ plus each icon name, and one for the slot's current
 * color. onWindowFocusChanged fills a grid of buttons whose view ids are their indices, and
 * tapping one updates the preview. Confirm runs ColorSaveWork through a LoadingTask to store and
 * report the choice; cancel runs LoadTimerCallback. onStop drops the context, icon tables and
 * item.
 */
package com.zenbevex.intervaltimer.plus;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.zenbevex.intervaltimer.plus.picker.ViewPositioner;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GridColorDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	private ViewPositioner gridPositioner;
	/**
	 * Drawable ids parallel to iconNames; index i is also the view id of the i-th grid button.
	 */
	private int[] iconIds;
	private String[] iconNames;
	/**
	 * Timer being edited; ColorSaveWork writes the selected name into it.
	 */
	TimerSettings item;
	public String title = null;
	public String subtitle = null;

	public OnTimerPickListener listener;
	/**
	 * Drawable of the current choice, shown in the preview icon.
	 */
	private int selectedIconRes;
	/**
	 * Name of the current choice; it starts as the slot's stored color name.
	 */
	String selectedName;
	/**
	 * 0, 1 or 2 selects color1Name, color2Name or color3Name; any other value leaves selectedName
	 * null.
	 */
	int mode;

	private View findView(int id) {
		return this.findViewById(id);
	}

	private TextView findTextView(int id) {
		return (TextView) this.findViewById(id);
	}

	private ImageView findImageView(int id) {
		return (ImageView) this.findViewById(id);
	}

	/**
	 * Resolves a resource by name in the app's package; getIdentifier returns 0 when no resource
	 * matches.
	 */
	private int getResourceId(String name, String type) {
		return this.context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public GridColorDialog(Context context, String[] iconNames, TimerSettings item, int mode) {
		super(context);
		this.context = context;
		gridPositioner = new ViewPositioner(context);
		this.iconNames = iconNames;
		this.item = item;
		this.mode = mode;
		if (mode == 0) {
			selectedName = this.item.color1Name;
		} else if (mode == 1) {
			selectedName = this.item.color2Name;
		} else if (mode == 2) {
			selectedName = this.item.color3Name;
		}
		// Must run after selectedName is set, because it also resolves the preview drawable.
		this.loadIconIds();
	}

	private void loadIconIds() {
		int length = iconNames.length;
		iconIds = new int[length];

		for (int i = 0; i < length; i++) {
			// A name x resolves to the drawable shape_x.
			iconIds[i] = getResourceId("shape_" + iconNames[i], "drawable");
		}
		selectedIconRes = getResourceId("shape_" + selectedName, "drawable");
	}

	/**
	 * Drops references after the dialog stops; selectedName, mode and listener are kept.
	 */
	final void clearState() {
		this.context = null;
		gridPositioner = null;
		iconIds = null;
		item = null;
		iconNames = null;
		selectedIconRes=0;
		title = null;
		subtitle = null;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.grid_dialog_complete_button) {
			// Saving runs through LoadingTask, and ColorSaveWork.apply notifies the listener and
			// dismisses the dialog.
			new LoadingTask(new ColorSaveWork(this)).execute(context);
		} else if (view.getId() == R.id.grid_dialog_cancel_button) {
			// Cancel does not write selectedName into item in this class.
			new LoadingTask(new LoadTimerCallback(this)).execute(context);
		} else {
			// grid icons use their index as view id
			AnimationUtils.fadeOutAndRestore(view, 50L, 50L, null);
			// The same index picks both the name and the drawable, keeping the preview text and
			// image in step.
			selectedName = iconNames[view.getId()];
			selectedIconRes = iconIds[view.getId()];
			findImageView(R.id.grid_dialog_selected_icon).setImageResource(selectedIconRes);
			findTextView(R.id.grid_dialog_selected_icon_text).setText(selectedName);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppDelegate.log("oncreate");
		// The content view must be set before any findViewById below.
		setContentView(R.layout.grid_dialog_color);
		// title and subtitle take effect only if they are set before the dialog is first created.
		if (title != null) {
			findTextView(R.id.grid_dialog_title).setText(title);
		}
		if (subtitle != null) {
			findTextView(R.id.grid_dialog_title_contents).setText(subtitle);
		}
		findView(R.id.grid_dialog_complete_button).setOnClickListener(this);
		findView(R.id.grid_dialog_cancel_button).setOnClickListener(this);
		findImageView(R.id.grid_dialog_selected_icon).setImageResource(selectedIconRes);
		findTextView(R.id.grid_dialog_selected_icon_text).setText(selectedName);
	}

	@Override
	protected void onStop() {
		super.onStop();
		clearState();
		AppDelegate.log("onstop");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// LayoutParams take pixels, so the preview is 200 px wide with a 120 px left margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin=120;
		findImageView(R.id.grid_dialog_selected_icon).setLayoutParams(params);
		RelativeLayout gridSelector = (RelativeLayout) findView(R.id.grid_dialog_add_layout);
		// Clearing first keeps repeated focus changes from stacking duplicate buttons.
		gridSelector.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		// i is the column, from 1 to 3, and j is the row; both start at 1.
		int i = 1;
		int j = 1;
		// This runs on every focus change, so the swatches are laid out anew each time.
		int count = iconIds.length;
		// lay the icons out in rows of three
		for (int l = 0;l<count; l++){
			LinearLayout iconLayout = (LinearLayout) inflater.inflate(R.layout.grid_icon, null);
			ImageButton iconButton = (ImageButton) iconLayout.findViewById(R.id.grid_icon);
			iconButton.setImageResource(iconIds[l]);
			iconButton.setOnClickListener(this);
			iconButton.setId(l);
			gridSelector.addView(iconLayout);
			// Example: l=0, 1 and 2 are placed at (1,1), (2,1) and (3,1). After the third, i is 4
			// and 4%3==1, so i resets to 1 and j becomes 2.
			gridPositioner.placeInGrid(iconLayout, 3, 3, i++, j);
			if(i%3==1){
				i=1;
				j++;
			}
		}
		
	}

}
