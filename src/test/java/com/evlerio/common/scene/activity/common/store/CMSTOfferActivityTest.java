/*
 * Opens the offer screen for several orders and checks its ware, address, tip and menu lists and
 * what its menu rows do. open() builds the screen from an intent carrying subset and ofrid, or
 * from the one a scan produced. It waits for one address row and the expected number of menu rows.
 * The menu count (0 when paid, 1 for the branch order awaiting payment, 2 for another user's
 * scanned order) is what tells the cases apart. Tapping a payment row ends in the 支付失败 toast in
 * these tests.
 */
package com.evlerio.common.scene.activity.common.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.data.manager.common.CMMarket;
import com.evlerio.youki.app.scene.activity.YKHomeActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class CMSTOfferActivityTest extends AppTestCase {

    private CMSTOfferActivity open(Intent intent, int menus) {
        CMSTOfferActivity offer = Robolectric.buildActivity(CMSTOfferActivity.class, intent).setup().get();
        ListView menu = (ListView) offer.findViewById(R.id.list_menu);
        // menus must match exactly, so a screen that shows more or fewer menu rows than expected
        // never meets this wait.
        idleUntil(() -> ((ListView) offer.findViewById(R.id.list_addr)).getChildCount() == 1 && menu.getChildCount() == menus);
        return offer;
    }

    @Test
    public void offerAwaitingPaymentAtBranchRepaysThroughTheBillingStandIn() {
        login("alice", "123456");
        CMSTOfferActivity offer = open(new Intent().putExtra("subset", "10").putExtra("ofrid", "2"), 1);
        assertTrue(text(offer.findViewById(R.id.list_ware)).contains("机甲战线 限定版"));
        assertTrue(text(offer.findViewById(R.id.list_addr)).contains("朝阳一店自提"));
        // Each expected line ends in a newline, matching how text() joins the texts it collects.
        assertEquals("订单支付后将在两个工作日内处理\n如有疑问请联系分店客服\n", text(offer.findViewById(R.id.layout_tip)));
        ListView menu = (ListView) offer.findViewById(R.id.list_menu);
        assertEquals("继续付款\n", text(menu));

        tap(menu.getChildAt(0));
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scannedOfferOfAnotherUserOffersPayAndHelpPay() {
        login("alice", "123456");
        YKHomeActivity home = Robolectric.buildActivity(YKHomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        tap(home.findViewById(R.id.list_1));
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        // The scanned offer text goes back to Home as its scan result, and Home then starts the
        // offer screen that open() takes next.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("barcode", "fntgg://offer/3"));
        CMSTOfferActivity offer = open(shadowOf(home).getNextStartedActivity(), 2);
        assertTrue(text(offer.findViewById(R.id.list_ware)).contains("曜石黑"));
        ListView menu = (ListView) offer.findViewById(R.id.list_menu);
        assertEquals("支付宝付款\n找人代付\n", text(menu));

        tap(menu.getChildAt(0));
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The second row, 找人代付, starts a screen that gets the scanned text as qrcode and then
        // finishes the offer screen.
        tap(menu.getChildAt(1));
        idleUntil(() -> shadowOf(offer).peekNextStartedActivity() != null);
        assertEquals("fntgg://offer/3", shadowOf(offer).getNextStartedActivity().getStringExtra("qrcode"));
        assertTrue(offer.isFinishing());
    }

    @Test
    public void paidOfferHasNoMenu() {
        login("alice", "123456");
        CMSTOfferActivity offer = open(new Intent().putExtra("subset", "10").putExtra("ofrid", "1"), 0);
        assertTrue(text(offer.findViewById(R.id.list_ware)).contains("荒原求生 标准版"));
    }

    @Test
    public void itemOfferListsItsItems() {
        login("alice", "123456");
        // A plain Activity serves as the context and host that CMMarket.getInstance needs.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle item = new Bundle();
        for (String[] kv : new String[][] { { "sso", "1011" }, { "typeid", "11" }, { "diid", "1" }, { "uaid", "2" }, { "brchid", "0" } })
            item.putString(kv[0], kv[1]);
        CMMarket market = CMMarket.getInstance(act, act);
        AtomicBoolean made = new AtomicBoolean();
        // The listener is set before submitData, inside the request block, so the reply to this
        // submission sets made.
        market.addRequestBlock(() -> {
            market.getDataReader().setMixedSuccessListener((flag, reply) -> made.set(true));
            market.submitData(act, "10", "offer", item);
        });
        idleUntil(made::get);
        // The offer is then opened as ofrid 4 and is expected to list the item that was just
        // submitted.
        CMSTOfferActivity offer = open(new Intent().putExtra("subset", "10").putExtra("ofrid", "4"), 2);
        assertTrue(text(offer.findViewById(R.id.list_ware)).contains("设定集"));
    }
}
