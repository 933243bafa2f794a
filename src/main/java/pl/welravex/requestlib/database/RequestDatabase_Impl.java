/*
 * Wires the request database into Room. The open helper creates the RequestModel table and Room's
 * master table for schema version 2, runs registered callbacks on create and open, and checks the
 * table's shape when validating a migration. daoAccess creates one DaoAccess_Impl lazily and
 * reuses it. clearAllTables empties the table and then compacts the file.
 */
package pl.welravex.requestlib.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RequestDatabase_Impl extends RequestDatabase {
  // Declared volatile so that the double-checked creation in daoAccess publishes a fully built
  // instance to other threads.
  private volatile DaoAccess _daoAccess;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The strings passed after the delegate are identity hashes. The first one equals the value
    // written into room_master_table in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // With AUTOINCREMENT, SQLite never reuses an id, even after rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RequestModel` (`requestId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `requestType` INTEGER NOT NULL, `requestTimestamp` INTEGER NOT NULL, `requestUrl` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row in the master table.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8463ee359714bbf92edc2454ba83a36c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `RequestModel`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker is set up before callbacks run, so
        // callbacks see an initialised database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The expected shape mirrors the CREATE statement: four columns, requestId as primary key
        // position 1, only requestUrl nullable, and no foreign keys or indices. Any difference
        // from the table read back throws and stops the open.
        final HashMap<String, TableInfo.Column> _columnsRequestModel = new HashMap<String, TableInfo.Column>(4);
        _columnsRequestModel.put("requestId", new TableInfo.Column("requestId", "INTEGER", true, 1));
        _columnsRequestModel.put("requestType", new TableInfo.Column("requestType", "INTEGER", true, 0));
        _columnsRequestModel.put("requestTimestamp", new TableInfo.Column("requestTimestamp", "INTEGER", true, 0));
        _columnsRequestModel.put("requestUrl", new TableInfo.Column("requestUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequestModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestModel = new TableInfo("RequestModel", _columnsRequestModel, _foreignKeysRequestModel, _indicesRequestModel);
        final TableInfo _existingRequestModel = TableInfo.read(_db, "RequestModel");
        if (! _infoRequestModel.equals(_existingRequestModel)) {
          throw new IllegalStateException("Migration didn't properly handle RequestModel(pl.welravex.requestlib.database.model.RequestModel).\n"
                  + " Expected:\n" + _infoRequestModel + "\n"
                  + " Found:\n" + _existingRequestModel);
        }
      }
    }, "8463ee359714bbf92edc2454ba83a36c", "458eb6ac17fef4f250ba944db31e609f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the RequestModel table is watched for changes.
    return new InvalidationTracker(this, "RequestModel");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RequestModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction has ended. VACUUM cannot run inside a
      // transaction, so it is skipped while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DaoAccess daoAccess() {
    // The fast path avoids locking once the instance exists. The check is repeated under the lock,
    // so two threads racing on the first call still create only one instance.
    if (_daoAccess != null) {
      return _daoAccess;
    } else {
      synchronized(this) {
        if(_daoAccess == null) {
          _daoAccess = new DaoAccess_Impl(this);
        }
        return _daoAccess;
      }
    }
  }
}
