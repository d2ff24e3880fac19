/*
 * Stand-in for the radar/VMS sign used under Robolectric; not the real device.
 *
 * Shadow of BluetoothDevice (registered in src/test/resources/robolectric.properties:
 * shadows=stubs.sign.ShadowSignDevice). For the address of an installed Sign, each RFCOMM socket
 * the app creates is a fresh socket joined to that sign (Robolectric's own shadow hands out one
 * shared socket, which stays closed after the first disconnect), and the PIN the app sets answers
 * the sign's pairing request. Other devices behave as in ShadowBluetoothDevice.
 */
package stubs.sign;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import java.io.IOException;
import java.util.UUID;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(BluetoothDevice.class)
public class ShadowSignDevice extends ShadowBluetoothDevice {
    @RealObject private BluetoothDevice realDevice;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid); // permission check
        Sign sign = Sign.forAddress(realDevice.getAddress());
        if (sign == null) return socket;
        socket = ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create",
                ClassParameter.from(BluetoothDevice.class, realDevice));
        sign.attach(socket);
        return socket;
    }

    @Implementation
    @Override
    protected boolean setPin(byte[] pin) {
        boolean result = super.setPin(pin);
        Sign sign = Sign.forAddress(realDevice.getAddress());
        if (sign != null) sign.pinEntered(pin);
        return result;
    }
}
