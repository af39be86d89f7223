package example;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A server that hangs: it reads each request's first line, writes the given start of a reply and
 * then keeps the connection open without another byte until it is closed.
 */
public class HangingServer implements Closeable {
    private final ServerSocket socket = new ServerSocket();
    private final List<Socket> held = new CopyOnWriteArrayList<>();
    public final List<String> requestLines = new CopyOnWriteArrayList<>();

    /** Port 0 takes a free port. */
    public HangingServer(int port, String replyStart) throws IOException {
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress("127.0.0.1", port));
        Thread accepting = new Thread(() -> {
            try {
                while (true) {
                    Socket connection = socket.accept();
                    held.add(connection);
                    requestLines.add(new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).readLine());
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
