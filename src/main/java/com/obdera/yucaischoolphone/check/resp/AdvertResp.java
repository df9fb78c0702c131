/*
 * Response carrying the advert object in adsMap alongside BaseResp's code and msg.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.exam.entity.AdvertObj;

/**
 * 广告实体
 */
public class AdvertResp extends BaseResp {

    public AdvertObj adsMap;

}
