package com.pelsavio.virdroid.api;

import java.io.IOException;

import org.apache.http.impl.auth.NTLMEngine;
import org.apache.http.impl.auth.NTLMEngineException;

public final class NtlmEngineAdapter implements NTLMEngine {

    public String generateType1Msg(String domain, String user) {
        final a.b.b msg = new a.b.b(-1610055676, domain, user);
        return a.d.a_2.a(msg.e());
    }

    public String generateType3Msg(String userName, String pswd, String domain, String sysName,
            String type2Msg) throws NTLMEngineException {

        a.b.c challenge = null;
        try {
            challenge = new a.b.c(a.d.a_2.a(type2Msg));
        } catch (final IOException e) {
            throw new NTLMEngineException("Invalid NTLM type 2 message", e);
        }

        // Clear flag bits 0x10000 and 0x20000 of the challenge
        int flags = challenge.a() & ~0x30000;

        final a.b.d builder = new a.b.d(challenge, pswd, domain, userName, sysName, flags);
        final byte[] response = builder.j();
        return a.d.a_2.a(response);
    }

}
