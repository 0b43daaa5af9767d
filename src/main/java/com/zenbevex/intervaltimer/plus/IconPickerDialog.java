/*
 * Shows a five-column grid of the icons named in iconNames, with a preview of the current choice,
 * for one TimerSettings. Names are resolved to drawable ids once in the constructor, and each icon
 * button's view id is its index, so onClick maps a tap back to iconNames and iconIds. The complete
 * button runs SaveIconCallback and the cancel button runs DialogLoader, each through a
 * LoadingTask. onStop then drops the held references.
 */
package com.zenbevex.intervaltimer.plus;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevex.intervaltimer.plus.picker.ViewPositioner;

public class IconPickerDialog extends Dialog implements View.OnClickListener {

	/**
	 * Receives the stored timer after a save; when it is null, SaveIconCallback only dismisses the
	 * dialog.
	 */
	public ItemCallback listener;
	
	private Context context;
	private ViewPositioner gridLayouter;
	private int[] iconIds;
	private String[] iconNames;
	private int selectedIconId;
	/**
	 * Timer whose iconName is edited; SaveIconCallback copies selectedIconName into it before
	 * storing it.
	 */
	TimerSettings timer;
	String selectedIconName;

	/**
	 * Optional texts, applied in onCreate only when they are set before the dialog is created.
	 */
	public String title = null;
	public String message = null;

	/**
	 * Looks up a resource by name in the app's own package; Resources.getIdentifier returns 0 when
	 * nothing matches.
	 */
	private int resolveDrawable(String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
	
	public IconPickerDialog(Context context, String[] iconNames, TimerSettings timer) {
		
		super(context);
		this.context = context;
		gridLayouter = new ViewPositioner(context);
		this.iconNames = iconNames;
		this.timer = timer;
		// The preview starts from the timer's current icon, and this name must be set before
		// loadIconIds resolves it.
		this.selectedIconName=this.timer.iconName;
		loadIconIds();
		AppDelegate.log( "in constluct");
		AppDelegate.log( "mtimer.icon=" +  this.timer.iconName);
	}

	final void clearFields(){
		context = null;
		gridLayouter = null;
		iconNames = null;
		iconIds = null;
		timer = null;
		selectedIconId = 0;
		title = null;
		message = null;		
	}

	private void loadIconIds() {
		// iconIds stays parallel to iconNames, so iconIds[i] is the drawable for iconNames[i].
		int icons = iconNames.length;
		iconIds = new int[icons];

		for (int i = 0; i < icons; i++) {
			iconIds[i] = resolveDrawable(iconNames[i], "drawable");
		}

		selectedIconId = resolveDrawable(selectedIconName, "drawable");
	}

	private View findView(int id) {
		return findViewById(id);
	}

	private ImageView findImageView(int id) {
		return (ImageView) findViewById(id);
	}

	private TextView findTextView(int id) {
		return (TextView) findViewById(id);
	}

	@Override
	public void onClick(View v) {

		// Save and cancel both pass the remaining work to a LoadingTask, and neither one dismisses
		// the dialog here.
		if (v.getId() == R.id.grid_dialog_complete_button) {
			new LoadingTask(new SaveIconCallback(this)).execute(context);
		} else if (v.getId() == R.id.grid_dialog_cancel_button) {

			new LoadingTask(new DialogLoader(this)).execute(context);
		} else {
			// Any other clicked view is an icon button whose id is its index, as set in
			// onWindowFocusChanged.
			AnimationUtils.fadeOutAndRestore(v, 50, 50, null);

			selectedIconName = iconNames[v.getId()];
			selectedIconId = iconIds[v.getId()];
			findImageView(R.id.grid_dialog_selected_icon).setImageResource(
					selectedIconId);
			// The first three characters of the name are dropped for display, e.g. "ic_run" shows
			// as "run".
			findTextView(R.id.grid_dialog_selected_icon_text).setText(
					selectedIconName.substring(3));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AppDelegate.log( "oncreate");
		setContentView(R.layout.grid_dialog);

		if ( title != null ) {
			findTextView(R.id.grid_dialog_title).setText(title);
		}
		
		if ( message  != null ) {
			findTextView(R.id.grid_dialog_title_contents).setText(message);
		}

		findView(R.id.grid_dialog_complete_button).setOnClickListener(this);
		findView(R.id.grid_dialog_cancel_button).setOnClickListener(this);

		// Before any tap, the preview shows the icon the timer had when the dialog opened.
		findImageView(R.id.grid_dialog_selected_icon).setImageResource(
				selectedIconId);
		findTextView(R.id.grid_dialog_selected_icon_text).setText(
				selectedIconName.substring(3));

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops the context, timer and arrays once the dialog stops.
		clearFields();
		AppDelegate.log( "onstop");
	}

	/**
	 * The icons are laid out again every time focus changes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		/* アイコンをセット */
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout addDialog = (RelativeLayout) findView(R.id.grid_dialog_add_layout);
		// Old icon buttons are removed first, so repeated focus changes don't stack duplicate
		// buttons.
		addDialog.removeAllViews();

		int count = iconIds.length;

		int j = 1;
		int k = 1;
		for (int i = 0; i < count; i++) {
			LinearLayout timerIcon = (LinearLayout) inflater.inflate(
					R.layout.grid_icon, null);
			

			ImageButton img = (ImageButton) timerIcon
					.findViewById(R.id.grid_icon);

			img.setImageResource(iconIds[i]);
			img.setOnClickListener(this);
			img.setId(i);

			addDialog.addView(timerIcon);
			// j is the column 1..5 and k the row; after the fifth icon j becomes 6, and since 6 %
			// 5 == 1 the next icon starts row k + 1 at column 1.
			gridLayouter.placeInGrid(timerIcon, 5, 5, j, k);
			j++;

			if (j % 5 == 1) {
				k++;
				j = 1;
			}

		}

	}
	
}
