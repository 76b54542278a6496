/*
 * Encodes outgoing websocket frames as single, masked client frames and decodes incoming frames in
 * a blocking loop. The read loop keeps output and opcode in fields, so fragments build up until a
 * frame with the final bit set, and each complete text message goes to the connection's listener.
 * output and connection must be set before read is called.
 */
package app.socket;

import app.tasks.MultiTaskRunnable;
import app.websocket.WebSocketConnection;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Websocket frames (RFC 6455) of the group-message connection: masked client frames out, server
 * frames in. Fragments of a message gather in output until the final one.
 */
public final class FrameCodec {
    public byte[] buffer;
    public ByteArrayOutputStream output;
    public WebSocketConnection connection;
    public int opcode;

    public static byte[] encodeFrame(int opcode, String text) {
        return encodeFrame(opcode, text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] encodeFrame(int opcode, byte[] payload) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // 0x80 sets the final bit, so every message goes out as one frame.
        frame.write(0x80 | opcode);
        int length = payload.length;
        // Length takes one of three forms: under 126 in this byte, up to 65535 as 126 plus two
        // bytes, and beyond that as 127 plus eight bytes; 300 bytes gives 0xFE, 0x01, 0x2C, where
        // 0x80 marks the payload as masked.
        if (length < 126) {
            frame.write(0x80 | length);
        } else if (length < 65536) {
            frame.write(0x80 | 126);
            frame.write(length >>> 8);
            frame.write(length);
        } else {
            frame.write(0x80 | 127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                frame.write((int) ((long) length >>> shift));
            }
        }
        byte[] mask = new byte[4];
        new SecureRandom().nextBytes(mask);
        frame.write(mask, 0, 4);
        for (int i = 0; i < length; i++) {
            // RFC 6455 requires client frames to be masked; byte i is XORed with mask byte i mod
            // 4.
            frame.write(payload[i] ^ mask[i % 4]);
        }
        return frame.toByteArray();
    }

    /** Reads frames until the server closes: text to the client, pings answered, a close reported. */
    public void read(DataInputStream in) throws IOException {
        while (true) {
            int head = in.readUnsignedByte();
            int second = in.readUnsignedByte();
            long length = second & 0x7f;
            if (length == 126) {
                length = in.readUnsignedShort();
            } else if (length == 127) {
                length = in.readLong();
            }
            byte[] mask = new byte[4];
            if ((second & 0x80) != 0) {
                in.readFully(mask);
            }
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            int frameOpcode = head & 0x0f;
            if (frameOpcode == 8) {
                // A close payload starts with a two-byte big-endian code followed by a UTF-8
                // reason; an empty one reports 1005, the RFC 6455 code for no status given.
                int code = payload.length >= 2 ? ((payload[0] & 0xff) << 8) | (payload[1] & 0xff) : 1005;
                String reason = payload.length > 2 ? new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8) : "";
                connection.listener.onClosed(code, reason);
                return;
            } else if (frameOpcode == 9) {
                // A ping is answered with a pong (opcode 10) that carries the same payload and is
                // posted to the connection's handler.
                connection.handler.post(new MultiTaskRunnable(2, connection, encodeFrame(10, payload), false));
            } else if (frameOpcode != 10) {
                // A continuation frame has opcode 0 and keeps the opcode of the frame that began
                // the message.
                if (frameOpcode != 0) {
                    opcode = frameOpcode;
                }
                output.write(payload, 0, payload.length);
                if ((head & 0x80) != 0) {
                    byte[] message = output.toByteArray();
                    // Resetting output starts the next message empty; only text (opcode 1) is
                    // delivered, so a binary message is gathered and then dropped.
                    output.reset();
                    if (opcode == 1) {
                        connection.listener.onMessageReceived(new String(message, StandardCharsets.UTF_8));
                    }
                }
            }
        }
    }
}
