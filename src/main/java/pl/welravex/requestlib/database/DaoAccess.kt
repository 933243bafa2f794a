/*
 * Room data-access interface for RequestModel rows, obtained through RequestDatabase.daoAccess().
 * Room generates the implementation. Single insert returns an id. Update and delete match rows by
 * the requestId primary key.
 */
package pl.welravex.requestlib.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import pl.welravex.requestlib.database.model.RequestModel

@Dao
interface DaoAccess {

    @Insert
    fun insertOnlySingleRequestModel(requestModel: RequestModel): Long

    @Insert
    fun insertMultipleRequestModels(requestModels: List<RequestModel>)

    @Query("SELECT * FROM RequestModel WHERE requestId = :requestId")
    fun fetchOneRequestModelByRequestId(requestId: Long): RequestModel

    @Query("SELECT * FROM RequestModel")
    fun fetchRequestModels(): List<RequestModel>

    @Update
    fun updateRequestModel(requestModel: RequestModel)

    @Delete
    fun deleteRequestModel(requestModel: RequestModel)

}
