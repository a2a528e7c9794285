/*
 * Starts each WeChat entry activity under Robolectric with an answer Intent carrying a command
 * type, and checks that both close at once: the general entry passes the answer back as its
 * result, and the pay entry reports cancelled.
 */
package com.torleno.tyt.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private Activity open(Class<? extends Activity> entry) {
        // 5 is only a marker value, checked to come back unchanged in the entry's result Intent.
        Intent answer = new Intent().setClassName("com.torleno.tyt", entry.getName()).putExtra("_wxapi_command_type", 5);
        return Robolectric.buildActivity(entry, answer).setup().get();
    }

    @Test
    public void entriesTakeWeChatsAnswerAndClose() {
        Activity entry = open(WXEntryActivity.class);
        assertTrue(entry.isFinishing());
        assertEquals(5, shadowOf(entry).getResultIntent().getIntExtra("_wxapi_command_type", 0));

        Activity pay = open(WXPayEntryActivity.class);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }
}
