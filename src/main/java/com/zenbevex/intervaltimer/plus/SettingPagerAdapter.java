/*
 * Builds one settings page per TimerSettings item and routes every tap on those pages back to this
 * adapter. instantiateItem inflates the layout, stores it in pages by position, tags each tappable
 * view with that position and fills the page from the item. onClick turns the tag back into a
 * position and then does one of four things: it flips a switch value in the item, plays a preview
 * sound, starts title editing, or opens an icon, color or drum picker whose listener receives this
 * adapter and the position. Later calls such as setSoundOrVoice, toggleStartVoice,
 * refreshRoundView and finishTitleEdit read views through pages, so the page for that position
 * must already have been instantiated. Edits are persisted through saveItem, and scroll offsets
 * are kept per page in scrollPositions.
 */
package com.zenbevex.intervaltimer.plus;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevex.intervaltimer.plus.picker.DrumPickerDialog;
import com.zenbevex.intervaltimer.plus.picker.PickerCallback;

import java.util.ArrayList;

/**
 * Pager adapter that builds one settings page per TimerSettings item and handles every tap on
 * those pages. When item 0 has timerId -1 it is treated as the default timer, and its edits can
 * spread to all items.
 */
public class SettingPagerAdapter extends PagerAdapter implements
		OnClickListener, ScrollListener {
	/**
	 * The pages and scrollPositions arrays are sized once here from the current item count, so the
	 * item list must not grow while this adapter is in use; a larger position would index past
	 * pages in instantiateItem.
	 */
	public SettingPagerAdapter(
			Context c,
			ArrayList items) {
		this.context = c;
		this.detailItems = items;
		// options supplies the label arrays that the pickers and bindPageItem index into:
		// repeatLabels, twoDigits, minUnit, secUnit, sounds, icons, backgrounds and flags.
		this.options = new TimerOptions(c);
		pages = new LinearLayout[items.size()];
		scrollPositions = new int[items.size() + 1];
	}

	Context context;
	ArrayList<TimerSettings> detailItems;
	TimerOptions options;
	/**
	 * While busy is true, onClick still stops the page's sound but ignores the tap itself.
	 */
	boolean busy = false;
	/**
	 * editingIndex is set when title editing starts on a page; saveItem, playCellAnimation and the
	 * switch branches of onClick read it to decide which page or which default-timer behaviour
	 * applies.
	 */
	public boolean editingTitle = false;
	public int editingIndex = 0;
	/**
	 * Indexed by pager position and written by instantiateItem; destroyItem does not clear the
	 * entry, so an entry can still refer to a page that has been removed from the pager.
	 */
	LinearLayout[] pages;
	DrumPickerDialog currentDialog;
	/**
	 * Set to true only in bindPageItem, when page 0 is bound and item 0 has timerId -1; until page
	 * 0 has been bound, every default-timer check in this class sees false.
	 */
	Boolean hasFixedFirstItem = false;

	/**
	 * Set to true by onClick when the sound/voice switch or the start-voice switch is flipped;
	 * these flags are public so other code can see that such a change happened.
	 */
	public boolean soundChanged = false;
	public boolean voiceChanged = false;

	/**
	 * Looks a resource up by name in the app's own package; getIdentifier returns 0 when no
	 * resource of that name and type exists. For example, "shape_" plus a color name with type
	 * "drawable".
	 */
	int getResourceId(String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	/**
	 * Scans the whole array and keeps the last matching index, so for "b" in {"a","b","b"} it
	 * returns 2. When nothing matches it returns 0, which cannot be told apart from a match at the
	 * first entry.
	 */
	private int indexOfString(String str, String[] aStr) {
		int ret = 0;
		int len2 = aStr.length;
		for (int i = 0; i < len2; i++) {
			if (aStr[i].equals(str)) {
				ret = i;
			}
		}
		return ret;
	}

	private void applyFonts(View view) {

		// Passes the ids of every text-bearing view on the page to TimerUiHelper, which applies
		// the app typeface to each of them.
		TimerUiHelper.applyTypefaceToViews(
				context,
				view,
				new int[] { R.id.setting_title_time,
						R.id.setting_title_back_view,
						R.id.setting_title_sound,
						R.id.setting_text_exercise,
						R.id.setting_text_exercise_time,
						R.id.setting_text_break,
						R.id.setting_text_break_time,
						R.id.setting_text_back_view,
						R.id.setting_text_back_view_break,
						R.id.setting_text_sound_ex,
						R.id.setting_text_sound_ex_selected,
						R.id.setting_text_sound_br,
						R.id.setting_text_sound_br_selected,
						R.id.setting_text_sound_end,
						R.id.setting_text_sound_end_selected,
						R.id.setting_text_round,
						R.id.setting_text_round_selected,
						R.id.setting_titles, R.id.setting_text_title,
						R.id.setting_edit_title,
						R.id.setting_text_preparation,
						R.id.setting_text_preparation_time,
						R.id.setting_text_back_view_pr,
						R.id.setting_text_voice_or_sound,
						R.id.setting_swich_sound,
						R.id.setting_swich_voice,
						R.id.setting_text_startvoice,
						R.id.setting_swich_startvoice_on,
						R.id.setting_swich_startvoice_off, });

	}

	/**
	 * Every tappable view gets this adapter as its click listener and the page position as its
	 * tag. onClick parses that tag back to an int, so any view wired to this listener must carry
	 * such a tag.
	 */
	private void bindCellListeners(View view, int position) {
		findViewOf(view, R.id.setting_cell_time_exercise).setClickable(true);
		findViewOf(view, R.id.setting_cell_time_exercise)
				.setOnClickListener(this);
		findViewOf(view, R.id.setting_cell_time_exercise).setTag(position);

		findViewOf(view, R.id.setting_cell_time_break).setClickable(true);
		findViewOf(view, R.id.setting_cell_time_break)
				.setOnClickListener(this);
		findViewOf(view, R.id.setting_cell_time_break).setTag(position);

		findViewOf(view, R.id.setting_cell_time_preparation).setClickable(true);
		findViewOf(view, R.id.setting_cell_time_preparation).setOnClickListener(
				this);
		findViewOf(view, R.id.setting_cell_time_preparation).setTag(position);

		findViewOf(view, R.id.setting_cell_back_view).setClickable(true);
		findViewOf(view, R.id.setting_cell_back_view).setOnClickListener(this);
		findViewOf(view, R.id.setting_cell_back_view).setTag(position);

		findViewOf(view, R.id.setting_cell_back_view_break).setClickable(true);
		findViewOf(view, R.id.setting_cell_back_view_break).setOnClickListener(
				this);
		findViewOf(view, R.id.setting_cell_back_view_break).setTag(position);

		findViewOf(view, R.id.setting_cell_back_view_pr).setClickable(true);
		findViewOf(view, R.id.setting_cell_back_view_pr).setOnClickListener(
				this);
		findViewOf(view, R.id.setting_cell_back_view_pr).setTag(position);

		findViewOf(view, R.id.setting_cell_sound_ex).setClickable(true);
		findViewOf(view, R.id.setting_cell_sound_ex).setOnClickListener(this);
		findViewOf(view, R.id.setting_cell_sound_ex).setTag(position);

		findViewOf(view, R.id.setting_cell_sound_br).setClickable(true);
		findViewOf(view, R.id.setting_cell_sound_br).setOnClickListener(this);
		findViewOf(view, R.id.setting_cell_sound_br).setTag(position);

		findViewOf(view, R.id.setting_cell_sound_end).setClickable(true);
		findViewOf(view, R.id.setting_cell_sound_end).setOnClickListener(this);
		findViewOf(view, R.id.setting_cell_sound_end).setTag(position);

		findViewOf(view, R.id.setting_imagebtn_play_ex).setOnClickListener(this);
		findViewOf(view, R.id.setting_imagebtn_play_ex).setTag(position);

		findViewOf(view, R.id.setting_imagebtn_play_br).setOnClickListener(this);
		findViewOf(view, R.id.setting_imagebtn_play_br).setTag(position);

		findViewOf(view, R.id.setting_imagebtn_play_end)
				.setOnClickListener(this);
		findViewOf(view, R.id.setting_imagebtn_play_end).setTag(position);

		findViewOf(view, R.id.setting_cell_time_round).setClickable(true);
		findViewOf(view, R.id.setting_cell_time_round).setOnClickListener(this);
		findViewOf(view, R.id.setting_cell_time_round).setTag(position);

		findViewOf(view, R.id.setting_cell_title_name).setClickable(true);
		findViewOf(view, R.id.setting_cell_title_name).setOnClickListener(this);
		findViewOf(view, R.id.setting_cell_title_name).setTag(position);

		findViewOf(view, R.id.setting_btn_icon).setOnClickListener(this);
		findViewOf(view, R.id.setting_btn_icon).setTag(position);

		findViewOf(view, R.id.setting_swich_voice).setOnClickListener(this);
		findViewOf(view, R.id.setting_swich_sound).setOnClickListener(this);

		findViewOf(view, R.id.setting_swich_startvoice_on).setOnClickListener(
				this);
		findViewOf(view, R.id.setting_swich_startvoice_off).setOnClickListener(
				this);
		findViewOf(view, R.id.setting_swich_voice).setTag(position);
		findViewOf(view, R.id.setting_swich_sound).setTag(position);

		findViewOf(view, R.id.setting_swich_startvoice_on).setTag(position);
		findViewOf(view, R.id.setting_swich_startvoice_off).setTag(position);
		// The listener has to be set before the id is replaced on the next line, because after
		// setId the lookup by R.id.setting_pager_scrollview would no longer find this view.
		findScrollView(view, R.id.setting_pager_scrollview).scrollListener = this;
		// The scroll view's id is the page position, used to store its offset.
		findScrollView(view, R.id.setting_pager_scrollview).setId(position);
	}

	/**
	 * The tag selects one of ten overlay cells: 0 to 2 are the time cells, 3 is the round cell, 4
	 * to 6 are the back views and 7 to 9 are the sounds, matching the calls in onClick. The
	 * overlay on page editingIndex is shown and then faded by fadeToDim with
	 * AnimationHideListener; a tag above 9 throws.
	 */
	private void playCellAnimation(int tag) {
		int[] cellAnimIds = new int[] { R.id.setting_anim_cell_1,
				R.id.setting_anim_cell_2, R.id.setting_anim_cell_3,
				R.id.setting_anim_cell_4, R.id.setting_anim_cell_5,
				R.id.setting_anim_cell_6, R.id.setting_anim_cell_7,
				R.id.setting_anim_cell_8, R.id.setting_anim_cell_9,
				R.id.setting_anim_cell_10 };
		RelativeLayout rl = (RelativeLayout) findViewOf(
				pages[editingIndex], cellAnimIds[tag]);
		rl.setVisibility(View.VISIBLE);
		AnimationUtils.fadeToDim(rl, 50, 500, new AnimationHideListener(this,
				rl));
	}

	/**
	 * Thin wrappers over findViewById; the typed variants below cast the result and throw
	 * ClassCastException if the layout declares a different widget type for that id.
	 */
	final View findViewOf(View view, int resId) {
		return view.findViewById(resId);
	}

	final TextView findTextView(View view, int resId) {
		return (TextView) findViewOf(view, resId);
	}

	final ImageView findImageView(View view, int resId) {
		return (ImageView) findViewOf(view, resId);
	}

	final EditText findEditText(View view, int resId) {
		return (EditText) findViewOf(view, resId);
	}

	final ImageButton findImageButton(View view, int resId) {
		return (ImageButton) findViewOf(view, resId);
	}

	private Button findButton(View view, int resId) {
		return (Button) findViewOf(view, resId);
	}

	private ObservableScrollView findScrollView(View view, int resId) {
		return (ObservableScrollView) findViewOf(view, resId);
	}

	public void restoreScroll(int pos) {
		// The scroll view is found by the id pos because bindCellListeners replaced its resource
		// id with the page position; the offset comes from onScrollChanged.
		findScrollView(pages[pos], pos).scrollTo(0, scrollPositions[pos]);
	}

	/**
	 * The id returned by play is stored in playingStreamId so that stopSound can stop this same
	 * stream later.
	 */
	public void playSound(int pos, int soundId) {

		// Each item has its own soundPool, and the stream id is overwritten on every play, so
		// stopSound can only stop the most recent preview of that item.
		detailItems.get(pos).playingStreamId = detailItems
				.get(pos).soundPool.play(soundId, 1f, 1f, 0, 0, 0.0f);
	}

	// View groups of each setting row, in the order of the default timer's
	// active flags.
	int[][] settingGroups = { { R.id.setting_text_exercise,
			R.id.setting_text_exercise_time },
			{ R.id.setting_text_break,R.id.setting_text_break_time },

			{ R.id.setting_text_preparation, R.id.setting_text_preparation_time },

			{ R.id.setting_text_round, R.id.setting_text_round_selected,
					R.id.setting_image_round_repeat },

			{ R.id.setting_text_back_view, R.id.setting_image_back_view_selected },
			{

			R.id.setting_text_back_view_break,
					R.id.setting_image_back_view_break_selected },
			{ R.id.setting_text_back_view_pr,
					R.id.setting_image_back_view_pr_selected },
			{ R.id.setting_text_sound_ex, R.id.setting_text_sound_ex_selected,
					R.id.setting_imagebtn_play_ex },
			{ R.id.setting_text_sound_br, R.id.setting_text_sound_br_selected,
					R.id.setting_imagebtn_play_br },
			{ R.id.setting_text_sound_end,
					R.id.setting_text_sound_end_selected,
					R.id.setting_imagebtn_play_end },

			{ R.id.setting_text_voice_or_sound, R.id.setting_swich_voice,
					R.id.setting_swich_sound },
			{ R.id.setting_text_startvoice,
					R.id.setting_swich_startvoice_on,
					R.id.setting_swich_startvoice_off } };

	@Override
	public void onScrollChanged(ObservableScrollView sc, int x, int y, int oldX,
			int oldY) {

		// sc.getId() is the page position set in bindCellListeners, so each page's vertical offset
		// goes to its own slot; the horizontal offset is not kept.
		scrollPositions[sc.getId()] = y;

	}

	public void stopSound(int pos) {

		// onClick calls this at the start of every tap, so any tap on a page silences the preview
		// that is playing on it.
		detailItems.get(pos).soundPool
				.stop(detailItems.get(pos).playingStreamId);
	}

	void setButtonBackgrounds(View view, int id) {

		// The same drawable is used as background for the icon button, the three play buttons and
		// the round repeat image. Padding is reset to 0 after each background change because
		// setting a background can apply the drawable's own padding.
		findImageButton(view, R.id.setting_btn_icon).setBackgroundResource(id);
		findImageButton(view, R.id.setting_btn_icon).setPadding(0, 0, 0, 0);
		findImageButton(view, R.id.setting_imagebtn_play_ex).setBackgroundResource(id);
		findImageButton(view, R.id.setting_imagebtn_play_ex).setPadding(0, 0, 0,
				0);
		
		findImageButton(view, R.id.setting_imagebtn_play_br).setBackgroundResource(id);
		findImageButton(view, R.id.setting_imagebtn_play_br).setPadding(0, 0, 0,
				0);
		
		findImageButton(view, R.id.setting_imagebtn_play_end).setBackgroundResource(id);
		findImageButton(view, R.id.setting_imagebtn_play_end).setPadding(0, 0, 0,
				0);

		findImageView(view, R.id.setting_image_round_repeat).setBackgroundResource(
				id);
		findImageView(view, R.id.setting_image_round_repeat).setPadding(0, 0, 0,
				0);

	}

	/**
	 * repeatCount 0 shows the repeat image and hides the label; any other value shows
	 * repeatLabels[repeatCount], for example 3 shows repeatLabels[3]. repeatCount must therefore
	 * stay below repeatLabels.length.
	 */
	final void refreshRoundView(int pos) {
		ImageView img = findImageView(pages[pos],
				R.id.setting_image_round_repeat);

		TextView txt = findTextView(pages[pos],
				R.id.setting_text_round_selected);

		if (((TimerSettings) detailItems.get(pos)).repeatCount == 0) {
			txt.setVisibility(View.INVISIBLE);
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.INVISIBLE);
			txt.setVisibility(View.VISIBLE);
			txt.setText(options.repeatLabels[((TimerSettings) detailItems.get(pos))
					.repeatCount]);
		}
	}

	/**
	 * Same logic as refreshRoundView, but on a view passed in, so bindPageItem can use it on the
	 * page it is filling.
	 */
	private void refreshRound(View view, int pos) {
		ImageView img = findImageView(view, R.id.setting_image_round_repeat);

		TextView txt = findTextView(view, R.id.setting_text_round_selected);

		if (((TimerSettings) detailItems.get(pos)).repeatCount == 0) {
			txt.setVisibility(View.INVISIBLE);
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.INVISIBLE);
			txt.setVisibility(View.VISIBLE);
			txt.setText(options.repeatLabels[((TimerSettings) detailItems.get(pos))
					.repeatCount]);
		}
	}

	/**
	 * Works only on page 0. yes makes each view fully opaque and no fades it to 0.3. On SDK 10 and
	 * below, View.setAlpha is not available, so a zero-length fadeTo is used instead;
	 * clearAnimation in the yes branch removes that animation so the view is left at full opacity.
	 */
	void setAnimatedAlpha(int[] id, boolean yes) {
		for (int i = 0, len = id.length; i < len; i++) {

			if (yes) {
				if (android.os.Build.VERSION.SDK_INT <= 10) {
					AnimationUtils.fadeTo(
							findViewOf(pages[0], id[i]), 0, 0.3f, 1f);
					findViewOf(pages[0], id[i]).clearAnimation();			
				} else if (android.os.Build.VERSION.SDK_INT >= 11) {
					findViewOf(pages[0], id[i]).setAlpha(1f);
				}
			} else {
				if (android.os.Build.VERSION.SDK_INT <= 10) {


					AnimationUtils.fadeTo(
							findViewOf(pages[0], id[i]), 0, 1f, 0.3f);
				} else if (android.os.Build.VERSION.SDK_INT >= 11) {
					findViewOf(pages[0], id[i]).setAlpha(0.3f);
				}
			}

		}

	}

	/**
	 * The order must match the rows of settingGroups, because bindPageItem pairs flag i with group
	 * i: index 10 is soundOrVoiceActive and 11 is startVoiceActive. Adding a row to one needs a
	 * value at the same index in the other.
	 */
	private boolean[] toBooleanFlags(DefaultTimer item) {
		boolean[] ret = { item.exerciseTimeForAll, item.breakTimeForAll,
				item.preparationTimeForAll, item.repeatCountForAll,
				item.color1ForAll, item.color2ForAll,
				item.color3ForAll, item.startSoundForAll,
				item.breakSoundForAll, item.endSoundForAll,
				item.soundOrVoiceActive, item.startVoiceActive };
		return ret;
	}

	private void bindPageItem(View view, int position) {
		// Times are stored as seconds and shown through formatMinutesSeconds.
		findTextView(view, R.id.setting_text_exercise_time).setText(
				TimerUiHelper
						.formatMinutesSeconds(((TimerSettings) detailItems
								.get(position)).exerciseTime));

		findTextView(view, R.id.setting_text_break_time).setText(
				TimerUiHelper.formatMinutesSeconds(((TimerSettings) detailItems
						.get(position)).breakTime));

		findTextView(view, R.id.setting_text_preparation_time).setText(
				TimerUiHelper.formatMinutesSeconds(((TimerSettings) detailItems
						.get(position)).preparationTime));

		// Each color name maps to a drawable named "shape_" plus the name; an unknown name gives
		// id 0.
		int backView1Id = getResourceId(
				"shape_" + ((TimerSettings) detailItems.get(position)).color1Name,
				"drawable");

		findImageView(view,
				R.id.setting_image_back_view_selected).setImageResource(
				backView1Id);

		int backView2Id = getResourceId(
				"shape_" + ((TimerSettings) detailItems.get(position)).color2Name,
				"drawable");

		findImageView(view,
				R.id.setting_image_back_view_break_selected).setImageResource(
				backView2Id);

		int backView3Id = getResourceId(
				"shape_" + ((TimerSettings) detailItems.get(position)).color3Name,
				"drawable");

		findImageView(view,
				R.id.setting_image_back_view_pr_selected).setImageResource(
				backView3Id);

		findTextView(view, R.id.setting_text_sound_ex_selected)
				.setText(
						((TimerSettings) detailItems.get(position)).startSoundName);

		findTextView(view, R.id.setting_text_sound_br_selected)
				.setText(
						((TimerSettings) detailItems.get(position)).breakSoundName);

		findTextView(view, R.id.setting_text_sound_end_selected)
				.setText(((TimerSettings) detailItems.get(position)).endSoundName);
		findTextView(view, R.id.setting_text_title).setText(
				((TimerSettings) detailItems.get(position)).title);

		// The title edit field is prefilled only when the title differs from
		// the name derived from the icon.
		if (!((TimerSettings) detailItems.get(position)).title.equals(((TimerSettings) detailItems
				.get(position)).iconName
				.substring(3))) {
			findEditText(view, R.id.setting_edit_title).setText(
					((TimerSettings) detailItems.get(position)).title);
		}
		refreshRound(view, position);

		// The root background uses color1Id as a color resource; the default-timer branch below
		// replaces it with dark gray.
		findViewOf(view,
				R.id.setting_detail_root).setBackgroundColor(
				context.getResources().getColor(
						((TimerSettings) detailItems.get(position)).color1Id));

		// The icon button shows the drawable named after iconName with "_frame" appended.
		int bgid1 = getResourceId(
				((TimerSettings) detailItems.get(position)).iconName + "_frame",
				"drawable");
		findImageButton(view, R.id.setting_btn_icon).setImageResource(bgid1);

		int bgid2 = getResourceId(
				"shape_" + ((TimerSettings) detailItems.get(position)).color1Name,
				"drawable");
		setButtonBackgrounds(view, bgid2);

		// A duration of 0 applies the switch states at once while the page is being built, with no
		// visible animation.
		final int duration = 0;

		// Both calls read pages[position], which instantiateItem has already set. The first time
		// page 0 is bound, hasFixedFirstItem is still false here, so the default-timer guards in
		// these two methods do not yet apply.
		setSoundOrVoice(duration, position);
		toggleStartVoice(duration, position);

		applyFonts(view);

		if (position == 0) { // the first item with timerId -1 is the default timer
			if (((TimerSettings) detailItems.get(position)).timerId == -1) {
				hasFixedFirstItem = true;
				findTextView(view, R.id.setting_titles).setVisibility(View.GONE);
				findViewOf(view,
						R.id.setting_cell_title_name).setVisibility(View.GONE);
				findViewOf(view, R.id.setting_btn_icon).setVisibility(View.GONE);
				findViewOf(view, R.id.setting_detail_root)
						.setBackgroundColor(Color.DKGRAY);
				// Every row whose ForAll flag is false is dimmed to 0.3 on page 0; rows with a
				// true flag are shown fully opaque.
				int selectedCellLen = settingGroups.length;

				boolean[] fixedIndexes = toBooleanFlags(((DefaultTimer) detailItems
						.get(0)));

				for (int i = 0; i < selectedCellLen; i++) {
					this.setAnimatedAlpha(settingGroups[i], fixedIndexes[i]);
				}
				// Replaces the color backgrounds set a few lines above with black ones on the
				// default page.
				setButtonBackgrounds(view, R.drawable.shape_black);
			}
		}
	}

	/**
	 * startVoice 0 highlights the "on" button and any other value highlights "off". The call does
	 * nothing on the default page while its start-voice flag is off.
	 */
	public void toggleStartVoice(int duration, int pos) {
		AppDelegate.log("setStartVoice");
		// Because && short-circuits, item 0 is cast to DefaultTimer only after pos is 0 and
		// hasFixedFirstItem is true, so the cast never runs on an ordinary first item.
		if (!(pos == 0 && hasFixedFirstItem == true && ((DefaultTimer) detailItems
				.get(0)).startVoiceActive == false)) {

			if (((TimerSettings) detailItems.get(pos)).startVoice == 0) {

				AnimationUtils.dimButtons(findButton(pages[pos],
						R.id.setting_swich_startvoice_on), findButton(
						pages[pos], R.id.setting_swich_startvoice_off), duration);
			} else {

				AnimationUtils.dimButtons(findButton(pages[pos],
						R.id.setting_swich_startvoice_off), findButton(
						pages[pos], R.id.setting_swich_startvoice_on), duration);
			}
		}

	}

	/**
	 * Hides the edit field and shows the title text again. An empty entry falls back to iconName
	 * without its first three characters, so an iconName of "abcdef" gives the title "def";
	 * iconName therefore needs at least three characters.
	 */
	public void finishTitleEdit(int pos) {
		this.editingTitle = false;
		TextView titleText = findTextView(pages[pos], R.id.setting_text_title);
		EditText edit = findEditText(pages[pos], R.id.setting_edit_title);
		titleText.setVisibility(View.VISIBLE);
		edit.setVisibility(View.INVISIBLE);

		String newName = edit.getText().toString();

		if (newName.equals("")) {
			newName = ((TimerSettings) detailItems.get(pos)).iconName
					.substring(3);
		}

		titleText.setText(newName);

		// editTitle should be saved again.
		((TimerSettings) detailItems.get(pos)).title = newName;
		// The item is saved before notifyDataSetChanged. Because getItemPosition returns
		// POSITION_NONE, the pager then rebuilds its pages, and getPageTitle and the rebuilt pages
		// pick up the new title.
		saveItem(pos);

		// title has been changed, update the page titles.
		notifyDataSetChanged();

		// Hides the reset button that onClick showed when title editing began.
		findImageButton(
				pages[pos],
				R.id.setting_detail_title_reset)
				.setVisibility(View.INVISIBLE);

	}

	/**
	 * voiceOrSound 1 selects "voice" and dims the sound cells. Only pages of stored timers (not the
	 * default timer) change clickability and fade their cells.
	 */
	public void setSoundOrVoice(int duration, int pos) {

		// The guard has the same short-circuit shape as in toggleStartVoice, so item 0 is cast
		// only once it is known to be the default timer.
		AppDelegate.log("in setSoundOrVoice");
		// On the default timer, act only while its sound/voice setting is
		// active; other pages also update their sound cells.
		if (!(pos == 0 && hasFixedFirstItem == true && ((DefaultTimer) detailItems
				.get(0)).soundOrVoiceActive == false)) {
			// needAffectOthers is true for any item that is not the default timer. Only such pages
			// change cell clickability and fade their sound rows; the default page relies on
			// setAnimatedAlpha instead.
			boolean needAffectOthers = false;

			if (((TimerSettings) detailItems.get(pos)).timerId != -1) {
				needAffectOthers = true;
			}

			int[] baseLayoutIds = { R.id.setting_text_sound_ex,
					R.id.setting_text_sound_ex_selected,
					R.id.setting_text_sound_br,
					R.id.setting_text_sound_br_selected,
					R.id.setting_text_sound_end,
					R.id.setting_text_sound_end_selected,
					R.id.setting_imagebtn_play_ex,
					R.id.setting_imagebtn_play_br,
					R.id.setting_imagebtn_play_end };

			float alphaFrom = 1f, alphaTo = 1f;

			// With voiceOrSound 1 the cells fade from 1 to 0.3. Otherwise they fade from 0.3 to 1.
			alphaFrom = ((((TimerSettings) detailItems.get(pos)).voiceOrSound == 1) ? 1f
					: 0.3f);

			alphaTo = ((((TimerSettings) detailItems.get(pos)).voiceOrSound == 1) ? 0.3f
					: 1f);

			// With voice selected, the sound cells and play buttons stop taking taps, so no sound
			// picker or preview can open. Choosing sound makes them clickable again.
			if (((TimerSettings) detailItems.get(pos)).voiceOrSound == 1) {
				AnimationUtils.dimButtons(findButton(pages[pos],
						R.id.setting_swich_sound), findButton(pages[pos],
						R.id.setting_swich_voice), duration);

				if (needAffectOthers == true) {
					setSoundCellsClickable(false, pos);
					setPlayButtonsClickable(false, pos);

				}
			} else {
				AnimationUtils.dimButtons(findButton(pages[pos],
						R.id.setting_swich_voice), findButton(pages[pos],
						R.id.setting_swich_sound), duration);
				if (needAffectOthers == true) {
					setSoundCellsClickable(true, pos);
					setPlayButtonsClickable(true, pos);

				}
			}
			if (needAffectOthers == true) {
				for (int i = 0, len = baseLayoutIds.length; i < len; i++) {

					// The classes are compared with equals, so only views whose class is exactly
					// TextView or exactly ImageButton are faded; a view of a subclass matches
					// neither branch and is skipped.
					if (findViewOf(pages[pos], baseLayoutIds[i]).getClass()
							.equals(TextView.class)) {

						AnimationUtils.fadeTo(
								findTextView(pages[pos], baseLayoutIds[i]),
								duration, alphaFrom, alphaTo);

					} else if (findViewOf(pages[pos], baseLayoutIds[i])
							.getClass().equals(ImageButton.class)) {

						AnimationUtils.fadeTo(
								findImageButton(pages[pos], baseLayoutIds[i]),
								duration, alphaFrom, alphaTo);

					}

				}
			}

		}
	}

	/**
	 * Toggles whether the three preview play buttons on page pos respond to taps.
	 */
	private void setPlayButtonsClickable(boolean isClickable, int pos) {
		findImageButton(pages[pos], R.id.setting_imagebtn_play_ex).setClickable(
				isClickable);
		findImageButton(pages[pos], R.id.setting_imagebtn_play_br).setClickable(
				isClickable);
		findImageButton(pages[pos], R.id.setting_imagebtn_play_end).setClickable(
				isClickable);
	}

	/**
	 * Toggles whether the three sound cells on page pos open their pickers.
	 */
	private void setSoundCellsClickable(boolean isClickable, int pos) {
		findViewOf(pages[pos], R.id.setting_cell_sound_ex).setClickable(
				isClickable);
		findViewOf(pages[pos], R.id.setting_cell_sound_br).setClickable(
				isClickable);
		findViewOf(pages[pos], R.id.setting_cell_sound_end).setClickable(
				isClickable);
	}

	/**
	 * Removes the view from the pager only; the pages entry for this position stays as it is.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return detailItems.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The tab title is the item's current title, which finishTitleEdit updates before it calls
		// notifyDataSetChanged.
		return ((TimerSettings) detailItems.get(position)).title;
	}

	// Instantiate the pager item
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page is stored in pages before binding because bindPageItem and the methods it calls
		// look views up through pages, including pages[0] in setAnimatedAlpha. Inflating with a
		// null parent ignores the root's layout parameters; the page is added to the pager
		// afterwards.
		ViewPager viewPager = (ViewPager) container;

		LinearLayout newPage = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.activity_setting_detail, null);

		pages[position] = newPage;

		bindCellListeners(newPage, position);

		bindPageItem(newPage, position);

		viewPager.addView(newPage);

		return newPage;
	}

	// Determines whether a page View is associated with a specific key object
	// instantiateItem(ViewGroup, int) function.
	// This method is required for a PagerAdapter to function properly
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the page view itself, so identity of view and object is enough.
		return view.equals(object);
	}

	/**
	 * Splits a seconds value into picker columns: type 0 gives minutes and type 2 gives seconds,
	 * while the unit-label columns 1 and 3 get 0. For 125 seconds, columns 0 to 3 are 2, 0, 5, 0.
	 */
	private int splitTimeUnit(int type, int val) {
		int ret = 0;
		if (type == 0) {
			ret = val / 60;
		} else if (type == 2) {
			ret = val % 60;
		}

		return ret;
	}

	final void saveItem(int pos) {
		// A progress dialog is attached only when the default timer exists and editingIndex is 0;
		// otherwise the task runs without one.
		LoadingTask loadingTask = new LoadingTask(new ItemLoadTask(this, pos));
		if (this.hasFixedFirstItem && (this.editingIndex == 0)) {
			loadingTask.progressDialog = new ProgressDialog(context);
		}
		loadingTask.execute(context);
	}

	@Override
	public void onClick(View view) {
				// The tag set in bindCellListeners is parsed back to the page position; a view
				// wired here without a numeric tag would throw NumberFormatException.
				int position = Integer.valueOf(String.valueOf(view.getTag()));				
				stopSound(position);
				if (!busy) {

					if (view.getId() == R.id.setting_swich_sound
							|| view.getId() == R.id.setting_swich_voice) {
						// Flips between 0 and 1; any value other than 0 becomes 0.
						if (detailItems.get(position).voiceOrSound == 0) {
							detailItems.get(position).voiceOrSound = 1;
						} else {
							detailItems.get(position).voiceOrSound = 0;
						}

						this.soundChanged = true;
						// When the default page is being edited (editingIndex 0), the new value is
						// copied to every item, the default timer's sound/voice flag is set and
						// row 10 is un-dimmed on page 0. Otherwise the default timer loses that
						// flag and its voiceOrSound is reset to 0.
						if (this.hasFixedFirstItem == true) {
							if (this.editingIndex == 0) {
								int len = detailItems.size();

								for (int i = 0; i < len; i++) {
									((TimerSettings) detailItems.get(i)).voiceOrSound = ((TimerSettings) detailItems
											.get(position)).voiceOrSound;
								}
								((DefaultTimer) detailItems.get(0)).soundOrVoiceActive = true;
								this.setAnimatedAlpha(settingGroups[10], true);
							} else {
								((DefaultTimer) detailItems.get(0)).soundOrVoiceActive = false;
								((DefaultTimer) detailItems.get(0)).voiceOrSound = 0;
							}
						}

						// A 300 ms duration animates the switch change, unlike the instant update
						// done during binding.
						final int duration = 300;

						this.setSoundOrVoice(duration, position);
						saveItem(position);
					} else if (view.getId() == R.id.setting_swich_startvoice_on
							|| view.getId() == R.id.setting_swich_startvoice_off) {
						// Flips startVoice the same way; any value other than 0 becomes 0.
						if (detailItems.get(position).startVoice == 0) {
							detailItems.get(position).startVoice = 1;
						} else {
							detailItems.get(position).startVoice = 0;
						}

						// set startvoice to global.
						this.voiceChanged = true;
						// Same spreading rule as the sound/voice switch, but for startVoice and
						// row 11. When a single timer is edited, the default timer's startVoice is
						// reset to 1.
						if (this.hasFixedFirstItem == true) {
							if (this.editingIndex == 0) {
								int len = detailItems.size();

								for (int i = 0; i < len; i++) {
									((TimerSettings) detailItems.get(i)).startVoice = ((TimerSettings) detailItems
											.get(position)).startVoice;
								}
								((DefaultTimer) detailItems.get(0)).startVoiceActive = true;
								this.setAnimatedAlpha(settingGroups[11], true);
							} else {
								((DefaultTimer) detailItems.get(0)).startVoiceActive = false;
								((DefaultTimer) detailItems.get(0)).startVoice = 1;
							}
						}

						final int duration = 300;

						this.toggleStartVoice(duration, position);
						saveItem(position);

					} else {
						// Each play button previews the item's matching sound id and then briefly
						// fades out and back.
						if (view.getId() == R.id.setting_imagebtn_play_ex) {
							playSound(position,
									detailItems.get(position).startSoundId);

							AnimationUtils.fadeOutAndRestore(view, 200, 100,
									null);
						} else if (view.getId() == R.id.setting_imagebtn_play_br) {
							playSound(position,
									detailItems.get(position).breakSoundId);

							AnimationUtils.fadeOutAndRestore(view, 200, 100,
									null);
						} else if (view.getId() == R.id.setting_imagebtn_play_end) {
							playSound(position,
									detailItems.get(position).endSoundId);

							AnimationUtils.fadeOutAndRestore(view, 200, 100,
									null);
						} else if (view.getId() == R.id.setting_btn_icon) {
							AnimationUtils.fadeOutAndRestore(view, 100, 100,
									null);
							// IconChangeListener receives this adapter and the position. A title
							// edit that is still open is finished after the picker is shown, which
							// saves the typed title.
							IconPickerDialog iconPicker = new IconPickerDialog(
									context, options.icons,
									detailItems.get(position));

							iconPicker.title = "TITLE";
							iconPicker.message = "icon";
							iconPicker.listener = new IconChangeListener(this,
									position);
							iconPicker.getWindow().requestFeature(
									Window.FEATURE_NO_TITLE);

							iconPicker.getWindow().getAttributes().gravity = Gravity.CENTER;

							iconPicker.show();
							if (this.editingTitle == true) {
								finishTitleEdit(position);
							}

						} else if (view.getId() == R.id.setting_cell_back_view) {
							// The last GridColorDialog argument selects the color slot: 0
							// exercise, 1 break, 2 preparation. Each slot has its own listener
							// class.
							this.playCellAnimation(4);
							GridColorDialog colorPicker = new GridColorDialog(
									context, options.backgrounds,
									detailItems.get(position), 0); // 0: exercise background
							colorPicker.title = "BACK VIEWS";
							colorPicker.subtitle = "ExerciseTime";
							colorPicker.listener = new ThemeSelectListener(this,
									position);
							colorPicker.getWindow().requestFeature(
									Window.FEATURE_NO_TITLE);

							colorPicker.getWindow().getAttributes().gravity = Gravity.CENTER;

							colorPicker.show();
						} else if (view.getId() == R.id.setting_cell_back_view_break) {
							this.playCellAnimation(5);
							GridColorDialog colorPicker = new GridColorDialog(
									context, options.backgrounds,
									detailItems.get(position), 1); // 1: break background
							colorPicker.title = "BACK VIEWS";
							colorPicker.subtitle = "BreakTime";
							colorPicker.listener = new SecondColorListener(this,
									position);
							colorPicker.getWindow().requestFeature(
									Window.FEATURE_NO_TITLE);

							colorPicker.getWindow().getAttributes().gravity = Gravity.CENTER;

							colorPicker.show();
						} else if (view.getId() == R.id.setting_cell_back_view_pr) {
							this.playCellAnimation(6);
							GridColorDialog colorPicker = new GridColorDialog(
									context, options.backgrounds,
									detailItems.get(position), 2); // 2: preparation background
							colorPicker.title = "BACK VIEWS";
							colorPicker.subtitle = "PreparationTime";
							colorPicker.listener = new ThirdColorListener(this,
									position);
							colorPicker.getWindow().requestFeature(
									Window.FEATURE_NO_TITLE);

							colorPicker.getWindow().getAttributes().gravity = Gravity.CENTER;

							colorPicker.show();
						} else if (view.getId() == R.id.setting_cell_title_name) {
							// Swaps the title text for the edit field and opens the soft keyboard
							// on it. The editor action listener and the reset button's
							// ClearTitleListener both carry this position, so they act on this
							// page.
							this.editingIndex = position;
							this.editingTitle = true;
							findTextView(
									pages[position],
									R.id.setting_text_title)
							.setVisibility(
									View.INVISIBLE);

							findEditText(pages[position],
									R.id.setting_edit_title).setVisibility(
									View.VISIBLE);

							InputMethodManager imm = (InputMethodManager) context
									.getSystemService(Context.INPUT_METHOD_SERVICE);

							imm.showSoftInput(findEditText(pages[position],
									R.id.setting_edit_title), 0);

							findEditText(pages[position],
									R.id.setting_edit_title)
							.setOnEditorActionListener(
									new EditorActionListener(
											this, position));
							findImageButton(pages[position],
									R.id.setting_detail_title_reset)
							.setVisibility(View.VISIBLE);

							findImageButton(pages[position],
									R.id.setting_detail_title_reset)
							.setOnClickListener(
									new ClearTitleListener(this,
											position));

						} else {
							// Each branch below fills pItems with one string array per picker
							// column, init with the starting index of each column, matrixType with
							// the snap flags, and sets the callback and labels. pickerType stays 0
							// for time pickers, 4 for the round picker and 3 for the sound
							// pickers.
							ArrayList<String[]> pItems = new ArrayList<String[]>();

							String title = new String();
							String message = new String();

							int[] init = null;
							int pickerType = 0;
							boolean[] matrixType = null;

							PickerCallback callback = null;

							// Time pickers get four columns: digits, minutes label, digits,
							// seconds label. For an exerciseTime of 125, init becomes {2, 0, 5,
							// 0}.
							if (view.getId() == R.id.setting_cell_time_exercise) {
								this.playCellAnimation(0);
								pItems.add(options.twoDigits);
								pItems.add(options.minUnit);
								pItems.add(options.twoDigits);
								pItems.add(options.secUnit);

								matrixType = options.flags;

								int init_len = pItems.size();
								init = new int[init_len];

								for (int i = 0; i < init_len; i++) {
									init[i] = splitTimeUnit(
											i,
											((TimerSettings) detailItems
													.get(position)).exerciseTime);
								}

								callback = exerciseTimeListener;
								title = "TIMES";
								message = "ExerciseTime";
							} else if (view.getId() == R.id.setting_cell_time_break) {
								this.playCellAnimation(1);
								pItems.add(options.twoDigits);
								pItems.add(options.minUnit);
								pItems.add(options.twoDigits);
								pItems.add(options.secUnit);

								matrixType = options.flags;

								int init_len = pItems.size();
								init = new int[init_len];

								for (int i = 0; i < init_len; i++) {
									init[i] = splitTimeUnit(
											i,
											((TimerSettings) detailItems
													.get(position)).breakTime);
								}

								callback = breakTimeListener;
								title = "TIMES";
								message = "BreakTime";
							} else if (view.getId() == R.id.setting_cell_time_preparation) {
								this.playCellAnimation(2);
								pItems.add(options.twoDigits);
								pItems.add(options.minUnit);
								pItems.add(options.twoDigits);
								pItems.add(options.secUnit);

								matrixType = options.flags;

								int init_len = pItems.size();
								init = new int[init_len];

								for (int i = 0; i < init_len; i++) {
									init[i] = splitTimeUnit(
											i,
											((TimerSettings) detailItems
													.get(position)).preparationTime);
								}

								callback = preparationTimeListener;
								title = "TIMES";
								message = "PreparationTime";
							} else if (view.getId() == R.id.setting_cell_time_round) {
								this.playCellAnimation(3);
								pItems.add(options.repeatLabels);

								pickerType = 4;

								matrixType = new boolean[] { false };

								int init_len = pItems.size();
								init = new int[init_len];

								// repeatCount is used directly as the index into repeatLabels.
								init[0] = detailItems.get(position).repeatCount;

								callback = roundListener;
								title = "TIMES";
								message = "Round";
							} else if (view.getId() == R.id.setting_cell_sound_ex) {
								this.playCellAnimation(7);
								pItems.add(options.sounds);

								pickerType = 3;

								matrixType = new boolean[] { false };

								int init_len = pItems.size();
								init = new int[init_len];
								// A sound name missing from options.sounds opens the picker at
								// index 0.
								init[0] = indexOfString(
										((TimerSettings) detailItems
												.get(position)).startSoundName,
										options.sounds);
								callback = exerciseSoundListener;
								title = "SOUNDS";
								message = "ExerciseStart";
							} else if (view.getId() == R.id.setting_cell_sound_br) {
								this.playCellAnimation(8);
								pItems.add(options.sounds);

								pickerType = 3;

								matrixType = new boolean[] { false };

								int init_len = pItems.size();
								init = new int[init_len];

								init[0] = indexOfString(
										((TimerSettings) detailItems
												.get(position)).breakSoundName,
										options.sounds);
								callback = breakSoundListener;
								title = "SOUNDS";
								message = "BreakStart";
							} else if (view.getId() == R.id.setting_cell_sound_end) {
								this.playCellAnimation(9);
								pItems.add(options.sounds);

								pickerType = 3;

								matrixType = new boolean[] { false };

								int init_len = pItems.size();
								init = new int[init_len];

								init[0] = indexOfString(
										((TimerSettings) detailItems
												.get(position)).endSoundName,
										options.sounds);
								callback = endSoundListener;
								title = "SOUNDS";
								message = "TimerEnd";
							}

							DrumPickerDialog listPicker = new DrumPickerDialog(
									context, pItems);

							listPicker.pickerType = pickerType;

							listPicker.setInitialPositions(init);
							listPicker.setSnapFlags(matrixType);
							listPicker.setCallback(callback);

							listPicker.getWindow().requestFeature(
									Window.FEATURE_NO_TITLE);
							listPicker.title = title;
							listPicker.contents = message;
							listPicker.getWindow().getAttributes().gravity = Gravity.CENTER;
							listPicker.show();

							// Keeps a reference to the drum picker most recently shown.
							currentDialog = listPicker;
						}
					}

				}

	}

	/**
	 * These fields are initialized before the constructor body runs, so each listener receives
	 * this adapter while context, detailItems and options are still null.
	 */
	PickerCallback exerciseTimeListener = new ExerciseTimeListener(
			this);
	PickerCallback breakTimeListener = new BreakTimeListener(
			this);
	PickerCallback preparationTimeListener = new PreparationTimeListener(
			this);
	PickerCallback roundListener = new RepeatCountListener(this);
	PickerCallback exerciseSoundListener = new StartSoundListener(
			this);
	PickerCallback breakSoundListener = new BreakSoundListener(
			this);
	PickerCallback endSoundListener = new EndSoundListener(
			this);

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all pages, so
		// they are rebound from the current item data.
		return PagerAdapter.POSITION_NONE;
	}

	/**
	 * Holds one vertical offset per page, indexed by the page position stored as the scroll view's
	 * id; it has one more slot than there are items.
	 */
	private int[] scrollPositions;
}
