package com.cn.bravatix.codestyle;

/**
 * 说明：编码规则
 */
public class CodingRuler {

    /**
     *命名规范：
     *
     * 类命名大驼峰，View名加2
     * 变量和函数命名小驼峰
     *
     * 成员变量小驼峰，前要加m
     * 静态变量皆大写，中线分隔
     *
     * 监听名 见名追加 OnCheckedChangeListener
     * Button布局名叫btnXXXX.xml
     */
}
