/*
 * Implements the translation-history DAO on top of a RoomDatabase. A single-row insert goes
 * through an insertion adapter, and each delete or update runs a reusable shared statement inside
 * its own transaction. Each select maps cursor rows into fresh LanguageTranslateModel objects. The
 * constructor builds one adapter and four shared statements on the same database. Every data
 * method then borrows its statement, binds parameters in the placeholder order of its SQL, and
 * hands the statement or query back in a finally block. Each data method first asserts that no
 * suspending transaction is open.
 */
package com.solsavan.phototranslator.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solsavan.phototranslator.room.entities.LanguageTranslateModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LanguageTranslateDao_Impl implements LanguageTranslateDao {
  // Database that every statement and cursor below is bound to; it also supplies the begin,
  // success and end calls that each write wraps around its statement.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR IGNORE statement for one model; only saveLanguageHistory uses
  // it.
  private final EntityInsertionAdapter<LanguageTranslateModel> __insertionAdapterOfLanguageTranslateModel;

  // Each shared statement holds one SQL string that is reused across calls; every acquire must be
  // followed by a release so the statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteLanguageHistory;

  private final SharedSQLiteStatement __preparedStmtOfClearTextHistory;

  private final SharedSQLiteStatement __preparedStmtOfAddRemoveFvrt;

  private final SharedSQLiteStatement __preparedStmtOfUpdateRecord;

  public LanguageTranslateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLanguageTranslateModel = new EntityInsertionAdapter<LanguageTranslateModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL in place of an id of 0, letting the database pick the key, while
        // any other id is written as given. A row that conflicts with an existing one is skipped
        // rather than replacing it.
        return "INSERT OR IGNORE INTO `LanguageTranslateModel` (`id`,`inputText`,`outputText`,`inputLanguage`,`outputLanguage`,`time`,`isFvrt`,`playlistId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LanguageTranslateModel value) {
        // Positions 1 to 8 follow the column list in createQuery; reordering one side without the
        // other writes values into the wrong columns.
        stmt.bindLong(1, value.getId());
        // Each text field binds NULL explicitly when absent, because bindString is not given a
        // null value.
        if (value.getInputText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInputText());
        }
        if (value.getOutputText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOutputText());
        }
        if (value.getInputLanguage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getInputLanguage());
        }
        if (value.getOutputLanguage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOutputLanguage());
        }
        stmt.bindLong(6, value.getTime());
        // The boolean is stored as 1 or 0; readers turn it back with != 0, and the favourites
        // query tests it directly.
        final int _tmp = value.isFvrt() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getPlaylistId());
      }
    };
    this.__preparedStmtOfDeleteLanguageHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LanguageTranslateModel WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearTextHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LanguageTranslateModel";
        return _query;
      }
    };
    this.__preparedStmtOfAddRemoveFvrt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE LanguageTranslateModel SET isFvrt = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE LanguageTranslateModel set playlistId = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long saveLanguageHistory(final LanguageTranslateModel languageTranslateModel) {
    // The insert runs in its own transaction; if insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the work back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The rowid the insert produced; for a model whose id was 0, this is the key the database
      // chose.
      long _result = __insertionAdapterOfLanguageTranslateModel.insertAndReturnId(languageTranslateModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLanguageHistory(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLanguageHistory.acquire();
    int _argIndex = 1;
    // Deleting an id that no row has changes nothing and raises no error.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, on failure as well, so the shared statement is free for the
      // next call.
      __preparedStmtOfDeleteLanguageHistory.release(_stmt);
    }
  }

  @Override
  public void clearTextHistory() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTextHistory.acquire();
    __db.beginTransaction();
    try {
      // Removes every row, favourites and rows assigned to a playlist included, since the
      // statement has no WHERE clause.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTextHistory.release(_stmt);
    }
  }

  @Override
  public void addRemoveFvrt(final long id, final boolean isFvrt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddRemoveFvrt.acquire();
    int _argIndex = 1;
    // Bound in SQL placeholder order, flag first and id second, which is the reverse of the Java
    // parameter order.
    final int _tmp = isFvrt ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // An id that matches no row leaves the table unchanged without an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfAddRemoveFvrt.release(_stmt);
    }
  }

  @Override
  public void updateRecord(final int playListId, final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRecord.acquire();
    int _argIndex = 1;
    // Here the Java and SQL orders agree: playListId fills the first placeholder and id the
    // second.
    _stmt.bindLong(_argIndex, playListId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRecord.release(_stmt);
    }
  }

  @Override
  public List<LanguageTranslateModel> getLanguageHistoryList() {
    final String _sql = "SELECT * FROM LanguageTranslateModel";
    // Borrows a pooled query with zero argument slots; it is released in finally after the cursor
    // closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Opens the cursor with no cancellation signal; every row is read into the list before the
    // method returns.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the mapping does not
      // depend on the table's column order; a missing column throws instead of reading the wrong
      // one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInputText = CursorUtil.getColumnIndexOrThrow(_cursor, "inputText");
      final int _cursorIndexOfOutputText = CursorUtil.getColumnIndexOrThrow(_cursor, "outputText");
      final int _cursorIndexOfInputLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "inputLanguage");
      final int _cursorIndexOfOutputLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "outputLanguage");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfIsFvrt = CursorUtil.getColumnIndexOrThrow(_cursor, "isFvrt");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      // Sized from the row count so the list does not grow while filling; an empty table yields an
      // empty list, never null.
      final List<LanguageTranslateModel> _result = new ArrayList<LanguageTranslateModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LanguageTranslateModel _item;
        _item = new LanguageTranslateModel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpInputText;
        // A SQL NULL stays null in the model instead of becoming an empty string.
        if (_cursor.isNull(_cursorIndexOfInputText)) {
          _tmpInputText = null;
        } else {
          _tmpInputText = _cursor.getString(_cursorIndexOfInputText);
        }
        _item.setInputText(_tmpInputText);
        final String _tmpOutputText;
        if (_cursor.isNull(_cursorIndexOfOutputText)) {
          _tmpOutputText = null;
        } else {
          _tmpOutputText = _cursor.getString(_cursorIndexOfOutputText);
        }
        _item.setOutputText(_tmpOutputText);
        final String _tmpInputLanguage;
        if (_cursor.isNull(_cursorIndexOfInputLanguage)) {
          _tmpInputLanguage = null;
        } else {
          _tmpInputLanguage = _cursor.getString(_cursorIndexOfInputLanguage);
        }
        _item.setInputLanguage(_tmpInputLanguage);
        final String _tmpOutputLanguage;
        if (_cursor.isNull(_cursorIndexOfOutputLanguage)) {
          _tmpOutputLanguage = null;
        } else {
          _tmpOutputLanguage = _cursor.getString(_cursorIndexOfOutputLanguage);
        }
        _item.setOutputLanguage(_tmpOutputLanguage);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final boolean _tmpIsFvrt;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFvrt);
        // Any nonzero stored value reads back as true; for example, 1 and 2 both give true.
        _tmpIsFvrt = _tmp != 0;
        _item.setFvrt(_tmpIsFvrt);
        final int _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getInt(_cursorIndexOfPlaylistId);
        _item.setPlaylistId(_tmpPlaylistId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on success and on exception alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LanguageTranslateModel> getFavouriteList() {
    // A bare WHERE isFvrt keeps rows whose stored flag is nonzero, such as those set to 1 by
    // addRemoveFvrt or by the insert; rows holding 0 or NULL are left out.
    final String _sql = "SELECT * FROM LanguageTranslateModel WHERE isFvrt";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInputText = CursorUtil.getColumnIndexOrThrow(_cursor, "inputText");
      final int _cursorIndexOfOutputText = CursorUtil.getColumnIndexOrThrow(_cursor, "outputText");
      final int _cursorIndexOfInputLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "inputLanguage");
      final int _cursorIndexOfOutputLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "outputLanguage");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfIsFvrt = CursorUtil.getColumnIndexOrThrow(_cursor, "isFvrt");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      // The row mapping below matches getLanguageHistoryList; a change to the model's columns has
      // to be made in all three readers.
      final List<LanguageTranslateModel> _result = new ArrayList<LanguageTranslateModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LanguageTranslateModel _item;
        _item = new LanguageTranslateModel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpInputText;
        if (_cursor.isNull(_cursorIndexOfInputText)) {
          _tmpInputText = null;
        } else {
          _tmpInputText = _cursor.getString(_cursorIndexOfInputText);
        }
        _item.setInputText(_tmpInputText);
        final String _tmpOutputText;
        if (_cursor.isNull(_cursorIndexOfOutputText)) {
          _tmpOutputText = null;
        } else {
          _tmpOutputText = _cursor.getString(_cursorIndexOfOutputText);
        }
        _item.setOutputText(_tmpOutputText);
        final String _tmpInputLanguage;
        if (_cursor.isNull(_cursorIndexOfInputLanguage)) {
          _tmpInputLanguage = null;
        } else {
          _tmpInputLanguage = _cursor.getString(_cursorIndexOfInputLanguage);
        }
        _item.setInputLanguage(_tmpInputLanguage);
        final String _tmpOutputLanguage;
        if (_cursor.isNull(_cursorIndexOfOutputLanguage)) {
          _tmpOutputLanguage = null;
        } else {
          _tmpOutputLanguage = _cursor.getString(_cursorIndexOfOutputLanguage);
        }
        _item.setOutputLanguage(_tmpOutputLanguage);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final boolean _tmpIsFvrt;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFvrt);
        _tmpIsFvrt = _tmp != 0;
        _item.setFvrt(_tmpIsFvrt);
        final int _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getInt(_cursorIndexOfPlaylistId);
        _item.setPlaylistId(_tmpPlaylistId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LanguageTranslateModel> getFolderItems(final int playlistId) {
    final String _sql = "SELECT * FROM LanguageTranslateModel WHERE playlistId = ?";
    // One argument slot, filled with playlistId before the query runs; rows with a different
    // playlistId, or NULL, are not returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playlistId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInputText = CursorUtil.getColumnIndexOrThrow(_cursor, "inputText");
      final int _cursorIndexOfOutputText = CursorUtil.getColumnIndexOrThrow(_cursor, "outputText");
      final int _cursorIndexOfInputLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "inputLanguage");
      final int _cursorIndexOfOutputLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "outputLanguage");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfIsFvrt = CursorUtil.getColumnIndexOrThrow(_cursor, "isFvrt");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
      // The list is empty, not null, when no row carries this playlistId.
      final List<LanguageTranslateModel> _result = new ArrayList<LanguageTranslateModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LanguageTranslateModel _item;
        _item = new LanguageTranslateModel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpInputText;
        if (_cursor.isNull(_cursorIndexOfInputText)) {
          _tmpInputText = null;
        } else {
          _tmpInputText = _cursor.getString(_cursorIndexOfInputText);
        }
        _item.setInputText(_tmpInputText);
        final String _tmpOutputText;
        if (_cursor.isNull(_cursorIndexOfOutputText)) {
          _tmpOutputText = null;
        } else {
          _tmpOutputText = _cursor.getString(_cursorIndexOfOutputText);
        }
        _item.setOutputText(_tmpOutputText);
        final String _tmpInputLanguage;
        if (_cursor.isNull(_cursorIndexOfInputLanguage)) {
          _tmpInputLanguage = null;
        } else {
          _tmpInputLanguage = _cursor.getString(_cursorIndexOfInputLanguage);
        }
        _item.setInputLanguage(_tmpInputLanguage);
        final String _tmpOutputLanguage;
        if (_cursor.isNull(_cursorIndexOfOutputLanguage)) {
          _tmpOutputLanguage = null;
        } else {
          _tmpOutputLanguage = _cursor.getString(_cursorIndexOfOutputLanguage);
        }
        _item.setOutputLanguage(_tmpOutputLanguage);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final boolean _tmpIsFvrt;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFvrt);
        _tmpIsFvrt = _tmp != 0;
        _item.setFvrt(_tmpIsFvrt);
        final int _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getInt(_cursorIndexOfPlaylistId);
        _item.setPlaylistId(_tmpPlaylistId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: every column maps to a type that the statements bind and the cursor
  // reads directly, so no type converters are involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
