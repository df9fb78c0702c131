/*
 * Asks the server for a token: fetchToken loads the shared parameters, signs them and returns the
 * token call, which is sent only on subscription.
 */
package com.obdera.yucaischoolphone.check.data;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;

import com.obdera.yucaischoolphone.check.api.TokenApi;

import okhttp3.ResponseBody;

import io.reactivex.Observable;

import java.util.Map;

public class TokenRequest extends CommonParams {

    private TokenApi tokenApi;

    public TokenRequest() {
        tokenApi = ApiClient.getInstance().create(TokenApi.class);
    }

    public Observable<ResponseBody> fetchToken() {
        LogUtil.i(">]ExamRepository 获取token", "ExamRepository");
        loadCommonParams();
        // The signature covers platformSource, version, time and the configured SSO_PRIVATE_KEY,
        // concatenated in that order, using the same time value that is sent as a parameter.
        // Reordering the pieces changes pkey. Signing before loadCommonParams would concatenate
        // the text null in place of the unset fields.
        String pkey = SignUtils.sign(platformSource + version + time + BaseConfig.getInstance().getConfig().getProperty("SSO_PRIVATE_KEY"));
        Map<String, String> params = buildParams();
        putIfNotEmpty(params, "pkey", pkey);
        return tokenApi.getToken(params);
    }
}
