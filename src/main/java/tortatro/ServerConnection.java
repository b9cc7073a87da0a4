/*
 * Manages the game's single socket link to a chosen server, holding all connection state in static
 * fields. selectServer builds serverUrl from an address entry and the current mode. connect and
 * openSocket open the socket, hand its output stream to SocketSender, and start a reader thread of
 * this class plus a SocketSender thread. The reader's run calls readMessage, which parses a
 * length-prefixed packet, decodes text with decodeBytes for MessageDispatcher, and files embedded
 * resource blocks into StringUtil caches. disconnect stops the reader loop, wakes both threads,
 * closes the streams and resets shared screen state.
 */
package tortatro;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.StreamConnection;

/**
 * The constructor is private and only openSocket creates an instance, which serves as the reader
 * thread.
 */
public final class ServerConnection extends Thread {
    /**
     * Caps StringUtil.typeTwoCache; once it holds this many entries, type-2 resources go to
     * defaultCache instead.
     */
    private static final int MAX_UNCACHED = 150;
    static String forumUrl = null;
    /**
     * Read by selectServer to pick the address part and scheme, and by ResourceLoaderThread as its
     * HTTP mode.
     */
    static byte mode = (byte)2;
    static String[] serverNames = { "@1二区-雄霸三界", "一区-神魔初现" };
    /**
     * Each entry holds one or two host:port parts joined by 'p', and selectServer chooses between
     * them.
     */
    static String[] serverAddresses = { "203.0.113.10:8749p203.0.113.20:9001", "203.0.113.10:8447p203.0.113.20:9000" };
    static String[] lineNames = null;
    static String[] lineAddresses = null;
    static String defaultServer = "203.0.113.10:8447p203.0.113.20:9000";
    static String lastServerName = "无";
    static String lineAddress = "无";
    static String lineName = "无";
    public static final String[] networkModes = { "WAP", "低速模式", "CMNET" };
    static String serverUrl;
    public static String notice = "获取游戏公告中……";
    /**
     * Keeps the loop in run going; disconnect and the error paths in readMessage clear it.
     */
    private static boolean running;
    private static StreamConnection socketConn;
    private static DataInputStream inputStream;
    private static HttpConnection httpConn;
    /**
     * First collects the decimal length prefix of a packet, then the header of each embedded
     * resource.
     */
    private static StringBuffer resourceAddr = new StringBuffer();
    private static String resourceTag;
    /**
     * Set at the first resource marker of a packet, so the text gathered before it is dispatched
     * only once per packet.
     */
    static boolean messageReady;
    static int statusCode = -1;
    private static ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
    /**
     * Type-3 resource headers held back while Game.collecting is set, keyed by arrival order.
     */
    public static Hashtable pendingMessages;
    // Character prefixes for the one-byte encoding, indexed by the high nibble
    private static final byte[] nibbleTable = { 32, 112, 32, 32, 32, 32, 
            32, 32, 32, 32, 32, 48, 64, 80, 96, 32 };

    /**
     * The flag is not used; creating an instance sets running so the reader loop starts active.
     */
    private ServerConnection(boolean portrait) {
        running = true;
    }

    static void selectServer(String serverAddr) {
        serverUrl = null;
        String[] parts;
        if ((parts = StringUtil.split(serverAddr, 'p')) != null)
            if (mode == 0) {
                if (parts.length > 1)
                    serverUrl = StringUtil.join("socket://", parts[1]);
                else
                    serverUrl = StringUtil.join("socket://", parts[0]);
            } else if (mode == 99) {
                serverUrl = StringUtil.join("http://", parts[0]);
            } else {
                serverUrl = StringUtil.join("socket://", parts[0]);
            }
    }

    static boolean connect() {
        // The wait indicator is shown first; openSocket cancels it on failure, and readMessage
        // cancels it when a message is dispatched or on an IO error.
        GameScreen.beginWait();
        return openSocket(serverUrl);
    }

    /**
     * Synchronized on the class, like disconnect, so opening and tearing down streams cannot
     * overlap.
     */
    private static synchronized boolean openSocket(String addr) {
        try {
            socketConn = (SocketConnection)Connector.open(addr, Connector.READ_WRITE, false);
            if (socketConn == null)
                throw new Exception();
            SocketSender.outputStream = socketConn.openDataOutputStream();

            inputStream = socketConn.openDataInputStream();
            
            // Threads are started only when missing. disconnect clears serverConn but not sender,
            // so after a disconnect a new reader starts while the existing sender is reused.
            if (GameScreen2.serverConn == null) {
                GameScreen2.serverConn = new ServerConnection(true);
                GameScreen2.serverConn.start();
            }
            if (GameScreen2.sender == null) {
                GameScreen2.sender = new SocketSender();
                GameScreen2.sender.start();
            }
            return true;
        } catch (Exception e) {
            InputForm.logError("--------------IOEx0:", e);

            // On failure: clear login retry, reset the net state if the screen is in state 3, tell
            // the user, cancel the wait, drop queued sends, and close whatever was opened.
            GameScreen2.loginRetry = false;
            if (GameScreen2.state == 3)
                Game.setNetState(0);

            Game.showMessage("连接服务器失败");
            GameScreen.cancelWait();
            SocketSender.clearQueue();
            disconnect();
            return false;
        } 
    }

    public static synchronized void disconnect()
    {
        if(GameScreen2.serverConn != null)
        {
			// running is cleared before the wake-up, so the loop in run stops after its current
			// readMessage.
			running = false;
            synchronized(GameScreen2.serverConn)
            {
                GameScreen2.serverConn.notifyAll();
            }
        }
        if(GameScreen2.sender != null)
            synchronized(GameScreen2.sender)
            {
                GameScreen2.sender.notifyAll();
            }
        closeAllStreams();
        GameScreen2.serverConn = null;
        SocketSender.clearQueue();
        // The screen cursor and scroll position go back to the top once the link is gone.
        GameScreen.cursor = 0;
        GameScreen.scrollOffset = 0;
    }

    private static void closeAllStreams() {
        // Closes the input stream, then the output stream, then the socket; id 1 returns without
        // closing anything.
        closeStream(3);
        closeStream(2);
        closeStream(0);
        closeStream(1);
    }

    private static void closeStream(int streamId) {
        try {
            switch (streamId) {
            case 0:
                if (socketConn == null)
                    return;
                socketConn.close();
                socketConn = null;
                break;
            case 1:
                return;
            case 2:
                if (SocketSender.outputStream == null)
                    return;
                SocketSender.outputStream.close();
                SocketSender.outputStream = null;
                break;
            case 3:
                if (inputStream == null)
                    return;
                inputStream.close();
                inputStream = null;
                break;
            }
        } catch (IOException e) {
            // The reference is nulled even when close fails, so a later close does not try it
            // again.
            if (streamId == 0) {
                socketConn = null;
            } else if (streamId == 1) {
                httpConn = null;
            } else if (streamId == 2) {
                SocketSender.outputStream = null;
            } else {
                inputStream = null;
            }
            InputForm.logError("关闭错误", e);
        }
    }

    public final void run() {
        // Only loginType 4 keeps reading packets in a loop; every other type reads a single
        // packet. Either way the thread ends with disconnect.
        if (GameScreen2.loginType != 4) {
            readMessage();
        } else {
            while (running) {
                readMessage();
            }
        }
        disconnect();
    }

    private static void dispatchMessage(String message) {
        // Messages of 8 characters or fewer are dropped; the rest are split on '&' and the fields
        // passed to MessageDispatcher.
        if ((message == null) || (message.length() <= 8)) {
            return;
        }
        String[] list = StringUtil.split(message, '&');
        MessageDispatcher.dispatch(list);
    }

    // Reads one packet: a decimal length prefix, then data where 164,164 marks embedded resources
    private static String readMessage() {
        // Both buffers start empty, and the finally block clears them again, so an early return
        // leaves nothing behind for the next packet.
        byteBuffer.reset();
        try {
            messageReady = false;
            resourceAddr.delete(0, resourceAddr.length());
            int bytesRead = 0;
            // Starting at 1 keeps the loop running until the prefix is parsed, because digit bytes
            // of the prefix do not count toward bytesRead.
            int totalLength = 1;
            boolean lengthParsed = false;

            try {
                while (bytesRead < totalLength) {
                    int value = inputStream.read();
                    if (value == -1)
                        throw new EOFException();
                    // The first non-digit after at least one digit ends the prefix: the bytes
                    // '1','2','x' give totalLength 12, and 'x' is the first counted body byte.
                    // Non-digits before any digit are skipped uncounted.
                    if ((value < '0' || value > '9') && !lengthParsed &&
                        !resourceAddr.toString().equals("")) {
                        lengthParsed = true;
                        try {
                            totalLength = Integer.parseInt(resourceAddr.toString());
                            resourceAddr.delete(0, resourceAddr.length());
                        } catch (Exception e) {
                            InputForm.logError("读取错误", e);
                            return null;
                        }
                    }

                    if (lengthParsed) {
                        bytesRead++;
                    } else if (value < '0' || value > '9') { }
                    else {
                        resourceAddr.append((char)value);
                        continue;
                    }  if (value == 164) {
                        int peekByte = -1;
                        int peekByte2 = -1;

                        if (bytesRead < totalLength) {
                            peekByte = inputStream.read();
                            bytesRead++;
                        }

                        // Two 164 bytes open a resource block: a header up to '#', then the number
                        // of raw bytes the header names. If a third 164 follows, it goes into the
                        // text buffer.
                        if (peekByte == 164) {
                            peekByte2 = inputStream.read();
                            bytesRead++;

                            if (peekByte2 == 164) {
                                byteBuffer.write(peekByte2);
                            }

                            // At the first resource of a packet, the text gathered so far is
                            // decoded and dispatched and the send queue cleared, before any
                            // resource is stored.
                            if (!messageReady) {
                                messageReady = true;
                                try {
                                    String res = decodeBytes(byteBuffer.toByteArray());
                                    byteBuffer.reset();
                                    SocketSender.clearQueue();

                                    if (res != null) {
                                        InputForm.logError(new StringBuffer().append("收到■:").append(StringUtil.timestamp())
                                                .append(res).toString(), null);
                                        dispatchMessage(res);
                                    }
                                } catch (Exception e) {
                                    InputForm.logError("下载错误", e);
                                }
                            }

                            // The header runs until '#'. If end of stream comes first, the streams
                            // are closed and null is returned.
                            if (peekByte2 != '#') {
                                resourceAddr.append((char)peekByte2);
                                for (;
                                    ;) {
                                    peekByte2 = inputStream.read();
                                    if (peekByte2 == '#') {
                                        break;
                                    }
                                    if (peekByte2 == -1) {
                                        resourceAddr.delete(0, resourceAddr.length());
                                        closeAllStreams();
                                        return null;
                                    }
                                    resourceAddr.append((char)peekByte2);
                                    bytesRead++;
                                }
                            }

                            bytesRead++;
                            String resourceInfo = resourceAddr.toString();
                            // The header is a type digit, '=', a tag, '=' and a length:
                            // '2=icon=300' gives tag 'icon' and reads 300 bytes next.
                            resourceTag = resourceInfo
                                .substring(resourceInfo.indexOf('=') + 1, resourceInfo.lastIndexOf('='));

                            int dataLength = Integer.parseInt(resourceInfo.substring(resourceInfo.lastIndexOf('=') + 1));
                            byte[] buffer = readBlock(inputStream, dataLength);

                            try {
                                // Tag '1' is passed to StringUtil.writeRecord under the name L_ad
                                // and goes to neither cache.
                                if (resourceTag.equals("1")) {
                                    StringUtil.writeRecord("L_ad", buffer);
                                } else {
                                    // Type-2 resources go into typeTwoCache, with their order kept
                                    // in typeTwoKeys, until MAX_UNCACHED is reached. Other types,
                                    // and type 2 once the cache is full, go to defaultCache and
                                    // notifyListeners. An existing tag is never overwritten in
                                    // either cache.
                                    boolean cacheFull = StringUtil.typeTwoCache.size() >= MAX_UNCACHED;

                                    if (cacheFull || Integer.parseInt(resourceInfo.substring(0, 1)) != 2) {
                                        if (!StringUtil.defaultCache.containsKey(resourceTag)) {
                                            StringUtil.defaultCache.put(resourceTag, buffer);
                                        }
                                        notifyListeners(resourceInfo);
                                    } else if (!StringUtil.typeTwoCache.containsKey(resourceTag)) {
                                        StringUtil.typeTwoCache.put(resourceTag, buffer);
                                        StringUtil.typeTwoKeys.addElement(resourceTag);
                                    }
                                }
                            } catch (Exception e) {
                                InputForm.logError("收到下载的资源替换中出错", e);
                            }

                            // The block's data bytes count toward the packet length, so the loop
                            // stops at the declared total.
                            bytesRead += dataLength;
                            resourceAddr.delete(0, resourceAddr.length());
                            continue;
                        }

                        if (lengthParsed) {
                            byteBuffer.write(value);
                            if (peekByte != -1) {
                                byteBuffer.write(peekByte);
                            }
                        }
                        continue;
                    }

                    if (lengthParsed && value != -1) {
                        byteBuffer.write(value);
                    }
                }
            } catch (IOException e) {
                InputForm.logError("IO错误", null);
                GameScreen.cancelWait();
                // With the screen in state 3 and networkStatus 1, the reader only stops, without
                // disconnect, and flags Game.reconnect unless Game.inBag is set. In every other
                // case the link is torn down.
                if (GameScreen2.state == 3 && Game.networkStatus == 1) {
                    SocketSender.clearQueue();
                    if ((!Game.inBag) && (GameScreen2.state == 3)) {
                        MessageBox.show("您的网络不稳定,正在为您重连服务器");
                        Game.reconnect = true;
                        running = false;
                        return null;
                    }
                    running = false;
                    return null;
                }
                disconnect();
                return null;
            }
            try {
                // After a packet holding a resource, a pending map load is marked 3. Network
                // status and screen state move to 2 and 3 unless chat or mail is open.
                if (messageReady && Game.mapLoadState > 0) {
                    Game.mapLoadState = 3;
                    if (Game.networkStatus != 2 && !Game.chatOpen && !Game.mailOpen) {
                        Game.networkStatus = 2;
                    }
                    if (GameScreen2.state != 3 && !Game.chatOpen && !Game.mailOpen) {
                        GameScreen2.state = 3;
                    }
                }
            } catch (Exception e) {
                Game.showMessage("1004处理加载地图资源出错,与服务器的连接断开");
                InputForm.logError("", e);
            }
            // The text after the last resource, or the whole packet if there was none, is decoded,
            // dispatched and returned.
            if (byteBuffer.size() > 0) {
                String reader = decodeBytes(byteBuffer.toByteArray());
                dispatchMessage(reader);
                InputForm.logError(StringUtil.join3("收到■:", StringUtil.timestamp(), reader), null);
                GameScreen.cancelWait();
                return reader;
            }
            return null;
        } catch (Exception e) {
            InputForm.logError("断开", e);
            running = false;
            return null;
        } finally {
            byteBuffer.reset();
            resourceAddr.delete(0, resourceAddr.length());
        }
    }


    /**
     * Reads exactly length bytes or throws EOFException; 0 gives an empty array and a negative
     * length is rejected.
     */
    private static byte[] readBlock(DataInputStream in, int length) throws IOException {
        if (length < 0)
            throw new IllegalArgumentException();
        ByteArrayOutputStream out = new ByteArrayOutputStream(length < 4096 ? length : 4096);
        byte[] chunk = new byte[4096];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, remaining < chunk.length ? remaining : chunk.length);
            if (n < 0)
                throw new EOFException();
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public static void notifyListeners(String addr) {
        // Only type-3 headers whose name does not start with 's' act. The name is the second
        // '='-field, so '3=hero=120' gives 'hero'.
        int flag = Integer.parseInt(addr.substring(0, 1));
        if (flag == 3) {
            String name = StringUtil.split(addr, '=')[1];
            if (name.charAt(0) != 's') {
                if (Game.collecting) {
                    if (pendingMessages == null) {
                        pendingMessages = new Hashtable();
                    }
                    // Each key is the count before insertion, giving 0, 1, 2 in arrival order.
                    int size = pendingMessages.size();
                    pendingMessages.put(new Integer(size), addr);
                } else {
                    int count;
                    if (Game.guildMembers != null) {
                        count = Game.guildMembers.length;
                        // Each guild member with a nonzero kind and a matching name gets a message
                        // box keyed by 's' plus the name. Its saved position is reapplied, its
                        // image reset to the base image, and its frame set.
                        while(--count >= 0) {
                            if (Game.guildMembers[count] != null && 
                                Game.guildMembers[count].kind != 0 && 
                                Game.guildMembers[count].name != null && 
                                Game.guildMembers[count].name.equals(name)) {
                                int X = Game.guildMembers[count].getX();
                                int Y = Game.guildMembers[count].getY();
                                Game.guildMembers[count].overlay = null;
                                MessageBox.show(Game.guildMembers[count], StringUtil.join("s", name), "", MessageBox.style);
                                Game.guildMembers[count].moveTo(X, Y);
                                Game.guildMembers[count].image = Game.guildMembers[count].baseImage;
                                Game.guildMembers[count].refresh();
                                Game.guildMembers[count].setFrame(1, -1);
                            }

                        }

                    }
                    if (Game.teamMembers != null) {
                        count = Game.teamMembers.length;
                        // Team members get the same treatment as guild members, so a name present
                        // in both lists is updated in both.
                        while(--count >= 0) {
                            if (Game.teamMembers[count] != null && 
                                Game.teamMembers[count].kind != 0 && 
                                Game.teamMembers[count].name != null && 
                                Game.teamMembers[count].name.equals(name)) {
                                int X = Game.teamMembers[count].getX();
                                int Y = Game.teamMembers[count].getY();
                                Game.teamMembers[count].overlay = null;
                                MessageBox.show(Game.teamMembers[count], StringUtil.join("s", name), "", MessageBox.style);
                                Game.teamMembers[count].moveTo(X, Y);
                                Game.teamMembers[count].image = Game.teamMembers[count].baseImage;
                                Game.teamMembers[count].refresh();
                                Game.teamMembers[count].setFrame(1, -1);
                            }

                        }

                    }

                }
            }
        }
    }

    // Decodes one-byte characters (high nibble 1 or 10..14) and two-byte hex-coded characters
    private static String decodeBytes(byte[] bytes) {
        int bytesLength = bytes.length;
        StringBuffer result = new StringBuffer();
        StringBuffer temp = new StringBuffer();

        for (int i = 0; i < bytesLength;) {
            byte currentByte;
            byte high = (byte)((bytes[i] >> 4) & 0xF);
            // A byte with high nibble 1 or 10 to 14 becomes one character: the table entry for
            // that nibble ORed with its low nibble.
            if ((high == 1) || ((high <= 14) && (high >= 10))) {
                currentByte = (byte)(nibbleTable[high] | bytes[(i++)] & 0xF);
                result.append((char)currentByte);
            }
            else {
                temp.setLength(0);
                temp.delete(0, temp.length());
                // Any other byte starts a pair whose two bytes are written as hex and parsed as
                // one char. A second byte of 0 to 15 is zero-padded to two digits, so 0x4E 0x05
                // gives '4e05' and 0x4E 0x2D gives '4e2d'.
                temp.append(Integer.toHexString(bytes[(i++)] & 0xFF));

                // A lone trailing byte becomes a char from its own value alone.
                if (i < bytesLength) {
                    if ((bytes[i] <= 15) && (bytes[i] >= 0))
                        temp.append("0").append(Integer.toHexString(bytes[(i++)]));
                    else
                        temp.append(Integer.toHexString(bytes[(i++)] & 0xFF));
                }
                result.append((char)Integer.parseInt(temp.toString(), 16));
            }
        }
        return result.toString();
    }
}
