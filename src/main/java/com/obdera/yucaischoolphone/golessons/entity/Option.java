package com.obdera.yucaischoolphone.golessons.entity;

import java.io.Serializable;

/**
 * 选择题选项: one option of a classroom question or vote, with its vote result once known.
 */
public class Option implements Serializable {

    private Integer id;
    private Integer sequence;
    /**
     * 选项内容
     */
    private String option;
    /**
     * 选项值, for example "A"
     */
    private String value;
    private VoteOptionResult optionResult;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public VoteOptionResult getOptionResult() {
        return optionResult;
    }

    public void setOptionResult(VoteOptionResult optionResult) {
        this.optionResult = optionResult;
    }
}
