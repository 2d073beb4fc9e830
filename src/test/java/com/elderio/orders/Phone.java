/*
 * A content provider that withPhoto registers under the media store's authority, so gallery
 * queries made during the tests reach it and get one row naming a small temporary file. withPhoto
 * must run before any query, since query reads the static photo field.
 */
package com.elderio.orders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

/** The phone under the tests (area 6 and 9): its gallery holds one photo. */
public class Phone extends ContentProvider {
	static File photo;

	public static void withPhoto() throws Exception {
		photo = File.createTempFile("glass", ".jpg");
		Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
		Robolectric.setupContentProvider(Phone.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
		MatrixCursor c = new MatrixCursor(columns);
		// Every query gets this same row whatever its uri, filter or order; its four values fill
		// the requested columns in order, and MatrixCursor rejects a row whose length differs from
		// the column count.
		c.addRow(new Object[] {photo.getPath(), photo.getName(), 1L, 1L});
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String where, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] args) {
		return 0;
	}
}
