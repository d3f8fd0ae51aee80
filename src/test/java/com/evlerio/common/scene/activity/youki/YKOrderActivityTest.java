/*
 * Tests the order screen opened for dist 100014. It covers the brief and tip text, paying and
 * help-paying with a chosen address, the no-address path that adds an address through the address
 * form, and replies that carry no data. open() waits until the brief list has four rows and the
 * address list has the given count. menu() taps one row of the menu list; the tests use row 0 to
 * add an address, row 1 to pay and row 2 to help-pay. Each test logs in first, because the number
 * of addresses the screen lists depends on the account.
 */
package com.evlerio.common.scene.activity.youki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.scene.activity.common.general.CMQRCodeActivity;
import com.evlerio.common.scene.activity.common.user.CMUSAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class YKOrderActivityTest extends AppTestCase {

    private YKOrderActivity open(int addrs) {
        YKOrderActivity order = Robolectric.buildActivity(YKOrderActivity.class,
                new Intent().putExtra("did", "100014")).setup().get();
        ListView brief = (ListView) order.findViewById(R.id.list_brief);
        // Both lists fill asynchronously, and waiting on both counts keeps taps from landing on
        // rows that are not laid out yet.
        idleUntil(() -> brief.getChildCount() == 4 && ((ListView) order.findViewById(R.id.list_addr)).getChildCount() == addrs);
        return order;
    }

    private void menu(YKOrderActivity order, int row) {
        tap(((ListView) order.findViewById(R.id.list_menu)).getChildAt(row));
    }

    @Test
    public void payOrdersTheDistAndHandsItToTheBillingStandIn() {
        login("alice", "123456");
        YKOrderActivity order = open(2);
        // The expected text is four label-and-value rows, with every line ending in a newline.
        assertEquals("名称\n机甲战线 限定版\n类型\n限定版\n价格\n298.00 元 / 298 点积分\n赠送积分\n500 点\n",
                text(order.findViewById(R.id.list_brief)));
        assertEquals("下单后请在30分钟内完成支付\n积分可在下次购买时抵扣\n", text(order.findViewById(R.id.layout_tip)));

        // An address is chosen before paying; without one, pay only raises a toast, as the
        // no-address test shows.
        tap(((ListView) order.findViewById(R.id.list_addr)).getChildAt(1));
        menu(order, 1);
        // Placing the order finishes the screen with RESULT_OK, and the payment outcome arrives
        // afterwards as a failure toast.
        idleUntil(order::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // The order stays awaiting payment: the dist lists it so.
        YKDistActivity dist = Robolectric.buildActivity(YKDistActivity.class, new Intent().putExtra("did", "100014")).setup().get();
        ListView offers = (ListView) dist.findViewById(R.id.list_offer);
        idleUntil(() -> offers.getChildCount() == 2);
        for (int i = 0; i < 2; i++)
            assertTrue(text(offers.getChildAt(i)).endsWith("待支付\n"));
    }

    @Test
    public void helpPayOrdersAndOpensTheHelpPayQr() {
        login("alice", "123456");
        YKOrderActivity order = open(2);
        tap(((ListView) order.findViewById(R.id.list_addr)).getChildAt(0));
        menu(order, 2);
        // The QR screen is started asynchronously, so the test waits for it before reading the
        // intent.
        idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent qr = shadowOf(order).getNextStartedActivity();
        assertEquals(CMQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("fntyk://offer/4", qr.getStringExtra("qrcode"));
        assertEquals(app.getString(R.string.title_cm_qrcode_helpay), qr.getStringExtra("title"));
        assertEquals(app.getString(R.string.prompt_cm_qrcode_helpay), qr.getStringExtra("prompt"));
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
    }

    @Test
    public void withoutAddressPayAsksForOneAndAnAddedAddressIsChosenByItself() {
        // A login with no name and no password gives a user with no addresses, so open waits for
        // an empty address list.
        login(null, null);
        YKOrderActivity order = open(0);
        menu(order, 1);
        assertEquals("请先选择收货地址", ShadowToast.getTextOfLatestToast());
        // The toast is reset so that the help-pay check cannot pass on the toast the pay check
        // left behind.
        ShadowToast.reset();
        menu(order, 2);
        assertEquals("请先选择收货地址", ShadowToast.getTextOfLatestToast());

        menu(order, 0);
        ShadowActivity.IntentForResult add = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(CMUSAddressActivity.class.getName(), add.intent.getComponent().getClassName());
        // The form is started for a result, so its request code is checked as well as its class.
        assertEquals(13, add.requestCode);
        CMUSAddressActivity form = Robolectric.buildActivity(CMUSAddressActivity.class, add.intent).setup().get();
        ((EditText) form.findViewById(R.id.txt_name)).setText("游客");
        ((EditText) form.findViewById(R.id.txt_phone)).setText("13800000009");
        ((EditText) form.findViewById(R.id.txt_addr)).setText("北京市西城区金融街1号");
        tap(((ListView) form.findViewById(R.id.list_menu)).getChildAt(0));
        idleUntil(form::isFinishing);

        // The result is handed back with null data, so the order screen has only the result code
        // to go on, and its reloaded list must show the one new address.
        shadowOf(order).receiveResult(add.intent, shadowOf(form).getResultCode(), null);
        ListView addrs = (ListView) order.findViewById(R.id.list_addr);
        idleUntil(() -> addrs.getChildCount() == 1);
        assertEquals(2, ((ViewGroup) order.findViewById(R.id.layout_tip)).getChildCount());
        // No address row is tapped here, yet pay still finishes the screen, because the single
        // added address counts as chosen.
        menu(order, 1);
        idleUntil(order::isFinishing);
    }

    @Test
    public void repliesWithoutDataLeaveTheOrderAsItIs() {
        login("alice", "123456");
        // The first reply carries no data, so the screen opened with it must stay empty instead of
        // filling its brief.
        nextReplyWithoutData();
        YKOrderActivity empty = Robolectric.buildActivity(YKOrderActivity.class, new Intent().putExtra("did", "100014")).setup().get();
        idleUntil(AppTestCase::answered);
        assertEquals(0, ((ListView) empty.findViewById(R.id.list_brief)).getChildCount());

        YKOrderActivity order = open(2);
        tap(((ListView) order.findViewById(R.id.list_addr)).getChildAt(0));
        // Only the help-pay reply lacks data here, and the screen stays open instead of finishing.
        nextReplyWithoutData();
        menu(order, 2);
        idleUntil(AppTestCase::answered);
        assertFalse(order.isFinishing());
    }
}
