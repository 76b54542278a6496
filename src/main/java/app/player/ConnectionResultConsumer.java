package app.player;

import app.core.TaskHolder;

import io.reactivex.functions.Consumer;

import request.BleWriteRequest;

/** Hands each request of the connect stream to the BLE manager, which connects and writes it. */
public final class ConnectionResultConsumer implements Consumer<Object> {
    public final int kind;
    public final TaskHolder holder;

    public ConnectionResultConsumer(int kind, TaskHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void accept(Object request) {
        holder.connectDevice((BleWriteRequest) request);
    }
}
