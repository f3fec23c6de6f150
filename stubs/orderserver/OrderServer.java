// Replacement for the order server, here: makes the WeChat prepay for an order; refuses a bad order or no token.
package orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.UUID;

public class OrderServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        server.createContext("/order/", exchange -> {
            String token = exchange.getRequestHeaders().getFirst("token");
            if (token == null || token.isEmpty()) {
                answer(exchange, 401, "{\"code\":401,\"message\":\"请先登录\"}");
            } else if (!exchange.getRequestURI().getPath().matches("/order/\\d{1,32}/pay")) {
                answer(exchange, 400, "{\"code\":400,\"message\":\"订单不存在\"}");
            } else {
                answer(exchange, 200, "{\"data\":\"" + prepay().replace("\"", "\\\"") + "\"}");
            }
        });
        server.start();
    }

    // the fields in key order, signed with the merchant key
    static String prepay() {
        String fields = "appid=YOUR_WECHAT_APP_ID&noncestr=" + UUID.randomUUID().toString().replace("-", "")
                + "&package=Sign=WXPay&partnerid=YOUR_MCH_ID&prepayid=wx" + UUID.randomUUID().toString().replace("-", "")
                + "&timestamp=" + System.currentTimeMillis() / 1000;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((fields + "&key=YOUR_MCH_API_KEY").getBytes("UTF-8"));
            return "{" + fields.replaceAll("(\\w+)=([^&]*)&?", "\"$1\":\"$2\",")
                    + String.format("\"sign\":\"%032X\"}", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
