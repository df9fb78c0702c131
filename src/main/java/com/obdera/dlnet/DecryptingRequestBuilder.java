/*
 * Fluent builder that fills the inherited RequestHolder fields and produces a DecryptingRequest.
 * Before building, it can rewrite chosen cached parameter values into strings.
 */
package com.obdera.dlnet;

import com.obdera.net.holder.RequestHolder;

public class DecryptingRequestBuilder extends RequestHolder {
    private String[] keysToTransform;//需要转换的键

    private String[] decryptKeys;//需要解密的键值

    /**
     * Identity step: returns the string unchanged.
     */
    private String transformValue(String value) {
        return value;

    }

    public DecryptingRequest build() {
        applyKeyTransforms();
        // The inherited fields fill the constructor positions in order. path becomes the cache key
        // and method becomes the URL, which matches what setCacheKey and setUrl store.
        return new DecryptingRequest(
                path, file, method, body, cache, decryptKeys
        );
    }

    private void applyKeyTransforms() {
        if (null == keysToTransform || keysToTransform.length == 0) {
            return;
        }
        if (cache == null) {
            return;
        }
        Object oldValue = null;
        String newValueString = null;
        for (String k : keysToTransform) {
            // Example: a cache of {id: 42} with key "id" becomes {id: "42"}. A null value becomes
            // the string "null" through String.valueOf.
            if (cache.containsKey(k)) {
                oldValue = cache.get(k);
                //将其转为字符串
                newValueString = String.valueOf(oldValue);
                newValueString = transformValue(newValueString);
                cache.put(k, newValueString);
            }
        }
    }

    public DecryptingRequestBuilder setUrl(String v) {
        method = v;
        return this;
    }

    public DecryptingRequestBuilder setCacheKey(String v) {
        path = v;
        return this;
    }

    public DecryptingRequestBuilder setDecryptKeys(String[] v) {
        decryptKeys = v;
        return this;
    }
}
