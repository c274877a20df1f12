/*
 * Stand-in for the IAppPay payment SDK's order helper (a billing service, not to be had here). It
 * signs an order with an RSA private key and checks a signed string with the public key.
 */
package com.iapppay.sdk.main;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class IAppPayOrderUtils {
    private static final String SIGN_ALGORITHM = "SHA256withRSA";
    private String appid;
    private int waresid;
    private String cporderid;
    private String appuserid;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setWaresid(int waresid) {
        this.waresid = waresid;
    }

    public void setCporderid(String cporderid) {
        this.cporderid = cporderid;
    }

    public void setAppuserid(String appuserid) {
        this.appuserid = appuserid;
    }

    /** The order as JSON, signed with the base64 PKCS#8 private key: transdata=…&sign=…&signtype=RSA. */
    public String getTransdata(String privateKey) {
        try {
            JSONObject order = new JSONObject();
            order.put("appid", appid);
            order.put("waresid", waresid);
            order.put("cporderid", cporderid);
            order.put("appuserid", appuserid);
            String transdata = order.toString();
            Signature signer = Signature.getInstance(SIGN_ALGORITHM);
            signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey))));
            signer.update(transdata.getBytes("UTF-8"));
            String sign = Base64.getEncoder().encodeToString(signer.sign());
            return "transdata=" + URLEncoder.encode(transdata, "UTF-8") + "&sign=" + URLEncoder.encode(sign, "UTF-8")
                    + "&signtype=RSA";
        } catch (Exception e) {
            throw new IllegalArgumentException("the order cannot be signed with this private key", e);
        }
    }

    /** True when signvalue's sign verifies its transdata with the base64 X.509 public key. */
    public static boolean checkPayResult(String signvalue, String publicKey) {
        try {
            Map<String, String> fields = new HashMap<String, String>();
            for (String pair : signvalue.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            if (!"RSA".equals(fields.get("signtype"))) {
                return false;
            }
            Signature verifier = Signature.getInstance(SIGN_ALGORITHM);
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey))));
            verifier.update(fields.get("transdata").getBytes("UTF-8"));
            return verifier.verify(Base64.getDecoder().decode(fields.get("sign")));
        } catch (Exception e) {
            return false;
        }
    }
}
