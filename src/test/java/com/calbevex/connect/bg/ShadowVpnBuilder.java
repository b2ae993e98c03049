/*
 * Robolectric shadow for VpnService.Builder, turned on for VpnServiceTest through @Config.
 * addAddress, addRoute and addDnsServer ignore their arguments and return the real builder, so
 * chained calls keep working. establish returns the read end of a new pipe, so the service gets a
 * real file descriptor without a tun device.
 */
package com.calbevex.connect.bg;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;

/**
 * Test device for the tun interface: android-all's Builder parses addresses with a method its Java
 * lacks and asks a system service for the interface; here the addresses are kept as given and
 * establish() hands back a pipe in place of the tun device.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    @RealObject
    private VpnService.Builder real;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return real;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return real;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return real;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        // createPipe returns a read end and a write end. Only the read end, index 0, is handed to
        // the service.
        return ParcelFileDescriptor.createPipe()[0];
    }
}
