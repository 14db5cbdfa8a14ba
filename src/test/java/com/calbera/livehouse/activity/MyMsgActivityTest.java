/*
 * Checks that MyMsgActivity takes both its title and its list rows from the "TYPE" extra of the
 * launching intent. "raise" selects one heading, and any other value, here "act", selects the
 * other.
 */
package com.calbera.livehouse.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.calbera.livehouse.R;
import com.calbera.livehouse.ScreenTestBase;
import org.junit.Test;

/** My messages, opened from the manifest: titled and filled by "TYPE". */
public class MyMsgActivityTest extends ScreenTestBase {
    /**
     * Builds a fresh explicit intent for each call, so every type is checked on its own new
     * activity.
     */
    private static MyMsgActivity open(String type) {
        return start(MyMsgActivity.class, new Intent(app(), MyMsgActivity.class).putExtra("TYPE", type));
    }

    private static String firstName(MyMsgActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.my_msg_lv);
        // The list holds six rows for either type. Row 0 is built through the adapter with no view
        // to reuse, so its name is read whether or not it is on screen.
        assertEquals(6, list.getCount());
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.mymsg_tv_name)).getText().toString();
    }

    @Test
    public void raiseShowsCrowdfundingMessagesAnyOtherTypeActivityMessages() {
        MyMsgActivity raise = open("raise");
        assertEquals("众筹消息", ((TextView) raise.findViewById(R.id.my_msg_title)).getText().toString());
        assertEquals("众筹消息： ", firstName(raise));

        MyMsgActivity act = open("act");
        assertEquals("活动消息", ((TextView) act.findViewById(R.id.my_msg_title)).getText().toString());
        assertEquals("活动消息： ", firstName(act));
    }
}
