// Stand-in for the app's HTTP API server (utilities/Config.java), written from the app's callers: state in memory, seed data from stubs/server/seed.json.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer {
    static final int TOKENS_PER_SESSION = 10;
    static final long HOLD_MILLIS = 10 * 60 * 1000L;
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    static final String[] IMAGE_DIRS = {"/hospital/images/department_icons/", "/hospital/uploads/hospitals/cover/",
            "/hospital/uploads/users/doctors/", "/new/assets2/images/advertisement/"};
    static final String[] PROFILE_FIELDS = {"name", "phonenumber", "email", "age", "gender", "address"};

    static class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    static class Token {
        String id, doctorId, session, time, holder, opId;
        LocalDate date;
        int number;
        long holdUntil;
    }

    static class Booking {
        String opId, userId, doctorId, tokenId, opNumber, name, phone, age, gender, amount, discountId;
        String status = "booked";
        boolean changeRequested;
        LocalDate date, bookedOn;
    }

    static class Order {
        String id, opId, amount, discountId;
        boolean paid;
    }

    final HttpServer http;
    final JSONObject seed;
    final Random random = new SecureRandom();
    final byte[] png;
    final Map<String, String> otps = new HashMap<>();
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, String> tokenIds = new HashMap<>();
    final Map<String, Booking> bookings = new LinkedHashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    final List<JSONObject> advertResponses = new ArrayList<>();
    int nextUser = 101, nextToken = 1, nextOp = 5001;

    ApiServer(JSONObject seed, int port) throws Exception {
        this.seed = seed;
        this.png = placeholderPng();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static ApiServer start(int port) {
        try {
            String path = System.getProperty("apiserver.seed", "stubs/server/seed.json");
            ApiServer server = new ApiServer(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)), port);
            server.http.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("API stand-in could not start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        String url = "http://127.0.0.1:" + server.port();
        System.out.println("API stand-in listening at " + url + "/ (run the app with -Dbookmyop.api.host=" + url + ")");
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            String path = URLDecoder.decode(raw, "UTF-8").trim().replaceAll("/+", "/");
            if (path.equals("/new") || path.equals("/new/")) {
                send(ex, 200, "text/plain; charset=utf-8", "OK".getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (String dir : IMAGE_DIRS) {
                if (path.startsWith(dir) && path.length() > dir.length() && "GET".equals(ex.getRequestMethod())) {
                    send(ex, 200, "image/png", png);
                    return;
                }
            }
            if (!path.startsWith("/new/Apis/")) {
                send(ex, 404, "text/plain; charset=utf-8", ("No such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            String endpoint = path.substring("/new/Apis/".length()).trim();
            JSONObject reply;
            synchronized (this) {
                try {
                    reply = call(endpoint, p);
                } catch (Fail f) {
                    reply = reply(false, false, f.getMessage());
                }
            }
            if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8", reply(false, false, "Unknown endpoint " + endpoint).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("Server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    JSONObject call(String endpoint, Map<String, String> p) throws Exception {
        switch (endpoint) {
            case "generate_otp": return generateOtp(p);
            case "verify_otp": return verifyOtp(p);
            case "save_fcm_token": return saveFcmToken(p);
            case "register": return register(p);
            case "profileEdit": return profileEdit(p);
            case "get_profile": return getProfile(p);
            case "load_locations": return listReply(locations(), "No locations found");
            case "load_hospitals": return loadHospitals(p);
            case "load_departments": return loadDepartments(p);
            case "load_doctors": return loadDoctors(p);
            case "get_timetable": return getTimetable(p);
            case "get_doctor_timings": return getDoctorTimings(p);
            case "getAvailableToken": return getAvailableToken(p);
            case "checkTokenHoldStatus": return checkTokenHoldStatus(p);
            case "bookForMyself": return book(p, true);
            case "bookForOther": return book(p, false);
            case "get_payment_details": return getPaymentDetails(p);
            case "orderIdCreation": return orderIdCreation(p);
            case "PayAtHospital": return payAtHospital(p);
            case "paymentConfirmationDetails": return paymentConfirmationDetails(p);
            case "opHistory": return opHistory(p);
            case "cancel_shiftOPrequest": return cancelShift(p);
            case "approved_advertisements": return approvedAdvertisements(p);
            case "save_advertisement_response": return saveAdvertisementResponse(p);
            default: return null;
        }
    }

    // ---- sign-in and profile

    JSONObject generateOtp(Map<String, String> p) throws Exception {
        String mobile = mobile(p, "mobile_no");
        String code = String.valueOf(1000 + random.nextInt(9000));
        otps.put(mobile, code);
        return reply(true, true, "OTP sent to " + mobile);
    }

    JSONObject verifyOtp(Map<String, String> p) throws Exception {
        String mobile = mobile(p, "mobile_no");
        String otp = req(p, "otp");
        String code = otps.get(mobile);
        if (code == null) throw new Fail("Please request an OTP first");
        if (!code.equals(otp)) throw new Fail("Invalid OTP, please try again");
        otps.remove(mobile);
        String userId = "0";
        for (Map.Entry<String, JSONObject> e : users.entrySet()) {
            if (mobile.equals(e.getValue().optString("phonenumber"))) userId = e.getKey();
        }
        JSONObject r = reply(true, true, "OTP verified");
        r.getJSONObject("status").put("userId", userId);
        return r;
    }

    JSONObject saveFcmToken(Map<String, String> p) throws Exception {
        JSONObject user = user(p);
        user.put("device_id", req(p, "device_id"));
        user.put("fcm_token", opt(p, "fcm_token"));
        return reply(true, false, "Device registered");
    }

    JSONObject register(Map<String, String> p) throws Exception {
        String phone = mobile(p, "phonenumber");
        String name = req(p, "name");
        for (JSONObject u : users.values()) {
            if (phone.equals(u.optString("phonenumber"))) throw new Fail("This mobile number is already registered");
        }
        JSONObject user = new JSONObject();
        for (String f : PROFILE_FIELDS) user.put(f, opt(p, f));
        user.put("name", name).put("phonenumber", phone);
        String id = String.valueOf(nextUser++);
        users.put(id, user);
        return reply(true, true, "Profile created successfully").put("data", new JSONObject().put("user_id", id));
    }

    JSONObject profileEdit(Map<String, String> p) throws Exception {
        JSONObject user = user(p);
        for (String f : PROFILE_FIELDS) {
            if (!f.equals("phonenumber") && p.get(f) != null) user.put(f, p.get(f).trim());
        }
        if (user.optString("name").isEmpty()) throw new Fail("Please enter your name");
        return reply(true, true, "Profile updated successfully");
    }

    JSONObject getProfile(Map<String, String> p) throws Exception {
        JSONObject user = user(p);
        JSONObject data = new JSONObject();
        for (String f : PROFILE_FIELDS) data.put(f, user.optString(f));
        return reply(true, true, "Profile found").put("data", data);
    }

    // ---- places, doctors and hours from the seed

    JSONArray locations() throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject l : seedList("locations")) out.put(new JSONObject().put("id", l.optString("id")).put("city", l.optString("city")));
        return out;
    }

    JSONObject loadHospitals(Map<String, String> p) throws Exception {
        String city = req(p, "city"), type = req(p, "type");
        JSONArray out = new JSONArray();
        for (JSONObject h : seedList("hospitals")) {
            if (h.optString("city").equals(city) && h.optString("type").equals(type)) {
                out.put(pick(h, "id", "name", "address", "category"));
            }
        }
        return listReply(out, type.equals("1") ? "No clinics found in this location" : "No hospitals found in this location");
    }

    JSONObject loadDepartments(Map<String, String> p) throws Exception {
        String hospitalId = need("hospitals", req(p, "hospital_id"), "hospital").optString("id");
        JSONArray out = new JSONArray();
        for (JSONObject d : seedList("departments")) {
            for (JSONObject doc : seedList("doctors")) {
                if (doc.optString("hospital_id").equals(hospitalId) && doc.optString("department_id").equals(d.optString("id"))) {
                    out.put(pick(d, "id", "dept_name", "image_path"));
                    break;
                }
            }
        }
        return listReply(out, "No departments found");
    }

    JSONObject loadDoctors(Map<String, String> p) throws Exception {
        String hospitalId = req(p, "hospital_id");
        JSONObject dept = need("departments", req(p, "department_id"), "department");
        JSONArray out = new JSONArray();
        for (JSONObject doc : seedList("doctors")) {
            if (doc.optString("hospital_id").equals(hospitalId) && doc.optString("department_id").equals(dept.optString("id"))) {
                out.put(pick(doc, "uid", "id", "name", "op_number", "designation_name").put("dept_name", dept.optString("dept_name")));
            }
        }
        return listReply(out, "No doctors found in this department");
    }

    JSONObject getTimetable(Map<String, String> p) throws Exception {
        JSONObject doctor = doctor(p);
        JSONArray out = new JSONArray();
        for (String day : DAYS) out.put(timing(doctor, day).put("day", day));
        return reply(true, true, "Doctor OP timings").put("data", out);
    }

    JSONObject getDoctorTimings(Map<String, String> p) throws Exception {
        JSONObject doctor = doctor(p);
        LocalDate date = date(p, "date");
        JSONObject data = timing(doctor, dayName(date));
        boolean m = session(doctor, date, "M") != null, e = session(doctor, date, "E") != null;
        data.put("op_timing", m && e ? "both" : m ? "morning" : e ? "evening" : "other");
        return reply(true, true, "Doctor OP timings of " + date).put("data", data);
    }

    JSONObject timing(JSONObject doctor, String day) throws Exception {
        JSONObject hours = doctor.optJSONObject("hours");
        JSONObject d = hours == null ? null : hours.optJSONObject(day);
        JSONObject out = new JSONObject();
        for (String s : new String[]{"morning", "evening"}) {
            JSONArray a = d == null ? null : d.optJSONArray(s);
            out.put(s + "_start", a == null ? "" : a.optString(0)).put(s + "_end", a == null ? "" : a.optString(1));
        }
        return out;
    }

    String[] session(JSONObject doctor, LocalDate date, String code) throws Exception {
        JSONObject t = timing(doctor, dayName(date));
        String s = "M".equals(code) ? "morning" : "E".equals(code) ? "evening" : null;
        if (s == null || t.optString(s + "_start").isEmpty()) return null;
        return new String[]{t.optString(s + "_start"), t.optString(s + "_end")};
    }

    // ---- tokens and bookings

    JSONObject getAvailableToken(Map<String, String> p) throws Exception {
        JSONObject doctor = doctor(p);
        LocalDate date = date(p, "op_date");
        String code = opt(p, "op_session");
        String[] hours = session(doctor, date, code);
        if (hours == null || date.isBefore(LocalDate.now())) throw new Fail("No OP on the selected date and session");
        LocalTime start = LocalTime.parse(hours[0].toUpperCase(Locale.ENGLISH), CLOCK);
        long minutes = java.time.Duration.between(start, LocalTime.parse(hours[1].toUpperCase(Locale.ENGLISH), CLOCK)).toMinutes();
        long step = Math.max(1, minutes / TOKENS_PER_SESSION);
        JSONArray out = new JSONArray();
        for (int n = 1; n <= TOKENS_PER_SESSION; n++) {
            String key = doctor.optString("id") + "|" + date + "|" + code + "|" + n;
            Token t = tokens.get(tokenIds.get(key));
            if (t == null) {
                t = new Token();
                t.id = String.valueOf(nextToken++);
                t.doctorId = doctor.optString("id");
                t.date = date;
                t.session = code;
                t.number = n;
                t.time = start.plusMinutes(step * (n - 1)).format(CLOCK);
                tokens.put(t.id, t);
                tokenIds.put(key, t.id);
            }
            if (t.opId == null && !heldByOther(t, null)) {
                out.put(new JSONObject().put("id", t.id).put("ticket_number", String.valueOf(n))
                        .put("doctorId", t.doctorId).put("appointment_time", t.time));
            }
        }
        if (out.length() == 0) return reply(true, false, "All tokens of this session are taken");
        return reply(true, true, "Available tokens").put("data", new JSONObject().put("available_tickets", out));
    }

    boolean heldByOther(Token t, String userId) {
        return t.holder != null && t.holdUntil > System.currentTimeMillis() && !t.holder.equals(userId);
    }

    JSONObject checkTokenHoldStatus(Map<String, String> p) throws Exception {
        Token t = tokens.get(req(p, "op_ticket_no"));
        String uid = req(p, "uid");
        if (t == null) throw new Fail("Unknown token");
        if (t.opId != null || heldByOther(t, uid)) return reply(true, false, "Token already taken, please select another token");
        for (Token other : tokens.values()) {
            if (uid.equals(other.holder)) other.holder = null;
        }
        t.holder = uid;
        t.holdUntil = System.currentTimeMillis() + HOLD_MILLIS;
        return reply(true, true, "Token selected successfully");
    }

    JSONObject book(Map<String, String> p, boolean myself) throws Exception {
        JSONObject user = user(p);
        JSONObject doctor = doctor(p);
        LocalDate date = date(p, "op_date");
        Token t = tokens.get(req(p, "token_id"));
        if (t == null || !t.doctorId.equals(doctor.optString("id")) || !t.date.equals(date)) throw new Fail("This token is not for the chosen doctor and date");
        if (date.isBefore(LocalDate.now())) throw new Fail("Online booking closed please select another day");
        if (t.opId != null || heldByOther(t, p.get("user_id").trim())) throw new Fail("Token already taken, please select another token");
        Booking b = new Booking();
        b.userId = p.get("user_id").trim();
        b.phone = mobile(p, "pat_phone");
        b.name = myself ? user.optString("name") : req(p, "patient_name");
        b.age = myself ? user.optString("age") : req(p, "age");
        b.gender = myself ? user.optString("gender") : req(p, "gender");
        b.opNumber = opt(p, "op_number").isEmpty() ? "0" : opt(p, "op_number");
        b.doctorId = t.doctorId;
        b.tokenId = t.id;
        b.date = date;
        b.bookedOn = LocalDate.now();
        b.opId = String.valueOf(nextOp++);
        t.opId = b.opId;
        t.holder = null;
        bookings.put(b.opId, b);
        return reply(true, true, "Token booked successfully").put("data", new JSONObject().put("op_id", b.opId));
    }

    JSONObject getPaymentDetails(Map<String, String> p) throws Exception {
        Booking b = booking(p, "op_id");
        if (p.get("token_id") != null && !p.get("token_id").trim().equals(b.tokenId)) throw new Fail("Booking not found");
        JSONObject doctor = need("doctors", b.doctorId, "doctor");
        JSONObject hospital = need("hospitals", doctor.optString("hospital_id"), "hospital");
        JSONObject user = users.get(b.userId);
        Token t = tokens.get(b.tokenId);
        JSONObject data = new JSONObject()
                .put("udf1", hospital.optString("name") + "/" + doctor.optString("name"))
                .put("udf2", b.opId).put("udf3", t.time).put("udf4", b.date.format(DMY)).put("udf5", String.valueOf(t.number))
                .put("name", b.name).put("phone", b.phone).put("email", user == null ? "" : user.optString("email"))
                .put("users_id", b.userId)
                .put("pay_at_hospital", hospital.optString("pay_at_hospital", "0"))
                .put("pay_bop_fees_only", hospital.optString("pay_bop_fees_only", "0"))
                .put("doctor_msg", doctor.optString("doctor_msg", "0"))
                .put("amount", doctor.optString("fee")).put("company_rate", hospital.optString("company_rate"))
                .put("has_discount_avil", hospital.optString("has_discount", "false"));
        int days = Integer.parseInt(doctor.optString("revisit_days", "7"));
        Booking last = null;
        for (Booking o : bookings.values()) {
            if (o != b && o.doctorId.equals(b.doctorId) && o.phone.equals(b.phone) && !o.status.equals("booked")
                    && !o.date.isAfter(b.date) && !o.date.isBefore(b.date.minusDays(days - 1))) last = o;
        }
        JSONObject revisit = new JSONObject().put("success", String.valueOf(last != null)).put("days", String.valueOf(days))
                .put("message", last != null ? "Visited on " + last.date.format(DMY) + ": a revisit within " + days + " days is free of the doctor's fee"
                        : "No visit to this doctor in the last " + days + " days");
        JSONArray schemes = new JSONArray();
        for (JSONObject s : seedList("discount_schemes")) schemes.put(pick(s, "id", "catogory_name", "discount_rate"));
        return reply(true, true, "Payment details").put("data", data).put("revisit", revisit).put("discountDetails", schemes);
    }

    JSONObject orderIdCreation(Map<String, String> p) throws Exception {
        Booking b = booking(p, "op_id");
        if (!b.userId.equals(opt(p, "users_id")) || (p.get("token_id") != null && !p.get("token_id").trim().equals(b.tokenId))) throw new Fail("Booking not found");
        if (!b.status.equals("booked")) throw new Fail("This booking is already confirmed");
        String amount = whole(p, "amount");
        JSONObject doctor = need("doctors", b.doctorId, "doctor");
        int rate = Integer.parseInt(need("hospitals", doctor.optString("hospital_id"), "hospital").optString("company_rate"));
        int a = Integer.parseInt(amount);
        if (a != rate && a != rate + Integer.parseInt(doctor.optString("fee"))) throw new Fail("The amount does not match this booking");
        Order o = new Order();
        o.opId = b.opId;
        o.amount = amount;
        o.discountId = scheme(opt(p, "discount_id"));
        StringBuilder id = new StringBuilder("order_");
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 14; i++) id.append(chars.charAt(random.nextInt(chars.length())));
        o.id = id.toString();
        orders.put(o.id, o);
        return reply(true, true, "Order created").put("razorpayOrderId", o.id);
    }

    JSONObject payAtHospital(Map<String, String> p) throws Exception {
        Booking b = booking(p, "opId");
        JSONObject doctor = need("doctors", b.doctorId, "doctor");
        if (!"1".equals(need("hospitals", doctor.optString("hospital_id"), "hospital").optString("pay_at_hospital"))) throw new Fail("Pay at hospital is not available for this booking");
        if (!b.status.equals("booked")) throw new Fail("This booking is already confirmed");
        b.amount = whole(p, "total_charge");
        b.discountId = scheme(opt(p, "discount_id"));
        b.status = "hospital";
        return reply(true, false, "Your OP ticket is booked, please pay at the hospital");
    }

    JSONObject paymentConfirmationDetails(Map<String, String> p) throws Exception {
        Order o = orders.get(req(p, "order_id"));
        if (o == null) throw new Fail("Order not found");
        Booking b = bookings.get(o.opId);
        o.paid = true;
        if (b.status.equals("booked")) {
            b.status = "paid";
            b.amount = o.amount;
            b.discountId = o.discountId;
        }
        JSONObject d = history(b);
        JSONObject row = pick(d, "appointment_time", "op_date", "hospital_name", "doctor", "patient_name").put("pat_phone", b.phone);
        return reply(true, true, "Payment confirmed").put("patient_details", new JSONArray().put(row));
    }

    JSONObject opHistory(Map<String, String> p) throws Exception {
        user(p);
        JSONArray out = new JSONArray();
        List<Booking> all = new ArrayList<>(bookings.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).userId.equals(p.get("user_id").trim())) out.put(history(all.get(i)));
        }
        if (out.length() == 0) return reply(true, false, "No bookings yet");
        return reply(true, true, "Booking history").put("patient_details", out);
    }

    JSONObject history(Booking b) throws Exception {
        JSONObject doctor = need("doctors", b.doctorId, "doctor");
        JSONObject hospital = need("hospitals", doctor.optString("hospital_id"), "hospital");
        String amount = b.amount != null ? b.amount
                : String.valueOf(Integer.parseInt(doctor.optString("fee")) + Integer.parseInt(hospital.optString("company_rate")));
        return new JSONObject().put("doctor", doctor.optString("name")).put("doctorid", b.doctorId)
                .put("hospital_name", hospital.optString("name")).put("hospital_address", hospital.optString("address"))
                .put("op_date", b.date.toString()).put("patient_name", b.name).put("appointment_time", tokens.get(b.tokenId).time)
                .put("opId", b.opId).put("Opnumber", b.opNumber).put("amount", amount).put("booked_date", b.bookedOn.toString());
    }

    JSONObject cancelShift(Map<String, String> p) throws Exception {
        Booking b = booking(p, "op_id");
        if (b.date.isBefore(LocalDate.now())) throw new Fail("Past bookings cannot be cancelled or shifted");
        b.changeRequested = true;
        return reply(true, false, "Request received, please call us to complete it");
    }

    // ---- advertisements

    JSONObject approvedAdvertisements(Map<String, String> p) throws Exception {
        String district = req(p, "district");
        JSONArray out = new JSONArray();
        for (JSONObject a : seedList("advertisements")) {
            if (a.optString("advertisement_district_id").equals(district)) out.put(a);
        }
        return listReply(out, "No advertisements in this district");
    }

    JSONObject saveAdvertisementResponse(Map<String, String> p) throws Exception {
        String name = req(p, "name"), phone = mobile(p, "ph");
        JSONObject ad = need("advertisements", req(p, "add_id"), "advertisement");
        String sub = opt(p, "sub_location");
        if ("Yes".equals(ad.optString("is_sub_location"))) {
            boolean found = false;
            JSONArray subs = ad.optJSONArray("sub_locations");
            for (int i = 0; subs != null && i < subs.length(); i++) found |= subs.getJSONObject(i).optString("id").equals(sub);
            if (!found) throw new Fail("Please choose a sub-location");
        }
        advertResponses.add(new JSONObject().put("name", name).put("ph", phone).put("district", opt(p, "district"))
                .put("add_id", ad.optString("id")).put("sub_location", sub));
        return reply(true, true, "Thank you, we will contact you soon");
    }

    // ---- helpers

    static JSONObject reply(boolean success, boolean hasData, String message) throws Exception {
        return new JSONObject().put("status", new JSONObject().put("success", String.valueOf(success))
                .put("hasdata", String.valueOf(hasData)).put("message", message));
    }

    static JSONObject listReply(JSONArray data, String none) throws Exception {
        return data.length() == 0 ? reply(true, false, none) : reply(true, true, data.length() + " found").put("data", data);
    }

    static JSONObject pick(JSONObject from, String... keys) throws Exception {
        JSONObject out = new JSONObject();
        for (String k : keys) out.put(k, from.optString(k));
        return out;
    }

    List<JSONObject> seedList(String name) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = seed.optJSONArray(name);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    JSONObject need(String list, String id, String what) throws Exception {
        for (JSONObject o : seedList(list)) {
            if (o.optString("id").equals(id)) return o;
        }
        throw new Fail("Unknown " + what);
    }

    JSONObject doctor(Map<String, String> p) throws Exception {
        return need("doctors", req(p, "doctor_id"), "doctor");
    }

    JSONObject user(Map<String, String> p) {
        JSONObject user = users.get(req(p, "user_id"));
        if (user == null) throw new Fail("User not found");
        return user;
    }

    Booking booking(Map<String, String> p, String key) {
        Booking b = bookings.get(req(p, key));
        if (b == null) throw new Fail("Booking not found");
        return b;
    }

    String scheme(String id) throws Exception {
        if (id.isEmpty() || id.equals("false") || id.equals("0")) return null;
        return need("discount_schemes", id, "discount scheme").optString("id");
    }

    static String dayName(LocalDate date) {
        return DAYS[date.getDayOfWeek().getValue() % 7];
    }

    static String req(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail("Missing " + key);
        return v.trim();
    }

    static String opt(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key).trim();
    }

    static String mobile(Map<String, String> p, String key) {
        String v = req(p, key);
        if (!v.matches("[6-9][0-9]{9}")) throw new Fail("Please enter a valid mobile number");
        return v;
    }

    static String whole(Map<String, String> p, String key) {
        String v = req(p, key);
        if (!v.matches("[0-9]{1,7}") || Integer.parseInt(v) <= 0) throw new Fail("Invalid " + key);
        return String.valueOf(Integer.parseInt(v));
    }

    static LocalDate date(Map<String, String> p, String key) {
        try {
            return LocalDate.parse(req(p, key));
        } catch (java.time.format.DateTimeParseException e) {
            throw new Fail("Invalid " + key + ", expected yyyy-MM-dd");
        }
    }

    static void parseForm(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    static byte[] placeholderPng() throws IOException {
        int size = 64;
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            rows.write(0);
            for (int x = 0; x < size * 3; x++) rows.write(0xCC);
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            z.write(rows.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
