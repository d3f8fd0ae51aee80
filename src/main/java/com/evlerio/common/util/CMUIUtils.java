package com.evlerio.common.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerio.common.scene.activity.common.base.CMBaseActivity;

/**
 * 界面工具
 */
public class CMUIUtils {

    public static int dip2px(Context context, float dpValue) {
        return CMBaseActivity.dip2px(context, dpValue);
    }

    /**
     * Sets the list's height to that of all its rows and dividers, for a list inside a ScrollView.
     */
    public static void resetListViewHeight(ListView listView, ListAdapter adapter) {
        if (adapter == null) {
            return;
        }
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        int height = 0;
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        if (count > 1) {
            height += listView.getDividerHeight() * (count - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    /**
     * Sets the grid's height to that of all its rows; the grid's own column count is used when it
     * has one, else columns.
     */
    public static void resetGridViewHeight(GridView gridView, ListAdapter adapter, int columns) {
        if (adapter == null) {
            return;
        }
        int numColumns = gridView.getNumColumns() > 0 ? gridView.getNumColumns() : columns;
        int width = gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight();
        int columnWidth = (width - gridView.getHorizontalSpacing() * (numColumns - 1)) / numColumns;
        int widthSpec = columnWidth > 0 ? MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        int rows = (count + numColumns - 1) / numColumns;
        int height = 0;
        for (int row = 0; row < rows; row++) {
            int rowHeight = 0;
            for (int i = row * numColumns; i < Math.min(count, (row + 1) * numColumns); i++) {
                View item = adapter.getView(i, null, gridView);
                item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            height += rowHeight;
        }
        if (rows > 1) {
            height += gridView.getVerticalSpacing() * (rows - 1);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }

    /**
     * A full-width line of small grey text, for the tip and promo lists.
     */
    public static View createInfoTextView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.GRAY);
        int padding = dip2px(context, 5);
        textView.setPadding(dip2px(context, 10), padding, dip2px(context, 10), padding);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return textView;
    }
}
