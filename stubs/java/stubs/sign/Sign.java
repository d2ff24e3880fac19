/*
 * Stand-in for the radar/VMS sign used under Robolectric; not the real device.
 *
 * A Bluetooth device named "VMS…" that speaks the app's frame protocol as MsgManager writes and
 * parses it: '!' + 2 hex code + 2 hex length (param bytes) + hex params; the stats page reply adds
 * 256 raw bytes and the app's own CRC-16 (high byte first). It answers every code MsgManager sends
 * from the state it holds: a write request carries the values, is stored and answered with the
 * stored state, so a value written is the value read back. ShadowSignDevice hands it each RFCOMM
 * socket the app opens to its address; it reads the app's writes on a daemon thread.
 *
 *   Sign sign = Sign.install("VMS-0001", "00:11:22:33:44:55", true); // paired; false: found by a scan
 *   sign.announce();        // after the app started discovery: the ACTION_FOUND broadcast
 *   sign.setSerial(0x1234); sign.setSilent(true); sign.setEraseError(true); sign.setCorruptCrcPage(1);
 *   Sign.uninstallAll();    // after each test
 */
package stubs.sign;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.peldelix.vms.utils.extensions.ByteArrayExtKt;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

public final class Sign {
    private static final Map<String, Sign> SIGNS = new ConcurrentHashMap<>();
    private static final int SCHEDULE_SIZE = 41, LINE_SIZE = 80, PAGE_SIZE = 256;

    public final String name, address;
    private final BluetoothDevice device;
    private volatile Session session;

    // Behaviour for the error paths.
    public volatile boolean silent, eraseError, reachable = true;
    public volatile int corruptCrcPage = -1;
    public volatile String pin = "1234";

    // Fixed device facts (settable by tests). Serial 0x0001E240 is an authorised device of
    // stubs/cloud.json; fwFuses bit 0x02 is the GSM module; fwMinor >= 5 reports the battery.
    public volatile int serial = 0x0001E240, boardVersion = 0xA1, boardFuses = 0, fwVersion = 0x25,
            fwFuses = 0x02;
    public volatile int fwMajor = 2, fwMinor = 5, fwBuild = 3, fwLetter = 'B', model = 2,
            digits = 2, matrix = 1;
    // Raw analog readings: ambient, voltage (800 = 12.29 V on boards >= 0xA0), current, power,
    // humidity, temperature.
    public volatile int[] analog = {512, 800, 20, 0, 40, 25};
    public volatile int batteryStatus = 4, gsmRssi = 20, gsmBer = 0, radarDirection = 0,
            minStatsSpeed = 5, maxStatsSpeed = 160, radarAmp = 3, protocolParams = 0;
    public volatile String nmea = "4807.038,N,01131.000,E";
    private Duration clockOffset = Duration.ZERO;

    // State written by the app.
    private int numberOfSchedules = 1;
    private final Map<Integer, byte[]> schedules = new HashMap<>();
    private final byte[] leds = {(byte) 0x80, 5, 5, 5, 5}, detection = {50, 0}, animation = {0, 2};
    private final Map<Integer, byte[]> lines = new HashMap<>();
    private final int[] received = new int[256];
    /** Stats pages (256 bytes each), served by page number; emptied by an erase. */
    public final List<byte[]> statsPages = Collections.synchronizedList(new ArrayList<>(List.of(
            statsPage(5000, 480, 2, 42, 48, 51, 39, 57, 45),
            statsPage(5000, 600, 3, 33, 36, 61, 44, 49, 52),
            statsPage(5001, 420, 2, 28, 31, 55, 47))));

    private Sign(String name, String address) {
        this.name = name;
        this.address = address.toUpperCase();
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.address);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setName(name);
        schedules.put(0, new byte[] {0x7F, 0, 0, 0, 5, 99, 30, 35, 35, 40, 50, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    }

    /** Creates the sign's BluetoothDevice; paired puts it in the adapter's bonded set. */
    public static Sign install(String name, String address, boolean paired) {
        Sign old = SIGNS.get(address.toUpperCase());
        if (old != null) old.uninstall();
        Sign sign = new Sign(name, address);
        SIGNS.put(sign.address, sign);
        sign.setBonded(paired);
        return sign;
    }

    static Sign forAddress(String address) {
        return address == null ? null : SIGNS.get(address.toUpperCase());
    }

    public void uninstall() {
        SIGNS.remove(address, this);
        Session s = session;
        if (s != null) s.stop();
        setBonded(false);
    }

    public static void uninstallAll() {
        for (Sign sign : new ArrayList<>(SIGNS.values())) sign.uninstall();
    }

    public BluetoothDevice device() {
        return device;
    }

    public Sign setSerial(int serial) { this.serial = serial; return this; }
    public Sign setSilent(boolean silent) { this.silent = silent; return this; }
    public Sign setEraseError(boolean eraseError) { this.eraseError = eraseError; return this; }
    /** -1: every page's CRC is right. */
    public Sign setCorruptCrcPage(int page) { this.corruptCrcPage = page; return this; }
    /** false: the sign is out of range and connect() fails. */
    public Sign setReachable(boolean reachable) { this.reachable = reachable; return this; }

    /** Sends bytes to the app as they are, in one write, as a radio link may cut or join frames. */
    public void sendRaw(byte[] bytes) throws IOException {
        session.toApp.write(bytes);
        session.toApp.flush();
    }

    /** The broadcast a discovery sends when it finds the sign; call it after discovery started. */
    public void announce(Context context) {
        Intent intent = new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_NAME, name)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60);
        context.sendBroadcast(intent);
    }

    public void announce() {
        announce(RuntimeEnvironment.getApplication());
    }

    /** The broadcast that ends a discovery. */
    public static void discoveryFinished(Context context) {
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    /** How many frames of this code the app has sent the sign; code -1: of any code. */
    public synchronized int received(int code) {
        return code >= 0 ? received[code] : Arrays.stream(received).sum();
    }

    public synchronized int getNumberOfSchedules() { return numberOfSchedules; }
    /** The 41 bytes of a schedule as the read reply carries them (weekDay .. mode_ext). */
    public synchronized byte[] getSchedule(int index) { return schedule(index).clone(); }
    public synchronized byte[] getLeds() { return leds.clone(); }
    public synchronized byte[] getDetection() { return detection.clone(); }
    public synchronized byte[] getAnimation() { return animation.clone(); }
    public synchronized byte[] getLine(int slot, int line) { return line(slot, line).clone(); }

    private void setBonded(boolean bonded) {
        ((ShadowBluetoothDevice) Shadow.extract(device))
                .setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> set = new HashSet<>();
        if (adapter.getBondedDevices() != null) set.addAll(adapter.getBondedDevices());
        if (bonded) set.add(device); else set.remove(device);
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setBondedDevices(set);
    }

    private void bondStateChanged(int state, int previous) {
        ((ShadowBluetoothDevice) Shadow.extract(device)).setBondState(state);
        if (state != BluetoothDevice.BOND_BONDING) setBonded(state == BluetoothDevice.BOND_BONDED);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                        .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
                        .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous));
    }

    /** An unpaired sign asks for its PIN once the app's socket is connected. */
    private void requestPairing() {
        bondStateChanged(BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                        .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT,
                                BluetoothDevice.PAIRING_VARIANT_PIN));
    }

    /** Called by ShadowSignDevice when the app answers the pairing request. */
    void pinEntered(byte[] entered) {
        boolean ok = entered != null && pin.equals(new String(entered, StandardCharsets.UTF_8));
        bondStateChanged(ok ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE,
                BluetoothDevice.BOND_BONDING);
        Session s = session;
        if (!ok && s != null) s.stop();
    }

    /** Called by ShadowSignDevice with each RFCOMM socket the app creates to this sign. */
    void attach(BluetoothSocket socket) throws IOException {
        Session old = session;
        if (old != null) old.stop();
        if (!reachable) {
            ShadowBluetoothSocket shadow = Shadow.extract(socket);
            shadow.setConnectException(new IOException("read failed, socket might closed or timeout"));
            socket.close();
            return;
        }
        session = new Session(socket);
        Thread t = new Thread(session, "sign-" + address);
        t.setDaemon(true);
        t.start();
    }

    /** One connection: reads the app's frames, writes the replies. */
    private final class Session implements Runnable {
        final BluetoothSocket socket;
        final InputStream fromApp;
        final OutputStream toApp;
        volatile boolean stopped;

        Session(BluetoothSocket socket) {
            ShadowBluetoothSocket shadow = Shadow.extract(socket);
            this.socket = socket;
            fromApp = shadow.getOutputStreamSink();
            toApp = shadow.getInputStreamFeeder();
        }

        void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            StringBuilder rx = new StringBuilder();
            byte[] buf = new byte[1024];
            boolean wasConnected = false;
            try {
                while (!stopped) {
                    boolean connected = socket.isConnected();
                    if (connected && !wasConnected) {
                        wasConnected = true;
                        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                            new Handler(Looper.getMainLooper()).post(Sign.this::requestPairing);
                        }
                    }
                    if (wasConnected && !connected) break; // the app closed the socket
                    int n = fromApp.available();
                    if (n == 0) {
                        Thread.sleep(5);
                        continue;
                    }
                    n = fromApp.read(buf, 0, Math.min(n, buf.length));
                    if (n < 0) break;
                    rx.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
                    for (byte[] reply; (reply = nextReply(rx)) != null; ) {
                        if (!silent && !stopped) {
                            toApp.write(reply);
                            toApp.flush();
                        }
                    }
                }
            } catch (IOException | InterruptedException e) {
                // The pipe's other end is gone: the connection is over.
            } finally {
                stopped = true;
                try {
                    toApp.close(); // the app's read gets end of stream
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Takes the next complete frame out of rx and answers it; null when none is complete. */
    private byte[] nextReply(StringBuilder rx) {
        while (true) {
            int soh = rx.indexOf("!");
            if (soh < 0) {
                rx.setLength(0);
                return null;
            }
            rx.delete(0, soh);
            if (rx.length() < 5) return null;
            int code, len;
            try {
                code = Integer.parseInt(rx.substring(1, 3), 16);
                len = Integer.parseInt(rx.substring(3, 5), 16);
            } catch (NumberFormatException e) {
                rx.deleteCharAt(0);
                continue;
            }
            if (rx.length() < 5 + 2 * len) return null;
            String hex = rx.substring(5, 5 + 2 * len);
            rx.delete(0, 5 + 2 * len);
            byte[] p = new byte[len];
            try {
                for (int i = 0; i < len; i++) p[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            } catch (NumberFormatException e) {
                continue;
            }
            byte[] reply = answer(code, p);
            if (reply != null) return reply;
        }
    }

    /** The reply to one request; params p are empty (or an index) for a read, the values for a write. */
    synchronized byte[] answer(int code, byte[] p) {
        received[code]++;
        switch (code) {
            case 0x01: // serial
                return frame(code, be(serial, 4), bytes(boardVersion, boardFuses, fwVersion, fwFuses));
            case 0x02:
                if (p.length > 0) protocolParams = p[0] & 0xFF;
                return frame(code, bytes(protocolParams));
            case 0x03:
                if (p.length > 0) numberOfSchedules = p[0] & 0xFF;
                return frame(code, bytes(numberOfSchedules));
            case 0x04: { // schedule: index, then the 41 schedule bytes on a write
                int index = p.length > 0 ? p[0] & 0xFF : 0;
                if (p.length > 1) schedules.put(index, Arrays.copyOfRange(p, 1, 1 + SCHEDULE_SIZE));
                return frame(code, schedule(index));
            }
            case 0x05:
                if (p.length >= leds.length) System.arraycopy(p, 0, leds, 0, leds.length);
                return frame(code, leds);
            case 0x15:
                if (p.length >= detection.length) System.arraycopy(p, 0, detection, 0, detection.length);
                return frame(code, detection);
            case 0x45:
                return frame(code, bytes(fwMajor, fwMinor, fwBuild, fwLetter, model, digits, matrix));
            case 0x0F: {
                byte[] a = new byte[12];
                for (int i = 0; i < 6; i++) System.arraycopy(be(analog[i], 2), 0, a, 2 * i, 2);
                return frame(code, a);
            }
            case 0x72:
                return frame(code, bytes(batteryStatus));
            case 0x10: { // date/time: second, minute, hour, day, month, year - 2000
                if (p.length >= 6) {
                    try {
                        LocalDateTime set = LocalDateTime.of(2000 + (p[5] & 0xFF), p[4], p[3], p[2], p[1], p[0]);
                        clockOffset = Duration.between(LocalDateTime.now(), set);
                    } catch (DateTimeException ignored) {
                        // not a date: the clock stays
                    }
                }
                LocalDateTime t = LocalDateTime.now().plus(clockOffset);
                return frame(code, bytes(t.getSecond(), t.getMinute(), t.getHour(), t.getDayOfMonth(),
                        t.getMonthValue(), t.getYear() - 2000));
            }
            case 0x41: {
                String text = nmea.length() > 28 ? nmea.substring(0, 28) : nmea;
                return frame(code, text.getBytes(StandardCharsets.ISO_8859_1));
            }
            case 0x61:
                return frame(code, bytes(gsmRssi, gsmBer));
            case 0x48:
                if (p.length > 0) radarDirection = p[0] & 0xFF;
                return frame(code, bytes(radarDirection));
            case 0x43:
                if (p.length > 0) minStatsSpeed = p[0] & 0xFF;
                return frame(code, bytes(minStatsSpeed));
            case 0x71:
                if (p.length > 0) maxStatsSpeed = p[0] & 0xFF;
                return frame(code, bytes(maxStatsSpeed));
            case 0x80:
                if (p.length > 0) radarAmp = p[0] & 0xFF;
                return frame(code, bytes(radarAmp));
            case 0x0C: // stats status: page count, vehicle count
                return frame(code, be(statsPages.size(), 2), be(vehicleCount(), 4));
            case 0x73: // stats info: page count, page size
                return frame(code, be(statsPages.size(), 2), be(PAGE_SIZE, 2));
            case 0x0B: { // stats page: page number, then 256 raw bytes and CRC-16 high byte first
                int page = p.length >= 2 ? ((p[0] & 0xFF) << 8) | (p[1] & 0xFF) : 0;
                byte[] data = new byte[PAGE_SIZE];
                if (page < statsPages.size()) data = statsPages.get(page).clone(); else Arrays.fill(data, (byte) 0xFF);
                int crc = ByteArrayExtKt.crc16(data, 0, PAGE_SIZE) & 0xFFFF;
                if (page == corruptCrcPage) crc ^= 0x5A5A;
                return frame(code, be(page, 2), data, be(crc, 2)); // raw bytes outside the length
            }
            case 0x11:
                if (eraseError) return frame(code, bytes(0xAE));
                statsPages.clear();
                return frame(code, bytes(0));
            case 0x18:
                if (p.length >= animation.length) System.arraycopy(p, 0, animation, 0, animation.length);
                return frame(code, animation);
            case 0x19: { // custom message line: slot, line (| 0x80), then 80 bytes on a write
                if (p.length < 2) return null;
                byte[] l = line(p[0] & 0xFF, p[1] & 0x7F);
                if (p.length > 2) {
                    Arrays.fill(l, (byte) 0);
                    System.arraycopy(p, 2, l, 0, Math.min(LINE_SIZE, p.length - 2));
                }
                return frame(code, new byte[] {p[0], p[1]}, l);
            }
            default:
                return null;
        }
    }

    private byte[] schedule(int index) {
        return schedules.computeIfAbsent(index, i -> schedules.get(0).clone());
    }

    private byte[] line(int slot, int line) {
        return lines.computeIfAbsent((slot << 8) | line, k -> new byte[LINE_SIZE]);
    }

    /** Speed entries (bytes below 0xF0) of all valid pages, as the app counts them. */
    private int vehicleCount() {
        int count = 0;
        for (byte[] page : statsPages) {
            if ((page[0] & 0xFF) != 0xA0) continue;
            for (int i = 5; i < PAGE_SIZE; i++) {
                int b = page[i] & 0xFF;
                if (b == 0 || b == 0xFF) break;
                if (b >= 0xF0) i++; else count++;
            }
        }
        return count;
    }

    /**
     * A stats page: 0xA0, days (big-endian), 0xF0 + start minute (big-endian), then the speeds,
     * perMinute of them in each minute (a minute change is 0xF0 + minute high, minute low), ended
     * by 0x00 and filled with 0xFF.
     */
    public static byte[] statsPage(int days, int minute, int perMinute, int... speeds) {
        byte[] page = new byte[PAGE_SIZE];
        Arrays.fill(page, (byte) 0xFF);
        page[0] = (byte) 0xA0;
        page[1] = (byte) (days >> 8);
        page[2] = (byte) days;
        page[3] = (byte) (0xF0 + (minute >> 8));
        page[4] = (byte) minute;
        int i = 5;
        for (int s = 0; s < speeds.length; s++) {
            if (s > 0 && s % perMinute == 0) {
                minute++;
                page[i++] = (byte) (0xF0 + (minute >> 8));
                page[i++] = (byte) minute;
            }
            page[i++] = (byte) speeds[s];
        }
        page[i] = 0;
        return page;
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    private static byte[] be(int value, int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = (byte) (value >> (8 * (size - 1 - i)));
        return b;
    }

    /** '!' + code + length + hex params; a stats page's raw part follows as it is. */
    private static byte[] frame(int code, byte[]... parts) {
        boolean stats = code == 0x0B;
        byte[] params = stats ? parts[0] : concat(parts);
        StringBuilder sb = new StringBuilder(String.format("!%02X%02X", code, params.length));
        for (byte b : params) sb.append(String.format("%02X", b));
        byte[] head = sb.toString().getBytes(StandardCharsets.ISO_8859_1);
        return stats ? concat(head, parts[1], parts[2]) : head;
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) n += p.length;
        byte[] out = new byte[n];
        n = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, n, p.length);
            n += p.length;
        }
        return out;
    }
}
