/*
 * Copies single files and whole directory trees, hashes the signing certificate found in a PKCS#7
 * file, and extracts selected entries from a ZIP archive. Each public method catches its own
 * exceptions and prints or drops them. Callers learn of failure only through a false, empty or
 * null result, and extraction reports nothing at all. Extraction resolves each entry name against
 * the output directory and checks that the canonical result stays inside it before creating or
 * writing anything.
 */
package com.ixberia.sdk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import sun.security.pkcs.PKCS7;

/**
 * 文件拷贝
 */
public class FileTools {
	/**
	 * 复制单个文件
	 *
	 * @param sourceFile String 原文件路径
	 * @param targetFile String 复制后路径
	 */
	public boolean copyFile(String sourceFile, String targetFile) {
		try {
			File source = new File(sourceFile);
			// Only an existing, readable regular file is copied. A missing path or a directory
			// returns false without touching the target, while an existing target file is
			// overwritten.
			if (source.exists() && source.isFile() && source.canRead()) {
				try (FileInputStream inStream = new FileInputStream(sourceFile); //读入原文件
					 FileOutputStream fs = new FileOutputStream(targetFile)) {
					byte[] buffer = new byte[1024];
					int byteread = 0;
					while ((byteread = inStream.read(buffer)) != -1) {
						fs.write(buffer, 0, byteread);
					}
					fs.flush();
				}
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 复制整个文件夹内容
	 *
	 * @param oldPath String 原文件路径
	 * @param newPath String 复制后路径
	 */
	public boolean copyFolder(String oldPath, String newPath) {
		try{
			// 新建目标目录
			File file = new File(newPath);
			// mkdirs creates every missing parent; if it fails, the copy stops at once with false.
			if (!file.exists()) {
				boolean ret = file.mkdirs();
				if(ret == false) return false;
			}

			// 获取源文件夹当前下的文件或目录
			for (String s : (new File(oldPath)).list()) {
				File source = null;
				// Avoids a doubled separator when oldPath already ends in one, so "a/" plus "x"
				// gives "a/x".
				if (oldPath.endsWith(File.separator)) {
					source = new File(oldPath + s);
				} else {
					source = new File(oldPath + File.separator + s);
				}
				if (source.isDirectory()) {
					// Subdirectories recurse with "/" joins, and the nested call's boolean result
					// is not used at this level.
					copyFolder((oldPath + "/" + s), (newPath + "/" + s));
				} else if (source.exists() && source.isFile() && source.canRead()) {
					try (FileInputStream inStream = new FileInputStream(source);
						 FileOutputStream fs = new FileOutputStream(newPath + "/" + source.getName())) {
						byte[] buffer = new byte[1024];
						int length = -1;
						while ((length = inStream.read(buffer)) != -1) {
							fs.write(buffer, 0, length);
						}
						fs.flush();
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns the digest of info as uppercase hex, two characters per byte, so SHA-256 yields 64
	 * characters and byte 0x0A becomes "0A". An unknown algorithm name prints the trace and
	 * returns null.
	 */
	private String getHash(byte[] info, String algorithm)
	{
		StringBuilder sb = new StringBuilder();
        try {  
        	MessageDigest mDigest= MessageDigest.getInstance(algorithm);
            mDigest.update(info);
            byte[] digestByteArray= mDigest.digest();
            for ( byte digestByte : digestByteArray) {  
            	sb.append(String.format("%02X", digestByte));
            }  
			return sb.toString();
        } catch (NoSuchAlgorithmException e) {  
            e.printStackTrace();
        } 
		return null;
	}  
	
	/**
	 * Parses filepath as a PKCS#7 structure, takes its first certificate and hashes that
	 * certificate's DER encoding through getHash. An I/O or encoding failure leaves the result as
	 * the empty string, and an unknown algorithm yields null.
	 */
	public  String CheckFile(String filepath, String algorithm) {
		String files_md5 = "";
		try {
			FileInputStream certStream = new FileInputStream(filepath);
			PKCS7 pkcs7 = new PKCS7(certStream);
			// Only the certificate at index 0 contributes to the hash.
			X509Certificate cert = pkcs7.getCertificates()[0];
			byte[] cer_enc = cert.getEncoded();
			byte[] info = cer_enc;
			files_md5 = getHash(info, algorithm);
		} catch (IOException ex) {
		} catch (CertificateEncodingException ex) {
		}
		return files_md5;	
	}

	//读取zip文件，提取其中的特定文件
	@SuppressWarnings("rawtypes")
	public void upZipFile(String zipfilepath, String outputfilepath, String filter){
		File file = new File(zipfilepath);
		try (ZipFile zipFile = new ZipFile(file)) {
			ZipEntry entry = null;
			Enumeration<?> entries = zipFile.entries();
			byte buffer[] = new byte[1024];
			int i = 0;
			while(entries.hasMoreElements()){
				entry = (ZipEntry) entries.nextElement();
				// Entries whose name resolves outside outputfilepath, such as "../x", are skipped
				// before any directory or file is created.
				if(!isInside(new File(outputfilepath), new File(new File(outputfilepath), entry.getName())))continue;
				if(entry.isDirectory()){
					//entry是文件夹的话，创建相对文件夹
					String text1 = (outputfilepath+File.separator+entry.getName());
					// Reinterprets the name's characters as ISO-8859-1 bytes and decodes those
					// bytes as GB2312 to form the directory path.
					String text = new String(text1.getBytes("8859_1"),"GB2312");
					file = new File(text);
					file.mkdirs();
				} else {
					//不是文件夹的话就进行进一步过滤是不是需要的文件
					if(!entry.getName().contains(filter))continue;
					File target = getRealFileName(outputfilepath, entry.getName());
					// Checked again because getRealFileName's charset conversion can change the
					// path after the first check.
					if(!isInside(new File(outputfilepath), target))continue;
					//创建输出流
					try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
						 //创建输入流
						 InputStream in = new BufferedInputStream(zipFile.getInputStream(entry))) {
						// i holds the count of bytes just read and is reused across entries.
						while((i = in.read(buffer,0,1024))!=-1){
							out.write(buffer,0,i);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Compares canonical paths, which resolve ".", ".." and symbolic links. The trailing separator
	 * in prefix keeps a sibling such as "/out2/f" from matching base "/out", and the base itself
	 * also counts as inside.
	 */
	private boolean isInside(File baseDir, File target) throws IOException {
		String base = baseDir.getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	/**
	 * Builds the target from a "/"-separated entry name, converting each segment from ISO-8859-1
	 * bytes to GB2312, and creates the parent directories. For "a/b/c.txt" it makes baseDir/a/b
	 * and returns baseDir/a/b/c.txt. A name without "/" returns baseDir/name and creates nothing.
	 */
	private File getRealFileName(String baseDir, String absFileName){
	    String[] dirs = absFileName.split("/");
	    File ret = new File(baseDir);
	    if (dirs.length>1)
	    {
	        for (int i = 0; i < dirs.length-1;i++){
	        	String text = dirs[i];
				try {
					text = new String(text.getBytes("8859_1"),"GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	            ret = new File(ret, text);
	        }
		    if (!ret.exists())ret.mkdirs();
	    }
			String text = dirs[dirs.length - 1];
	        try {
				text = new String(text.getBytes("8859_1"),"GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	        ret = new File(ret, text);
	        return ret;
	}
}
