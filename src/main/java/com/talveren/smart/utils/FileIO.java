/*
 * Reads and writes whole text files as UTF-8 in the app's private file area, through one shared
 * instance that holds the Context it was last given.
 */
package com.talveren.smart.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用私有目录下按文件名读写文本
 */
public class FileIO {

	private static FileIO fileIO = null;
	private Context context;

	private FileIO() {
	}

	/**
	 * 只保存 context（GreeApplication 构造时就会调用，此时 context 还不能用）
	 */
	public static FileIO getShareFielIo(Context context) {
		if (fileIO == null) {
			fileIO = new FileIO();
		}
		// Replaced on every call, so the last caller's Context is the one that all later reads and
		// writes use.
		fileIO.context = context;
		return fileIO;
	}

	/**
	 * 文件不存在时返回 ""
	 */
	public String readFile(String name) throws IOException {
		FileInputStream in;
		try {
			in = context.openFileInput(name);
		} catch (FileNotFoundException e) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		// Decoding happens only after every chunk is collected, so a multi-byte character split
		// across two 1024-byte reads still decodes correctly.
		return out.toString("UTF-8");
	}

	public void writeFile(String content, String name, int mode) throws IOException {
		FileOutputStream out = context.openFileOutput(name, mode);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public void delFile(String name) throws IOException {
		// A missing file is not an error here; the result of deleteFile is not checked.
		context.deleteFile(name);
	}

	/**
	 * 追加一行日志（私有目录 log.txt）
	 */
	public void writeSDFile(String content) throws IOException {
		writeFile(content + "\n", "log.txt", Context.MODE_APPEND);
	}
}
