/*
 * Keeps one GATT connection to a band and relays data both ways. A client binds through
 * LocalBinder, calls initialize() and then connect(), and the GATT callback discovers the serial
 * service and turns on notifications before the link counts as ready. Notified values are decoded
 * and sent out as local ACTION_DATA_AVAILABLE broadcasts. Byte arrays received under
 * ACTION_DATA_FROM_ACTIVITY are queued and written one at a time to the write characteristic.
 * Three flags, shared under the service lock, track the state: linked for the raw GATT link,
 * connected for the ready link and writing for a write in flight.
 */
package com.prilavan.k12_p.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.jalvilio.chiginon.BroadcastData;
import com.jalvilio.chiginon.DataPacket;
import com.prilavan.k12_p.bean.BaseEvent;

import java.util.LinkedList;
import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * 手环蓝牙(BLE)连接服务: 收到的数据包广播给界面, 界面的命令写给手环
 */
public class BluetoothLeService extends Service {
    /**
     * Local broadcast actions: this service sends the first three and listens for the last one in
     * commandReceiver.
     */
    public static final String ACTION_GATT_CONNECTED = "co.megachps.chignonmonitor.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "co.megachps.chignonmonitor.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_DATA_AVAILABLE = "co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE";
    public static final String ACTION_DATA_FROM_ACTIVITY = "co.megachps.chignonmonitor.DATA_RECEIVED_FROM_ACTIVITY";
    // 串口透传服务: 写入/通知两个特征
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Standard client configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it makes the
     * device send changes of the notify characteristic.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder binder = new LocalBinder();
    /**
     * Outgoing chunks, oldest first; onDisconnected clears them, so nothing queued survives a
     * reconnect.
     */
    private final LinkedList<byte[]> writeQueue = new LinkedList<>();
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private String deviceAddress;
    /**
     * linked is set on GATT connect and cleared together with an ACTION_GATT_DISCONNECTED
     * broadcast; connected is set only by onReady and gates write(); writing is true from the
     * start of writeCharacteristic until its callback runs.
     */
    private boolean connected, writing, linked;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /**
     * Only a BroadcastData whose data is a byte[] is forwarded; anything else under the "command"
     * extra is ignored.
     */
    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BroadcastData command = (BroadcastData) intent.getSerializableExtra("command");
            if (command != null && command.data instanceof byte[]) {
                write((byte[]) command.data);
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Marks the link and tells listeners, then starts discovery; the ready state waits for
            // onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                synchronized (BluetoothLeService.this) {
                    linked = true;
                }
                broadcast(ACTION_GATT_CONNECTED);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                onDisconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattCharacteristic notify = characteristic(NOTIFY_UUID);
            // If discovery fails or the notify characteristic is absent, onReady never runs, so
            // connected stays false and write() drops every command.
            if (status != BluetoothGatt.GATT_SUCCESS || notify == null) {
                return;
            }
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG_UUID);
            // If notifications can't be enabled through the descriptor, the link is declared ready
            // at once; otherwise readiness waits for onDescriptorWrite.
            if (config == null || !config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                    || !gatt.writeDescriptor(config)) {
                onReady();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Runs whatever the status is, so a failed descriptor write still marks the link
            // ready.
            onReady();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Each finished write, successful or not, starts the next queued chunk; this is what
            // drains writeQueue after the first write().
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The decoded packet goes out under the same "command" extra that commandReceiver
            // reads, but with ACTION_DATA_AVAILABLE, so this service does not receive it back.
            BroadcastData data = new BroadcastData(2);
            data.data = DataPacket.decode(characteristic.getValue());
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            intent.putExtra("command", data);
            LocalBroadcastManager.getInstance(BluetoothLeService.this).sendBroadcast(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, new IntentFilter(ACTION_DATA_FROM_ACTIVITY));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The connection lasts only while a client is bound; unbinding closes it and forgets the
        // address.
        close();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
        close();
        super.onDestroy();
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
        return bluetoothAdapter != null;
    }

    public boolean connect(String address, boolean autoConnect) {
        if (bluetoothAdapter == null || address == null) {
            return false;
        }
        // For the same address with a live GATT object, the existing one reconnects instead of a
        // new one being opened.
        if (address.equals(deviceAddress) && bluetoothGatt != null) {
            return bluetoothGatt.connect();
        }
        // A different address first closes the old link, which also sends any disconnect events
        // that are due; true only means the attempt was started.
        close();
        bluetoothGatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(this, autoConnect, gattCallback);
        deviceAddress = address;
        return true;
    }

    /** 断开并释放连接, 忘掉手环地址 */
    public void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        deviceAddress = null;
        onDisconnected();
    }

    private synchronized void onReady() {
        connected = true;
        EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.BLUETOOTH_CONNECTED));
    }

    /**
     * Each event fires once per transition because its flag is checked and then cleared, so a
     * close() after a disconnect callback does not repeat it.
     */
    private synchronized void onDisconnected() {
        writeQueue.clear();
        writing = false;
        if (linked) {
            linked = false;
            broadcast(ACTION_GATT_DISCONNECTED);
        }
        if (connected) {
            connected = false;
            EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.BLUETOOTH_DISCONNECTED));
        }
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        // Reads the field once into a local, so a concurrent close() that sets it to null can't
        // null it between the two lookups.
        BluetoothGatt gatt = bluetoothGatt;
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    // 一次只能有一个写操作, 其余排队等 onCharacteristicWrite
    private synchronized void write(byte[] data) {
        // Commands that arrive before onReady or after a disconnect are dropped, not queued.
        if (connected) {
            writeQueue.add(data);
            if (!writing) {
                writeNext();
            }
        }
    }

    private synchronized void writeNext() {
        // Looks up the write characteristic again for every chunk; if it is gone or the queue is
        // empty, writing is cleared so the next write() starts afresh.
        BluetoothGatt gatt = bluetoothGatt;
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE_UUID);
        BluetoothGattCharacteristic target = service == null ? null : service.getCharacteristic(WRITE_UUID);
        if (target == null || writeQueue.isEmpty()) {
            writing = false;
            return;
        }
        writing = true;
        target.setValue(writeQueue.poll());
        // If the write can't start, the polled chunk is not put back and writing is cleared; the
        // remaining items wait for the next write() call.
        if (!gatt.writeCharacteristic(target)) {
            writing = false;
        }
    }

    private void broadcast(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }
}
