// Part of the stand-in game server (see GameServer): the login node, a WebSocket server on 127.0.0.1
// that app.login.NodeConnection connects to (config "nodeLogin"). It keeps who is logged in: a
// "loginUser|id|nickname&" message logs the id in, closing (reason = the id) logs it out.
package gameserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NodeServer {
    /** Ids logged in now, with their nicknames. */
    public final Map<String, String> online = new ConcurrentHashMap<>();
    private ServerSocket socket;

    /** Starts on a free port of 127.0.0.1 and returns its ws:// URL. */
    public String start() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    daemon(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return "ws://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public void stop() throws IOException {
        if (socket != null) socket.close();
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "node-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** The opening handshake (RFC 6455), then one frame at a time until the client closes. */
    private void serve(Socket client) {
        try (Socket c = client) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String key = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            if (key == null) return;
            byte[] accept = MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + Base64.getEncoder().encodeToString(accept) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            while (true) {
                int opcode = in.readUnsignedByte() & 0x0f;
                int second = in.readUnsignedByte();
                long length = second & 0x7f;
                if (length == 126) length = in.readUnsignedShort();
                else if (length == 127) length = in.readLong();
                byte[] mask = new byte[4];
                if ((second & 0x80) != 0) in.readFully(mask);
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                if (opcode == 1) {
                    message(new String(payload, StandardCharsets.UTF_8));
                } else if (opcode == 9) {
                    frame(out, 10, payload);
                } else if (opcode == 8) {
                    if (payload.length > 2) online.remove(new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8));
                    frame(out, 8, payload);
                    return;
                }
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    /** One header line, read byte by byte so that no frame bytes are read ahead. */
    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b = in.readUnsignedByte(); b != '\n'; b = in.readUnsignedByte()) if (b != '\r') line.append((char) b);
        return line.toString();
    }

    /** "loginUser|id|nickname&": the id is logged in. */
    private void message(String text) {
        String[] fields = text.replaceAll("&$", "").split("\\|");
        if (fields[0].equals("loginUser") && fields.length > 2) online.put(fields[1], fields[2]);
    }

    /** One unmasked server frame (payloads here are short). */
    private static void frame(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        out.write(payload.length);
        out.write(payload);
        out.flush();
    }
}
