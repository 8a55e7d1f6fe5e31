/*
 * Copies bytes in one direction, from one socket to another, on its own thread, passing each chunk
 * through the ProxyHandler. The constructor captures both streams and starts the thread. On end of
 * stream or any I/O error, the thread closes both streams and ends.
 */
package app.proxy2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import kotlin.jvm.internal.Intrinsics;

import proxy.ProxyHandler;
import proxy.ProxyInfo;

public final class ProxyBridge extends Thread {

    public final InputStream input;
    public final OutputStream output;
    public final ProxyInfo proxyInfo;
    public final ProxyHandler proxyHandler;

    public ProxyBridge(
            Socket input,
            Socket output,
            ProxyInfo proxyInfo,
            ProxyHandler proxyHandler)
            throws IOException
    {
        super("proxy-bridge");
        Intrinsics.checkNotNullParameter(input, "from");
        Intrinsics.checkNotNullParameter(output, "to");
        Intrinsics.checkNotNullParameter(proxyInfo, "proxyInfo");
        Intrinsics.checkNotNullParameter(proxyHandler, "proxyHandler");

        this.proxyInfo = proxyInfo;
        this.proxyHandler = proxyHandler;
        this.input = input.getInputStream();
        Intrinsics.checkNotNullExpressionValue(this.input, "getInputStream(...)");
        this.output = output.getOutputStream();
        Intrinsics.checkNotNullExpressionValue(this.output, "getOutputStream(...)");
        // The thread starts from the constructor, after every field is assigned, so run always
        // sees complete fields.
        start();
    }

    @Override
    public final void run()
    {
        // One buffer is reused for the thread's whole life. Each read is transformed and written
        // before the next read overwrites the buffer.
        byte[] buffer = new byte[1460];

        while (true) {
            try {
                int n = this.input.read(buffer);
                if (n < 0) {
                    // Closing a stream obtained from a Socket also closes that socket, so end of
                    // input shuts down both ends of this direction.
                    this.input.close();
                    this.output.close();
                    return;
                }
                // 经 proxyHandler 转换后写到另一端
                byte[] transformed = this.proxyHandler.transformData(this.proxyInfo, buffer, n);
                this.output.write(transformed, 0, n);
            }
            catch (IOException ignored) {
                // Each close has its own try, so a failure closing the input still lets the output
                // be closed.
                try { this.input.close(); } catch (IOException e1) { }
                try { this.output.close(); } catch (IOException e2) { }
                return;
            }
        }
    }
}
