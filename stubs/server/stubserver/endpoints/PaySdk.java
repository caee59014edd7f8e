package stubserver.endpoints;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer;
import stubserver.StubServer.Reply;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part pay-sdk: the pay SDK's billing server (com.elvedor.android; the start, AppHost, points ProtocolConst's
 * root at &lt;base&gt;i91pay/). i91pay/Init.ashx is the signed init request, answered with the channel
 * configuration of data/pay-sdk/config.json; i91pay/PayService.ashx takes the binary requests (form
 * body "ActionID=..&amp;Key=value.."). Logins check data/pay-sdk/accounts.json (a token login also
 * takes the tokens the reader's sign-in stand-in issued, for the account of that name); every order is
 * answered unpaid unless a test has called setOrdersPaid(true). Replies are in the layout the SDK's
 * ResponseReader reads.
 */
public final class PaySdk implements StubServer.Endpoints {
    private static volatile boolean ordersPaid = false;
    private static final AtomicInteger orderCount = new AtomicInteger();

    private StubServer server;
    private byte[] sessionKey = null;

    /** Only a test calls this: later orders are answered paid. */
    public static void setOrdersPaid(boolean paid) {
        ordersPaid = paid;
    }

    /** How many orders reached the server. */
    public static int getOrderCount() {
        return orderCount.get();
    }

    public void register(StubServer server) {
        this.server = server;
        server.handle("i91pay/Init.ashx", null, request -> {
            try {
                return Reply.bytes(init(request.param("Key"), request.param("Sign")));
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
        server.handle("i91pay/PayService.ashx", null, request -> {
            try {
                return Reply.bytes(service(request.body));
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
    }

    /** Init.ashx: checks the sign over the session key and answers the configuration. */
    private synchronized byte[] init(String key, String sign) throws Exception {
        String signKey = "";
        if (key == null || key.isEmpty() || !md5(signKey + hex(key.getBytes(StandardCharsets.UTF_8))).equals(sign)) {
            return "{\"Result\":false}".getBytes(StandardCharsets.UTF_8);
        }
        sessionKey = key.getBytes(StandardCharsets.UTF_8);
        return Files.readAllBytes(server.data("pay-sdk/config.json").toPath());
    }

    /** PayService.ashx: one binary request. */
    private synchronized byte[] service(byte[] body) throws Exception {
        Map<String, String> params = parseForm(new String(body, StandardCharsets.UTF_8));
        int actionId = Integer.parseInt(params.getOrDefault("ActionID", "0"));
        switch (actionId) {
            case 110001: {
                JSONObject account = findAccount("UserName", decrypt(params.get("UserName")));
                if (account == null || !account.getString("Password").equals(decrypt(params.get("Password")))) {
                    return reply(actionId, 1, "Wrong account or password", null);
                }
                return reply(actionId, 0, "", userAccount(account));
            }
            case 110002: {
                String token = decrypt(params.get("LoginToken"));
                JSONObject account = findAccount("LoginToken", token);
                if (account == null) {
                    // the reader's own sign-in issues the tokens of the accounts both servers share
                    account = findAccount("UserName", AccountPurchase.accountOfToken(token));
                }
                if (account == null) {
                    return reply(actionId, 1, "The login has expired", null);
                }
                return reply(actionId, 0, "", userAccount(account));
            }
            case 120006:
            case 120007:
            case 120016: {
                orderCount.incrementAndGet();
                JSONObject account = findAccount("UserName", params.getOrDefault("UserName", ""));
                if (!ordersPaid || account == null) {
                    return reply(actionId, 1, "The order is not paid", null);
                }
                double amount = Double.parseDouble(params.getOrDefault("Amount",
                        params.getOrDefault("OrderMoney", "0")));
                return reply(actionId, 0, "Paid", accountInfo(account, account.getDouble("Balance") + amount));
            }
            default:
                return reply(actionId, 1, "Unknown request", null);
        }
    }

    private JSONObject findAccount(String field, String value) throws Exception {
        JSONArray accounts = new JSONArray(new String(
                Files.readAllBytes(server.data("pay-sdk/accounts.json").toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < accounts.length(); i++) {
            if (value != null && !value.isEmpty() && accounts.getJSONObject(i).optString(field).equals(value)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    private String decrypt(String hexText) {
        if (hexText == null || sessionKey == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "AES"));
            byte[] bytes = new byte[hexText.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hexText.substring(i * 2, i * 2 + 2), 16);
            }
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** The user account record: long id, name, token, int type, double balance, int status,
     * double frozen, int pay-password status, int points. */
    private byte[] userAccount(JSONObject account) throws Exception {
        Out out = new Out();
        out.data.writeLong(account.getLong("AccountId"));
        out.string(account.getString("UserName"));
        out.string(account.optString("LoginToken"));
        out.data.writeInt(account.getInt("AccountType"));
        out.data.writeDouble(account.getDouble("Balance"));
        out.data.writeInt(0);
        out.data.writeDouble(0);
        out.data.writeInt(account.getInt("PayPasswordStatus"));
        out.data.writeInt(account.getInt("Points"));
        return out.bytes();
    }

    /** The account after an order: long id, int type, account no, email, phone, nickname, real
     * name, int VIP level, double balance. */
    private byte[] accountInfo(JSONObject account, double balance) throws Exception {
        Out out = new Out();
        out.data.writeLong(account.getLong("AccountId"));
        out.data.writeInt(account.getInt("AccountType"));
        out.string(account.getString("UserName"));
        out.string("");
        out.string("");
        out.string(account.getString("UserName"));
        out.string("");
        out.data.writeInt(account.getInt("VipLevel"));
        out.data.writeDouble(balance);
        return out.bytes();
    }

    /** Header (action, application, result code, message, flag, data length), then the data: a
     * count of 1 and the record as an object (its byte length, then its fields). */
    private static byte[] reply(int actionId, int resultCode, String message, byte[] record) throws IOException {
        Out data = new Out();
        if (record != null) {
            data.data.writeInt(1);
            data.data.writeInt(record.length);
            data.data.write(record);
        }
        byte[] dataBytes = data.bytes();
        Out out = new Out();
        out.data.writeInt(actionId);
        out.data.writeInt(0);
        out.data.writeInt(resultCode);
        out.string(message);
        out.data.writeByte(0);
        out.data.writeInt(dataBytes.length);
        out.data.write(dataBytes);
        return out.bytes();
    }

    private static final class Out {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final DataOutputStream data = new DataOutputStream(buffer);

        void string(String text) throws IOException {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            data.writeInt(bytes.length);
            data.write(bytes);
        }

        byte[] bytes() {
            return buffer.toByteArray();
        }
    }

    private static Map<String, String> parseForm(String form) throws Exception {
        Map<String, String> params = new HashMap<>();
        if (form == null) {
            return params;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
