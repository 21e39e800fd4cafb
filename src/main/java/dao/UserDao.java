/*
 * Groups the user-table statements: an entity insert of kind 1, a delete of the lowest-id user row
 * (kind 9) and a delete of all users (kind 10).
 */
package dao;

import com.gamania.gim.sdk.internal.caching.db.GIMDatabase_Impl;

public final class UserDao {
    public final GIMDatabase_Impl database;
    public final EntityInsertStatement insertUser;
    public final DeleteStatement deleteOldestUsers;
    public final DeleteStatement deleteAllUsers;

    public UserDao(GIMDatabase_Impl db) {
        this.database = db;
        this.insertUser = new EntityInsertStatement(db, 1);
        this.deleteOldestUsers = new DeleteStatement(db, 9);
        this.deleteAllUsers = new DeleteStatement(db, 10);
    }
}
