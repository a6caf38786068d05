/*
 * Checks FragCenterMainFeaturePage's paging by feeding handleResponse JSON replies built by reply.
 * setUp starts YYHAccountCenter and takes the page fragment from its pager container, and titles
 * joins the loaded apps' titles so the rows can be compared as a single string.
 */
package com.selrovan.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;

import com.selrovan.model.ResponseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The featured-app page's paging: the last-page rule, append versus refresh, an empty page. */
@RunWith(RobolectricTestRunner.class)
public class FeaturePageRulesTest {

    FragCenterMainFeaturePage page;

    @Before
    public void setUp() {
        YYHAccountCenter centre = Robolectric.buildActivity(YYHAccountCenter.class).setup().get();
        page = (FragCenterMainFeaturePage) centre.getSupportFragmentManager().findFragmentById(Res.getId("id", "yyh_center_pagercontainer"));
    }

    /**
     * Builds {status:0, nextStart, totalSize, apps:[...]} with one app per title; with no titles
     * the apps array is empty, as in reply(0, 0).
     */
    static String reply(int nextStart, int totalSize, String... titles) {
        StringBuilder apps = new StringBuilder();
        for (String t : titles) {
            apps.append(apps.length() == 0 ? "" : ",").append("{\"title\":\"").append(t).append("\"}");
        }
        return "{\"status\":0,\"nextStart\":" + nextStart + ",\"totalSize\":" + totalSize + ",\"apps\":[" + apps + "]}";
    }

    String titles() {
        StringBuilder sb = new StringBuilder();
        for (Object app : page.apps) {
            sb.append(((ResponseApp.App) app).title);
        }
        return sb.toString();
    }

    @Test
    public void pagesAppendARefreshReplacesAndTheLastPageIsWhereNextStartReachesTheTotal() {
        // nextStart 2 of a total of 3 is not the last page, while 3 of 3 is; a false second
        // argument appends, so a and b followed by c give abc.
        page.handleResponse(reply(2, 3, "a", "b"), false);
        assertFalse(page.isLastPage);
        page.handleResponse(reply(3, 3, "c"), false);
        assertTrue(page.isLastPage);
        assertEquals("abc", titles());
        assertEquals(3, page.appCount);
        // true replaces the rows, going back to a and b, and the list adapter shows the same
        // count.
        page.handleResponse(reply(2, 3, "a", "b"), true);
        assertEquals("ab", titles());
        assertEquals(2, page.listView.getAdapter().getCount());

        // The page's view made anew (as when it comes back from the back stack) shows the same rows.
        FragmentManager fm = page.getFragmentManager();
        // Detaching and then attaching the fragment rebuilds its view, and the new adapter must
        // still report two rows.
        fm.beginTransaction().detach(page).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(page).commit();
        fm.executePendingTransactions();
        assertEquals(2, page.listView.getAdapter().getCount());

        // A refresh that carries no apps empties the list.
        page.handleResponse(reply(0, 0), true);
        assertEquals(0, page.listView.getAdapter().getCount());
    }

    @Test
    public void anEmptyPageKeepsTheRowsButMovesThePaging() {
        page.handleResponse(reply(2, 5, "a", "b"), false);
        // An empty page that is not a refresh keeps a and b but still takes nextStart 5 and marks
        // the last page.
        page.handleResponse(reply(5, 5), false);
        assertEquals("ab", titles());
        assertEquals(2, page.appCount);
        assertEquals(5, page.nextStart);
        assertTrue(page.isLastPage);
        // A reply that is not JSON keeps the rows but resets nextStart to 0.
        page.handleResponse("not json", false);
        assertEquals(2, page.appCount);
        assertEquals(0, page.nextStart);
    }
}
