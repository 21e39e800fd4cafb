/*
 * The tracker's event store: one table, Tracking, of events waiting for upload. getInstance opens
 * it once per process. eventDao and trackingDao are the same DAO.
 */
package com.dorlelio.androiddatatracker.model.local.database

import android.content.Context
import androidx.room.Room
import dao.EventDao

abstract class TrackingManagerDatabase : v2.m_2() {
    abstract fun eventDao(): EventDao

    fun trackingDao(): EventDao = eventDao()

    companion object {
        @Volatile
        private var instance: TrackingManagerDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): TrackingManagerDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, TrackingManagerDatabase::class.java, "tracking_manager.db")
                .build().also { instance = it }
        }
    }
}
