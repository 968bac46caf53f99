// Stand-in for the app's PHP backend: serves each endpoint the app calls under /app/ on 127.0.0.1,
// from an in-memory H2 database built from /backend/schema.sql and /backend/seed.sql.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Backend
{
    private static final AtomicInteger COUNT = new AtomicInteger();
    // Column labels come back upper-case from H2; these are Model's mixed-case field names.
    private static final Map<String, String> CAMEL = Map.of("isowner", "isOwner", "iswriter", "isWriter", "isfree", "isFree");

    private final HttpServer server;
    private final Connection db;
    private final Path uploads;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();

    private Backend(int port) throws IOException, SQLException
    {
        String name = "backend" + COUNT.incrementAndGet() + "_" + System.nanoTime();
        db = DriverManager.getConnection("jdbc:h2:mem:" + name);
        update("RUNSCRIPT FROM 'classpath:/backend/schema.sql' CHARSET 'UTF-8'");
        update("RUNSCRIPT FROM 'classpath:/backend/seed.sql' CHARSET 'UTF-8'");
        uploads = Files.createTempDirectory("backend-uploads");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/", this::handle);
        server.start();
    }

    public static Backend start(int port)
    {
        try
        {
            return new Backend(port);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
    }

    public void stop()
    {
        server.stop(0);
        try
        {
            db.close();
        }
        catch (SQLException e)
        {
        }
    }

    public static void main(String[] args)
    {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.baseUrl());
    }

    public synchronized List<Map<String, Object>> query(String sql, Object... params)
    {
        try (PreparedStatement st = prepare(sql, params); ResultSet rs = st.executeQuery())
        {
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next())
            {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++)
                {
                    String key = md.getColumnLabel(i).toLowerCase(Locale.ROOT);
                    key = CAMEL.getOrDefault(key, key);
                    Object value = rs.getObject(i);
                    if (value == null && (key.equals("link") || key.equals("reply_content")))
                        value = "";
                    row.put(key, value);
                }
                rows.add(row);
            }
            return rows;
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private synchronized int update(String sql, Object... params) throws SQLException
    {
        try (PreparedStatement st = prepare(sql, params))
        {
            return st.executeUpdate();
        }
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException
    {
        PreparedStatement st = db.prepareStatement(sql);
        for (int i = 0; i < params.length; i++)
            st.setObject(i + 1, params[i]);
        return st;
    }

    private Map<String, Object> one(String sql, Object... params)
    {
        List<Map<String, Object>> rows = query(sql, params);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static List<Map<String, Object>> rows(Object... keysAndValues)
    {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
        {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
            rows.add(row);
        }
        return rows;
    }

    private static List<Map<String, Object>> result(String word)
    {
        return rows("result", word);
    }

    private void handle(HttpExchange ex) throws IOException
    {
        try
        {
            String name = ex.getRequestURI().getPath().substring("/app/".length());
            if (name.startsWith("uploads/") && ex.getRequestMethod().equals("GET"))
            {
                Path file = uploads.resolve(Paths.get(name.substring("uploads/".length())).getFileName().toString());
                if (Files.isRegularFile(file))
                    send(ex, 200, Files.probeContentType(file), Files.readAllBytes(file));
                else
                    send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Object answer = name.equals("uploadImage.php") ? upload(ex, body) : null;
            if (answer == null && name.endsWith(".php"))
                answer = answer(name.substring(0, name.length() - 4), form(new String(body, StandardCharsets.UTF_8)));
            if (answer == null)
                send(ex, 404, "text/plain", new byte[0]);
            else
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(body);
        }
    }

    private static Map<String, String> form(String body)
    {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
                f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    private static int num(Map<String, String> f, String key)
    {
        String v = f.get(key);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    // Saves the multipart part uploaded_file under its own file name.
    private Object upload(HttpExchange ex, byte[] body) throws IOException
    {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"uploaded_file\"");
        int fn = text.indexOf("filename=\"", part) + 10;
        String fileName = new String(text.substring(fn, text.indexOf('"', fn)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        Path file = uploads.resolve(Paths.get(fileName).getFileName().toString());
        Files.write(file, Arrays.copyOfRange(body, start, end));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", "success");
        return answer;
    }

    private Object answer(String name, Map<String, String> f) throws SQLException
    {
        String mobile = f.get("mobile");
        String user = f.get("user_mobile");
        switch (name)
        {
            case "sms/VerificationCode":
            {
                String code = String.valueOf(10000 + random.nextInt(90000));
                update("MERGE INTO users (mobile) KEY (mobile) VALUES (?)", mobile);
                update("UPDATE users SET verify_code = ? WHERE mobile = ?", code, mobile);
                System.out.println("SMS to " + mobile + ": " + code);
                return result("success");
            }
            case "signup":
                update("MERGE INTO users (mobile) KEY (mobile) VALUES (?)", mobile);
                return result("success");
            case "updateUser":
                return result(update("UPDATE users SET name = ?, field_of_study = ?, section = ?, province = ?, completed = 1 WHERE mobile = ?",
                        f.get("name"), f.get("field"), f.get("section"), f.get("province"), mobile) > 0 ? "success" : "failed");
            case "getUserInfo":
                return query("SELECT name, name AS user_name, field_of_study, section, province, isOwner, isWriter, completed, "
                        + "(SELECT COUNT(*) FROM my_books b WHERE b.mobile = u.mobile) AS book_count, verify_code, wallet "
                        + "FROM users u WHERE mobile = ?", user);
            case "getBanner":
            {
                List<Map<String, Object>> rows = query("SELECT image_link, link FROM banners ORDER BY id DESC LIMIT 1");
                Map<String, Object> owner = one("SELECT isOwner FROM users WHERE mobile = ?", mobile);
                rows.addAll(rows("isOwner", owner == null ? 0 : owner.get("isOwner")));
                return rows;
            }
            case "checkShabk":
                return result(one("SELECT id FROM books WHERE shabk = ?", f.get("shabk")) != null ? "available" : "not_available");
            case "getBookInfo":
                return query("SELECT name, writer, print_year, edit_number, isFree FROM books WHERE shabk = ?", f.get("shabk"));
            case "checkBookCode":
            {
                Map<String, Object> code = one("SELECT used FROM scratch_codes WHERE code = ?", f.get("code"));
                return result(code == null ? "invalid" : (Integer) code.get("used") == 0 ? "unused" : "used");
            }
            case "addMyBook":
                return addMyBook(f);
            case "getMyBooks":
                return query("SELECT m.id, b.name, b.shabk, b.mobile FROM my_books m JOIN books b ON b.id = m.book_id "
                        + "WHERE m.mobile = ? ORDER BY m.id", mobile);
            case "deleteMyBook":
                update("DELETE FROM my_books WHERE id = ?", num(f, "book_id"));
                return result("success");
            case "checkMyBook":
                return result(one("SELECT m.id FROM my_books m JOIN books b ON b.id = m.book_id WHERE m.mobile = ? AND b.shabk = ?",
                        mobile, f.get("shabk")) != null ? "available" : "not_available");
            case "checkFarvast":
                return checkFarvast(mobile, f.get("farvast"), f.get("encrypted_code"));
            case "addPayment":
            {
                String code = f.get("encrypted_code");
                if (one("SELECT id FROM payments WHERE user_mobile = ? AND encrypted_code = ?", user, code) != null)
                    return result("already_paid");
                Map<String, Object> item = one("SELECT c.id, c.price FROM scans s JOIN contents c ON c.id = s.content_id WHERE s.code = ?", code);
                if (item == null)
                    return result("failed");
                update("INSERT INTO payments (content_id, user_mobile, encrypted_code, date, ref_id, price, owner_portion, manager_portion) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", item.get("id"), user, code, f.get("date"), f.getOrDefault("ref_id", ""),
                        item.get("price"), num(f, "owner_portion"), num(f, "manager_portion"));
                if (f.containsKey("walletBalance"))
                    update("UPDATE users SET wallet = ? WHERE mobile = ?", num(f, "walletBalance"), user);
                return result("success");
            }
            case "chargeWallet":
                update("INSERT INTO charges (mobile, date, ref_id, price) VALUES (?, ?, ?, ?)", user, f.get("date"), f.get("ref_id"), num(f, "price"));
                update("UPDATE users SET wallet = wallet + ? WHERE mobile = ?", num(f, "price"), user);
                return withWallet("success", user);
            case "addGift":
            {
                Map<String, Object> gift = one("SELECT amount, used_by FROM gifts WHERE code = ?", f.get("gift_code"));
                if (gift == null)
                    return result("invalid");
                if (gift.get("used_by") != null)
                    return result("unavailable");
                update("UPDATE gifts SET used_by = ?, used_date = ? WHERE code = ?", user, f.get("current_date"), f.get("gift_code"));
                update("UPDATE users SET wallet = wallet + ? WHERE mobile = ?", gift.get("amount"), user);
                return withWallet("success", user);
            }
            case "getTransactions":
                return transactions(mobile, f.get("date1"), f.get("date2"), num(f, "isWallet"));
            case "getMyProducts":
                return query("SELECT c.title, c.price, c.percent FROM contents c JOIN books b ON b.id = c.book_id "
                        + "WHERE b.mobile = ? AND c.title LIKE ? ORDER BY c.id", f.get("owner_mobile"), "%" + f.getOrDefault("word", "") + "%");
            case "getMyCheckOut":
                return query("SELECT title, date, amount FROM checkouts WHERE owner_mobile = ? ORDER BY id DESC", f.get("owner_mobile"));
            case "getConversationBooks":
                return query("SELECT id, name, shabk FROM books WHERE name LIKE ? ORDER BY id", "%" + f.getOrDefault("word", "") + "%");
            case "getConversationSeasons":
                return query("SELECT s.id, s.title FROM seasons s JOIN books b ON b.id = s.book_id WHERE b.name = ? ORDER BY s.id", f.get("book_name"));
            case "getConversations":
                return query("SELECT id, content, (SELECT COUNT(*) FROM visits v WHERE v.post_id = q.id) AS view_count, "
                        + "(SELECT COUNT(*) FROM visits v WHERE v.post_id = q.id AND v.user_mobile = ?) AS user_view_count, "
                        + "date, link, user_mobile FROM questions q WHERE shabak = ? AND season_id = ? AND content LIKE ? "
                        + f.getOrDefault("order", ""), user, f.get("shabak"), num(f, "seasonId"), "%" + f.getOrDefault("word", "") + "%");
            case "addQuestion":
                update("INSERT INTO questions (shabak, season_id, user_mobile, content, link, date) VALUES (?, ?, ?, ?, ?, ?)",
                        f.get("shabak"), num(f, "season_id"), user, f.get("content"), f.getOrDefault("img_link", ""), f.get("date"));
                return result("success");
            case "addUserVisit":
                update("MERGE INTO visits (user_mobile, post_id) KEY (user_mobile, post_id) VALUES (?, ?)", user, num(f, "post_id"));
                return result("success");
            case "getAnswers":
                return query("SELECT id, NULLIF((SELECT name FROM users u WHERE u.mobile = a.user_mobile), '') AS user_name, "
                        + "NULLIF((SELECT name FROM users u WHERE u.mobile = a.reply_user_mobile), '') AS reply_user_name, content, reply_content, date, "
                        + "(SELECT COUNT(*) FROM likes l WHERE l.post_id = a.id) AS like_count, "
                        + "(SELECT COUNT(*) FROM likes l WHERE l.post_id = a.id AND l.user_mobile = ?) AS user_like_count, "
                        + "link, user_mobile FROM answers a WHERE convers_id = ? " + f.getOrDefault("order", ""), user, num(f, "conversationId"));
            case "addAnswer":
                update("INSERT INTO answers (convers_id, user_mobile, questioner_mobile, reply_user_mobile, content, reply_content, link, date) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", num(f, "convers_id"), user, f.get("questioner_mobile"), f.get("reply_user_mobile"),
                        f.get("content"), f.getOrDefault("reply_content", ""), f.getOrDefault("img_link", ""), f.get("date"));
                return result("success");
            case "addUserLike":
                update("MERGE INTO likes (user_mobile, post_id) KEY (user_mobile, post_id) VALUES (?, ?)", user, num(f, "post_id"));
                return result("success");
            case "deleteUserLike":
                update("DELETE FROM likes WHERE user_mobile = ? AND post_id = ?", user, num(f, "post_id"));
                return result("success");
            case "sendComment":
            case "sendProblem":
                update("INSERT INTO messages (kind, mobile, name, comment, report, date) VALUES (?, ?, ?, ?, ?, ?)",
                        name.substring(4).toLowerCase(Locale.ROOT), mobile, f.get("name"), f.get("comment"), f.get("report"), f.get("date"));
                return result("success");
            default:
                return null;
        }
    }

    private List<Map<String, Object>> withWallet(String word, String user)
    {
        List<Map<String, Object>> rows = result(word);
        rows.addAll(query("SELECT wallet FROM users WHERE mobile = ?", user));
        return rows;
    }

    private List<Map<String, Object>> addMyBook(Map<String, String> f) throws SQLException
    {
        String mobile = f.get("mobile");
        String code = f.getOrDefault("code", "");
        Map<String, Object> book = one("SELECT id, isFree FROM books WHERE shabk = ?", f.get("shabk"));
        if (book == null)
            return result("failed");
        if (one("SELECT id FROM my_books WHERE mobile = ? AND book_id = ?", mobile, book.get("id")) != null)
            return result("duplicate");
        if ((Integer) book.get("isFree") != 1
                && update("UPDATE scratch_codes SET used = 1 WHERE code = ? AND book_id = ? AND used = 0", code, book.get("id")) == 0)
            return result("failed");
        update("INSERT INTO my_books (mobile, user_name, book_id, code, shop_name, price, buy_date, province, section, field_of_study) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", mobile, f.get("user_name"), book.get("id"), code, f.get("shop_name"),
                num(f, "price"), f.get("buy_date"), f.get("province"), f.get("section"), f.get("field_of_study"));
        return result("success");
    }

    private List<Map<String, Object>> checkFarvast(String mobile, String farvast, String code) throws SQLException
    {
        Map<String, Object> item = one("SELECT id, book_id, title, isFree, price, percent FROM contents WHERE farvast = ?", farvast);
        if (item == null)
            return result("not_found");
        if (one("SELECT id FROM my_books WHERE mobile = ? AND book_id = ?", mobile, item.get("book_id")) == null)
            return result("failed");
        if ((Integer) item.get("isFree") == 1)
            return result("free");
        if (one("SELECT id FROM payments WHERE user_mobile = ? AND encrypted_code = ?", mobile, code) != null)
            return result("purchased");
        update("MERGE INTO scans (code, content_id) KEY (code) VALUES (?, ?)", code, item.get("id"));
        return rows("result", "not_purchased", "title", item.get("title"), "price", item.get("price"), "percent", item.get("percent"));
    }

    // Dates are Solar Hijri yyyy/MM/dd (with a time after them): a plain string comparison of the day.
    private List<Map<String, Object>> transactions(String mobile, String from, String to, int type)
    {
        String day = "SUBSTRING(p.date, 1, 10) BETWEEN ? AND ? ORDER BY p.id DESC";
        if (type == 1)
            return query("SELECT title, ref_id, date, price FROM charges p WHERE mobile = ? AND " + day, mobile, from, to);
        if (type == 2)
            return query("SELECT c.title, p.ref_id, p.date, p.owner_portion AS price FROM payments p JOIN contents c ON c.id = p.content_id "
                    + "JOIN books b ON b.id = c.book_id WHERE b.mobile = ? AND " + day, mobile, from, to);
        return query("SELECT c.title, p.ref_id, p.date, p.price FROM payments p JOIN contents c ON c.id = p.content_id "
                + "WHERE p.user_mobile = ? AND " + day, mobile, from, to);
    }
}
