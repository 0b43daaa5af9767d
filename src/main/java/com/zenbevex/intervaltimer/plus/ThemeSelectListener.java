/*
 * Handles a picked colour theme for one detail page. It stores the picked timer at index,
 * recolours that page from the timer's color1Name, keeps the fixed first item's colour consistent,
 * and saves the item.
 */
package com.zenbevex.intervaltimer.plus;

import android.view.View;
import android.widget.ImageView;

class ThemeSelectListener implements OnTimerPickListener
{
    final SettingPagerAdapter adapter;

    /**
     * index of the detail page
     */
    private final int index;

    ThemeSelectListener(SettingPagerAdapter pagerAdapter, int index)
    {
        adapter= pagerAdapter;
        this.index = index;
    }

    @Override
    public void onPick(TimerSettings timer)
    {
        // Stores the picked timer object itself, so later changes through detailItems.get(index)
        // also change timer.
        adapter.detailItems.set(index, timer);
        adapter.detailItems.get(index).loadSounds(adapter.context);
        // Resource ids are looked up by name: color1Name as a color, and "shape_" plus the name as
        // a drawable for the back image and the buttons.
        int uiColorId = adapter.getResourceId(timer.color1Name, "color");
        int backColorId = adapter.getResourceId("shape_"+adapter.detailItems.get(index).color1Name, "drawable");
        ImageView backView = adapter.findImageView(adapter.pages[index],R.id.setting_image_back_view_selected);
        backView.setImageResource(backColorId);
        adapter.setButtonBackgrounds(adapter.pages[index], backColorId);
        // set up background
        if(timer.timerId!=-1){
            View root = adapter.findViewOf(adapter.pages[index], R.id.setting_detail_root);
            root.setBackgroundColor(adapter.context.getResources().getColor(uiColorId));
        }

        // keep the fixed first item's colour in sync
        if (adapter.hasFixedFirstItem)
        {
            // When the fixed first item is the one being edited, its colour is copied to every
            // item; otherwise item 0 is reset to alizarin and color1ForAll is cleared. Item 0 must
            // be a DefaultTimer, or the cast throws.
            if (adapter.editingIndex == 0)
            {
                int total = adapter.detailItems.size();
                for (int i = 0; i < total; i++)
                {
                    adapter.detailItems.get(i).color1Name = adapter.detailItems.get(index).color1Name;
                    adapter.detailItems.get(i).loadResources(adapter.context);
                }
                ((DefaultTimer) adapter.detailItems.get(0)).color1ForAll = true;
                adapter.setAnimatedAlpha(adapter.settingGroups[4], true);
            } else
            {
                ((DefaultTimer) adapter.detailItems.get(0)).color1ForAll = false;
                adapter.detailItems.get(0).color1Name = "alizarin";
                adapter.detailItems.get(0).loadResources(adapter.context);
            }
        }

        // save
        adapter.saveItem(index);
    }
}
