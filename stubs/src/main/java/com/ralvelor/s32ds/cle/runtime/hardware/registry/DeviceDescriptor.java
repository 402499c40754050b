// Stand-in for S32 Design Studio: a device of the hardware registry.
package com.ralvelor.s32ds.cle.runtime.hardware.registry;

public class DeviceDescriptor {

    private final String id;
    private final String gdbClient;

    public DeviceDescriptor(String id, String gdbClient) {
        this.id = id;
        this.gdbClient = gdbClient;
    }

    public String getId() {
        return id;
    }

    public String getGdbClient() {
        return gdbClient;
    }
}
