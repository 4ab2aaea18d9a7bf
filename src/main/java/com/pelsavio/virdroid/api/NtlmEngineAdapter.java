/*
 * Implements Apache HttpClient's NTLMEngine with jcifs. The first handshake step produces a Base64
 * Type 1 negotiate message. The server's Base64 Type 2 challenge is answered with a Type 3 message
 * built from the user's credentials.
 */
package com.pelsavio.virdroid.api;

import java.io.IOException;

import org.apache.http.impl.auth.NTLMEngine;
import org.apache.http.impl.auth.NTLMEngineException;

import jcifs.ntlmssp.NtlmFlags;
import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.Base64;

public final class NtlmEngineAdapter implements NTLMEngine {

    public String generateType1Msg(String domain, String user) {
        // Requests 56-bit and 128-bit keys, NTLM2 session security, always-sign and the server's
        // target name.
        final Type1Message msg = new Type1Message(NtlmFlags.NTLMSSP_NEGOTIATE_56 | NtlmFlags.NTLMSSP_NEGOTIATE_128
                | NtlmFlags.NTLMSSP_NEGOTIATE_NTLM2 | NtlmFlags.NTLMSSP_NEGOTIATE_ALWAYS_SIGN
                | NtlmFlags.NTLMSSP_REQUEST_TARGET, domain, user);
        return Base64.encode(msg.toByteArray());
    }

    public String generateType3Msg(String userName, String pswd, String domain, String sysName,
            String type2Msg) throws NTLMEngineException {

        Type2Message challenge = null;
        try {
            // A challenge that is not valid Base64 or not a valid Type 2 message is reported as
            // NTLMEngineException.
            challenge = new Type2Message(Base64.decode(type2Msg));
        } catch (final IOException e) {
            throw new NTLMEngineException("Invalid NTLM type 2 message", e);
        }

        // Clear the target type flags of the challenge
        int flags = challenge.getFlags() & ~(NtlmFlags.NTLMSSP_TARGET_TYPE_DOMAIN | NtlmFlags.NTLMSSP_TARGET_TYPE_SERVER);

        // Type3Message computes the responses from the challenge and the password, using the
        // adjusted flags.
        final Type3Message builder = new Type3Message(challenge, pswd, domain, userName, sysName, flags);
        final byte[] response = builder.toByteArray();
        return Base64.encode(response);
    }

}
