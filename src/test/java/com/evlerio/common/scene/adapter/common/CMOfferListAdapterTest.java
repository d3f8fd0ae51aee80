/*
 * Checks that CMOfferListAdapter blanks the fee text when a recycled row is rebound to an offer
 * whose fee is zero, instead of keeping the previous row's fee.
 */
package com.evlerio.common.scene.adapter.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMOfferListBean;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CMOfferListAdapterTest extends AppTestCase {

    /**
     * Builds an offer with only id, fee and creation date set; the date's last digit is the id, so
     * ids 1 and 2 give 2014-06-01 and 2014-06-02.
     */
    private static CMOfferListBean offer(int ofrid, float fee) {
        CMOfferListBean offer = new CMOfferListBean();
        offer.setOfrid(ofrid);
        offer.setFee(fee);
        offer.setCdate("2014-06-0" + ofrid);
        return offer;
    }

    @Test
    public void anOfferWithoutFeeOrPointsDrawnInARecycledRowShowsNoFee() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CMOfferListAdapter adapter = new CMOfferListAdapter(activity, new Handler());
        adapter.reload(Arrays.asList(offer(1, 98), offer(2, 0)));
        View row = adapter.getView(0, null, null);
        TextView fee = (TextView) row.findViewById(R.id.txt_fee);
        // The fee is a float, so 98 prints as 98.0 before the currency suffix.
        assertEquals("98.0 元", fee.getText().toString());
        assertSame(row, adapter.getView(1, row, null));
        // The zero-fee offer leaves the text empty rather than keeping 98.0 from row 0.
        assertEquals("", fee.getText().toString());
    }
}
