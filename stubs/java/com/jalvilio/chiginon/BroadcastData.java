// Stand-in for the wristband vendor's BroadcastData: a command passed between app and BLE service (byte[] out, DataPacket in).
package com.jalvilio.chiginon;

import java.io.Serializable;

public class BroadcastData implements Serializable {
    public int commandID;
    public Object data;

    public BroadcastData(int commandID) {
        this.commandID = commandID;
    }
}
