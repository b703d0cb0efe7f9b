package com.cn.melritia.entity;

/**
 * One row of the task grid: a task under the header of its group (headerId groups the rows).
 */
public class MeTaskStickyGridHeadersVo {

    private String groupName;
    private long headerId;
    private MyTaskVo myTaskVo;

    public MeTaskStickyGridHeadersVo(String groupName, MyTaskVo myTaskVo, long headerId) {
        this.groupName = groupName;
        this.myTaskVo = myTaskVo;
        this.headerId = headerId;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getHeaderId() {
        return headerId;
    }

    public MyTaskVo getMyTaskVo() {
        return myTaskVo;
    }

    public void setMyTaskVo(MyTaskVo myTaskVo) {
        this.myTaskVo = myTaskVo;
    }
}
