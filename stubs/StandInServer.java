// A plain stand-in for the game server and the server-list web server, for running the client here; not the real server.
//
// Run:   java stubs/StandInServer.java [httpPort] [gamePort]      (defaults 8080 and 9100, binds 127.0.0.1 only)
// HTTP:  GET /  -> "<servers>|<notice>|<forum url>"    GET /forum -> a small HTML page
// Game:  length-prefixed packets in the client's char encoding (see ServerConnection.readMessage/decodeBytes).
// A recharge card (card&0&<number>&<password>&<account>) is always refused with sy 117: this stand-in never answers paid.
// Accounts, roles and the players in the scene live in memory only and are gone when the server stops.
// In game, chat lines starting with '/' are commands that make the server send each kind of message:
//   /sy <code> [v1 v2 ...]   /ask <1|5|11|12|13>   /ad   /res   /img   /kick

import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class StandInServer {
    static int httpPort = 8080, gamePort = 9100;
    static final String SYS = "chat&0&系统&";
    static final Object lock = new Object();                          // guards everything below
    static final Map<String, Account> accounts = new HashMap<>();      // account name -> account
    static final Map<String, Session> online = new LinkedHashMap<>();  // role name -> player in the scene
    static int askCounter, resCounter, enterCounter;

    record Role(String name, int level, int classId, int male) {
        public String toString() { return name + "," + level + "," + classId + "," + male; }
    }

    record Account(String password, String phone, Role[] roles) {}

    record Res(int type, String tag, byte[] data) {}

    public static void main(String[] args) throws Exception {
        if (args.length > 0) httpPort = Integer.parseInt(args[0]);
        if (args.length > 1) gamePort = Integer.parseInt(args[1]);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        startHttp(loopback);
        try (ServerSocket server = new ServerSocket(gamePort, 50, loopback)) {
            log("server list: http://127.0.0.1:" + httpPort + "/   game: 127.0.0.1:" + gamePort);
            for (int id = 1; ; id++) new Session(server.accept(), id).start();
        }
    }

    static void log(String line) { System.out.println(line); }

    // ---------------------------------------------------------------- HTTP: server list and forum page

    static void startHttp(InetAddress loopback) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (!"GET".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(405, -1);
                ex.close();
                log("http " + ex.getRequestMethod() + " " + path + " -> 405");
                return;
            }
            boolean forum = path.equals("/forum") || path.startsWith("/forum/");
            String body = forum ? "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>论坛</title></head>"
                    + "<body><h1>游戏论坛(替身)</h1><p>这是替身服务器提供的论坛页面,没有真正的内容。</p></body></html>"
                    : serverList();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (forum ? "text/html" : "text/plain") + "; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);                 // sets Content-Length
            try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
            log("http GET " + path + " -> 200 (" + bytes.length + " bytes) " + (forum ? "forum page" : body));
        });
        http.start();
    }

    // Server entries are split on 's' and 'p' by the client, so names and addresses contain neither.
    static String serverList() {
        String addr = "127.0.0.1:" + gamePort + "p127.0.0.1:" + gamePort;
        String notice = "欢迎来到本机测试服。这里运行的是一个简单的替身服务器,不是真正的游戏服务器。"
                + "账号、角色和聊天记录都只保存在内存里,服务器重启之后全部清空。"
                + "请先注册账号,再登录并创建角色,然后选择线路进入游戏。"
                + "进入游戏后,在聊天框输入以斜杠开头的命令,就可以让服务器发送各种消息,方便检查客户端的显示。"
                + "祝您测试顺利!";
        return "一区-本机替身s" + addr + "#二区-本机替身s" + addr + "|" + notice
                + "|http://127.0.0.1:" + httpPort + "/forum";
    }

    // ---------------------------------------------------------------- packet framing and text encoding

    static byte[] encode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (char c : text.toCharArray()) {
            if (c >= 0x20 && c <= 0x6F) out.write(((c >> 4) + 8) << 4 | (c & 0xF));
            else if (c >= 0x70 && c <= 0x7F) out.write(0x10 | (c & 0xF));
            else { out.write((c >> 8) & 0xFF); out.write(c & 0xFF); }
        }
        return out.toByteArray();
    }

    // Mirrors the client's ServerConnection.decodeBytes.
    static String decode(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; ) {
            int high = (b[i] >> 4) & 0xF;
            if (high == 1) sb.append((char) (0x70 | (b[i++] & 0xF)));
            else if (high >= 10 && high <= 14) sb.append((char) (((high - 8) << 4) | (b[i++] & 0xF)));
            else {
                int hi = b[i++] & 0xFF;
                sb.append((char) (i < b.length ? (hi << 8) | (b[i++] & 0xFF) : hi));
            }
        }
        return sb.toString();
    }

    // Packet = ASCII decimal length, then the body: encoded text, then per resource 164,164 "<type>=<tag>=<len>#" + bytes.
    // The client reads the header one byte per char, so a tag only matches on its side if it is plain ASCII.
    static byte[] packet(String text, Res... resources) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.writeBytes(encode(text));
        for (Res r : resources) {
            body.write(164);
            body.write(164);
            body.writeBytes((r.type() + "=" + r.tag() + "=" + r.data().length + "#").getBytes(StandardCharsets.UTF_8));
            body.writeBytes(r.data());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(String.valueOf(body.size()).getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }

    // Reads one client packet; null at end of stream. The first non-digit byte is the first body byte.
    static String readPacket(InputStream in) throws IOException {
        int len = 0, digits = 0, b;
        while ((b = in.read()) >= '0' && b <= '9') { len = len * 10 + (b - '0'); digits++; }
        if (b < 0) return null;
        if (digits == 0 || len < 1 || len > 1_000_000) throw new IOException("bad length prefix");
        byte[] body = new byte[len];
        body[0] = (byte) b;
        new DataInputStream(in).readFully(body, 1, len - 1);
        return decode(body);
    }

    static byte[] png(int w, int h, Color fill, Color border) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);   // a framed rectangle, no text
        Graphics2D g = img.createGraphics();
        g.setColor(border); g.fillRect(0, 0, w, h);
        g.setColor(fill); g.fillRect(2, 2, w - 4, h - 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
        return out.toByteArray();
    }

    // roles&<r0>&<r1>&<r2>&<lines>, an empty slot is "-"; both game lines are this server.
    static String roles(Account a) {
        StringBuilder sb = new StringBuilder("roles");
        for (Role r : a.roles()) sb.append('&').append(r == null ? "-" : r.toString());
        String addr = "127.0.0.1:" + gamePort;
        return sb.append("&电信一线[s1],").append(addr).append("#网通二线[s2],").append(addr).toString();
    }

    static String arg(String[] f, int i) { return i < f.length ? f[i] : ""; }

    static int num(String s, int fallback) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return fallback; }
    }

    // ---------------------------------------------------------------- one connection (menu request or player in game)

    static final class Session extends Thread {
        final Socket socket;
        final int id;
        OutputStream out;
        Role role;                      // set once the player entered the scene
        int x, y;

        Session(Socket socket, int id) { this.socket = socket; this.id = id; setDaemon(true); }

        public void run() {
            log("[" + id + "] connected");
            try (socket) {
                out = socket.getOutputStream();
                InputStream in = new BufferedInputStream(socket.getInputStream());
                String request;
                while ((request = readPacket(in)) != null) {
                    log("[" + id + "] <- " + request);
                    handle(request.split("&", -1));
                }
            } catch (IOException e) {
                log("[" + id + "] " + e);
            } finally {
                synchronized (lock) { if (role != null && online.get(role.name()) == this) online.remove(role.name()); }
                log("[" + id + "] closed" + (role != null ? " (" + role.name() + " left the scene)" : ""));
            }
        }

        // Bodies of 8 chars or less are ignored by the client, so short ones get an extra field.
        // A '$' is byte 164 once encoded; two in a row would look like a resource marker, so it is swapped.
        synchronized void send(String text, Res... resources) {
            text = text.replace('$', '＄');
            while (text.length() <= 8) text += "&-";
            try {
                out.write(packet(text, resources));
                out.flush();
                StringBuilder sb = new StringBuilder("[" + id + "] -> " + text);
                for (Res r : resources) sb.append("  +res " + r.type() + "=" + r.tag() + " (" + r.data().length + " bytes)");
                log(sb.toString());
            } catch (IOException e) {
                log("[" + id + "] send failed: " + e.getMessage());
                close();
            }
        }

        void close() { try { socket.close(); } catch (IOException ignored) { } }

        void handle(String[] f) {
            switch (f[0]) {
                case "reg" -> register(f);
                case "login", "create", "delete", "enter" -> {
                    Account a;
                    synchronized (lock) { a = accounts.get(arg(f, 1)); }
                    if (a == null || !a.password().equals(arg(f, 2))) send("error&账号或密码错误");
                    else if (f[0].equals("login")) { synchronized (lock) { send(roles(a)); } }
                    else if (f[0].equals("create")) create(a, f);
                    else if (f[0].equals("delete")) delete(a, num(arg(f, 3), -1));
                    else enter(a, num(arg(f, 3), -1));
                }
                case "chat", "notice", "ack" -> {
                    if (role == null) send("error&请先进入游戏");
                    else if (f[0].equals("chat")) chat(f);
                    else if (f[0].equals("notice")) send(SYS + String.join("&", Arrays.copyOfRange(f, 1, f.length)) + "&-1");
                    else send(SYS + "你的回答:" + arg(f, 3) + " " + arg(f, 4) + "&-1");
                }
                case "card" -> send("sy&117");   // plays the billing service: every card is refused, nothing is paid
                default -> send("error&未知的请求:" + f[0]);
            }
        }

        void register(String[] f) {
            String name = arg(f, 1), password = arg(f, 2);
            synchronized (lock) {
                if (name.isEmpty() || password.isEmpty()) send("error&账号和密码不能为空");
                else if (accounts.containsKey(name)) send("error&账号已存在");
                else {
                    accounts.put(name, new Account(password, arg(f, 3), new Role[3]));
                    send("regok&注册成功,请登录游戏");
                }
            }
        }

        void create(Account a, String[] f) {
            int slot = num(arg(f, 3), -1), classId = num(arg(f, 5), -1), male = num(arg(f, 6), -1);
            String name = arg(f, 4);
            synchronized (lock) {
                if (slot < 0 || slot > 2) send("error&角色位置不正确");
                else if (a.roles()[slot] != null) send("error&该位置已有角色");
                else if (name.length() < 2 || name.length() > 6) send("error&角色名需要2到6个字");
                else if (name.chars().anyMatch(c -> c <= ' ' || "&,#|=$".indexOf(c) >= 0)) send("error&角色名含有不允许的字符");
                else if (classId < 1 || classId > 6 || (male != 0 && male != 1)) send("error&职业或性别不正确");
                else if (accounts.values().stream().flatMap(x -> Arrays.stream(x.roles()))
                        .anyMatch(r -> r != null && r.name().equals(name))) send("error&角色名已存在");
                else { a.roles()[slot] = new Role(name, 1, classId, male); send(roles(a)); }
            }
        }

        void delete(Account a, int slot) {
            synchronized (lock) {
                if (slot < 0 || slot > 2 || a.roles()[slot] == null) send("error&该位置没有角色");
                else { a.roles()[slot] = null; send(roles(a)); }
            }
        }

        void enter(Account a, int slot) {
            synchronized (lock) {
                if (slot < 0 || slot > 2 || a.roles()[slot] == null) { send("error&该位置没有角色"); return; }
                if (role != null && online.get(role.name()) == this) online.remove(role.name());
                role = a.roles()[slot];
                int n = enterCounter++;
                x = 120 + 24 * (n % 6);
                y = 160 + 16 * (n / 6 % 4);
                send("scene&1001&" + x + "&" + y + "&" + role);   // 1001: a map id of the client's worldmap.txt
                send("item&5001&青铜剑&10&8:10,21:[已绑定],30:25");  // the bag, for item links in chat
                send("item&5002&布甲&5&8:5,32:12");
                Session old = online.put(role.name(), this);
                if (old != null && old != this) old.close();   // same role entering again (e.g. reconnect)
                for (Session other : online.values()) {
                    if (other == this) continue;
                    other.send(member(this));
                    send(member(other));
                }
            }
        }

        static String member(Session s) {
            return "member&1&" + s.role.name() + "&" + s.x + "&" + s.y + "&" + s.role.classId();
        }

        List<Session> others() {
            synchronized (lock) { return online.values().stream().filter(s -> s != this).toList(); }
        }

        // chat&0&<target or -1>&<channel>&<items or -1>&<megaphone>&<text>
        void chat(String[] f) {
            String target = arg(f, 2), channel = arg(f, 3), items = arg(f, 4);
            String text = f.length > 6 ? String.join("&", Arrays.copyOfRange(f, 6, f.length)) : "";
            if (text.startsWith("/")) { command(text.substring(1).trim().split("\\s+")); return; }
            String line = "chat&" + channel + "&" + role.name() + "&" + text + "&" + (items.isEmpty() ? "-1" : items);
            if (target.equals("-1") || target.isEmpty()) { for (Session s : others()) s.send(line); return; }
            Session to;
            synchronized (lock) { to = online.get(target); }
            if (to == null || to == this) send(SYS + "玩家" + target + "不在线&-1");
            else to.send(line);
        }

        void command(String[] w) {
            switch (w[0]) {
                case "sy" -> send(w.length > 1 ? "sy&" + String.join("&", Arrays.copyOfRange(w, 1, w.length)) : "sy&1");
                case "ask" -> ask(w.length > 1 ? w[1] : "");
                case "ad" -> send(SYS + "已发送广告图片&-1",
                        new Res(1, "1", png(120, 60, new Color(230, 120, 30), new Color(120, 40, 10))));
                case "res" -> {
                    String tag;
                    synchronized (lock) { tag = "t" + (++resCounter); }
                    send(SYS + "已发送类型2资源 " + tag + "&-1",
                            new Res(2, tag, ("stand-in resource " + tag).getBytes(StandardCharsets.US_ASCII)));
                }
                case "img" -> {
                    Random rnd = new Random();
                    Color c = new Color(rnd.nextInt(200) + 40, rnd.nextInt(200) + 40, rnd.nextInt(200) + 40);
                    Res image = new Res(3, role.name(), png(24, 32, c, c.darker().darker()));
                    List<Session> others = others();
                    for (Session s : others) s.send(SYS + role.name() + "更换了形象&-1", image);
                    send(SYS + "已把你的新形象发给" + others.size() + "名玩家&-1");
                }
                case "kick" -> { log("[" + id + "] kicking " + role.name()); close(); }
                default -> send("sy&1");
            }
        }

        // ask&<mode>&<packetTarget>&<title>&<labels...>; the client answers with ack&0&<packetTarget>&<text>&<extra>
        void ask(String mode) {
            String target;
            synchronized (lock) { target = "q" + (++askCounter); }
            String rest = switch (mode) {
                case "1" -> "请输入数量&N数量";
                case "5" -> "请输入名称和数量&名称&N数量";
                case "11" -> "请输入内容&内容";
                case "12" -> "请确认&确认";
                case "13" -> "请输入昵称&昵称";
                default -> null;
            };
            if (rest == null) send(SYS + "用法: /ask 1|5|11|12|13&-1");
            else send("ask&" + mode + "&" + target + "&" + rest);
        }
    }
}
