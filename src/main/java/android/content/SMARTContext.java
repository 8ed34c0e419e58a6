/*
 * Static pass-through that lets the board's libraries start an activity as another user through
 * Context.startActivityAsUser.
 */
package android.content;

import android.os.UserHandle;

/**
 * Context calls that the board's own libraries make on behalf of another user.
 */
public final class SMARTContext {
    private SMARTContext() {
    }

    public static void startActivityAsUser(Context context, Intent intent, UserHandle user) {
        context.startActivityAsUser(intent, user);
    }
}
