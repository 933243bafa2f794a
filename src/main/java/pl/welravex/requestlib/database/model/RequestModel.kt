/*
 * Room entity for one stored request; requestId, declared outside the constructor, is left out of
 * equals and copy.
 */
package pl.welravex.requestlib.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class RequestModel(
        var requestType: Int,
        var requestTimestamp: Long,
        var requestUrl: String?) {

    @PrimaryKey(autoGenerate = true)
    var requestId: Long = 0

}
