// The start command's simulated casting devices (host part of the launcher).
package com.norletor.smartscreencast.host;

import android.app.Activity;
import android.os.Looper;

import com.norletor.smartscreencast.reflector.wrapper.SimulatedSender;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's simulated casters: -Dcasters=N connects N casting devices over -Dprotocol=
 * airplay (default), chromecast, miracast or ssp, each mirroring a 1280x720 screen.
 */
public final class Casters {

    private Casters() {
    }

    public static int count() {
        return Integer.getInteger("casters", 0);
    }

    /**
     * Once the app runs in front, its clock runs 8 s (the reflector starts and draws the QR code;
     * Miracast listens 7 s after the start). The first caster goes fullscreen; with more, a back
     * press returns to the lobby, where all the cards show.
     */
    public static List<SimulatedSender> connect(Activity activity) throws InterruptedException {
        List<SimulatedSender> senders = new ArrayList<>();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        if (count() == 0) return senders;
        int protocol = List.of("airplay", "chromecast", "miracast", "ssp")
                .indexOf(System.getProperty("protocol", "airplay").toLowerCase(Locale.US)) + 1;
        for (int i = 1; i <= count(); i++) {
            SimulatedSender sender = new SimulatedSender("Caster " + i, protocol);
            System.out.println(sender.name + (sender.connect() ? " connected" : " refused"));
            if (sender.id > 0) {
                sender.mirror(1280, 720, 5);
                senders.add(sender);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (senders.size() > 1) {
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return senders;
    }
}
