/*
 * Stand-in for the company's ASP.NET .asmx SOAP services (IndusMobile* operations, namespace
 * http://tempuri.org/), which can't be had here. A small HTTP server on 127.0.0.1 that answers any service
 * path, in proxy form or plain: it reads the operation from the SOAPAction header or the body's first element
 * and answers a SOAP 1.1 envelope <OpResponse><OpResult>text</OpResult></OpResponse>, or a SOAP Fault for an
 * unknown operation. Master data comes from data.txt beside this folder's src/; what the app sends is kept in
 * memory, and every answer is computed from the two ("today" is the server's date).
 */
package soapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Every table is loaded from the data file before the listener starts, and later writes go to
 * those same in-memory tables. Each request then passes through handle, which takes the operation
 * from the last path segment of SOAPAction (or from the body's first element when that header is
 * empty) and the parameters from that element's children. It hands them to call, which reads and
 * writes the shared tables. One counter, shared by all tables, supplies DocNo values and plan-line
 * IDs, and both call and table are synchronized on the server. An exception while answering
 * becomes a soap:Server fault with HTTP 500, and an unknown operation becomes a soap:Client fault.
 */
public class SoapServer {
    public static final Path DATA = Paths.get("stubs", "soap-server", "data.txt");
    private static final String PREFIX = "IndusMobile";

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private final HttpServer http;
    private int nextDocNo = 1;

    public SoapServer(Path data, int port) throws IOException {
        load(data);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The rows of a master-data table or of what the app stored (attendance, orders, orderlines, ...). */
    public synchronized List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private void load(Path data) throws IOException {
        List<String> columns = null;
        List<Map<String, String>> rows = null;
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[")) {
                rows = table(line.substring(1, line.indexOf(']')));
                columns = List.of(line.substring(line.indexOf(']') + 1).trim().split("\\|"));
                continue;
            }
            String[] cells = line.split("\\|", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.size(); i++) {
                row.put(columns.get(i), i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        try {
            Element body = child(parse(exchange.getRequestBody().readAllBytes()), "Body");
            Element request = firstChild(body);
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            String operation = action == null || action.replace("\"", "").isEmpty()
                    ? request.getLocalName() : action.replace("\"", "").replaceAll(".*/", "");
            Map<String, String> params = new LinkedHashMap<>();
            for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    params.put(n.getLocalName(), n.getTextContent());
                }
            }
            String result = call(operation, params);
            if (result == null) {
                status = 500;
                reply = fault("soap:Client", "Unknown operation " + operation);
            } else {
                reply = envelope("<" + operation + "Response xmlns=\"http://tempuri.org/\"><" + operation + "Result>"
                        + escape(result) + "</" + operation + "Result></" + operation + "Response>");
            }
        } catch (Exception e) {
            status = 500;
            reply = fault("soap:Server", String.valueOf(e));
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers one operation; null when there is no such operation. */
    synchronized String call(String operation, Map<String, String> p) throws Exception {
        if (!operation.startsWith(PREFIX)) {
            return null;
        }
        String today = LocalDate.now().toString();
        switch (operation.substring(PREFIX.length())) {
            case "Login":
                return json(select("employees", r -> r.get("Code").equalsIgnoreCase(p.get("UserID"))
                        && r.get("Password").equals(p.get("Password"))),
                        "Code", "Name", "Type", "AsmID", "Designation", "Zone", "GradeCode");
            case "GetState":
                return json(table("states"), "StateCode", "StateName");
            case "GetCity":
                return json(select("cities", r -> r.get("StateCode").equals(p.get("StateCode"))), "CityCode", "CityName");
            case "GetReason":
                return json(table("reasons"), "DocNo", "Reason");
            case "GetBrand":
                return json(table("brands"), "DocNo", "Name");
            case "OrderType":
                return json(table("ordertypes"), "Code", "Name");
            case "GetProduct":
                return json(select("products", r -> refers(p.get("Brand"), "brands", r.get("Brand"))), "DocNo", "Name");
            case "GetProductName":
                return json(select("productnames", r -> refers(p.get("Brand"), "brands", r.get("Brand"))
                        && refers(p.get("Product"), "products", r.get("Product"))), "DocNo", "Name");
            case "GetItemName":
                return json(select("items", r -> refers(p.get("Brand"), "brands", r.get("Brand"))
                        && refers(p.get("Product"), "products", r.get("Product"))
                        && refers(p.get("ProductName"), "productnames", r.get("ProductName"))), "ItemCode", "ItemName");
            case "GetListDealer":
                return json(select("dealers", r -> r.get("CityCode").equals(p.get("CityCode"))
                        && r.get("FormatType").equalsIgnoreCase(p.get("Type"))), "CardCode", "CardName", "FormatType");
            case "GetCustomer": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> r : select("dealers", r -> r.get("FormatType").equalsIgnoreCase(p.get("Type")))) {
                    rows.add(row("CardCode", r.get("CardCode"), "CardName", r.get("CardName"), "Type", r.get("FormatType")));
                }
                return json(rows, "CardCode", "CardName", "Type");
            }
            case "InsertRetailerMob":
                store("retailers", p, today);
                table("dealers").add(row("CardCode", "R" + (nextDocNo - 1), "CardName", p.get("Name"),
                        "FormatType", p.get("Type"), "CityCode", p.get("CityCode"), "CreatedBy", p.get("CreatedBy")));
                return "1";
            case "RetailerCount":
                return json(List.of(row("AddRetailer", "" + select("retailers", r -> r.get("CreatedBy").equals(p.get("EmpID"))
                        && r.get("Date").equals(today)).size())), "AddRetailer");
            case "InsertOrderBooking":
            case "InsertOrderBooking1":
                storeLines("orderlines", store("orders", p, today).get("DocNo"), p.get("ItemDetailXML"));
                return "1";
            case "InsertNoorder":
            case "InsertNoorder1":
                store("noorders", p, today);
                return "1";
            case "InsertPayment":
                store("payments", p, today);
                return "1";
            case "InsertLocation":
                store("locations", p, today);
                return "1";
            case "InsertDailyPlan":
                store("dailyplans", p, today);
                return "1";
            case "GetViewOrder":
                return json(List.of(row("ProductiveCalls", "" + select("orders", r -> r.get("CreatedBy").equals(p.get("CreatedBy"))
                        && r.get("Date").equals(p.get("FromDate"))).size())), "ProductiveCalls");
            case "DayReportSingle":
            case "DayEndChange":
                return json(List.of(dayCounts(p.get("EmpID"), today)), "Name", "TotalCalls", "ProdCalls", "TotalQty");
            case "GetDayPlanReportMulti": {
                List<Map<String, String>> team = new ArrayList<>();
                for (Map<String, String> r : select("employees", r -> r.get("AsmID").equals(p.get("EmpID")))) {
                    team.add(row("DocNo", r.get("Code"), "Name", r.get("Name")));
                }
                return json(team, "DocNo", "Name");
            }
            case "CheckAttendance":
                return json(select("attendance", r -> r.get("EmpID").equals(p.get("EmpID")) && r.get("Date").equals(today)),
                        "DocNo", "EmpID", "Attendance", "LeaveType", "LeaveName", "Intime");
            case "CheckStop":
                return json(select("attendance", r -> r.get("EmpID").equals(p.get("EmpID")) && r.get("Date").equals(today)
                        && r.get("Attendance").equals("P") && !r.containsKey("Outtime")), "DocNo");
            case "LeaveEntry":
                store("attendance", p, today);
                return "1";
            case "StopAttendance": {
                List<Map<String, String>> rows = select("attendance", r -> r.get("DocNo").equals(p.get("DocNo")));
                if (rows.isEmpty()) {
                    return "0";
                }
                rows.get(0).put("Outtime", p.get("Outtime"));
                rows.get(0).put("OutLatitude", p.get("Latitude"));
                rows.get(0).put("OutLongitude", p.get("Longitude"));
                return "2";
            }
            case "CheckDayPlan":
                return json(todayPlans(p.get("EmpID"), today), "DocNo", "TargetBrandCode", "TargetBrandName");
            case "InsertDayandEnd":
                return dayPlan(p, today);
            case "DayEndGetBrand": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> r : todayPlans(p.get("EmpID"), today)) {
                    Map<String, String> out = new LinkedHashMap<>(r);
                    out.put("TagetTotalProdcalls", r.get("TargetTotalProdCalls"));
                    rows.add(out);
                }
                return json(rows, "DocNo", "TargetBrandCode", "TargetBrandName", "TargetTotalQty", "TargetTotalCalls",
                        "TagetTotalProdcalls");
            }
            case "GetDayEndList": {
                List<Map<String, String>> lines = new ArrayList<>();
                for (Map<String, String> plan : todayPlans(p.get("EmpID"), today)) {
                    lines.addAll(select("planlines", r -> r.get("DocNo").equals(plan.get("DocNo"))));
                }
                return json(lines, "TargetLineID", "TargetProductCode", "TargetProductName", "TargetLineQty");
            }
            case "getReportTADA":
                return json(select("tada", r -> r.get("UserID").equals(p.get("UserID"))
                        && (p.get("FromDate").isEmpty() || r.get("Date").compareTo(p.get("FromDate")) >= 0)
                        && (p.get("ToDate").isEmpty() || r.get("Date").compareTo(p.get("ToDate")) <= 0)),
                        "Name", "Date", "SubName", "TravelFrom", "TravelTo", "ActualAmount", "EntryAmount", "Remarks",
                        "Reason", "MgrStatus", "MgrRemarks", "MgrDateaandTime", "HRStatus", "HRRemarks", "HRDateaandTime");
            default:
                return null;
        }
    }

    private String dayPlan(Map<String, String> p, String today) throws Exception {
        if ("0".equals(p.get("DocNo"))) {
            String docNo = store("plans", p, today).get("DocNo");
            for (Map<String, String> line : storeLines("planlines", docNo, p.get("ItemDetailXML"))) {
                line.put("TargetLineID", "" + nextDocNo++);
            }
            return "1";
        }
        List<Map<String, String>> plans = select("plans", r -> r.get("DocNo").equals(p.get("DocNo")));
        if (plans.isEmpty()) {
            return "0";
        }
        for (String key : new String[]{"AchBrandCode", "AchBrandName", "AchTotalQty", "AchTotalCalls", "AchTotalProdcalls",
                "ModifiedBy"}) {
            plans.get(0).put(key, p.get(key));
        }
        for (Map<String, String> sent : lines(p.get("ItemDetailXML"))) {
            for (Map<String, String> line : select("planlines", r -> r.get("TargetLineID").equals(sent.get("RowID")))) {
                line.put("AchProductCode", sent.get("AchProductCode"));
                line.put("AchProductName", sent.get("AchProductName"));
                line.put("AchLineQty", sent.get("AchLineQty"));
            }
        }
        return "2";
    }

    private List<Map<String, String>> todayPlans(String empId, String today) {
        return select("plans", r -> r.get("CreatedBy").equals(empId) && r.get("Date").equals(today));
    }

    private Map<String, String> dayCounts(String empId, String today) {
        List<Map<String, String>> orders = select("orders", r -> r.get("CreatedBy").equals(empId) && r.get("Date").equals(today));
        int noOrders = select("noorders", r -> r.get("CreatedBy").equals(empId) && r.get("Date").equals(today)).size();
        int qty = 0;
        for (Map<String, String> order : orders) {
            for (Map<String, String> line : select("orderlines", r -> r.get("DocNo").equals(order.get("DocNo")))) {
                qty += Integer.parseInt(line.get("Qty"));
            }
        }
        List<Map<String, String>> employee = select("employees", r -> r.get("Code").equals(empId));
        return row("Name", employee.isEmpty() ? "" : employee.get(0).get("Name"), "TotalCalls", "" + (orders.size() + noOrders),
                "ProdCalls", "" + orders.size(), "TotalQty", "" + qty);
    }

    /** True when a filter is empty, or names the record by its code or, in the given table, by its name. */
    private boolean refers(String filter, String tableName, String code) {
        if (filter == null || filter.isEmpty() || filter.equals(code)) {
            return true;
        }
        for (Map<String, String> r : table(tableName)) {
            if (r.get("DocNo").equals(code) && r.get("Name").equalsIgnoreCase(filter)) {
                return true;
            }
        }
        return false;
    }

    private List<Map<String, String>> select(String tableName, Predicate<Map<String, String>> where) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> r : table(tableName)) {
            if (where.test(r)) {
                rows.add(r);
            }
        }
        return rows;
    }

    private Map<String, String> store(String tableName, Map<String, String> params, String today) {
        Map<String, String> r = new LinkedHashMap<>(params);
        r.put("DocNo", "" + nextDocNo++);
        r.put("Date", today);
        table(tableName).add(r);
        return r;
    }

    private List<Map<String, String>> storeLines(String tableName, String docNo, String xml) throws Exception {
        List<Map<String, String>> lines = lines(xml);
        for (Map<String, String> line : lines) {
            line.put("DocNo", docNo);
            table(tableName).add(line);
        }
        return lines;
    }

    /** The Table1 rows of an ItemDetailXML NewDataSet. */
    private static List<Map<String, String>> lines(String xml) throws Exception {
        List<Map<String, String>> lines = new ArrayList<>();
        for (Node t = parse(xml.getBytes(StandardCharsets.UTF_8)).getFirstChild(); t != null; t = t.getNextSibling()) {
            if (t instanceof Element) {
                Map<String, String> line = new LinkedHashMap<>();
                for (Node c = t.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element) {
                        line.put(c.getNodeName(), c.getTextContent());
                    }
                }
                lines.add(line);
            }
        }
        return lines;
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            r.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return r;
    }

    private static String json(List<Map<String, String>> rows, String... keys) {
        StringBuilder out = new StringBuilder("[");
        for (Map<String, String> r : rows) {
            out.append(out.length() > 1 ? ",{" : "{");
            for (int i = 0; i < keys.length; i++) {
                String v = r.getOrDefault(keys[i], "");
                out.append(i > 0 ? "," : "").append('"').append(keys[i]).append("\":\"")
                        .append(v == null ? "" : v.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            out.append('}');
        }
        return out.append(']').toString();
    }

    private static Element parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("No " + localName + " element");
    }

    private static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("Empty " + parent.getLocalName());
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String fault(String code, String text) {
        return envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(text)
                + "</faultstring></soap:Fault>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Runs the stand-in on its own: java soapserver.SoapServer [port]. */
    public static void main(String[] args) throws IOException {
        SoapServer server = new SoapServer(DATA, args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("SOAP stand-in on 127.0.0.1:" + server.port());
    }
}
