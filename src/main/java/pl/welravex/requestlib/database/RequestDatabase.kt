/*
 * Room database holding the RequestModel table at schema version 2, without exporting schema
 * files.
 */
package pl.welravex.requestlib.database

import androidx.room.Database
import androidx.room.RoomDatabase
import pl.welravex.requestlib.database.model.RequestModel

@Database(entities = [RequestModel::class], version = 2, exportSchema = false)
abstract class RequestDatabase : RoomDatabase() {

    abstract fun daoAccess(): DaoAccess

}
