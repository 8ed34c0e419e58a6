// Stands in for the board's system UI service (com.norletor.smartsystemui/.SmartSystemUIService), the
// side of the Common Command Bar that the command bar client talks to over Messenger IPC.
package com.norletor.smartsystemui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Started by the client with startService: it answers a register intent with its own Messenger
 * (100 for a regular register, 120 for a persistent one) and records the intents and the messages
 * it is sent (the messages of a 201 batch one by one). Robolectric only records started services,
 * so {@link #deliver()} hands the app's recorded intents to this service.
 */
public class SmartSystemUIService extends Service {
    public final List<Intent> intents = new ArrayList<>();
    public final List<Message> received = new ArrayList<>();
    private Messenger messenger;
    private Handler handler;
    /** The client's Messenger from the last register intent. */
    public Messenger client;

    public static SmartSystemUIService start() {
        return Robolectric.buildService(SmartSystemUIService.class).create().get();
    }

    @Override
    public void onCreate() {
        messenger = newMessenger();
    }

    private Messenger newMessenger() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (this != handler) {
                    return; // sent to a dead service
                }
                if (msg.what == 201) {
                    msg.getData().setClassLoader(Message.class.getClassLoader());
                    received.addAll(msg.getData().<Message>getParcelableArrayList("messages"));
                } else {
                    received.add(Message.obtain(msg));
                }
            }
        };
        return new Messenger(handler);
    }

    /** Starts this service with each intent the app has started, then runs the main looper. */
    public SmartSystemUIService deliver() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            onStartCommand(intent, 0, intents.size());
        }
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        intents.add(intent);
        Messenger replyTo = intent.getParcelableExtra("command_bar_messenger");
        if (replyTo != null) {
            client = replyTo;
            boolean persistent = false;
            for (String key : intent.getExtras().keySet()) {
                persistent |= key.startsWith("command_bar_persistent_");
            }
            Message answer = Message.obtain(null, persistent ? 120 : 100);
            answer.replyTo = messenger;
            send(answer);
        }
        return START_NOT_STICKY;
    }

    /** Sends a message to the client of the last register intent. */
    public void send(Message message) {
        try {
            client.send(message);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service process dies: those linked to its binder are told, and a new Messenger answers from now on. */
    public void die() {
        Binder binder = (Binder) messenger.getBinder();
        messenger = newMessenger();
        for (IBinder.DeathRecipient recipient : new ArrayList<>(shadowOf(binder).getDeathRecipients())) {
            recipient.binderDied();
        }
    }

    /** What codes received so far, in order. */
    public List<Integer> whats() {
        List<Integer> whats = new ArrayList<>();
        for (Message message : received) {
            whats.add(message.what);
        }
        return whats;
    }

    /** The last message received with this what code, or null. */
    public Message last(int what) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).what == what) {
                return received.get(i);
            }
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
