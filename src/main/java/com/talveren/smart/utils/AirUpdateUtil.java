/*
 * Reads a device image from the raw resource air_app_img_3. The image has a 40-byte header
 * followed by a body. It is a lazy singleton: the header is read once at construction, and every
 * later read reopens the resource and reads the 40 header bytes into head again before it reaches
 * the body.
 */
package com.talveren.smart.utils;

import android.content.Context;

import com.talveren.smart.R;

import java.io.IOException;
import java.io.InputStream;

public class AirUpdateUtil {
	private static AirUpdateUtil airUpdate = null;
	private Context context = null;
	
	/**
	 * The header layout is: byte 0 is the type, bytes 1 to 3 are the version, bytes 4 to 7 are the
	 * size, and bytes 8 to 39 are the stored MD5 text.
	 */
	private byte[] head = new byte[40];

	private  AirUpdateUtil(Context context) {
		this.context = context;
		try{
			readHeadFile();
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * The first caller's Context is kept, and contexts passed on later calls are ignored.
	 */
	public static AirUpdateUtil getInstanse(Context context) {
		if (airUpdate == null) {
			airUpdate = new AirUpdateUtil(context);
		}
		return airUpdate;
	}

	public String getFileType() {
		// Gives the signed byte as decimal text. For example, 0x02 becomes "2".
		return String.valueOf(head[0]);
	}

	public int[] getVersion() {
		
		// Java bytes sign-extend, so header bytes above 0x7F come out as negative ints.
		int[] version = { head[1], head[2], head[3] };
		return version;
	}

	public int getFileSize() {
		
		byte[] b = { head[4], head[5], head[6], head[7] };
		
		// The byte order of the size is whatever ByteUtil.bytesToInt uses.
		return ByteUtil.bytesToInt(b);
	}

	public String getSaveMD5() {
		byte[] md5 = new byte[32];
		int i = 8;
		int j = 0;
		while (i < 40) {
			md5[j] = head[i];
			j++;
			i++;
		}
		return new String(md5);
	}

	public String getCalculateMD5() {
		InputStream in = context.getResources().openRawResource(R.raw.air_app_img_3);
		try {
			// Reading the header first means md5sum hashes only the body.
			in.read(head);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String md5 = MD5ToText.md5sum(in);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return md5;
	}

	public byte[][] readContextFile() throws IOException {
		int length = 1024;
		InputStream in = context.getResources().openRawResource(R.raw.air_app_img_3);
		in.read(head);

		
		
		// The block count is at least 300. For example, 500000 bytes available gives 500000/1024 +
		// 1 = 489 rows. Rows that are not used stay all zero.
		byte[][] content = new byte[Math.max(300, in.available() / 1024 + 1)][1024];
		int i = 0;
		int n = 0;
		// 每块读满 1024 字节再读下一块（一次读到的可能不足）
		while ((length = in.read(content[i], n, 1024 - n)) > 0) {
			n += length;
			// A single read may return fewer bytes than asked, so the code moves to the next row
			// only when this one holds 1024 bytes.
			if (n == 1024) {
				i++;
				n = 0;
			}
		}
		in.close();
		return content;
	}

	private void readHeadFile() throws IOException {
		InputStream in = context.getResources().openRawResource(R.raw.air_app_img_3);
		in.read(head);
		in.close();
	}

}
