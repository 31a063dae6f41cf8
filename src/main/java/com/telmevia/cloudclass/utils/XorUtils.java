/*
 * Applies a repeating-key XOR to strings, byte arrays and files; XOR with the same key twice
 * restores the input, so one routine both scrambles and restores. decodeFile streams a file in
 * 1024-byte chunks through the byte-array overload into a new file, and initTempFile derives a
 * temp-prefixed sibling path and passes it to decodeFile.
 */
package com.telmevia.cloudclass.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class XorUtils {
	/**
	 * 加密解密算法 执行一次加密，两次解密
	 */
	public String encrypt(String strOld, String strKey) {
		// The key must be non-empty: with an empty key, the first step reads key[0] and throws
		// ArrayIndexOutOfBoundsException unless strOld is empty.
		byte[] bs = strOld.getBytes();
		byte[] key = strKey.getBytes();
		int j = 0;
		for (int i = 0; i < strOld.length(); i++) {
			bs[i] ^= key[j++];
			if (j == key.length)
				j = 0;
		}
		String encode = new String(bs);
		return encode;
	}

	/**
	 * 加密解密算法 执行一次加密，两次解密
	 */
	public static byte[] encrypt(byte[] strOld, String strKey) {
		byte[] key = strKey.getBytes();
		int j = 0;
		// Works in place: the caller's array is changed and the same reference is returned.
		for (int i = 0; i < strOld.length; i++) {
			strOld[i] ^= key[j++];
			if (j == key.length)
				j = 0;
		}
		return strOld;
	}
	
	
	/**
	 * 加密解密算法 执行一次加密，两次解密
	 */
	public static byte[] encrypt(byte[] strOld, byte[] key) {
		int j = 0;
		for (int i = 0; i < strOld.length; i++) {
			strOld[i] ^= key[j++];
			if (j == key.length)
				j = 0;
		}
		return strOld;
	}
	
	/**
	 * 加密解密算法 执行一次加密，两次解密
	 */
	public static final int encodelength = 1024;
	public static byte[] encrypt(byte[] str, byte[] key, int byteread) {
		int j = 0;
		for (int i = 0; i < byteread; i++) {
			str[i] ^= key[j++];
			if (j == key.length)
				j = 0;
		}
		return str;
	}
	
	/**
	 * 加密解密算法 执行一次加密，两次解密
	 */
	public static byte[] encrypt(byte[] str, byte[] key, int byteread, int start) {
		for (int i = 0; i < byteread; i++) {
			if(i <= encodelength)
				str[i] ^= 0x1335377;	//加密数字
		}
		return str;
	}

	/**
	 * 用法 解密文件: save1 为要解密的文件, save2 为解密后要保存输出的文件
	 *         return 1 成功（原文件不存在时也返回 1）, return 0 出错
	 */
	public static int decodeFile(String save1, String save2,String deskey) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(save1);
			File newfile = new File(save2);
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(save1); // 读入原文件
				FileOutputStream fs = null;
				try {
				if (newfile.exists()) {
					newfile.delete();
				}
				newfile.createNewFile();
				fs = new FileOutputStream(save2);
				byte[] buffer = new byte[encodelength];
				while ((byteread = inStream.read(buffer)) >= 0) {
					// XORs the whole buffer, with the key restarting at key[0] for each chunk;
					// e.g. with a 3-byte key, file byte 1024 uses key[0], not key[1]. Only
					// byteread bytes are written.
					buffer = encrypt(buffer, deskey);
					bytesum += byteread; // 字节数 文件大小
					fs.write(buffer, 0, byteread);
				}
				} finally {
					try {
						if (fs != null)
							fs.close();
					} finally {
						inStream.close();
					}
				}
			}
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	//解密到同目录下以 temp 为前缀的临时文件，失败时返回空串
	public static String initTempFile(String savePath, String key){
		String tempSavePath;
    	try{
    		// Inserts "temp" before the last path segment, e.g. "/a/b/v.mp4" becomes
    		// "/a/b/tempv.mp4"; with no slash, lastIndexOf gives -1, so the result is "temp" plus
    		// the whole path.
    		tempSavePath = savePath.substring(0, savePath.lastIndexOf("/")+1) + "temp" + savePath.substring(savePath.lastIndexOf("/")+1);         
        	Log.d("tempSavePath----------->", tempSavePath);
        	if (XorUtils.decodeFile(savePath, tempSavePath, key) == 0) {
				tempSavePath = "";
			}
    	}catch(Exception e){
    		e.printStackTrace();
    		tempSavePath = "";
    	}
		return tempSavePath;
	}
}
