/*
 * Tests PaySubmit.buildRequestPara and MD5Util, which together build a signed pay request.
 * buildRequestPara drops empty and null values and any incoming sign, then adds a sign computed
 * over the remaining params in name order, together with the key. The tests check the request's
 * size, that values pass through unchanged, and fixed sign values.
 */
package com.selnovio.doctor.utils.pay;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * How pay requests are signed (PayManager builds every pay.* request through these two).
 */
public class PaySubmitTest {

    @Test
    public void withdrawRequestIsSentWithItsParamsAndASignOverThemAndTheKey() {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "m001");
        params.put("pay_pwd", MD5Util.getMD5ofStr("123456"));
        params.put("trans_amount", "1050");

        Map<String, String> request = PaySubmit.buildRequestPara(params);

        // Three params plus the added sign.
        assertEquals(4, request.size());
        assertEquals("m001", request.get("member_id"));
        // The password digest is passed through exactly as MD5Util produced it.
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", request.get("pay_pwd"));
        assertEquals("1050", request.get("trans_amount"));
        // MD5 of "key=SIGN_KEY_PLACEHOLDER&member_id=m001&pay_pwd=E10A...883E&trans_amount=1050"
        assertEquals("C01A99092568DBBBC78C78029C4EF372", request.get("sign"));
    }

    @Test
    public void signFollowsParamNamesNotInsertionOrder() {
        LinkedHashMap<String, String> one = new LinkedHashMap<>();
        one.put("trans_amount", "1050");
        one.put("member_id", "m001");
        LinkedHashMap<String, String> other = new LinkedHashMap<>();
        other.put("member_id", "m001");
        other.put("trans_amount", "1050");

        // Opposite insertion orders give the same sign, so the params must be sorted by name
        // before they are signed.
        assertEquals(PaySubmit.buildRequestPara(one).get("sign"), PaySubmit.buildRequestPara(other).get("sign"));
    }

    @Test
    public void emptyValuesAndAnIncomingSignAreNeitherSignedNorSent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", "m001");
        params.put("card_no", "");
        params.put("bank_name", null);
        params.put("sign", "forged");

        Map<String, String> request = PaySubmit.buildRequestPara(params);

        // card_no (empty), bank_name (null) and the incoming sign are all dropped, leaving
        // member_id and a fresh sign.
        assertEquals(2, request.size());
        assertEquals("m001", request.get("member_id"));
        // MD5 of "key=SIGN_KEY_PLACEHOLDER&member_id=m001"
        assertEquals("4421E84DACA35A707D6A2E4BBD10313B", request.get("sign"));
    }

    @Test
    public void md5IsUpperCaseHexOfTheUtf8Bytes() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Util.getMD5ofStr("abc"));
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", MD5Util.getMD5ofStr(""));
        // A multibyte string pins the encoding to UTF-8, and the letters A–F of the hex come out
        // upper case.
        assertEquals("270F48846969F0D47B7F9B5AF48DCFC2", MD5Util.getMD5ofStr("提现密码"));
    }
}
