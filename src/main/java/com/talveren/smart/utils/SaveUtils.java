/*
 * Stores and loads one object per app-private file using Java serialization. readData reads back
 * what saveData wrote under the same name, and returns null in place of any failure.
 */
package com.talveren.smart.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SaveUtils {

	/**
	 * 文件存储
	 * 
	 * @param context
	 * @param filePath
	 * @param object
	 */
	public static void saveData(Context context, String filePath, Object object) {

		// MODE_PRIVATE replaces any existing file. The object and everything it references must be
		// Serializable, or the write fails and the error is only printed.
		try (FileOutputStream fileOutputStream = context.openFileOutput(filePath, Context.MODE_PRIVATE);
				ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream)) {

			outputStream.writeObject(object);
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static Object readData(Context context,String fileName) {
		// An empty or null name, a missing file, an unknown class or corrupt data all yield null.
		if (!TextUtils.isEmpty(fileName)) {
			Object object = null;
			try (FileInputStream inStream = context.openFileInput(fileName);
					ObjectInputStream inputStream = new ObjectInputStream(inStream)) {
				object = inputStream.readObject();
				
			} catch (Exception e) {
				object = null;
				e.printStackTrace();
			}

			return object;
		}
		return null;
	}
}
