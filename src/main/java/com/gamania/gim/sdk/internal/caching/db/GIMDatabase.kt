/*
 * The chat SDK's local cache: channels, messages and users in gim_master.db. getInstance opens it
 * once per process, with the open callback and the Gson type converter the DAOs read. initHandler is the
 * holder of the init handler that the open delegate tells when the tables are dropped.
 */
package com.gamania.gim.sdk.internal.caching.db

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import app.collect.CacheCallback
import app.database.migration.DatabaseCallback
import app.database.migration.SyncHolder
import dao.CacheStatements
import dao.MessageDao
import dao.UserDao

abstract class GIMDatabase : v2.m_2() {
    abstract fun messageDao(): MessageDao

    abstract fun channelDao(): CacheStatements

    abstract fun userDao(): UserDao

    companion object {
        @JvmField
        var initHandler: CacheCallback? = null

        @Volatile
        @JvmStatic
        var instance: GIMDatabase? = null

        // No migration steps are kept: an older file is dropped and made again.
        @JvmField
        val MIGRATIONS: Array<Migration> = emptyArray()

        @JvmStatic
        fun getInstance(context: Context): GIMDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, GIMDatabase::class.java, "gim_master.db").run {
                addMigrations(MIGRATIONS)
                requireMigration = false
                allowDestructiveMigrationOnDowngrade = true
                callbacks.add(DatabaseCallback())
                converters.add(SyncHolder())
                build()
            }.also { instance = it }
        }
    }
}
