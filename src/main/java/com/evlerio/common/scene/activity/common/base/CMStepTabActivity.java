/*
 * Tabbed screen base built on a ViewPager and up to five tab slots in the activity_cm_tab layout.
 * A subclass supplies tabCount and the per-tab name, icon, title and count-field arrays; findViews
 * reads them to bind the first tabCount slots. Tab clicks and page swipes both lead to
 * onTabSelected, which restyles every tab and sets the title, and a click also moves the pager.
 * updateBubble shows per-tab counts read from mData. A CM_SWITCH_TAB message that the parent chain
 * did not handle scrolls the pager to the page in arg1.
 */
package com.evlerio.common.scene.activity.common.base;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlerio.common.R;
import com.evlerio.common.scene.message.CMMessageBundle;
import com.evlerio.common.scene.view.base.CMRefreshView;

import java.util.ArrayList;

import org.json.JSONException;

public abstract class CMStepTabActivity extends CMStepActivity implements View.OnClickListener {

	protected TextView mActionTextView;

	protected ViewPager mViewPager;

	protected ArrayList<RelativeLayout> tabLayouts;
	protected ArrayList<RadioButton> tabButtons;
	protected ArrayList<TextView> tabNumViews;

	/**
	 * Must be set before onCreate reaches findViews and lie between 0 and 5. The id arrays hold
	 * five slots, and each per-tab array is read at every index below tabCount.
	 */
	protected int tabCount;
	/**
	 * Slot ids, where index i belongs to tab i; only the first tabCount entries are used.
	 */
	protected int[] tabLayoutIds = { R.id.layout_tab_0, R.id.layout_tab_1, R.id.layout_tab_2, R.id.layout_tab_3, R.id.layout_tab_4 };
	protected int[] tabButtonIds = { R.id.button_tab_0, R.id.button_tab_1, R.id.button_tab_2, R.id.button_tab_3, R.id.button_tab_4 };
	protected int[] tabNumViewIds = { R.id.numview_tab_0, R.id.numview_tab_1, R.id.numview_tab_2, R.id.numview_tab_3, R.id.numview_tab_4 };
	protected int[] tabNames;
	protected int[] tabSelectedIcons;
	protected int[] tabUnSelectedIcons;
	protected int[] tabTitles;
	/**
	 * Keys in mData for each tab's count; the literal "none" marks a tab that has no bubble.
	 */
	protected String[] tabNumFields;

	protected CMRefreshView mRefreshView;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_cm_tab);
	}

	@Override
	protected void findViews() {
		mViewPager = (ViewPager) findViewById(R.id.view_tab_pager);
		mActionTextView = (TextView) findViewById(R.id.txt_nav_action);

		tabLayouts = new ArrayList<RelativeLayout>();
		tabButtons = new ArrayList<RadioButton>();
		tabNumViews = new ArrayList<TextView>();

		// Example: tabCount 3 binds slots 0 to 2 and never touches slots 3 and 4.
		for (int i = 0; i < tabCount; i++) {
			tabLayouts.add((RelativeLayout) findViewById(tabLayoutIds[i]));
			tabButtons.add((RadioButton) findViewById(tabButtonIds[i]));
			tabNumViews.add((TextView) findViewById(tabNumViewIds[i]));

			tabButtons.get(i).setText(tabNames[i]);
			tabButtons.get(i).setTextColor(getColor(R.color.K70));
			Drawable drawable = getResources().getDrawable(tabUnSelectedIcons[i]);
			// setCompoundDrawables draws with the drawable's existing bounds, so they are first
			// set from its minimum size; a drawable with no bounds would not show.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tabButtons.get(i).setCompoundDrawables(null, drawable, null, null);
		}

		mRefreshView = new CMRefreshView(getActivity(), R.id.layout_refresh);
	}

	protected void showAction(String title) {
		// Null when the layout has no txt_nav_action view, and then this does nothing.
		if (mActionTextView != null) {
			mActionTextView.setText(title);
			mActionTextView.setVisibility(View.VISIBLE);
			// Visibility and clickability change together, so a hidden action takes no clicks.
			mActionTextView.setClickable(true);
		}
	}

	protected void hideAction() {
		if (mActionTextView != null) {
			mActionTextView.setVisibility(View.INVISIBLE);
			mActionTextView.setClickable(false);
		}
	}

	protected void onTabSelected(int position) {
		// Every tab is reset to the unselected color and icon first, so only position ends up
		// highlighted. position must be below tabButtons.size().
		for (int i = 0; i < tabButtons.size(); i++) {
			tabButtons.get(i).setTextColor(getColor(R.color.K70));
			Drawable unselDrawable = getResources().getDrawable(tabUnSelectedIcons[i]);
			unselDrawable.setBounds(0, 0, unselDrawable.getMinimumWidth(), unselDrawable.getMinimumHeight());
			tabButtons.get(i).setCompoundDrawables(null, unselDrawable, null, null);
		}
		tabButtons.get(position).setTextColor(getColor(R.color.K90));
		Drawable selDrawable = getResources().getDrawable(tabSelectedIcons[position]);
		selDrawable.setBounds(0, 0, selDrawable.getMinimumWidth(), selDrawable.getMinimumHeight());
		tabButtons.get(position).setCompoundDrawables(null, selDrawable, null, null);
		// Each selection replaces the title with that tab's entry in tabTitles.
		setTitle(getString(tabTitles[position]));
	}

	protected void updateBubble() {
		try {
            for(int i = 0; i < tabCount; i++) {
                // Example: tabNumFields {"none", "unread"} with mData {"unread": 3} leaves tab 0
                // alone and shows "3" on tab 1.
                if(!"none".equals(tabNumFields[i])) {
                    // mData must be non-null. getInt throws JSONException for a missing or
                    // non-numeric key; that ends the loop and is swallowed, so later tabs keep
                    // their previous bubbles.
                    int num = mData.getInt(tabNumFields[i]);
                    // A count of zero or less leaves the bubble's visibility and text as they
                    // were.
                    if (num > 0) {
                        tabNumViews.get(i).setVisibility(View.VISIBLE);
                        tabNumViews.get(i).setText(num + "");
                    }
                }
            }
		} catch (JSONException e) {
		}
	}

	@Override
	protected void setListener() {
		// Needs the action view to exist. Clicks on it and on each tab layout arrive in onClick.
		mActionTextView.setOnClickListener(this);
		for (int i = 0; i < tabCount; i++) {
			tabLayouts.get(i).setOnClickListener(this);
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// A swipe restyles the tabs without moving the pager again.
				onTabSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected boolean onHandleMessage(Message msg) {
		boolean handled = true;
		// The parent chain runs first; CM_SWITCH_TAB is handled here only when super returns
		// false.
		if (!super.onHandleMessage(msg)) {
			switch (msg.what) {
			case CMMessageBundle.Adapters.CM_SWITCH_TAB:
				// 切换到arg1指定的页
                // ViewPager clamps arg1 into the range of existing pages.
                mViewPager.setCurrentItem(msg.arg1, true);
				break;
			default:
				handled = false;
				break;
			}
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		// Only the first tabCount layout ids match. Any other id, including the action view's,
		// falls through and does nothing here.
		int viewid = v.getId();
		for (int i = 0; i < tabCount; i++) {
			if (viewid == tabLayoutIds[i]) {
				onTabSelected(i);
                // Jumps without the smooth scroll used on the CM_SWITCH_TAB path.
                mViewPager.setCurrentItem(i);
				break;
			}
		}
	}

}
