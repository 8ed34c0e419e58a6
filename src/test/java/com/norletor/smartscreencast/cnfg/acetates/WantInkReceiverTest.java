/*
 * Calls WantInkReceiver.onReceive directly, first with another package name and then with this
 * app's package. It expects exactly one INTENT_ALLOWINK broadcast, with its boolean extra set to
 * true, which shows that requests naming other packages send nothing back.
 */
package com.norletor.smartscreencast.cnfg.acetates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WantInkReceiverTest {

    @Test
    public void answersInkRequestsForThisPackageOnly() {
        Application app = RuntimeEnvironment.getApplication();
        WantInkReceiver receiver = new WantInkReceiver();

        receiver.onReceive(app, new Intent(WantInkReceiver.INTENT_WANTINK)
                .putExtra(WantInkReceiver.INTENT_WANTINK, "com.other.app"));
        receiver.onReceive(app, new Intent(WantInkReceiver.INTENT_WANTINK)
                .putExtra(WantInkReceiver.INTENT_WANTINK, app.getPackageName()));

        // This lists every broadcast the app sent during the test, so a count of 1 shows the
        // foreign request sent nothing.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(WantInkReceiver.INTENT_ALLOWINK, sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra(WantInkReceiver.INTENT_ALLOWINK, false));
    }
}
