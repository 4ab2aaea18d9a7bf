/*
 * Supplies the NTLM scheme that setNtlmCredentials registers under "ntlm", backed by
 * NtlmEngineAdapter.
 */
package com.pelsavio.virdroid.api;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.impl.auth.NTLMScheme;
import org.apache.http.params.HttpParams;

public class NtlmSchemeFactory
    implements AuthSchemeFactory
{

    public NtlmSchemeFactory()
    {
    }

    /**
     * Ignores its params and returns a fresh scheme on each call.
     */
    public AuthScheme newInstance(HttpParams httpparams)
    {
        return new NTLMScheme(new NtlmEngineAdapter());
    }
}
