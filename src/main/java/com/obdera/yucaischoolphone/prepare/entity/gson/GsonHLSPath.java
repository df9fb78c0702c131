/*
 * Holds a reply's numeric code, source number, message and HLS path.
 */
package com.obdera.yucaischoolphone.prepare.entity.gson;

/**
 * @function
 * code:0
 * rsc_source:2
 * msg:"获取信息成功"
 */

public class GsonHLSPath {
    public int code;
    public int rsc_source;
    public String msg;
    public String pathForHLS;

}
