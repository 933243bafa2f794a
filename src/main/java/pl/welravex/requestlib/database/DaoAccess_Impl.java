/*
 * Implements the DaoAccess queries over the RequestModel table on a Room database. The constructor
 * builds three statement adapters, for insert, delete and update, which the write methods reuse.
 * Each write runs inside its own transaction. The two reads bind arguments to a pooled query and
 * map cursor rows into RequestModel objects. Each object is built from the constructor and then
 * given its id through setRequestId.
 */
package pl.welravex.requestlib.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import pl.welravex.requestlib.database.model.RequestModel;

@SuppressWarnings({
    "unchecked", "deprecation"
})
public final class DaoAccess_Impl implements DaoAccess {
  // Shared by all adapters and queries. It provides the transactions and the cursors.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRequestModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRequestModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRequestModel;

  public DaoAccess_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRequestModel = new EntityInsertionAdapter<RequestModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id. A
        // nonzero id is stored as given. With OR ABORT, a duplicate id fails with a constraint
        // error and the statement's changes are undone.
        return "INSERT OR ABORT INTO `RequestModel`(`requestId`,`requestType`,`requestTimestamp`,`requestUrl`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestModel value) {
        stmt.bindLong(1, value.getRequestId());
        stmt.bindLong(2, value.getRequestType());
        stmt.bindLong(3, value.getRequestTimestamp());
        // requestUrl is the only nullable column, so a null URL is bound as SQL NULL. The other
        // fields are primitives.
        if (value.getRequestUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRequestUrl());
        }
      }
    };
    this.__deletionAdapterOfRequestModel = new EntityDeletionOrUpdateAdapter<RequestModel>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on the id alone, and the other fields are ignored. If no row has that
        // id, nothing is deleted.
        return "DELETE FROM `RequestModel` WHERE `requestId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestModel value) {
        stmt.bindLong(1, value.getRequestId());
      }
    };
    this.__updateAdapterOfRequestModel = new EntityDeletionOrUpdateAdapter<RequestModel>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, at position 1 in SET and at position 5 in WHERE, so the row keeps
        // its id. A missing row updates nothing.
        return "UPDATE OR ABORT `RequestModel` SET `requestId` = ?,`requestType` = ?,`requestTimestamp` = ?,`requestUrl` = ? WHERE `requestId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestModel value) {
        stmt.bindLong(1, value.getRequestId());
        stmt.bindLong(2, value.getRequestType());
        stmt.bindLong(3, value.getRequestTimestamp());
        if (value.getRequestUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRequestUrl());
        }
        stmt.bindLong(5, value.getRequestId());
      }
    };
  }

  @Override
  public long insertOnlySingleRequestModel(RequestModel request) {
    // setTransactionSuccessful is called before the finally block runs, so endTransaction commits.
    // If the adapter throws, the transaction ends without that call and is rolled back.
    __db.beginTransaction();
    try {
      // Returns the rowid of the new row, which is the generated id when requestId was 0.
      long _result = __insertionAdapterOfRequestModel.insertAndReturnId(request);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMultipleRequestModels(List<RequestModel> request_model_list) {
    // The whole list shares one transaction. If one row fails, for example with a duplicate id,
    // none of the rows are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRequestModel.insert(request_model_list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRequestModel(RequestModel request_model) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfRequestModel.handle(request_model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRequestModel(RequestModel request_model) {
    __db.beginTransaction();
    try {
      __updateAdapterOfRequestModel.handle(request_model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RequestModel fetchOneRequestModelByRequestId(long requestId) {
    final String _sql = "SELECT * FROM RequestModel WHERE requestId = ?";
    // The query takes one argument. It is returned to Room's pool by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, requestId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once. getColumnIndexOrThrow fails if the table
      // lacks a column.
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("requestId");
      final int _cursorIndexOfRequestType = _cursor.getColumnIndexOrThrow("requestType");
      final int _cursorIndexOfRequestTimestamp = _cursor.getColumnIndexOrThrow("requestTimestamp");
      final int _cursorIndexOfRequestUrl = _cursor.getColumnIndexOrThrow("requestUrl");
      final RequestModel _result;
      // requestId is the primary key, so there is at most one row. If there is none, the method
      // returns null.
      if(_cursor.moveToFirst()) {
        final int _tmpRequestType;
        _tmpRequestType = _cursor.getInt(_cursorIndexOfRequestType);
        final long _tmpRequestTimestamp;
        _tmpRequestTimestamp = _cursor.getLong(_cursorIndexOfRequestTimestamp);
        final String _tmpRequestUrl;
        _tmpRequestUrl = _cursor.getString(_cursorIndexOfRequestUrl);
        // The constructor takes no id, so the stored id is applied afterwards.
        _result = new RequestModel(_tmpRequestType,_tmpRequestTimestamp,_tmpRequestUrl);
        _result.setRequestId(_cursor.getLong(_cursorIndexOfRequestId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RequestModel> fetchRequestModels() {
    final String _sql = "SELECT * FROM RequestModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("requestId");
      final int _cursorIndexOfRequestType = _cursor.getColumnIndexOrThrow("requestType");
      final int _cursorIndexOfRequestTimestamp = _cursor.getColumnIndexOrThrow("requestTimestamp");
      final int _cursorIndexOfRequestUrl = _cursor.getColumnIndexOrThrow("requestUrl");
      // The list is sized to the row count. An empty table gives an empty list, not null. The
      // query has no ORDER BY, so the row order is not fixed.
      final List<RequestModel> _result = new ArrayList<RequestModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RequestModel _item;
        final int _tmpRequestType;
        _tmpRequestType = _cursor.getInt(_cursorIndexOfRequestType);
        final long _tmpRequestTimestamp;
        _tmpRequestTimestamp = _cursor.getLong(_cursorIndexOfRequestTimestamp);
        final String _tmpRequestUrl;
        _tmpRequestUrl = _cursor.getString(_cursorIndexOfRequestUrl);
        _item = new RequestModel(_tmpRequestType,_tmpRequestTimestamp,_tmpRequestUrl);
        _item.setRequestId(_cursor.getLong(_cursorIndexOfRequestId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
