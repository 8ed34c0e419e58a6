// Stand-in for the native reflector library (libreflector / libReflectorWrapper) behind ReflectorWrapper's
// natives. With the wrapper package instrumented (robolectric.properties) the libraries' loading is
// skipped; the natives answer neutral values here, so ReflectorSquirrels loads and its start path runs.
package com.norletor.smartscreencast.reflector.wrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReflectorWrapper.class)
public class ShadowReflectorWrapper {

    @Implementation
    protected String getName() {
        return "";
    }

    @Implementation
    protected String getClientName(int clientIndex) {
        return "";
    }

    @Implementation
    protected String getVersion() {
        return "";
    }

    @Implementation
    protected String getQuickConnectCode() {
        return "";
    }

    @Implementation
    protected String getIPAddress() {
        return "";
    }
}
