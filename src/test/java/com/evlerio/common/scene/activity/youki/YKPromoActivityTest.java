/*
 * Tests the promo screen for a dist: its item prices, promo notes, offers and games, and an offer
 * header that is hidden when there are no offers. It also checks that a reply without data leaves
 * the item list empty. Each test logs in first. The first two tests open the screen through
 * YKDistActivityTest.openFromMall, passing the grid_pay view, a dist id and the promo class.
 */
package com.evlerio.common.scene.activity.youki;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YKPromoActivityTest extends AppTestCase {

    @Test
    public void promoShowsGamesNotesOffersAndItemPrices() {
        login("alice", "123456");
        YKPromoActivity promo = YKDistActivityTest.openFromMall(app, this::idleUntil, R.id.grid_pay, 100014, YKPromoActivity.class);
        ListView items = (ListView) promo.findViewById(R.id.list_item);
        // Dist 100014 is expected to show two item rows.
        idleUntil(() -> items.getChildCount() == 2);

        assertEquals("设定集\n¥ 68.00 元\n全彩印刷，160页\n", text(items.getChildAt(0)));
        assertEquals("预订赠送机甲模型一台\n分店自提立减20元\n", text(promo.findViewById(R.id.layout_promo)));
        assertEquals(View.VISIBLE, promo.findViewById(R.id.txt_offer_header).getVisibility());
        ListView offers = (ListView) promo.findViewById(R.id.list_offer);
        assertEquals(1, offers.getChildCount());
        // Tapping the offer starts a screen that carries the offer id as a string extra.
        tap(offers.getChildAt(0));
        idleUntil(() -> shadowOf(promo).peekNextStartedActivity() != null);
        assertEquals("2", shadowOf(promo).getNextStartedActivity().getStringExtra("ofrid"));

        ListView games = (ListView) promo.findViewById(R.id.list_game);
        // Tapping a game row starts a screen that carries that game's gid.
        tap(games.getChildAt(0));
        idleUntil(() -> shadowOf(promo).peekNextStartedActivity() != null);
        assertEquals("1017", shadowOf(promo).getNextStartedActivity().getStringExtra("gid"));
    }

    @Test
    public void promoWithoutOffersHidesTheOfferHeader() {
        login("alice", "123456");
        YKPromoActivity promo = YKDistActivityTest.openFromMall(app, this::idleUntil, R.id.grid_pay, 100016, YKPromoActivity.class);
        ListView games = (ListView) promo.findViewById(R.id.list_game);
        idleUntil(() -> games.getChildCount() == 2);
        // Dist 100016 has games but no offers, so the header must be GONE and not merely empty.
        assertEquals(View.GONE, promo.findViewById(R.id.txt_offer_header).getVisibility());
    }

    @Test
    public void promoReplyWithoutDataLeavesTheScreenEmpty() {
        login("alice", "123456");
        nextReplyWithoutData();
        YKPromoActivity promo = Robolectric.buildActivity(YKPromoActivity.class, new Intent().putExtra("did", "100014")).setup().get();
        idleUntil(AppTestCase::answered);
        // With no data in the reply, the item list gets no rows at all.
        assertEquals(0, ((ListView) promo.findViewById(R.id.list_item)).getChildCount());
    }
}
