/*
 * Inherits HitEggResultVo's parsing and overrides only the short name, keying this entity as
 * "openexpressresultvo".
 */
package com.cn.melritia.entity;

/**
 * Service entity "openexpressresultvo": a prize of opening an express box, with the same keys
 * (count, url) as a prize of hitting an egg.
 */
public class OpenExpressResultVo extends HitEggResultVo {

    @Override
    public String getShortName() {
        return OpenExpressResultVo.class.getSimpleName().toLowerCase();
    }
}
