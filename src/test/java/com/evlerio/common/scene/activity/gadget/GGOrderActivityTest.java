/*
 * Tests the gadget order form: choosing a model and a delivery address, then paying, paying
 * through a QR code, or adding an address. open() logs in, builds GGOrderActivity for gadget 2001
 * and waits until the model list and address list both have the expected row counts. In every
 * test, menu row 0 adds an address, row 1 pays and row 2 opens the QR code for paying through
 * someone else. The last test queues replies without data and checks that the form neither
 * finishes nor shows models.
 */
package com.evlerio.common.scene.activity.gadget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.scene.activity.common.user.CMUSAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class GGOrderActivityTest extends AppTestCase {

    private GGOrderActivity order;

    private ListView list(int id) {
        return (ListView) order.findViewById(id);
    }

    /**
     * addrs is the address count to wait for. After an address is added, the reload is awaited by
     * count instead.
     */
    private void open(int addrs) {
        login("alice", "123456");
        order = Robolectric.buildActivity(GGOrderActivity.class, new Intent().putExtra("iid", "2001")).setup().get();
        idleUntil(() -> list(R.id.list_model).getChildCount() == 2 && list(R.id.list_addr).getChildCount() == addrs);
    }

    @Test
    public void payNeedsAModelAndAnAddressThenGoesToTheBillingStandIn() {
        open(2);
        assertEquals("曜石黑\n标准版\n149.00\n", text(list(R.id.list_model).getChildAt(0)));
        tap(list(R.id.list_menu).getChildAt(1));
        // Paying before anything is chosen shows the warning toast. The next steps show that a
        // model on its own is still not enough.
        assertEquals("请先选择型号和收货地址", ShadowToast.getTextOfLatestToast());
        tap(list(R.id.list_model).getChildAt(1));
        // The toast is reset so the assertion below reads a toast from this second tap, not the
        // one left from the first.
        ShadowToast.reset();
        tap(list(R.id.list_menu).getChildAt(1));
        assertEquals("请先选择型号和收货地址", ShadowToast.getTextOfLatestToast());

        tap(list(R.id.list_addr).getChildAt(0));
        tap(list(R.id.list_menu).getChildAt(1));
        idleUntil(order::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        // The form finishes with RESULT_OK first. The failure toast is shown later, so the test
        // idles until it appears.
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void helpPayOpensTheQrWithTheGadgetScheme() {
        open(2);
        tap(list(R.id.list_model).getChildAt(0));
        tap(list(R.id.list_addr).getChildAt(1));
        tap(list(R.id.list_menu).getChildAt(2));
        idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent qr = shadowOf(order).getNextStartedActivity();
        // The QR text carries the new offer id, 4, after the gadget scheme.
        assertEquals("fntgg://offer/4", qr.getStringExtra("qrcode"));
        assertEquals(app.getString(R.string.title_cm_qrcode_helpay), qr.getStringExtra("title"));
        // The form also sets RESULT_OK when it opens the QR code, so the screen that started it
        // will reload.
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
    }

    @Test
    public void addAddressOpensTheFormAndReloadsOnOk() {
        open(2);
        tap(list(R.id.list_menu).getChildAt(0));
        ShadowActivity.IntentForResult add = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(CMUSAddressActivity.class.getName(), add.intent.getComponent().getClassName());
        // Unlike the detail screen's request, 13 is compared without masking, so the form starts
        // this request from the activity itself.
        assertEquals(13, add.requestCode);
        CMUSAddressActivity form = Robolectric.buildActivity(CMUSAddressActivity.class, add.intent).setup().get();
        ((EditText) form.findViewById(R.id.txt_name)).setText("爱丽丝");
        ((EditText) form.findViewById(R.id.txt_phone)).setText("13800000001");
        ((EditText) form.findViewById(R.id.txt_addr)).setText("北京市西城区金融街1号");
        tap(((ListView) form.findViewById(R.id.list_menu)).getChildAt(0));
        idleUntil(form::isFinishing);

        shadowOf(order).receiveResult(add.intent, shadowOf(form).getResultCode(), null);
        // Two addresses plus the new one gives three rows, which shows the list reloaded after the
        // OK result.
        idleUntil(() -> list(R.id.list_addr).getChildCount() == 3);
        assertEquals(2, ((ViewGroup) order.findViewById(R.id.layout_tip)).getChildCount());
    }

    @Test
    public void repliesWithoutDataLeaveTheOrderAsItIs() {
        open(2);
        tap(list(R.id.list_model).getChildAt(0));
        tap(list(R.id.list_addr).getChildAt(0));
        nextReplyWithoutData();
        tap(list(R.id.list_menu).getChildAt(2));
        idleUntil(AppTestCase::answered);
        // A help-pay reply without data leaves the form open, and nothing is chosen again.
        assertFalse(order.isFinishing());

        nextReplyWithoutData();
        order = Robolectric.buildActivity(GGOrderActivity.class, new Intent().putExtra("iid", "2001")).setup().get();
        idleUntil(AppTestCase::answered);
        // A form opened against a reply without data shows no model rows.
        assertEquals(0, list(R.id.list_model).getChildCount());
    }
}
