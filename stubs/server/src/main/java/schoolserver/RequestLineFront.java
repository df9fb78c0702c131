// Plumbing of the school server stand-in: the JDK HttpServer rejects (400) a request line whose query holds characters
// a URI may not ({, }, [, ], |, ...), and the app's OkHttp leaves them unencoded when it sends JSON in a query
// parameter. This front takes the connections on the public port, percent-encodes such characters in the request
// line, asks the server to close the connection after its answer (one request a connection) and pipes the bytes.
package schoolserver;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class RequestLineFront implements Closeable {

    private static final String URI_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~!$&'()*+,;=:@/?%";

    private final ServerSocket socket = new ServerSocket();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "school-server-front");
        t.setDaemon(true);
        return t;
    });

    /** Binds the public port (BindException when it is taken). */
    RequestLineFront(int port) throws IOException {
        socket.bind(new InetSocketAddress("127.0.0.1", port));
    }

    int port() {
        return socket.getLocalPort();
    }

    void forwardTo(int backend) {
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    pool.execute(() -> serve(client, backend));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    private void serve(Socket client, int backend) {
        try (Socket c = client; Socket server = new Socket("127.0.0.1", backend)) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b, breaks = 0; breaks < 4 && (b = in.read()) != -1; breaks = b == '\r' || b == '\n' ? breaks + 1 : 0) {
                head.write(b);
            }
            String text = head.toString(StandardCharsets.ISO_8859_1);
            int eol = text.indexOf("\r\n");
            if (eol < 0) return;
            String line = text.substring(0, eol), headers = text.substring(eol + 2)
                    .replaceAll("(?im)^(proxy-)?connection:[^\r\n]*\r\n", "");
            OutputStream out = server.getOutputStream();
            out.write((encode(line) + "\r\nConnection: close\r\n" + headers).getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            pool.execute(() -> pipe(in, out));
            pipe(server.getInputStream(), c.getOutputStream());
        } catch (IOException gone) {
            // the client or the server closed the connection
        }
    }

    /** Percent-encodes what a URI may not hold in the request target (bytes above 0x7f too). */
    private static String encode(String line) {
        int a = line.indexOf(' '), b = line.lastIndexOf(' ');
        if (a < 0 || b <= a) return line;
        StringBuilder out = new StringBuilder(line.substring(0, a + 1));
        for (char ch : line.substring(a + 1, b).toCharArray()) {
            if (URI_CHARS.indexOf(ch) >= 0) out.append(ch);
            else out.append('%').append(String.format("%02X", (int) ch & 0xff));
        }
        return out.append(line.substring(b)).toString();
    }

    private static void pipe(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException gone) {
            // the other side closed
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
        pool.shutdownNow();
    }
}
