/*
 * Loads kana character data from bundled assets into memory and into a SQLite table, and writes
 * learning progress back to that table. initialize runs a fixed sequence: readRawData fills
 * characters from a tab-separated asset, exportData creates and seeds the table only when it is
 * absent, readData loads every row into learnCharacters, and readKanjiVG fills the stroke map. The
 * order matters, because exportData reads characters and readData needs the table to exist. One
 * static instance holds all of this state, and getInstance returns null until initialize has run.
 */
package com.briroria.mercury.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.briroria.mercury.models.CharacterItem;
import com.briroria.mercury.models.JapaneseType;
import com.briroria.mercury.models.LearnCharacter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DataHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "data";
    private static final String DATABASE_FILE = "data.db";
    private static final int DATABASE_VERSION = 1;
    private static DataHelper instance;
    /**
     * Maps a one-character string to its stroke path data, in document order; filled by
     * readKanjiVG.
     */
    private Map<String, List<String>> kanjiVg = new HashMap<>();
    /**
     * Each entry later becomes two table rows, one hiragana and one katakana.
     */
    private List<CharacterItem> characters;
    private List<LearnCharacter> learnCharacters;
    private Context context;

    public DataHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static DataHelper getInstance() {
        return instance;
    }

    public static void initialize(Context context) {
        if (instance == null) {
            // The database file is opened, or created, and closed right away; an SQLiteException
            // here is swallowed and setup continues.
            File file = context.getDatabasePath(DATABASE_NAME);
            try {
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file.getPath(), null);
                db.close();
            } catch (SQLiteException ex) {
            }
            // Later calls skip this whole block, so the asset and database work happens once per
            // process.
            instance = new DataHelper(context);
            instance.readRawData();
            instance.exportData();
            instance.readData();
            instance.readKanjiVG();
        }
    }

    /**
     * Returns null for a character that had no group in the XML.
     */
    public List<String> getKanjiVg(String character) {
        return kanjiVg.get(character);
    }

    public List<LearnCharacter> getLearnCharacters() {
        return learnCharacters;
    }

    public List<CharacterItem> getCharacters() {
        return characters;
    }

    /**
     * Each line needs exactly four tab-separated fields: hiragana, katakana, romaji and an integer
     * index. A line such as "x\tX\tx\t5" becomes one item with index 5, and lines with any other
     * field count are skipped. Only IOException is caught, so a non-numeric fourth field throws
     * NumberFormatException out of initialize.
     */
    private void readRawData() {
        try {
            InputStream inputStream = context.getAssets().open("data.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            characters = new ArrayList<>();
            String line = bufferedReader.readLine();
            while (line != null) {
                String[] arr = line.split("\t");
                if (arr.length == 4) {
                    CharacterItem ch = new CharacterItem();
                    ch.setHiragana(arr[0]);
                    ch.setKatakana(arr[1]);
                    ch.setRomaji(arr[2]);
                    ch.setIndex(Integer.parseInt(arr[3]));
                    characters.add(ch);
                }
                line = bufferedReader.readLine();
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each item updates the rows whose word matches its word; items with no such row change
     * nothing. The one compiled statement is rebound for every item, and clearBindings resets it
     * between items.
     */
    public void update(List<LearnCharacter> list) {
        SQLiteDatabase db = getWritableDatabase();
        String query = "UPDATE character SET status=?, remember=?, total=?, " +
                "right_streak=?, wrong_streak=? WHERE word=?";
        SQLiteStatement stmt = db.compileStatement(query);
        for (LearnCharacter item : list) {
            stmt.bindLong(1, item.getLearnStatus());
            stmt.bindDouble(2, item.getRemember());
            stmt.bindLong(3, item.getTotalTest());
            stmt.bindLong(4, item.getRightStreak());
            stmt.bindLong(5, item.getWrongStreak());
            stmt.bindString(6, item.getWord());
            stmt.executeUpdateDelete();
            stmt.clearBindings();
        }
    }

    private void exportData() {
        SQLiteDatabase db = getWritableDatabase();

        // Seeding happens only when sqlite_master has no character table, so saved progress
        // survives later launches.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' " +
                "AND name='character'", null);
        if (!cursor.moveToFirst()) {
            // Column order here is the order in which readData reads values by position, so the
            // two must change together.
            db.execSQL("CREATE TABLE IF NOT EXISTS character (word TEXT, content TEXT, " +
                    "status INT, remember REAL, total INT, right_streak INT, wrong_streak INT, " +
                    "word_index INT, type INT)");
            // All inserts share one transaction. The hiragana pass runs first and then the
            // katakana pass, so n items give 2n rows, each starting with zero status, remember,
            // total and streaks.
            db.beginTransaction();
            String query = "INSERT INTO character VALUES (?,?,?,?,?,?,?,?,?)";
            SQLiteStatement stmt = db.compileStatement(query);
            for (CharacterItem item : characters) {
                stmt.bindString(1, item.getHiragana());
                stmt.bindString(2, item.getRomaji());
                stmt.bindLong(3, 0);
                stmt.bindDouble(4, 0);
                stmt.bindLong(5, 0);
                stmt.bindLong(6, 0);
                stmt.bindLong(7, 0);
                stmt.bindLong(8, item.getIndex());
                // The type column stores the enum ordinal, and readData maps it back through
                // JapaneseType.values().
                stmt.bindLong(9, JapaneseType.Hiragana.ordinal());
                stmt.executeInsert();
                stmt.clearBindings();
            }
            for (CharacterItem item : characters) {
                stmt.bindString(1, item.getKatakana());
                stmt.bindString(2, item.getRomaji());
                stmt.bindLong(3, 0);
                stmt.bindDouble(4, 0);
                stmt.bindLong(5, 0);
                stmt.bindLong(6, 0);
                stmt.bindLong(7, 0);
                stmt.bindLong(8, item.getIndex());
                stmt.bindLong(9, JapaneseType.Katakana.ordinal());
                stmt.executeInsert();
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            // getReadableDatabase in readData opens the database again after this close.
            db.close();
        }
        cursor.close();
    }

    /**
     * Linear scan over learnCharacters; the first row whose word matches wins, and null means no
     * match.
     */
    public LearnCharacter getLearnCharacter(String character){
        for(LearnCharacter ch : learnCharacters) {
            if(ch.getWord().equals(character)) return ch;
        }
        return null;
    }

    /**
     * Values are read by column position in CREATE TABLE order: word, content, status, remember,
     * total, right_streak, wrong_streak, word_index, type.
     */
    private void readData() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM character", null);
        learnCharacters = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                LearnCharacter ch = new LearnCharacter();
                ch.setWord(cursor.getString(0));
                ch.setContent(cursor.getString(1));
                ch.setLearnStatus(cursor.getInt(2));
                ch.setRemember(cursor.getDouble(3));
                ch.setTotalTest(cursor.getInt(4));
                ch.setRightStreak(cursor.getInt(5));
                ch.setWrongStreak(cursor.getInt(6));
                ch.setIndex(cursor.getInt(7));
                ch.setType(JapaneseType.values()[cursor.getInt(8)]);
                learnCharacters.add(ch);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * A pull-parser walk over the XML asset. Each g start tag sets the current character and a new
     * empty stroke list, each path start tag adds its d attribute to that list, and each g end tag
     * stores the list under the current character. Since every g start replaces both variables, an
     * end tag stores whichever character and list were set last. Any exception stops the walk, and
     * entries stored before it are kept.
     */
    private void readKanjiVG() {
        try (InputStream inputStream = context.getAssets().open("kanjivg.xml")) {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(br);
            int eventType = parser.getEventType();
            String character = null;
            List<String> strokes = new ArrayList<>();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events, but name is only read under the two tag cases.
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (name.equals("g")) {
                            // The last four characters of the id are the hex code point
                            String id = parser.getAttributeValue(null, "id");
                            // An id ending in "3042" parses to 0x3042 = 12354, which is cast to a
                            // single char.
                            character = String.valueOf((char) Integer.parseInt(id.substring(
                                    id.length() - 4, id.length()), 16));
                            strokes = new ArrayList<>();
                        }
                        if (name.equals("path")) {
                            String data = parser.getAttributeValue(null, "d");
                            strokes.add(data);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equals("g")) {
                            kanjiVg.put(character, strokes);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The table is created and seeded by exportData, not here.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
