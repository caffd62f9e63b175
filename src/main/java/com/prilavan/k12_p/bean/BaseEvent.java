package com.prilavan.k12_p.bean;

/**
 * Event posted on the EventBus (e.g. by the Bluetooth service when the wristband connects).
 */
public class BaseEvent {
    public enum EventType {
        BLUETOOTH_CONNECTED, BLUETOOTH_DISCONNECTED
    }

    private EventType eventType;

    public BaseEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}
