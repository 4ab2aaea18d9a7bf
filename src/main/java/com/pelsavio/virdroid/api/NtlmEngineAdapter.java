package com.pelsavio.virdroid.api;

import java.io.IOException;

import org.apache.http.impl.auth.NTLMEngine;
import org.apache.http.impl.auth.NTLMEngineException;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.Base64;

public final class NtlmEngineAdapter implements NTLMEngine {

    public String generateType1Msg(String domain, String user) {
        final Type1Message msg = new Type1Message(-1610055676, domain, user);
        return Base64.encode(msg.toByteArray());
    }

    public String generateType3Msg(String userName, String pswd, String domain, String sysName,
            String type2Msg) throws NTLMEngineException {

        Type2Message challenge = null;
        try {
            challenge = new Type2Message(Base64.decode(type2Msg));
        } catch (final IOException e) {
            throw new NTLMEngineException("Invalid NTLM type 2 message", e);
        }

        // Clear flag bits 0x10000 and 0x20000 of the challenge
        int flags = challenge.getFlags() & ~0x30000;

        final Type3Message builder = new Type3Message(challenge, pswd, domain, userName, sysName, flags);
        final byte[] response = builder.toByteArray();
        return Base64.encode(response);
    }

}
