/*
 * Declares the sign-in model. signIn sends a check-in for a class, syllabus and user, then reports
 * the response body or a failure through SignCallback.
 */
package com.obdera.yucaischoolphone.sign.contract;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.check.api.CheckRequest;

import okhttp3.ResponseBody;

public interface SignModel extends BaseModel {

    void signIn(CheckRequest checkRequest, String classId, String syllabusId, String userId, SignCallback callback);

    interface SignCallback{
        void onSuccess(ResponseBody responseBody) throws Exception;
        void onError(Throwable tb);
    }
}
