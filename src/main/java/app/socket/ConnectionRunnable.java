/*
 * Runs one websocket step on the calling thread, chosen by kind. Kind 1 closes and clears the
 * connection's socket. Any other kind opens a plain or TLS socket to the connection's URI and
 * sends the upgrade request with the connection's extra headers. It then requires a 101 status,
 * skips the reply headers and hands the stream to the frame codec, which blocks until the server
 * closes. Errors reach the connection's listener as a failure, and end of stream as a close.
 */
package app.socket;

import android.util.Base64;

import app.websocket.WebSocketConnection;

import cz.msebera.android.httpclient.NameValuePair;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Kind 0 opens the connection (handshake, then reads frames on this thread until it ends); kind 1
 * closes the socket.
 */
public final class ConnectionRunnable implements Runnable {
    public final WebSocketConnection connection;
    public final int kind;

    public ConnectionRunnable(WebSocketConnection connection, int kind) {
        this.connection = connection;
        this.kind = kind;
    }

    @Override
    public void run() {
        WebSocketConnection connection = this.connection;
        if (kind == 1) {
            try {
                if (connection.socket != null) {
                    connection.socket.close();
                    connection.socket = null;
                }
            } catch (IOException e) {
                connection.listener.onFailure(e);
            }
            return;
        }
        try {
            URI uri = connection.uri;
            boolean secure = uri.getScheme().equals("wss");
            int port = uri.getPort() != -1 ? uri.getPort() : secure ? 443 : 80;
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            if (uri.getRawQuery() != null) {
                path += "?" + uri.getRawQuery();
            }
            Socket socket = (secure ? SSLSocketFactory.getDefault() : SocketFactory.getDefault()).createSocket(uri.getHost(), port);
            // The TLS socket factory does not check the host name, so the default verifier checks
            // it against the session; on a mismatch the socket is closed before the error is
            // thrown.
            if (secure && !HttpsURLConnection.getDefaultHostnameVerifier().verify(uri.getHost(), ((SSLSocket) socket).getSession())) {
                socket.close();
                throw new IOException("Hostname " + uri.getHost() + " not verified");
            }
            // The socket is stored before the handshake, so a kind-1 run can close it while this
            // thread is blocked reading.
            connection.socket = socket;
            byte[] nonce = new byte[16];
            // Sec-WebSocket-Key is 16 random bytes in Base64, as RFC 6455 asks.
            new SecureRandom().nextBytes(nonce);
            StringBuilder request = new StringBuilder("GET " + path + " HTTP/1.1\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nHost: " + uri.getHost()
                    + "\r\nOrigin: " + (secure ? "https://" : "http://") + uri.getHost() + "\r\nSec-WebSocket-Key: " + Base64.encodeToString(nonce, Base64.NO_WRAP)
                    + "\r\nSec-WebSocket-Version: 13\r\n");
            for (Object header : connection.headers) {
                request.append(((NameValuePair) header).getName()).append(": ").append(((NameValuePair) header).getValue()).append("\r\n");
            }
            OutputStream out = socket.getOutputStream();
            out.write(request.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            String status = readLine(in);
            if (status == null || !status.contains(" 101 ")) {
                throw new IOException("Websocket handshake refused: " + status);
            }
            String line;
            // Reply headers are read and dropped until the blank line; end of stream also stops
            // the loop.
            do {
                line = readLine(in);
            } while (line != null && !line.isEmpty());
            connection.listener.pause();
            connection.codec.read(in);
        } catch (EOFException e) {
            // The data stream throws EOFException when the stream ends in the middle of a read,
            // and that is reported as close code 0 rather than as a failure.
            connection.listener.onClosed(0, "EOF");
        } catch (Exception e) {
            connection.listener.onFailure(e);
        }
    }

    /** One header line of the handshake reply, read byte by byte so no frame bytes are consumed. */
    static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        // Each byte becomes one char and carriage returns are dropped, so "HTTP/1.1 101 X\r\n"
        // yields "HTTP/1.1 101 X", and a bare "\r\n" yields the empty line that ends the headers.
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        // The result is null only when the stream ended before any byte of the line; a partial
        // last line is still returned.
        return c == -1 && line.length() == 0 ? null : line.toString();
    }
}
