/*
 * Stand-in for the banks' activation servers, written for this project: it issues provisioning
 * tokens and activates them over plain HTTP on loopback, for the banks in res/raw/banks.json.
 */
package bankserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnolin.mobiletoken.util.CryptoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECPrivateKeyParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Activation server of banks 101 to 106. GET /&lt;id&gt;/issue?cif=... answers the QR text and, on
 * the next line, the SMS verification code; POST /&lt;id&gt;/ activates a token as the app sends it.
 */
public class BankServer {
    /** The port the bank URLs in res/raw/banks.json name. */
    public static final int DEFAULT_PORT = 8765;
    private static final int TIME_INTERVAL_MILLIS = 30000;
    private static final SecureRandom sRandom = new SecureRandom();
    private static final Gson sGson = new Gson();

    private final ECDomainParameters mDomain = CryptoUtil.getTosanEcDomainParameter();
    private final Map<Integer, ECPrivateKeyParameters> mBankKeys = new HashMap<>();
    /** Issued token string to {bank id, cif, verification code}. */
    private final Map<String, String[]> mIssued = new ConcurrentHashMap<>();
    private HttpServer mHttpServer;

    /** What a bank hands out: the QR text, and the verification code it sends by SMS. */
    public static class IssuedToken {
        private final String mQrText;
        private final String mVerificationCode;

        IssuedToken(String qrText, String verificationCode) {
            mQrText = qrText;
            mVerificationCode = verificationCode;
        }

        public String getQrText() {
            return mQrText;
        }

        public String getVerificationCode() {
            return mVerificationCode;
        }
    }

    /** Starts on the port given as argument or system property bankserver.port, else DEFAULT_PORT. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("bankserver.port", DEFAULT_PORT);
        start(port);
        System.out.println("Bank server listening on http://localhost:" + port + "/<bank id>/");
    }

    /** Loads the bank keys from the class path and listens on loopback. */
    public static BankServer start(int port) throws IOException {
        BankServer server = new BankServer();
        Properties keys = new Properties();
        try (InputStream stream = BankServer.class.getResourceAsStream("bank-keys.properties")) {
            keys.load(stream);
        }
        for (String id : keys.stringPropertyNames()) {
            server.mBankKeys.put(Integer.valueOf(id),
                    new ECPrivateKeyParameters(new BigInteger(keys.getProperty(id), 16), server.mDomain));
        }
        server.mHttpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.mHttpServer.createContext("/", server::handle);
        server.mHttpServer.start();
        return server;
    }

    public void stop() {
        mHttpServer.stop(0);
    }

    /** Issues a provisioning token of the bank to the customer and remembers it until it is activated. */
    public IssuedToken issue(int bankId, String cif) {
        if (!mBankKeys.containsKey(bankId)) {
            throw new IllegalArgumentException("Unknown bank " + bankId);
        }
        byte[] tokenBytes = new byte[16];
        sRandom.nextBytes(tokenBytes);
        String token = HexFormat.of().formatHex(tokenBytes);
        String verificationCode = String.format("%06d", sRandom.nextInt(1000000));
        mIssued.put(token, new String[]{String.valueOf(bankId), cif, verificationCode});
        JsonObject qr = new JsonObject();
        qr.addProperty("cif", cif);
        qr.addProperty("token", token);
        qr.addProperty("pinLength", "4");
        qr.addProperty("verificationCodeLength", "6");
        qr.addProperty("tokenGeneratedTime", String.valueOf(System.currentTimeMillis()));
        qr.addProperty("tokenTimeToLiveSeconds", "300");
        qr.addProperty("channelNameInAAServer", "MobileToken");
        qr.addProperty("version", "1");
        return new IssuedToken(sGson.toJson(qr), verificationCode);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String method = exchange.getRequestMethod();
        String query = exchange.getRequestURI().getQuery();
        int bankId = parts.length > 1 && parts[1].matches("\\d{1,9}") ? Integer.parseInt(parts[1]) : -1;
        if (!mBankKeys.containsKey(bankId)) {
            send(exchange, 404, "text/plain", "Unknown bank\n");
        } else if (parts.length == 3 && parts[2].equals("issue") && method.equals("GET")
                && query != null && query.startsWith("cif=")) {
            IssuedToken issued = issue(bankId, query.substring(4));
            send(exchange, 200, "text/plain", issued.getQrText() + "\n" + issued.getVerificationCode() + "\n");
        } else if (parts.length == 2 && method.equals("POST")) {
            JsonObject response;
            int status = 200;
            try {
                response = activate(bankId, sGson.fromJson(new String(exchange.getRequestBody().readAllBytes(), UTF_8), JsonObject.class));
            } catch (Exception e) {
                status = 500;
                response = new JsonObject();
                response.addProperty("success", false);
                response.addProperty("exception", String.valueOf(e.getMessage()));
            }
            send(exchange, status, "application/json", sGson.toJson(response));
        } else {
            send(exchange, 404, "text/plain", "Not found\n");
        }
    }

    /** Checks the client's encrypted token and code, and answers a fresh secret encrypted with the shared key. */
    private JsonObject activate(int bankId, JsonObject request) throws GeneralSecurityException {
        ECPublicKeyParameters clientKey = new ECPublicKeyParameters(mDomain.getCurve().decodePoint(
                Base64.getMimeDecoder().decode(request.get("publicKey").getAsString())), mDomain);
        byte[] sharedKey = CryptoUtil.generateSharedKey(clientKey, mBankKeys.get(bankId));
        byte[] plain = aes(Cipher.DECRYPT_MODE, sharedKey,
                Base64.getMimeDecoder().decode(request.get("cipherMessage").getAsString()));
        JsonObject cipherToken = sGson.fromJson(new String(plain, UTF_8), JsonObject.class);
        String token = cipherToken.get("token").getAsString();
        String[] issued = mIssued.get(token);
        if (issued == null || !issued[0].equals(String.valueOf(bankId)) || !issued[1].equals(request.get("cif").getAsString())) {
            throw new IllegalArgumentException("Unknown token for this customer");
        }
        if (!issued[2].equals(cipherToken.get("verificationCode").getAsString())) {
            throw new IllegalArgumentException("Wrong verification code");
        }
        mIssued.remove(token);
        byte[] secret = new byte[20];
        sRandom.nextBytes(secret);
        JsonObject result = new JsonObject();
        result.addProperty("secretKey", Base64.getEncoder().encodeToString(
                aes(Cipher.ENCRYPT_MODE, sharedKey, HexFormat.of().formatHex(secret).getBytes(UTF_8))));
        result.addProperty("otpGenerationPeriodInSeconds", TIME_INTERVAL_MILLIS);
        result.addProperty("firstOtpLength", request.get("generateFirstOtp").getAsBoolean() ? 6 : 0);
        result.addProperty("secondOtpLength", request.get("generateSecondOtp").getAsBoolean() ? 8 : 0);
        JsonObject response = new JsonObject();
        response.addProperty("success", true);
        response.add("result", result);
        return response;
    }

    /** AES/CBC/PKCS7 with a zero IV, as the app uses. */
    private static byte[] aes(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
