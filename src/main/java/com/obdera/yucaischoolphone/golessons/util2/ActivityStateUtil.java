/*
 * Static checks that compare a state value with fixed constants, plus a preference key builder.
 * String checks call equals on the literal, so a null state returns false. Several checks are
 * duplicates: isStateZero and isStateInitial both test 0, isStateOne and isStateOneActive test 1,
 * isStateTwo and isStateTwoActive test 2, and isFlagSet and isFlagOne both test "1".
 */
package com.obdera.yucaischoolphone.golessons.util2;

public class ActivityStateUtil {


    /**
     * activity 的状态
     * @param activityState
     */
    public static boolean isFlagSet(String activityState) {
        return "1".equals(activityState);
    }

    public static boolean isStateOne(int stateFlage) {
        return stateFlage == 1;
    }

    public static boolean isStateTwo(int stateFlage) {
        return stateFlage == 2;
    }

    public static boolean isStateZero(int stateFlage) {
        return stateFlage == 0;
    }

    public static boolean isStateInitial(int state) {
        return state == 0;
    }

    public static boolean isStateOneActive(int state) {
        return state == 1;
    }

    public static boolean isStateTwoActive(int state) {
        return state == 2;
    }

    public static boolean isStateThree(int state) {
        return state == 3;
    }


    /**
     * 构建存储状态的key
     * @param courseID
     * @param workID
     */
    public static String activityStateKey(String courseID, String workID) {
        // Course "c1" and work "w2" give "activity_state_c1_w2"; null ids appear as the text
        // "null".
        return "activity_state_" + courseID + "_" + workID;
    }
    
    
    //activity 的状态标记
    public static boolean isFlagZero(String activityState){
    	return "0".equals(activityState);
    }
    
    public static boolean isFlagOne(String activityState){
    	return "1".equals(activityState);
    }
   
}
