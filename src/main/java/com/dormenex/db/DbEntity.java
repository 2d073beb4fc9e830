/*
 * Base for stored entities: every subclass inherits public mId, stored as column _id.
 */
package com.dormenex.db;

import com.dormenex.db.dbinterface.Column;

/**
 * 子类定义为公有字段和public類
 * 傳入字段注意其对應的sql类型
 */
public abstract class DbEntity {
    @Column(name = "_id")
    public int mId;
}
