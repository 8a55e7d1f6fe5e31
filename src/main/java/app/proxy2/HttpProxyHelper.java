/*
 * Turns a client's proxy-form HTTP request into a request for the upstream server, and answers
 * CONNECT requests. relayRequest2DataServer builds an origin-form request line from the URI. It
 * then copies the client's header lines until the blank line, dropping the Connection and
 * Proxy-Connection headers, and ends with its own Connection: close and a blank line. Every line
 * sent upstream passes through the ProxyHandler's transformData, while the CONNECT reply is
 * written raw.
 */
package app.proxy2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.util.Arrays;

import proxy.ProxyHandler;
import proxy.ProxyInfo;

public final class HttpProxyHelper
{
    public static void writeConnectOk(Socket socket)
            throws IOException
    {
        Intrinsics.checkNotNullParameter(socket, "socket");
        // writeLine appends CRLF after this literal's own \n, so the client receives "HTTP/1.1 200
        // OK\n\r\n".
        writeLine(socket, "HTTP/1.1 200 OK\n");
    }

    // 仅供本类内部调用，不经 proxyHandler 转换
    private static void writeLine(Socket socket, String line)
            throws IOException
    {
        OutputStream out = socket.getOutputStream();
        byte[] bytes = line.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        out.write(bytes);
        out.write(13);
        out.write(10);
    }

    public static void writeLine(Socket socket, String line, ProxyInfo proxyInfo, ProxyHandler proxyHandler)
            throws IOException
    {
        Intrinsics.checkNotNullParameter(socket, "socket");
        Intrinsics.checkNotNullParameter(line, "line");
        Intrinsics.checkNotNullParameter(proxyInfo, "proxyInfo");
        Intrinsics.checkNotNullParameter(proxyHandler, "proxyHandler");

        OutputStream out = socket.getOutputStream();
        byte[] inData = line.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(inData, "getBytes(...)");
        // The line and its CRLF are transformed in two separate calls, so the handler sees them as
        // two chunks.
        byte[] outData = proxyHandler.transformData(proxyInfo, inData, inData.length);
        out.write(outData);
        outData = proxyHandler.transformData(proxyInfo, new byte[]{'\r', '\n'}, 2);
        out.write(outData);
    }

    public static void relayRequest2DataServer(Socket socketIn, Socket socketOut,
                                               String line, URI uri, String httpVersion,
                                               ProxyInfo proxyInfo, ProxyHandler proxyHandler)
            throws IOException
    {
        Intrinsics.checkNotNullParameter(socketIn, "src");
        Intrinsics.checkNotNullParameter(socketOut, "dst");
        Intrinsics.checkNotNullParameter(line, "httpMethod");
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(httpVersion, "httpVersion");
        Intrinsics.checkNotNullParameter(proxyInfo, "proxyInfo");
        Intrinsics.checkNotNullParameter(proxyHandler, "proxyHandler");

        String path = uri.getRawPath();
        String query = uri.getRawQuery();
        String fragment = uri.getRawFragment();
        StringBuilder builder = new StringBuilder();
        if (path != null) {
            builder.append(path);
        } else {
            builder.append("/");
        }

        if (query != null) {
            builder.append("?");
            builder.append(query);
        }

        if (fragment != null) {
            builder.append("#");
            builder.append(fragment);
        }

        String afterPath = builder.toString();
        Intrinsics.checkNotNullExpressionValue(afterPath, "toString(...)");
        StringCompanionObject kotlin = StringCompanionObject.INSTANCE;
        line = String.format("%s %s %s", Arrays.copyOf(new Object[]{line, afterPath, httpVersion}, 3));
        Intrinsics.checkNotNullExpressionValue(line, "format(...)");
        writeLine(socketOut, line, proxyInfo, proxyHandler);

        int offset;
        do {
            // readLine consumes one byte at a time and stops at the \n. Any request body after the
            // blank line therefore stays unread in the client socket.
            InputStream inStream = socketIn.getInputStream();
            Intrinsics.checkNotNullExpressionValue(inStream, "getInputStream(...)");
            line = readLine(inStream);
            if (line.length() > 0) {
                offset = StringsKt.indexOf(line, ":", 0, false);
                if (offset != -1) {
                    String key = line.substring(0, offset);
                    Intrinsics.checkNotNullExpressionValue(key, "substring(...)");
                    key = key.trim();
                    boolean isIgnored = true;
                    // These are case-insensitive prefix matches over 10 and 16 characters, so any
                    // header name that starts with "connection" or "proxy-connection" is dropped.
                    // For example, "Proxy-Connection: keep-alive" is skipped. A name shorter than
                    // the prefix never matches.
                    if (!StringsKt.regionMatches(key, 0, "connection", 0, 10, true) && !StringsKt.regionMatches(key, 0,
                            "proxy-connection", 0, 16, true)) {
                        isIgnored = false;
                    }

                    if (isIgnored) {
                        // continue jumps to the loop condition. The skipped line is non-empty, so
                        // reading goes on.
                        continue; // 再次读取下一行
                    }
                }
                // Lines with no colon, and all headers other than the two above, are forwarded as
                // they are.
                writeLine(socketOut, line, proxyInfo, proxyHandler);
            }
            // 空行说明请求头已经读完
        } while (line.length() > 0);

        // This single Connection: close replaces the dropped headers, and the empty line after it
        // ends the header block. The flush sends everything before the method returns.
        writeLine(socketOut, "Connection: close", proxyInfo, proxyHandler);
        writeLine(socketOut, "", proxyInfo, proxyHandler);
        socketOut.getOutputStream().flush();
    }

    // 读取一行，去掉 '\r'，遇到 '\n' 或流结束为止
    private static String readLine(InputStream inputStream)
            throws IOException
    {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        StringBuilder builder = new StringBuilder();
        int read = inputStream.read();
        // If the stream ends before any byte arrives, the result is "". The caller treats that the
        // same as the blank line that ends the headers.
        if (read < 0) {
            return "";
        }
        while (true) {
            if (read != 13) {
                // Each byte becomes one char without UTF-8 decoding. A '\r' is dropped wherever it
                // appears in the line.
                builder.append((char) read);
            }
            read = inputStream.read();
            // If the stream ends partway through a line, the partial line is returned without an
            // error.
            if (read == 10 || read < 0) {
                String result = builder.toString();
                Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
                return result;
            }
        }
    }
}
