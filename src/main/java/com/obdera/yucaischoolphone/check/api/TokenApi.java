package com.obdera.yucaischoolphone.check.api;

import d.ae;

import f.c.f_2;
import f.c.u;

import io.a.i;

import java.util.Map;

public interface TokenApi {

    /**
     * TokenRequest.fetchToken builds this map, including the signed pkey.
     */
    @f_2(a = "/mobile/api/getToken.shtm")
    i<ae> getToken(@u Map<String, String> params);
}
