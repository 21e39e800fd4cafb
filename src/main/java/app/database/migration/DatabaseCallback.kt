/*
 * The GIM database's open callback. Its onCreate, onOpen and destructive-migration work is run by
 * DatabaseOpenDelegate for each registered callback.
 */
package app.database.migration

class DatabaseCallback : v2.m_2.Callback()
