/*
 * Room database holding the three entity tables at schema version 1. Room's processor builds the
 * folder and picture DAOs behind the abstract getters. The text history DAO comes from
 * LanguageTranslateDao_Impl, created on first request and cached so later calls share one
 * instance.
 */
package com.solsavan.phototranslator.room.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.solsavan.phototranslator.room.dao.FolderDao;
import com.solsavan.phototranslator.room.dao.ImageTranslateDao;
import com.solsavan.phototranslator.room.dao.LanguageTranslateDao;
import com.solsavan.phototranslator.room.dao.LanguageTranslateDao_Impl;
import com.solsavan.phototranslator.room.entities.FolderEntity;
import com.solsavan.phototranslator.room.entities.ImageTranslateModel;
import com.solsavan.phototranslator.room.entities.LanguageTranslateModel;

@Database(entities = {LanguageTranslateModel.class, FolderEntity.class, ImageTranslateModel.class},
        version = 1, exportSchema = false)
public abstract class PhotoTranslatorDb extends RoomDatabase {

    // Set once, inside the synchronized getter, so two threads never build two instances.
    private LanguageTranslateDao languageTranslateDao;

    /**
     * The text history DAO's implementation is part of the sources, so it is built here and not
     * by Room's processor.
     */
    public synchronized LanguageTranslateDao getLanguageTranslateDao() {
        if (languageTranslateDao == null) {
            languageTranslateDao = new LanguageTranslateDao_Impl(this);
        }
        return languageTranslateDao;
    }

    public abstract FolderDao getFolderDao();

    public abstract ImageTranslateDao getImageTranslateDao();
}
