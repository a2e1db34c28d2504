/*
 * Ships a prebuilt SQLite database as a raw resource and copies it into the app's database
 * directory whenever it cannot be opened there. prepareDatabase is the entry point. The inherited
 * getReadableDatabase then opens the same file name, and because onCreate and onUpgrade are empty,
 * the schema comes entirely from the copied file. The copy has to happen before the first
 * getReadableDatabase call; otherwise that call creates an empty database under the name and the
 * existence check then passes.
 */
package obnoza.drugs;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper{

	/**
	 * Static, so each constructor rewrites it for all instances; it ends with a slash so the file
	 * name can be appended.
	 */
	private static String databasePath;
	private static String databaseName = "khoddamdrugsdb12.sqlite";
	private SQLiteDatabase database;
	private final Resources resources;

	public DatabaseHelper(Context context) {
		super(context,databaseName,null,1);
		this.resources = context.getResources();
		databasePath = context.getDatabasePath(databaseName).getParent() + "/";
	}

	private void copyDatabaseFromResources() throws IOException{

		final String fullPathName = databasePath + databaseName;

		File file = new File(databasePath);

		if(!file.exists()){
			file.mkdir();
		}

		// Overwrites any existing file of that name.
		OutputStream dbOutputStream = new FileOutputStream(fullPathName);

		//transfering byte stream

			byte[] buffer = new byte[1024];
			int length;
			InputStream dbInputStream = resources.openRawResource(R.raw.khoddamdrugs12);

			// Copies 1024-byte chunks until read reports the end of the stream.
			while((length = dbInputStream.read(buffer)) > 0){
				dbOutputStream.write(buffer, 0 ,length);
			}


			dbInputStream.close();
			dbOutputStream.flush();
			dbOutputStream.close();
			

	}

	public void prepareDatabase() throws IOException{
		boolean dbExists = databaseExists();	

		if (!dbExists){
			try{
				copyDatabaseFromResources();
			} catch (IOException e){
				// The copy's IOException becomes an Error, so callers never actually get the
				// declared IOException.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * A file counts as present only if it opens read-only as SQLite; a missing file and an
	 * unopenable one both count as absent, and the test handle is closed at once.
	 */
	public boolean databaseExists(){
		SQLiteDatabase existingDatabase = null;

		try{
			existingDatabase = SQLiteDatabase.openDatabase(databasePath+databaseName, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e){

		}

		if (existingDatabase != null) existingDatabase.close();

		return existingDatabase != null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	@Override
	public synchronized void close() {
		if (database != null){
			database.close();
		}

		super.close();
	}

}
