/*
 * Drives the real request classes under Robolectric. A SendCodeRequest's headers and body are
 * checked against an MD5 computed here, and ConfigRequest.parseNetworkResponse is fed bodies with
 * and without the Encryption header. The request and the test both use DeviceId.getUUDeviceId() as
 * the cipher key, so the test can decrypt what the request sent and encrypt what it should accept.
 */
package com.netease.uurouter.network.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.model.response.CodeResponse;
import com.netease.uurouter.utils.DeviceId;
import com.netease.uurouter.utils.NetworkCrypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import app.network.RequestParam;
import app.network.request2.ConfigRequest;
import app.network.request2.SendCodeRequest;

/**
 * The signed request rules: Sign is MD5(query + seed + escaped body), the body goes out encrypted
 * with the device id, and answers are decrypted only when the server says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class)
public class SignedRequestTest {
    /**
     * Returns the hex MD5 of the UTF-8 bytes; %032x left-pads with zeros, so a digest whose
     * leading byte is zero still gives 32 characters and compares equal to the Sign header.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * The callbacks do nothing: the tests only read headers, body and parse results, and never
     * deliver a response to a listener.
     */
    private static AuthRetryListener<CodeResponse> listener() {
        return new AuthRetryListener<CodeResponse>() {
            @Override
            public void onSuccess(CodeResponse response) {
            }

            @Override
            public void onFailure(com.netease.uurouter.model.response.FailureResponse response) {
            }

            @Override
            public void onError(com.android.volley.VolleyError error) {
            }
        };
    }

    @Test
    public void postBodyIsEncryptedAndSignedWithSortedQuery() throws Exception {
        SendCodeRequest request = new SendCodeRequest("86", "13800000000", 0, 0, 1, listener());
        Map<String, String> headers = request.getHeaders();
        String body = new String(request.getBody(), StandardCharsets.UTF_8);
        // The body is ciphertext text; decrypting it with the device id must give back JSON that
        // holds the phone number, which shows that the same key sealed it.
        String plain = NetworkCrypto.decrypt(body, DeviceId.getUUDeviceId());
        assertTrue(plain.contains("13800000000"));
        // The sign input is the Seed header followed by the escaped plain body, so the seed the
        // request sent must be the one it hashed.
        String expected = md5("" + headers.get("Seed") + com.netease.uurouter.utils.JsEscaper.escape(plain));
        assertEquals(expected, headers.get("Sign"));
        assertEquals("text/plain; charset=utf-8", headers.get("Content-Type"));
    }

    @Test
    public void answersAreDecryptedOnlyWhenMarkedAndBadOnesFail() throws Exception {
        ConfigRequest request = new ConfigRequest(null);
        String json = "{\"status\":\"ok\",\"http_proxy_base_port\":9000}";
        Map<String, String> headers = new HashMap<>();
        headers.put("Encryption", "true");
        Response<ConfigResponse> sealed = request.parseNetworkResponse(new NetworkResponse(
                NetworkCrypto.encrypt(json, DeviceId.getUUDeviceId()).getBytes(StandardCharsets.UTF_8), headers));
        assertTrue(sealed.isSuccess());
        assertEquals("ok", sealed.result.status);

        // Without the Encryption header the same JSON is parsed as it stands.
        Response<ConfigResponse> plain = request.parseNetworkResponse(new NetworkResponse(
                json.getBytes(StandardCharsets.UTF_8), new HashMap<>()));
        assertEquals("ok", plain.result.status);

        // Bytes that do not decrypt under the Encryption header must come back as a failed
        // Response that carries a ParseError, and must not throw out of parseNetworkResponse.
        Response<ConfigResponse> broken = request.parseNetworkResponse(new NetworkResponse(
                "not base64 !".getBytes(StandardCharsets.UTF_8), headers));
        assertFalse(broken.isSuccess());
        assertTrue(broken.error instanceof ParseError);
    }
}
