/*
 * Starts the main screen and checks its tab host, the login gate on the discover and mine tabs,
 * the unread badge and the sensitive-word fetch. MainActivity.tabhost is static, so the tab helper
 * and the tab-tag checks read it directly and not through an instance.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import com.calbera.livehouse.db.DbFactory;
import com.calbera.livehouse.db.DbOperator;
import com.calbera.livehouse.model.FriendChat;
import com.calbera.livehouse.utils.FileUtil;
import com.calbera.livehouse.utils.WordFilterUtil;
import java.util.Arrays;
import org.junit.Test;

/** The main screen: its three tabs, the login gate on two of them, the unread badge, the word list. */
public class MainActivityTest extends ScreenTestBase {
    /** The screen a tab shows: Robolectric records the tab's intent but starts no tab activity. */
    static String tab(String tag) {
        // The inner shadowOf gives the tab's spec, and the outer one exposes the intent that spec
        // was built from.
        return shadowOf(shadowOf(MainActivity.tabhost).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
    }

    @Test
    public void setsUpTheTabsAndFetchesTheSensitiveWords() {
        // Clearing the shared instance makes the check below depend on the word list this start
        // fetches, not on one left behind by an earlier test.
        WordFilterUtil.instance = null;
        MainActivity main = start(MainActivity.class);
        assertEquals(HomePayActivity.class.getName(), tab("a"));
        assertEquals(DiscoverActivity.class.getName(), tab("d"));
        assertEquals(MineActivity.class.getName(), tab("e"));
        assertEquals("a", MainActivity.tabhost.getCurrentTabTag());

        waitForRequest("/app/V2_0/sensituveController/searchSensituve");
        // Each sensitive word is replaced by one asterisk per character: both two-character words
        // become "**" and the middle character stays.
        assertEquals("**是**", WordFilterUtil.instance.replaceWord("傻瓜是骗子"));
        // The fetched words are also written to a file, one per line and in order.
        assertEquals(Arrays.asList("傻瓜", "骗子"), FileUtil.readFileByLines("SensitiveWord.txt"));
    }

    @Test
    public void discoverAndMineAskForALoginFirst() {
        MainActivity main = start(MainActivity.class);
        // Without a login the tab press starts the login screen, and the current tab stays on "a".
        click(main, R.id.rl_3);
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals("a", MainActivity.tabhost.getCurrentTabTag());

        logIn("C");
        click(main, R.id.rl_4);
        assertEquals("e", MainActivity.tabhost.getCurrentTabTag());
        // The chosen tab's label turns black, while the first tab's label shows the normal tab
        // colour.
        assertEquals(main.getResources().getColor(R.color.black), ((TextView) main.findViewById(R.id.radio_text4)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.maintab_text_color), ((TextView) main.findViewById(R.id.radio_text0)).getCurrentTextColor());
    }

    @Test
    public void badgeShowsTheUnreadChatCountKept() {
        DbOperator db = DbFactory.NewDbOperator(app());
        for (String sender : new String[] {"7", "8"}) {
            FriendChat.ChatItem chat = new FriendChat.ChatItem();
            chat.setSenderid(sender);
            chat.setReceiverid(USER_ID);
            chat.setReceivertype("0");
            chat.setMessage("hi");
            // These are two chats addressed to this user with three unread each, so the badge
            // totals 3 + 3 = 6.
            chat.setMsgcount(3);
            db.addChatLogItem(app(), chat);
        }
        db.close();
        MainActivity main = start(MainActivity.class);
        TextView badge = (TextView) main.findViewById(R.id.txt_tip_2);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("6", badge.getText().toString());
    }
}
