/*
 * Builds signed parameter maps for payment calls. buildRequestPara copies the non-empty business
 * parameters into a new map. buildSign sorts them, adds the key, joins them as k=v pairs and
 * hashes the text through MD5Util. The returned map carries the resulting sign but never the key
 * itself.
 */
package com.selnovio.doctor.utils.pay;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付服务（pay/rest?method=...）请求参数的签名。
 * 规则与 TokenInterceptor 的签名相同：空值参数不参与也不发送；其余参数连同 key 按参数名排序，
 * 拼成 k1=v1&k2=v2 取 MD5（大写），放入 sign 一起发送。
 */
public class PaySubmit {

    /**
     * 签名密钥。真实密钥不在源码中，与 TokenInterceptor 相同以占位值代替。
     */
    static final String KEY = "SIGN_KEY_PLACEHOLDER";

    /**
     * @param params 业务参数
     * @return 要提交的参数：非空的业务参数加 sign；返回新的 Map，调用方可再加入不参与签名的参数（如分页）
     */
    public static Map<String, String> buildRequestPara(HashMap<String, String> params) {
        Map<String, String> request = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            // A "sign" entry from the caller is dropped, so it is neither hashed nor left to clash
            // with the fresh signature.
            if (value != null && !value.isEmpty() && !"sign".equals(entry.getKey())) {
                request.put(entry.getKey(), value);
            }
        }
        request.put("sign", buildSign(request));
        return request;
    }

    private static String buildSign(Map<String, String> params) {
        // TreeMap sorts by natural String order, so {b=2, a=1} is joined as "a=1&b=2&key=..."
        // before hashing. A business parameter named "key" is sent as given, but KEY takes its
        // place in the signed text.
        TreeMap<String, String> sorted = new TreeMap<>(params);
        sorted.put("key", KEY);
        StringBuilder link = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (link.length() > 0) {
                link.append('&');
            }
            link.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return MD5Util.getMD5ofStr(link.toString());
    }
}
