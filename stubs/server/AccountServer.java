// Stand-in for the school service's account requests (UserChangePassword, UpdateEmailForDHL,
// SaveUserPhoto, GetUserOfficialPhotoPath, GetUserPersonalPhotoPath, UseOfficialPhotoAsPersonalPhoto,
// CancelOfficialPhotoAsPersonalPhoto). Changes the password and e-mail of the school stand-in's
// accounts (the next login checks the new password), keeps each user's uploaded photos and serves
// them under /photos/<school>/<UserID>/<O|P>. Also the ePayment requests: the school's
// GetPaymentDataForApp (balance, outstanding fees, transaction records of stubs/server/payment-data.json)
// and GetPaymentItemFee, and the payment gateway's requestQrCode, queryPaymentStatus,
// syncPaymentDataToSchool and refreshPaymentDataToSchool (…/webserviceapi/, sealed with the
// school's key). The gateway's payment pages (/pay/<order>) pay nothing: every order stays unpaid
// (cancelled) unless a test itself sets answerPaid; a paid order takes its fee off the outstanding
// list (or tops up the balance) and adds a transaction record. Served on the school stand-in's
// address: AccountServer.attach(server).
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import org.json.JSONArray;
import org.json.JSONObject;

public class AccountServer {
    public final SchoolServer school;
    /** "school/UserID/O|P" → photo bytes; "school/UserID/linked" when the official photo is the personal one. */
    public final Map<String, byte[]> photos = new HashMap<>();
    /** school code → UserID → {Balance, OutstandingPaymentItems, TransactionRecords}; and "fees": method → fee. */
    public JSONObject payments = new JSONObject();
    /** Gateway orders by their unique code. */
    public final Map<String, JSONObject> orders = new HashMap<>();
    /** Tests only: the gateway's orders answer paid. */
    public static boolean answerPaid;

    public static AccountServer attach(SchoolServer school) {
        AccountServer own = new AccountServer(school);
        BiFunction<String, JSONObject, JSONObject> others = school.chat;
        school.chat = (code, request) -> {
            JSONObject reply = others.apply(code, request);
            try {
                return reply != null ? reply : code == null ? own.gateway(request) : own.handle(code, request);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        school.http.createContext("/photos/", exchange -> {
            byte[] photo = own.photos.get(exchange.getRequestURI().getPath().substring("/photos/".length()));
            exchange.sendResponseHeaders(photo == null ? 404 : 200, photo == null ? -1 : photo.length);
            if (photo != null) exchange.getResponseBody().write(photo);
            exchange.close();
        });
        school.http.createContext("/pay/", exchange -> {
            byte[] page = "<html><body><p>Payment cancelled.</p></body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        try {
            own.payments = new JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/payment-data.json")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return own;
    }

    public AccountServer(SchoolServer school) {
        this.school = school;
    }

    String path(String key) {
        return photos.containsKey(key) ? school.base + "/photos/" + key : "";
    }

    /** Answers an account request of the school's user (UserID); null when not one of them. */
    JSONObject handle(String code, JSONObject request) throws Exception {
        JSONObject account = null;
        JSONArray accounts = school.school(code).getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getInt("UserID") == request.getInt("UserID")) account = accounts.getJSONObject(i);
        }
        String user = code + "/" + request.getInt("UserID") + "/";
        switch (request.getString("RequestMethod")) {
            case "UserChangePassword": {
                String old = account.getString("Password");
                String status = !old.equals(request.optString("OldPassword")) ? "InvalidPassword" : old.equals(request.optString("NewPassword")) ? "NewPasswordSameAsOld" : "UpdateSuccess";
                // A changed password is no longer due for a forced or periodic change.
                if (status.equals("UpdateSuccess")) account.put("Password", request.getString("NewPassword")).optJSONObject("userCustFlags").put("EnableForceChangePassword_Student", "0").put("RequirePasswordPeriod_Student", "0");
                return SchoolServer.ok(new JSONObject().put("UpdateSuccess", status));
            }
            case "UpdateEmailForDHL":
                account.put("UserEmail", request.getString("Email"));
                school.stored.add(new JSONObject().put("UserID", account.getInt("UserID")).put("Email", request.getString("Email")));
                return SchoolServer.ok(new JSONObject());
            case "SaveUserPhoto": {
                String type = request.getString("PhotoType");
                photos.put(user + type, Base64.getMimeDecoder().decode(request.getString("ImageData").getBytes(StandardCharsets.UTF_8)));
                if (type.equals("P")) photos.remove(user + "linked");
                return SchoolServer.ok(new JSONObject().put("UpdateSuccess", "1").put("PersonalPhotoPath", path(user + "P")).put("photoPath", path(user + type)));
            }
            case "GetUserOfficialPhotoPath":
                return SchoolServer.ok(new JSONObject().put("photoPath", path(user + "O")));
            case "GetUserPersonalPhotoPath": {
                boolean linked = photos.containsKey(user + "linked");
                return SchoolServer.ok(new JSONObject().put("photoPath", path(user + (linked ? "O" : "P"))).put("isLinkedWithOfficialPhoto", linked ? "1" : "0"));
            }
            case "UseOfficialPhotoAsPersonalPhoto":
                photos.put(user + "linked", new byte[0]);
                return SchoolServer.ok(new JSONObject().put("UpdateSuccess", "1").put("PersonalPhotoPath", path(user + "O")));
            case "CancelOfficialPhotoAsPersonalPhoto":
                photos.remove(user + "linked");
                return SchoolServer.ok(new JSONObject().put("UpdateSuccess", "1").put("PersonalPhotoPath", path(user + "P")));
            case "GetPaymentDataForApp":
                return SchoolServer.ok(wallet(code, request.optInt("TargetUserID", request.getInt("UserID"))));
            case "GetPaymentItemFee": {
                JSONObject fees = payments.getJSONObject("fees");
                JSONObject result = new JSONObject().put("PaymentID", request.optString("PaymentID")).put("Amount", request.optString("Amount")).put("Title", "Top-up").put("fee_data", fees);
                JSONArray items = wallet(code, request.getInt("UserID")).getJSONArray("OutstandingPaymentItems");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (item.getString("PaymentID").equals(request.optString("PaymentID"))) result.put("Title", item.getString("ItemName")).put("Amount", item.getString("Amount"));
                }
                // Each method's total for this amount, under the gateway's code (ALIPAY, FPS …)
                for (java.util.Iterator<String> it = fees.keys(); it.hasNext(); ) {
                    String method = it.next();
                    result.put(method.toUpperCase(), String.format("%.2f", Double.parseDouble(result.getString("Amount")) + Double.parseDouble(fees.getString(method))));
                }
                return SchoolServer.ok(result);
            }
            default:
                return null;
        }
    }

    JSONObject wallet(String code, int user) throws Exception {
        JSONObject school = payments.getJSONObject(code);
        if (!school.has(String.valueOf(user))) school.put(String.valueOf(user), new JSONObject().put("Balance", "0.00").put("OutstandingPaymentItems", new JSONArray()).put("TransactionRecords", new JSONArray()));
        return school.getJSONObject(String.valueOf(user));
    }

    /** A payment gateway request (flat, sealed with one school's key); null when it is not one. */
    JSONObject gateway(JSONObject body) throws Exception {
        if (!body.has("eClassRequestEncrypted2")) return null;
        JSONArray schools = school.data.getJSONArray("schools");
        for (int i = 0; i < schools.length(); i++) {
            byte[] key = schools.getJSONObject(i).getString("AESKey").getBytes(StandardCharsets.UTF_8);
            JSONObject request;
            try {
                request = new JSONObject(SchoolServer.unseal(key, body.getString("eClassRequestEncrypted2")));
            } catch (Exception e) {
                continue;
            }
            if (!request.has("RequestMethod") || request.has("eClassRequest")) return null;
            return new JSONObject().put("eClassResponseEncrypted2", SchoolServer.seal(key, order(request.getString("RequestMethod"), request.getJSONObject("Request")).toString()));
        }
        return null;
    }

    JSONObject order(String method, JSONObject request) throws Exception {
        JSONObject result = new JSONObject().put("errorCode", "").put("need_refresh", false);
        switch (method) {
            case "requestQrCode": {
                String unique = java.util.UUID.randomUUID().toString().replace("-", "");
                orders.put(unique, new JSONObject(request.toString()).put("status", "PENDING"));
                String page = school.base + "/pay/" + unique;
                java.security.KeyPairGenerator keys = java.security.KeyPairGenerator.getInstance("RSA");
                keys.initialize(2048);
                String privateKey = Base64.getEncoder().encodeToString(keys.generateKeyPair().getPrivate().getEncoded());
                // Unlike WeChat Pay, whose app payment request carries a signature computed over
                // these fields, Signature, NonceStr and PrepayID here are all the order code, and
                // the app and merchant ids are fixed.
                JSONObject wallet = new JSONObject().put("AppID", "wx-demo").put("MchID", "demo").put("Package", "Sign=WXPay").put("PrepayID", unique)
                        .put("NonceStr", unique).put("TimeStamp", String.valueOf(System.currentTimeMillis() / 1000)).put("Signature", unique)
                        .put("uniquetoken", unique).put("ref_no", unique).put("mid", "demo").put("is_bocbill", false).put("is_icbc", false).put("qrCodeUrl", page);
                // The app syncs the order with the school once it is back (need_refresh)
                result.put("need_refresh", true).put("uniqueCode", unique).put("paymentUrl", page).put("qrCodeUrl", page).put("qrCode", unique).put("paymentRequestObjectUrl", page)
                        .put("response_data", Base64.getEncoder().encodeToString(wallet.toString().getBytes(StandardCharsets.UTF_8)))
                        .put("merchantUID", "demo").put("merchantAccount", "demo").put("callback", page).put("private_key", privateKey)
                        .put("appId", "demo").put("apiKey", "demo").put("publicKey", "demo");
                return new JSONObject().put("ErrorCode", 0).put("MethodResult", result);
            }
            case "queryPaymentStatus":
            case "syncPaymentDataToSchool": {
                JSONObject order = orders.get(request.optString("UniqueCode"));
                if (order == null) return new JSONObject().put("ErrorCode", "404");
                settle(order);
                JSONObject record = order.optJSONObject("record");
                result.put("uniqueCode", request.getString("UniqueCode")).put("status", order.getString("status")).put("Result", record != null ? "1" : "0");
                if (record != null) result.put("PaymentRecord", record);
                return new JSONObject().put("ErrorCode", 0).put("MethodResult", result);
            }
            case "refreshPaymentDataToSchool":
                return new JSONObject().put("ErrorCode", 0).put("MethodResult", result);
            default:
                return new JSONObject().put("ErrorCode", "404");
        }
    }

    /** A pending order is paid only when a test set answerPaid; else it is cancelled. */
    void settle(JSONObject order) throws Exception {
        if (!order.getString("status").equals("PENDING")) return;
        if (!answerPaid) {
            order.put("status", "CANCELLED");
            return;
        }
        JSONObject wallet = wallet(order.getString("SchoolCode"), order.getInt("StudentID"));
        String id = order.optString("PaymentID");
        String amount = order.getString("Amount");
        JSONArray items = wallet.getJSONArray("OutstandingPaymentItems");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("PaymentID").equals(id)) items.remove(i--);
        }
        double balance = Double.parseDouble(wallet.getString("Balance")) + (id.isEmpty() ? Double.parseDouble(amount) : 0);
        wallet.put("Balance", String.format("%.2f", balance));
        String time = new java.sql.Timestamp(System.currentTimeMillis()).toString().substring(0, 19);
        String reference = "R" + (wallet.getJSONArray("TransactionRecords").length() + 1001);
        wallet.getJSONArray("TransactionRecords").put(new JSONObject().put("LogID", reference).put("Amount", amount).put("Fee", 0).put("Time", time)
                .put("Type", id.isEmpty() ? 1 : 2).put("Balance", wallet.getString("Balance")).put("ItemName", order.optString("PaymentTitle")).put("ServiceProvider", order.getString("ServiceProvider")));
        order.put("status", "PAID").put("record", new JSONObject().put("Title", order.optString("PaymentTitle")).put("Amount", amount).put("PaymentDate", time)
                .put("ReferenceNo", reference).put("ServiceProviderTxNo", reference).put("ServiceProvider", order.getString("ServiceProvider")));
    }
}
