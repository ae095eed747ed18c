/*
 * Switches the emulated connection with AppHost.setNetwork, which sets the active network info
 * (null for none) and sends the connectivity broadcast. It then checks the status text
 * NetWorkChecking gives for wifi, mobile and none.
 */
package com.alrorio.ifarmer;

import static org.junit.Assert.assertEquals;

import com.alrorio.ifarmer.Common.NetWorkChecking;
import com.alrorio.ifarmer.stubs.AppHost;

import org.junit.Test;

public class NetWorkCheckingTest extends AppTest {

    @Test
    public void namesTheConnection() {
        AppHost.setNetwork("wifi");
        assertEquals("Wifi enabled", NetWorkChecking.getConnectivityStatusString(context()));
        AppHost.setNetwork("mobile");
        assertEquals("Mobile data enabled", NetWorkChecking.getConnectivityStatusString(context()));
        AppHost.setNetwork("none");
        assertEquals("No internet is available", NetWorkChecking.getConnectivityStatusString(context()));
    }
}
