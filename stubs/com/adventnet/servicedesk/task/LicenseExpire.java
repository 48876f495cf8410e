// Stand-in for the server's shutdown task: ends the process. It checks no licence.
package com.adventnet.servicedesk.task;

public class LicenseExpire {

    public static LicenseExpire getInstance() {
        return new LicenseExpire();
    }

    public void invokeShutDown() {
        System.exit(1);
    }
}
