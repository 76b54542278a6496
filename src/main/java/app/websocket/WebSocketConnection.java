package app.websocket;

import android.os.Handler;

import app.groupmessage.GroupMessageSocketClient;
import app.socket.FrameCodec;

import java.net.Socket;
import java.net.URI;
import java.util.List;

/**
 * One websocket connection of the group-message client: the socket, the extra handshake headers,
 * the frame codec, the thread that reads and the handler that writes. Frames are written under
 * lock.
 */
public final class WebSocketConnection {
    public Object lock;
    public URI uri;
    public GroupMessageSocketClient listener;
    public List headers;
    public FrameCodec codec;
    public Handler handler;
    public Thread thread;
    public Socket socket;
}
