// Stand-in for the wristband vendor's DataPacket: one BLE notification, decoded as a frame head (AB len len FF cmd...) or a continuation.
package com.jalvilio.chiginon;

import java.io.Serializable;
import java.util.ArrayList;

public class DataPacket implements Serializable {
    public int commandID;
    public ArrayList<Byte> data = new ArrayList<>();

    public static DataPacket decode(byte[] notification) {
        DataPacket packet = new DataPacket();
        boolean head = notification.length > 4 && (notification[0] & 0xff) == 0xAB && (notification[3] & 0xff) == 0xFF;
        packet.commandID = head ? notification[4] & 0xff : 0;
        for (int i = head ? 4 : 0; i < notification.length; i++) {
            packet.data.add(notification[i]);
        }
        return packet;
    }
}
