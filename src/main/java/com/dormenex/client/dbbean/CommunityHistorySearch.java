/*
 * Declares a community_history_search row holding a user id and a history word, each bound to its
 * column by @Column.
 */
package com.dormenex.client.dbbean;

import com.dormenex.db.DbEntity;
import com.dormenex.db.dbinterface.Column;
import com.dormenex.db.dbinterface.Table;

@Table(name = "community_history_search")
public class CommunityHistorySearch extends DbEntity {

    @Column(name = "userId")
    public String mUserId;

    @Column(name = "hisWord")
    public String mHisWord;
}
