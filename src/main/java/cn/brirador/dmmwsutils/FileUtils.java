/*
 * Checks whether a file exists, and copies an InputStream into a new file after creating its
 * directory.
 */
package cn.brirador.dmmwsutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写辅助类
 */
public class FileUtils {

	public boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 把输入流写入path目录(不存在时创建)下的文件
	 * @return 写入的文件，失败时返回null
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		// path and fileName are joined with no separator, so path must end with '/'.
		File file = new File(path + fileName);
		OutputStream output = null;
		try {
			new File(path).mkdirs();
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.close();
			return file;
		} catch (Exception e) {
			// On any failure the partly written file is removed. This method never closes the
			// input stream; that stays with the caller.
			file.delete();
			return null;
		}
	}
}
