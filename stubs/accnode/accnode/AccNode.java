package accnode;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for an acceleration node, on loopback: a UDP echo for the probe (the reply repeats
 * the probe's bytes) and the TCP main link peer. Link packets are [1][4-byte command or session
 * id][4-byte length][body], the body AES/ECB/PKCS5 keyed by the MD5 of the node's "ip:port" as the
 * client names it. Command 1 (login) is answered with command 2 {result, session_id, encrypt_key,
 * encrypt_method}; 4 (heartbeat) and 3 (username at logout) are only recorded.
 */
public final class AccNode implements Closeable {
    public final DatagramSocket udp;
    public final ServerSocket tcp;
    /** Decrypted bodies received, as "command:json". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final long sessionId;
    private final String encryptKey;
    private volatile boolean open = true;

    public AccNode(long sessionId, String encryptKey) throws IOException {
        this.sessionId = sessionId;
        this.encryptKey = encryptKey;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        udp = new DatagramSocket(0, loopback);
        tcp = new ServerSocket(0, 8, loopback);
        start(this::echo);
        start(this::accept);
    }

    public String ip() {
        return tcp.getInetAddress().getHostAddress();
    }

    private static void start(Runnable r) {
        Thread t = new Thread(r, "acc-node");
        t.setDaemon(true);
        t.start();
    }

    private void echo() {
        byte[] buf = new byte[512];
        while (open) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                udp.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void accept() {
        while (open) {
            try {
                Socket s = tcp.accept();
                start(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        String key = ip() + ":" + tcp.getLocalPort();
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (open) {
                if (in.readByte() != 1) return;
                int command = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                String json = new String(cipher(Cipher.DECRYPT_MODE, key, body), StandardCharsets.UTF_8);
                received.add(command + ":" + json);
                if (command == 1) {
                    JsonObject login = JsonParser.parseString(json).getAsJsonObject();
                    JsonObject reply = new JsonObject();
                    boolean known = login.has("username") && login.has("password");
                    reply.addProperty("result", known ? 0 : 1);
                    reply.addProperty("error_code", known ? 0 : 400);
                    reply.addProperty("session_id", sessionId);
                    reply.addProperty("encrypt_key", encryptKey);
                    reply.addProperty("encrypt_method", "aes");
                    byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key,
                            reply.toString().getBytes(StandardCharsets.UTF_8));
                    out.write(ByteBuffer.allocate(9 + sealed.length).put((byte) 1).putInt(2)
                            .putInt(sealed.length).put(sealed).array());
                    out.flush();
                }
            }
        } catch (Exception ignored) {
            // the client closed the link
        }
    }

    static byte[] cipher(int mode, String key, byte[] data) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(md5, "AES"));
        return c.doFinal(data);
    }

    @Override
    public void close() throws IOException {
        open = false;
        udp.close();
        tcp.close();
    }
}
