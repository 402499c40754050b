// Stand-in for S32 Design Studio: a device core of the hardware registry.
package com.ralvelor.s32ds.cle.runtime.hardware.registry;

public class DeviceCoreDescriptor {

    private final String deviceId;
    private final String gdbClient;

    public DeviceCoreDescriptor(String deviceId, String gdbClient) {
        this.deviceId = deviceId;
        this.gdbClient = gdbClient;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGdbClient() {
        return gdbClient;
    }
}
