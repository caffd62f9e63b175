package com.prilavan.k12_p.util;

// Same bus as EventBus (getInstance() returns the shared EventBus).
public class MessageBus extends EventBus {
}
