package example;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A server that hangs: it writes the given start of a reply to each connection and then keeps the
 * connection open without another byte until it is closed.
 */
public class HangingServer implements Closeable {
    private final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    private final List<Socket> held = new CopyOnWriteArrayList<>();

    public HangingServer(String replyStart) throws IOException {
        Thread accepting = new Thread(() -> {
            try {
                while (true) {
                    Socket connection = socket.accept();
                    held.add(connection);
                    connection.getOutputStream().write(replyStart.getBytes(StandardCharsets.UTF_8));
                    connection.getOutputStream().flush();
                }
            } catch (IOException closed) {
                // the server was closed
            }
        });
        accepting.setDaemon(true);
        accepting.start();
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        socket.close();
        for (Socket connection : held) {
            connection.close();
        }
    }
}
