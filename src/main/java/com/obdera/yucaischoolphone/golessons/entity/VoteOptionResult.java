/*
 * Holds one option's result in a vote: the option's number, its share as a percentage and the
 * option text, all as strings with plain getters and setters.
 */
package com.obdera.yucaischoolphone.golessons.entity;

import java.io.Serializable;

/**
 * 投票选项结果
 */
public class VoteOptionResult implements Serializable {
    /**
     * 选项数字编号
     */
    private String numberSelect;

    /**
     * 百分比数据
     */
    private String percentSelect;

    /**
     * 选项内容
     */
    private String quesOption;

    public String getNumberSelect() {
        return numberSelect;
    }

    public void setNumberSelect(String numberSelect) {
        this.numberSelect = numberSelect;
    }

    public String getPercentSelect() {
        // The percentage is a string that is neither parsed nor checked here, so it comes back in
        // whatever format the setter received.
        return percentSelect;
    }

    public void setPercentSelect(String percentSelect) {
        this.percentSelect = percentSelect;
    }

    public String getQuesOption() {
        return quesOption;
    }

    public void setQuesOption(String quesOption) {
        this.quesOption = quesOption;
    }

}
