package com.prilavan.k12_p.activity.sub;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.sub.club.MyHeathActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索手环: 列出扫描到的蓝牙设备, 选中后把地址(mac)交回运动健康界面
 */
public class DeviceScanActivity extends BaseBussActivity {
    private static final long SCAN_PERIOD = 10000;
    private static final int REQUEST_ENABLE = 1;
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private final Handler handler = new Handler();
    private ArrayAdapter<String> listAdapter;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner scanner;
    private int flag;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            if (!devices.contains(device)) {
                devices.add(device);
                listAdapter.add((device.getName() == null ? "未知设备" : device.getName()) + "\n" + device.getAddress());
            }
        }
    };

    private final Runnable stopScan = new Runnable() {
        @Override
        public void run() {
            if (scanner != null) {
                scanner.stopScan(scanCallback);
                scanner = null;
            }
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_device_scan);
        setTitleVisible(true);
        setDataToastVisible(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        ListView listView = (ListView) findViewById(R.id.device_scan_lv);
        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stopScan.run();
                Intent intent = new Intent(DeviceScanActivity.this, MyHeathActivity.class);
                intent.putExtra("mac", devices.get(position).getAddress());
                intent.putExtra("flag", flag);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        titleCenterText.setText("搜索手环");
        flag = getIntent().getIntExtra("flag", 0);
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
        prepareScan();
    }

    // 蓝牙未开先请求打开, 扫描要定位权限
    private void prepareScan() {
        if (bluetoothAdapter == null) {
            finish();
        } else if (!bluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ENABLE);
        } else {
            startScan();
        }
    }

    private void startScan() {
        scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.startScan(scanCallback);
            handler.postDelayed(stopScan, SCAN_PERIOD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE) {
            if (resultCode == RESULT_OK) {
                prepareScan();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(stopScan);
        stopScan.run();
        super.onDestroy();
    }
}
