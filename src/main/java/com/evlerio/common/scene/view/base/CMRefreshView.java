/*
 * Shows and hides an overlay layout found in the activity by id, with a refresh icon whose click
 * listener is supplied each time the layer is shown. Both views are looked up once at
 * construction, so they must already be in the activity's content view by then.
 */
package com.evlerio.common.scene.view.base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.evlerio.common.R;

public class CMRefreshView {
    private Activity mActivity;
    
    private View mLayoutView;
    private ImageView mRefreshImageView;

    /**
     * Constructs
     */
    public CMRefreshView(Activity activity, int layoutId) {
        init(activity, layoutId);
    }
    
    private void init(Activity activity, int layoutId) {
        this.mActivity = activity;
        this.mLayoutView = activity.findViewById(layoutId);
        // The icon is searched for in the whole activity, not inside mLayoutView.
        this.mRefreshImageView = (ImageView) activity.findViewById(R.id.icon_web_invalid_refresh);
    }
    
    public void showLayer(View.OnClickListener l) {
        this.mLayoutView.setVisibility(View.VISIBLE);
        this.mRefreshImageView.setOnClickListener(l);
    }
    
    public void hideLayer() {
        this.mLayoutView.setVisibility(View.INVISIBLE);
    }
}
