/*
 * Detail response combining sign-in password, type, status and attendance strings with a leave
 * info object.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.education.bean.LeaveInfoObj;

public class JiaTiaoDetailResp extends BaseResp {

   public String signPwd;


	public String signType;

	public String signStatus;

	public String attendance;

	public LeaveInfoObj leaveInfo;



}
