/*
 * Keeps an SQLite file in the app's database folder and reads two id/name tables from it into
 * Model lists for RecyclerViews. When the file is absent, construction first lets the helper
 * create it, which runs onCreate to build and fill province and sections, and then copies the
 * asset of the same name over it. Reads go through open(), which opens the file by path into
 * mDataBase, and each list query closes that handle again before returning.
 */
package my_info;

import adapters.AdapterProvince;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import datas.Model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DataBaseCity extends SQLiteOpenHelper {
    /**
     * Used both as the file name in the database folder and as the asset name read in
     * copyDataBase, so the two must match.
     */
    private static String DB_NAME = "m_db";
    private SQLiteDatabase mDataBase;
    private Context mContext;
    /**
     * Static, so every constructor call overwrites it for all instances; it holds the database
     * folder with a trailing slash.
     */
    private static String DB_PATH = "";

    public DataBaseCity(Context context) {
        // Schema version 11; onUpgrade is empty, so raising this number runs no migration.
        super(context, DB_NAME, null, 11);
        this.mContext = context;
        // DB_PATH has to be set before createDataBase, which checks and writes DB_PATH + DB_NAME.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        createDataBase();
    }

    /**
     * Closes the handle from open(), if one was made, and then the helper's own handle from
     * getReadableDatabase.
     */
    @Override
    public synchronized void close() {
        if (mDataBase != null) {
            mDataBase.close();
        }
        super.close();
    }

    /**
     * Opens the file by path rather than through the helper, so onCreate and onUpgrade never run
     * here. CREATE_IF_NECESSARY makes an empty file if it is missing. A handle that is still open
     * is kept, so a second open() leaves none unclosed. Any exception returns false and leaves
     * mDataBase at its previous value.
     */
    public boolean open() throws SQLException {
        boolean isOpened=false;
        try {
            String myPath = DB_PATH + DB_NAME;
            // Reopens only when there is no handle or the last one was closed, which the list
            // queries do after each read.
            if (mDataBase == null || !mDataBase.isOpen())
                mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
            if(mDataBase != null){
                isOpened = true;
            }
        } catch (Exception e) {
        }

        return isOpened;
    }

    private void createDataBase() {
        try {
            boolean dbExist = checkDataBase();
            if (!dbExist) {
                // copy the bundled database from assets on first run
                this.getReadableDatabase();
                // getReadableDatabase creates the file and runs onCreate. close then releases that
                // handle before copyDataBase overwrites the same file with the asset. Any
                // exception, such as a missing asset, is swallowed and leaves whatever file the
                // helper made.
                close();
                copyDataBase();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Streams the asset into DB_PATH + DB_NAME in 1 KB chunks and truncates the target first; a
     * 3000-byte asset is written as 1024 + 1024 + 952 bytes.
     */
    private void copyDataBase() {
        try {
            InputStream myInput = mContext.getAssets().open(DB_NAME);
            String outFileName = DB_PATH + DB_NAME;
            OutputStream myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (Exception e) {
        }
    }

    /**
     * Only existence counts; the file's size and content are not checked, so an existing file is
     * never replaced.
     */
    private boolean checkDataBase() {
        File dbFile = new File(DB_PATH + DB_NAME);
        return dbFile.exists();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the helper opens a file whose stored version is 0, as in createDataBase. IF
        // NOT EXISTS tolerates an existing table, but the INSERTs have no key constraint, so
        // rerunning them would add duplicate rows.
        db.execSQL( "CREATE TABLE IF NOT EXISTS province ([id] [int] NOT NULL, [name] [ntext] NOT NULL)");

        // Inserts 31 rows with ids 1 through 31, the count setProvinceList asks for.
        db.execSQL("INSERT INTO province ('id', 'name') VALUES(1, '\u0622\u0630\u0631\u0628\u0627\u064a\u062c\u0627\u0646 \u0634\u0631\u0642\u06cc'),(2, '\u0622\u0630\u0631\u0628\u0627\u064a\u062c\u0627\u0646 \u063a\u0631\u0628\u06cc'),(3, '\u0627\u0631\u062f\u0628\u064a\u0644'),(4, '\u0627\u0635\u0641\u0647\u0627\u0646'),(5, '\u0627\u0644\u0628\u0631\u0632'),(6, '\u0627\u064a\u0644\u0627\u0645'),(7, '\u0628\u0648\u0634\u0647\u0631'),(8, '\u062a\u0647\u0631\u0627\u0646'),(9, '\u0686\u0647\u0627\u0631\u0645\u062d\u0627\u0644 \u0628\u062e\u062a\u064a\u0627\u0631\u06cc'),(10, '\u062e\u0631\u0627\u0633\u0627\u0646 \u062c\u0646\u0648\u0628\u06cc'),(11, '\u062e\u0631\u0627\u0633\u0627\u0646 \u0631\u0636\u0648\u06cc'),(12, '\u062e\u0631\u0627\u0633\u0627\u0646 \u0634\u0645\u0627\u0644\u06cc'),(13, '\u062e\u0648\u0632\u0633\u062a\u0627\u0646'),(14, '\u0632\u0646\u062c\u0627\u0646'),(15, '\u0633\u0645\u0646\u0627\u0646'),(16, '\u0633\u064a\u0633\u062a\u0627\u0646 \u0648 \u0628\u0644\u0648\u0686\u0633\u062a\u0627\u0646'),(17, '\u0641\u0627\u0631\u0633'),(18, '\u0642\u0632\u0648\u064a\u0646'),(19, '\u0642\u0645'),(20, '\u0643\u0631\u062f\u0633\u062a\u0627\u0646'),(21, '\u0643\u0631\u0645\u0627\u0646'),(22, '\u0643\u0631\u0645\u0627\u0646\u0634\u0627\u0647'),(23, '\u0643\u0647\u0643\u064a\u0644\u0648\u064a\u0647 \u0648 \u0628\u0648\u064a\u0631\u0627\u062d\u0645\u062f'),(24, '\u06af\u0644\u0633\u062a\u0627\u0646'),(25, '\u06af\u064a\u0644\u0627\u0646'),(26, '\u0644\u0631\u0633\u062a\u0627\u0646'),(27, '\u0645\u0627\u0632\u0646\u062f\u0631\u0627\u0646'),(28, '\u0645\u0631\u0643\u0632\u06cc'),(29, '\u0647\u0631\u0645\u0632\u06af\u0627\u0646'),(30, '\u0647\u0645\u062f\u0627\u0646'),(31, '\u064a\u0632\u062f');");

        db.execSQL("CREATE TABLE IF NOT EXISTS sections ([id] [int] NOT NULL, [name] [ntext] NOT NULL)");
        // Inserts 5 rows with ids 1 through 5.
        db.execSQL("INSERT INTO sections ('id', 'name') VALUES(1, '\u062f\u06cc\u067e\u0644\u0645'),(2, '\u06a9\u0627\u0631\u0634\u0646\u0627\u0633\u06cc'),(3, '\u06a9\u0627\u0631\u0634\u0646\u0627\u0633\u06cc \u0627\u0631\u0634\u062f'),(4, '\u062f\u06a9\u062a\u0631\u06cc \u0639\u0645\u0648\u0645\u06cc'),(5, '\u062f\u06a9\u062a\u0631\u06cc \u062a\u062e\u0635\u0635\u06cc');");

    }

    /**
     * Empty, so a file with a lower stored version is only stamped with 11 and gets no schema
     * change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Opens mDataBase, queries ordered by id and pages with SQLite's "offset,count" LIMIT form,
     * then closes the handle, so callers need no open() of their own. For example, (10, 5) builds
     * "10,5" and yields ids 11 to 15 when ids run 1..31.
     */
    public List<Model> getProvinceList(int startIndex,int amount) {
        open();
        List<Model> modelList = new ArrayList<>();
        Model model;
        Cursor cursor = mDataBase.query("province", Model.ProvinceKeys.ALL_KEYS, null, null, null,null,"id",startIndex+","+amount );
        // moveToFirst is false on an empty result, and the empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                model=new Model();
                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                modelList.add(model);
            } while (cursor.moveToNext());
        }
        // The handle is closed after every call, so the next query reopens the file by path
        // through open().
        mDataBase.close();
        cursor.close();
        return modelList;
    }

    /**
     * Same paging and mapping as getProvinceList, applied to the sections table. The column list
     * also comes from Model.ProvinceKeys.ALL_KEYS, and each row is read by its id and name
     * columns.
     */
    public List<Model> getSectionList(int startIndex,int amount) {
        open();
        List<Model> modelList = new ArrayList<>();
        Model model;
        Cursor cursor = mDataBase.query("sections", Model.ProvinceKeys.ALL_KEYS, null, null, null,null,"id",startIndex+","+amount );
        if (cursor.moveToFirst()) {
            do {
                model=new Model();
                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                modelList.add(model);
            } while (cursor.moveToNext());
        }
        mDataBase.close();
        cursor.close();
        return modelList;
    }

    /**
     * mContext must be an Activity because of the cast for the adapter. The list is handed to the
     * adapter empty and filled later, so the rows only appear after notifyDataSetChanged.
     */
    public void setProvinceList(RecyclerView rvProvinces){
        final ArrayList<Model> arrayListProvinces = new ArrayList<>();
        final AdapterProvince adapterProvince = new AdapterProvince((Activity) mContext,arrayListProvinces);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        rvProvinces.setHasFixedSize(true);
        rvProvinces.setLayoutManager(layoutManager);
        rvProvinces.setAdapter(adapterProvince);
        // getProvinceList opens and closes mDataBase itself; the close() after it also closes the
        // helper's handle.
        open();
        // Offset 0 and count 31 take the whole province table as filled by onCreate.
        arrayListProvinces.addAll(getProvinceList(0,31));
        close();
        adapterProvince.notifyDataSetChanged();
    }

    /**
     * Same binding as setProvinceList, with the rows coming from the sections table.
     */
    public void setSectionsList(RecyclerView rvProvinces){
        final ArrayList<Model> arrayListSections = new ArrayList<>();
        final AdapterProvince adapterSections = new AdapterProvince((Activity) mContext,arrayListSections);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        rvProvinces.setHasFixedSize(true);
        rvProvinces.setLayoutManager(layoutManager);
        rvProvinces.setAdapter(adapterSections);
        open();
        // Takes at most 31 rows, ordered by id.
        arrayListSections.addAll(getSectionList(0,31));
        close();
        adapterSections.notifyDataSetChanged();
    }

}
