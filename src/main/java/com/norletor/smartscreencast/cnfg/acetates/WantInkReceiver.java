/*
 * Answers ink requests by broadcasting an ALLOWINK intent whose boolean extra is true, but only
 * when the request's WANTINK extra equals this app's package name.
 */
package com.norletor.smartscreencast.cnfg.acetates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WantInkReceiver extends BroadcastReceiver {

    public static final String INTENT_WANTINK = "com.norletor.smartink.WANTINK";
    public static final String INTENT_ALLOWINK = "com.norletor.smartink.ALLOWINK";
    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other action reaching this receiver is ignored and nothing is sent back.
        if(intent.getAction().equals(INTENT_WANTINK)) {

           // grant ink only when the request names this package
           if( intent.getStringExtra(INTENT_WANTINK) !=null && intent.getStringExtra(INTENT_WANTINK).equals(context.getPackageName())) {

                // The reply carries no target package, so any receiver registered for ALLOWINK can
                // get it.
                Intent i = new Intent();
                i.setAction(INTENT_ALLOWINK);
                i.putExtra(INTENT_ALLOWINK, true);
                context.sendBroadcast(i);
            }

        }


    }
}
