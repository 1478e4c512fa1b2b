/*
 * Stand-in for the court's web service, which cannot be had here: a small HTTP server (JDK
 * com.sun.net.httpserver) that answers every request the app sends, computed from its data file
 * (court-data.json beside this file) and the request. It listens on the address of the
 * RAJHC_SERVER setting (default http://127.0.0.1:8089), the base the app's native library uses.
 */
package courtservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CourtServer {

    public static final String DEFAULT_DATA = "stubs/courtservice/court-data.json";

    private static HttpServer running;

    private final JSONObject data;
    private final String base;

    CourtServer(JSONObject data, String base) {
        this.data = data;
        this.base = base;
    }

    /** The address the app is pointed at: the RAJHC_SERVER setting or this machine. */
    public static String baseAddress() {
        String base = System.getenv("RAJHC_SERVER");
        return base == null || base.isEmpty() ? "http://127.0.0.1:8089" : base;
    }

    /** Starts the server once for this process; a server already listening there is kept. */
    public static synchronized void ensureStarted() throws Exception {
        if (running != null) return;
        URI uri = URI.create(baseAddress());
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DEFAULT_DATA)), StandardCharsets.UTF_8));
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            CourtServer handler = new CourtServer(data, baseAddress());
            server.createContext("/", handler::handle);
            server.start();
            running = server;
        } catch (BindException alreadyListening) {
            // Another copy of this server (another class loader of the same run) serves the address.
        }
    }

    /** Stops the server this process started, so that requests fail as with an unreachable service. */
    public static synchronized void stop() {
        if (running != null) running.stop(0);
        running = null;
    }

    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("Court service stand-in listening on " + baseAddress());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            if (path.equals("/order") || path.startsWith("/pdfviewer/")) {
                String file = path.equals("/order")
                        ? new String(Base64.getMimeDecoder().decode(query.getOrDefault("filename", "").replace(' ', '+')), StandardCharsets.UTF_8)
                        : path.substring(path.lastIndexOf('/') + 1);
                byte[] document = orderDocument(file);
                send(exchange, document == null ? 404 : 200, "application/pdf", document == null ? new byte[0] : document);
                return;
            }
            String answer;
            switch (path) {
                case "/caseTypes": answer = caseTypes(new JSONObject(body)).toString(); break;
                case "/caseData": answer = caseData(query).toString(); break;
                case "/advParty": answer = advParty(new JSONObject(body)).toString(); break;
                case "/filing": answer = filing(new JSONObject(body)).toString(); break;
                case "/copying": answer = copying(new JSONObject(body)).toString(); break;
                case "/causeData": answer = causeData(new JSONObject(body)).toString(); break;
                case "/causelist/JU": answer = causeList("JU", form(body)); break;
                case "/causelist/JP": answer = causeList("JP", form(body)); break;
                case "/displayBoard": answer = displayBoard(new JSONObject(body)).toString(); break;
                case "/displayNote/JDP": answer = displayNote("JU").toString(); break;
                case "/displayNote/JP": answer = displayNote("JP").toString(); break;
                default:
                    send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(exchange, 200, path.startsWith("/causelist/") ? "text/plain" : "application/json", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- answers -------------------------------------------------------------------------

    JSONObject caseTypes(JSONObject request) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray types = data.getJSONObject("caseTypes").getJSONObject(request.getString("Estt")).optJSONArray(request.optString("urgord"));
        for (int i = 0; types != null && i < types.length(); i++) {
            result.put(new JSONObject().put("CaseType", types.getJSONArray(i).getString(0)).put("CaseDesc", types.getJSONArray(i).getString(1)));
        }
        return new JSONObject().put("Status", result.length() > 0 ? 1 : 0).put("result", result);
    }

    JSONObject caseData(Map<String, String> query) throws Exception {
        boolean byFiling = "F".equals(query.get("request_type"));
        JSONArray found = new JSONArray();
        for (JSONObject c : cases()) {
            if (c.getString("estt").equals(query.get("estt")) && c.getString("type").equals(query.get("type"))
                    && c.getString(byFiling ? "filing_no" : "reg_no").equals(query.get("no"))
                    && c.getString(byFiling ? "filing_year" : "reg_year").equals(query.get("yr"))
                    && !c.getString(byFiling ? "filing_no" : "reg_no").isEmpty()) {
                found.put(caseRecord(c));
            }
        }
        return new JSONObject().put("status", found.length() > 0 ? "Success" : "Not Found").put("data", found);
    }

    private JSONObject caseRecord(JSONObject c) throws Exception {
        JSONObject r = new JSONObject();
        String[] same = {"reg_no", "reg_year", "pet_name", "pet_adv", "res_name", "res_adv", "date_of_filing", "dt_regis",
                "under_obj", "isfinalized", "date_next_list", "fld_by", "date_of_decision", "urgord", "court_no", "cino",
                "case_no", "causelist_type", "sno", "stg", "croom"};
        for (String key : same) r.put(key, c.getString(key));
        StringBuilder orders = new StringBuilder();
        JSONArray list = c.getJSONArray("orders");
        for (int i = 0; i < list.length(); i++) {
            JSONObject order = list.getJSONObject(i);
            if (i > 0) orders.append('#');
            orders.append(base).append("/order?filename=")
                    .append(Base64.getEncoder().encodeToString(order.getString("file").getBytes(StandardCharsets.UTF_8)))
                    .append("&fileyear=").append(order.getString("date").substring(6)).append('~').append(order.getString("date"));
        }
        return r.put("type_name", c.getString("type")).put("casestatus", c.getString("status")).put("orderdetail", orders.toString());
    }

    JSONObject advParty(JSONObject request) throws Exception {
        boolean filings = "F".equals(request.getString("Id"));
        String name = request.getString("Nm").toLowerCase();
        String side = request.optString("Type");
        boolean advocate = "A".equals(request.getString("SearchFor"));
        JSONArray result = new JSONArray();
        for (JSONObject c : cases()) {
            String filed = yyyyMMdd(c.getString("date_of_filing"));
            if (!c.getString("estt").equals(request.getString("Estt")) || (!filings && c.getString("reg_no").isEmpty())
                    || filed.compareTo(request.getString("Fdt")) < 0 || filed.compareTo(request.getString("Tdt")) > 0) continue;
            boolean pet = c.getString(advocate ? "pet_adv" : "pet_name").toLowerCase().contains(name);
            boolean res = c.getString(advocate ? "res_adv" : "res_name").toLowerCase().contains(name);
            if ("P".equals(side) ? pet : "R".equals(side) ? res : pet || res) {
                result.put(new JSONObject().put("caseType", c.getString("type"))
                        .put("caseNo", c.getString(filings ? "filing_no" : "reg_no"))
                        .put("caseYear", c.getString(filings ? "filing_year" : "reg_year"))
                        .put("pet", c.getString("pet_name")).put("res", c.getString("res_name"))
                        .put("petAdv", c.getString("pet_adv")).put("resAdv", c.getString("res_adv"))
                        .put("urgord", c.getString("urgord")));
            }
        }
        return new JSONObject().put("Status", result.length() > 0 ? 1 : 0)
                .put("message", result.length() > 0 ? "Records Found" : "No Record Found").put("result", result);
    }

    JSONObject filing(JSONObject request) throws Exception {
        boolean byFiling = !"C".equals(request.getString("Id"));
        JSONArray result = new JSONArray();
        for (JSONObject c : cases()) {
            if (c.getString("estt").equals(request.getString("Estt")) && c.getString("urgord").equals(request.getString("urgord"))
                    && c.getString("type").equals(request.getString("Type"))
                    && c.getString(byFiling ? "filing_no" : "reg_no").equals(request.getString("No"))
                    && c.getString(byFiling ? "filing_year" : "reg_year").equals(request.getString("Year"))) {
                String registered = c.getString("reg_no").isEmpty() ? "" : c.getString("type") + "/" + c.getString("reg_no") + "/" + c.getString("reg_year");
                result.put(new JSONObject().put("InwardDet", c.getString("type") + "/" + c.getString("filing_no") + "/" + c.getString("filing_year"))
                        .put("FilDate", c.getString("date_of_filing")).put("petadv", c.getString("pet_adv")).put("CaseDet", registered)
                        .put("pet", c.getString("pet_name")).put("res", c.getString("res_name")).put("RegDate", c.getString("dt_regis"))
                        .put("status", c.getString("filing_status")).put("DefectList", defects(c.getJSONArray("defects"))));
            }
        }
        return new JSONObject().put("Status", result.length() > 0 ? 1 : 0).put("result", result);
    }

    JSONObject copying(JSONObject request) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray all = data.getJSONArray("copying");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (a.getString("estt").equals(request.getString("Estt")) && a.getString("urgord").equals(request.getString("URGORD"))
                    && a.getString("ino").equals(request.getString("INO")) && a.getString("iyear").equals(request.getString("IYEAR"))) {
                JSONObject r = new JSONObject().put("InwardDet", a.getString("ino") + "/" + a.getString("iyear"))
                        .put("DefectList", defects(a.getJSONArray("defects")));
                for (String key : new String[]{"ApplDate", "appby", "CaseDet", "pet", "res", "status", "PreparDate", "Disposeddate", "RejectDate", "WithDrawDate"})
                    r.put(key, a.getString(key));
                result.put(r);
            }
        }
        return new JSONObject().put("Status", result.length() > 0 ? 1 : 0).put("result", result);
    }

    JSONObject causeData(JSONObject request) throws Exception {
        JSONObject list = findCauseList(request.getString("Estt"), request.getString("downloadForCauselistOrNote"),
                request.getString("causeListDate"), request.getString("causeListType"));
        if (list == null) return new JSONObject().put("Status", 0).put("result", new JSONObject());
        JSONArray courts = new JSONArray();
        Set<String> judges = new LinkedHashSet<>();
        JSONArray benches = list.getJSONArray("courts");
        for (int i = 0; i < benches.length(); i++) {
            JSONObject court = benches.getJSONObject(i);
            courts.put(new JSONObject().put("courtName", court.getString("courtName")).put("courtId", court.getString("courtId")));
            judges.add(court.getString("judge"));
        }
        JSONArray judgeList = new JSONArray();
        for (String judge : judges) judgeList.put(new JSONObject().put("judgeName", judge));
        return new JSONObject().put("Status", 1).put("result", new JSONObject().put("courtList", courts).put("judgeList", judgeList));
    }

    /** Answers the path of the list that has an entry matching every filter given (its PDF for format 2), or NA. */
    String causeList(String estt, Map<String, String> form) throws Exception {
        String cldt = decode(form.get("cldt"));
        JSONObject list = findCauseList(estt, decode(form.get("cl")), cldt.replace("/", ""), decode(form.get("cltype")));
        if (list == null) return "NA";
        String court = decode(form.get("courtno"));
        String judge = decode(form.get("judgename"));
        JSONArray entries = list.getJSONArray("entries");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            if ((court.isEmpty() || e.getString("court").equals(court))
                    && (judge.isEmpty() || judge.equals("0") || judgeOf(list, e.getString("court")).equals(judge))
                    && contains(e.getString("caseno"), decode(form.get("caseno")))
                    && contains(e.getString("lawyer"), decode(form.get("lawyrname")))
                    && contains(e.getString("pet"), decode(form.get("petname")))
                    && contains(e.getString("res"), decode(form.get("resname")))) {
                String path = list.getString("path");
                return decode(form.get("format")).equals("2") ? path.replaceAll("\\.html$", ".pdf") : path;
            }
        }
        return "NA";
    }

    JSONObject displayBoard(JSONObject request) throws Exception {
        JSONArray items = data.getJSONObject("board").optJSONArray(request.getString("Estt"));
        return new JSONObject().put("Status", items != null && items.length() > 0 ? 1 : 0).put("result", items == null ? new JSONArray() : items);
    }

    JSONObject displayNote(String estt) throws Exception {
        return new JSONObject().put("status", 1).put("note", data.getJSONObject("notes").optString(estt));
    }

    // ---- helpers -------------------------------------------------------------------------

    private Iterable<JSONObject> cases() throws Exception {
        JSONArray all = data.getJSONArray("cases");
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < all.length(); i++) list.add(all.getJSONObject(i));
        return list;
    }

    private JSONObject findCauseList(String estt, String kind, String ddMMyyyy, String type) throws Exception {
        JSONArray lists = data.getJSONArray("causeLists");
        for (int i = 0; i < lists.length(); i++) {
            JSONObject l = lists.getJSONObject(i);
            if (l.getString("estt").equals(estt) && l.getString("kind").equals(kind)
                    && l.getString("date").replace("/", "").equals(ddMMyyyy) && l.getString("type").equals(type)) return l;
        }
        return null;
    }

    private static String judgeOf(JSONObject list, String courtName) throws Exception {
        JSONArray courts = list.getJSONArray("courts");
        for (int i = 0; i < courts.length(); i++) {
            if (courts.getJSONObject(i).getString("courtName").equals(courtName)) return courts.getJSONObject(i).getString("judge");
        }
        return "";
    }

    private static boolean contains(String value, String wanted) {
        return wanted.isEmpty() || value.toLowerCase().contains(wanted.toLowerCase());
    }

    private static String defects(JSONArray list) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.length(); i++) sb.append(i > 0 ? "," : "").append(list.getString(i)).append("~");
        return sb.toString();
    }

    private static String yyyyMMdd(String ddMMyyyy) {
        String[] p = ddMMyyyy.split("/");
        return p[2] + p[1] + p[0];
    }

    /** Form values arrive Base64-encoded with a trailing newline. */
    private static String decode(String value) {
        return value == null ? "" : new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8).trim();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    /** A one-page PDF naming the order, for the order that has this file name. */
    private byte[] orderDocument(String file) throws Exception {
        for (JSONObject c : cases()) {
            JSONArray orders = c.getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                if (orders.getJSONObject(i).getString("file").equals(file)) {
                    return pdf("Order dated " + orders.getJSONObject(i).getString("date") + " in " + c.getString("type") + "/"
                            + c.getString("reg_no") + "/" + c.getString("reg_year") + ": " + c.getString("pet_name") + " v. " + c.getString("res_name"));
                }
            }
        }
        return null;
    }

    private static byte[] pdf(String line) {
        String text = "BT /F1 12 Tf 50 780 Td (" + line.replace("\\", "").replace("(", "").replace(")", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format("%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
