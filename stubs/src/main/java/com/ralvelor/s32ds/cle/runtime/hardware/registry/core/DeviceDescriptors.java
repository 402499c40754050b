// Stand-in for S32 Design Studio: the hardware registry, read from device_cores.txt beside this class.
package com.ralvelor.s32ds.cle.runtime.hardware.registry.core;

import com.ralvelor.s32ds.cle.runtime.hardware.registry.DeviceCoreDescriptor;
import com.ralvelor.s32ds.cle.runtime.hardware.registry.DeviceDescriptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DeviceDescriptors {

    private static final Map<String, DeviceCoreDescriptor> CORES = new HashMap<>();
    private static final Map<String, DeviceDescriptor> DEVICES = new HashMap<>();

    static {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                DeviceDescriptors.class.getResourceAsStream("device_cores.txt"), StandardCharsets.UTF_8))) { //$NON-NLS-1$
            reader.lines().map(String::trim).filter(line -> !line.isEmpty() && !line.startsWith("#")).forEach(line -> { //$NON-NLS-1$
                String[] fields = line.split("\\s+"); //$NON-NLS-1$
                CORES.put(fields[0], new DeviceCoreDescriptor(fields[1], fields[2]));
                DEVICES.putIfAbsent(fields[1], new DeviceDescriptor(fields[1], fields[2]));
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static DeviceCoreDescriptor getDeviceCoreDescriptor(String deviceCoreId) {
        return CORES.get(deviceCoreId);
    }

    public static DeviceDescriptor getDeviceDescriptor(String deviceId) {
        return DEVICES.get(deviceId);
    }
}
