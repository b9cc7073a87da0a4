/*
 * Fetches the server list over HTTP on a background thread and writes the parsed result into
 * static fields of ServerConnection, GameScreen, GameScreen2 and GameMidlet. run passes the
 * current ServerConnection.mode to fetchServerList. fetchServerList opens the connection, checks
 * the response code, reads the body with readBody, then splits it by '|' into a server section, a
 * notice and a value for GameMidlet.setForumUrl. run discards the boolean result, so callers learn
 * the outcome only from ServerConnection.statusCode and ServerConnection.notice.
 */
package tortatro;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ResourceLoaderThread extends Thread
{
    // The server-list address; the system property tortatro.listUrl replaces it (as on a test machine).
    private static final String LIST_URL = System.getProperty("tortatro.listUrl") != null
            ? System.getProperty("tortatro.listUrl") : "http://203.0.113.10:80";

    public final void run()
    {
        // The mode is read once, when the thread starts, so changing it later does not affect a
        // fetch already running.
        fetchServerList(ServerConnection.mode);
    }

    // Loads the server list, the notice and extra data; the reply is split by '|'
    private static boolean fetchServerList(int networkMode)
    {
        GameMidlet.requestCount++;
        // Resetting to 0 first keeps a stale code from an earlier fetch from standing while this
        // one runs.
        ServerConnection.statusCode = 0;
        long startTime = System.currentTimeMillis();
        int responseCode;
        byte data[];
        try
        {
            HttpConnection connection;
            // Modes 0, 1 and 2 all send the same GET, and 1 and 2 also ask Connector.open for
            // timeout exceptions. Any other mode fails at once with status 201 and never opens a
            // connection.
            switch (networkMode)
            {
                case 0:
                    connection = (HttpConnection)Connector.open(LIST_URL);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("accept", "**");
                    break;

                case 1:
                    connection = (HttpConnection)Connector.open(LIST_URL, Connector.READ, true);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("accept", "**");
                    break;

                case 2:
                    connection = (HttpConnection)Connector.open(LIST_URL, Connector.READ, true);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("accept", "**");
                    break;

                default:
                    ServerConnection.statusCode = 201;
                    ServerConnection.notice = "\u65E0\u6CD5\u83B7\u53D6\u670D\u52A1\u5668\u5730\u5740 ,\u8BF7\u66F4\u6539\u7F51\u7EDC\u6A21\u5F0F";
                    return false;
            }
            responseCode = connection.getResponseCode();
            // Only 200, 201 and 202 count as success; any other code sets status -1 and returns
            // before the body is read.
            if (responseCode != HttpConnection.HTTP_OK && responseCode != HttpConnection.HTTP_ACCEPTED && responseCode != HttpConnection.HTTP_CREATED)
            {
                ServerConnection.notice = "\u8FDE\u63A5\u670D\u52A1\u5668\u6570\u636E\u6709\u8BEF,\u8BF7\u8054\u7CFB\u5BA2\u670D:(0000)55501234";
                ServerConnection.statusCode = -1;
                return false;
            }
            DataInputStream in = connection.openDataInputStream();
            // getLength gives -1 when the server sends no content length, and readBody then reads
            // to end of stream.
            long length = connection.getLength();
            data = readBody(in, length);
        }
        catch (Exception ex)
        {
            ServerConnection.notice = "\u65E0\u6CD5\u8FDE\u63A5\u5230\u670D\u52A1\u5668,\u8BF7\u786E\u8BA4\u7F51\u7EDC\u901A\u7545\u6216\u5C1D\u8BD5\u66F4\u6539\u7F51\u7EDC\u6A21\u5F0F";
            ServerConnection.statusCode = -1;
            // Time spent on a failed attempt still counts, added in tenths of a second: 2350 ms
            // adds 23.
            long elapsed = System.currentTimeMillis() - startTime;
            GameMidlet.elapsedTime += elapsed / 100L;
            return false;
        }
        String s = null;
        try
        {
            s = new String(data, "UTF-8");
            // parts[1] and parts[2] are indexed without a length check, so if the split yields
            // fewer than three entries the access throws and the catch below sets status 201.
            String parts[] = StringUtil.split(s, '|');
            if (parts != null)
            {
                if (parts[0] != null)
                {
                    String servers[] = StringUtil.split(parts[0], '#');
                    int count = servers.length;
                    // Entries are separated by '#' and each holds a name and an address split on
                    // 's'. The built-in lists in ServerConnection are replaced only when at least
                    // two entries arrive; with one entry the defaults stay.
                    if (count > 1)
                    {
                        ServerConnection.serverNames = new String[count];
                        ServerConnection.serverAddresses = new String[count];
                        for (int idx = 0; idx < count; idx++)
                        {
                            String pair[] = StringUtil.split(servers[idx], 's');
                            ServerConnection.serverNames[idx] = pair[0];
                            ServerConnection.serverAddresses[idx] = pair[1];
                        }

                        // Widget 4 gets the new names so the on-screen server list matches
                        // serverNames.
                        GameScreen.widgets[4].setItems(ServerConnection.serverNames);
                    }
                }
                if (parts[1] != null)
                {
                    ServerConnection.notice = parts[1];
                    InputForm.logError((new StringBuffer()).append("\u7CFB\u7EDF\u901A\u77E5\u4E3A:").append(ServerConnection.notice).toString(), null);
                    // The notice is wrapped to the screen width minus 20 and placed 25 pixels
                    // below the bottom edge of widget 4.
                    GameScreen2.noticeLines = StringUtil.splitLines(parts[1], GameScreen2.screenWidth - 20);
                    GameScreen2.noticeY = GameScreen.widgets[4].y + GameScreen.widgets[4].getHeight() + 25;
                }
                if (parts[2] != null)
                {
                    GameMidlet.setForumUrl(parts[2]);
                }
                // After a successful parse, statusCode takes the HTTP code, which is 200, 201 or
                // 202.
                ServerConnection.statusCode = responseCode;
            } else
            {
                ServerConnection.notice = "\u83B7\u53D6\u670D\u52A1\u5668\u6570\u636E\u5F02\u5E38,\u8BF7\u8054\u7CFB\u5BA2\u670D:(0000)55501234";
                ServerConnection.statusCode = 201;
            }
        }
        catch (Exception ex)
        {
            ServerConnection.notice = "\u83B7\u53D6\u670D\u52A1\u5668\u6570\u636E\u5F02\u5E38,\u8BF7\u68C0\u67E5\u7248\u672C";
            ServerConnection.statusCode = 201;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        GameMidlet.elapsedTime += elapsed / 100L;
        // Returns true whenever a body arrived, even if parsing failed; the parse outcome lives
        // only in statusCode.
        return true;
    }

    // A length of -1 (no length given) reads to the end of the stream.
    private static byte[] readBody(DataInputStream in, long length) throws IOException
    {
        // The byte count is tracked as an int, so larger declared lengths are rejected.
        if (length > Integer.MAX_VALUE)
            throw new IllegalArgumentException();
        // A negative (unknown) length becomes Integer.MAX_VALUE remaining, so the loop then ends
        // only at end of stream.
        int remaining = length < 0L ? Integer.MAX_VALUE : (int)length;
        ByteArrayOutputStream out = new ByteArrayOutputStream(remaining < 4096 ? remaining : 4096);
        byte chunk[] = new byte[4096];
        while (remaining > 0)
        {
            // Each read asks for at most min(remaining, 4096) bytes. For a length of 10000 with
            // full reads, the requests are 4096, 4096, then 1808.
            int n = in.read(chunk, 0, remaining < chunk.length ? remaining : chunk.length);
            // End of stream is normal when the length is unknown, but with a declared length it is
            // an error: if 10 bytes are declared and 6 arrive, EOFException is thrown.
            if (n < 0 && length < 0L)
                break;
            if (n < 0)
                throw new EOFException();
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
