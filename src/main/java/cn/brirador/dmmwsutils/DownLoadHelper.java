/*
 * Downloads a URL into a folder under the external storage root, and skips the request when that
 * file already exists. The file name is MD5Utils.hashKey of the URL plus an extension, so one URL
 * always maps to one file per folder. downLoadFile keeps the file it handled in shared state, and
 * the no-argument getFile then returns it.
 */
package cn.brirador.dmmwsutils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载工具  下载的文件以文件地址经md5处理后的值命名
 */

public class DownLoadHelper {

	private static DownLoadHelper helper;
	/**
	 * Top folder under the external storage root that holds every dir passed in.
	 */
	private String filePerant="QunGongSystem";
	/**
	 * Set by each downLoadFile call; null before the first one.
	 */
	private File newfile;
	
	
	private DownLoadHelper() {
	}
	
	
	public static DownLoadHelper getInstall(){
		if(helper==null){
			helper = new DownLoadHelper();
		}
		return helper;
	}
	
	
	/**获取文件
	 *@param diskCachePath 文件夹名称
	 *@param urlfileName 文件名 或文件地址
	 *@param urlStr 文件地址*/

	public File   getFile(String diskCachePath,String urlfileName,String urlStr){
		// Only builds the path; the file itself is not created or fetched.
		File perant =  creatDirFile(diskCachePath);
		File download = creatFile(perant, getNewFileName(urlfileName, urlStr));
		return download;
	}
	
	/***得到文件*/
	public File getFile(){
		return newfile;
	}
	
	/**得到新文件名称*/
	private String getNewFileName(String filename,String fileUrl){
		String newFileName ="";
		String topFile = "";
		String endFile = "";
		String shotFile = "";
		// The extension is the text after the last dot of filename, else of the URL, else none;
		// e.g. filename "a.jpg" gives hash + ".jpg" whatever the URL ends with.
		if(filename.contains(".")){
			shotFile = filename.substring(filename.lastIndexOf(".")+1);
			topFile = MD5Utils.hashKey(fileUrl);
			endFile = "."+shotFile;
			newFileName = topFile+endFile;
		}else if(fileUrl.contains(".")){
			shotFile = fileUrl.substring(fileUrl.lastIndexOf(".")+1);
			topFile = MD5Utils.hashKey(fileUrl);
			endFile = "."+shotFile;
			newFileName = topFile+endFile;
		}else{
			newFileName = MD5Utils.hashKey(fileUrl) ;
		}
		
		return newFileName;
	}
	
	
	/**
	 * @param dir_name 文件夹名称
	 * @param urlfileName  文件名 或文件地址
	 * @param urlStr  文件地址
	 * @return 0 下载成功  1 文件已存在  -1 下载失败
	 */
	public int   downLoadFile(String dir_name, String urlfileName,String urlStr){
		File perant =  creatDirFile(dir_name);
		String newFileName = getNewFileName(urlfileName, urlStr);
		// Checked before any write, so an existing file returns 1 with no request.
		boolean fileExit=isExitFile(perant,newFileName);
		newfile = creatFile(perant, newFileName);
		try {
			if(!fileExit){
				downLoad(urlStr,newfile);
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Deletes a partial file so that a retry is not mistaken for an already downloaded
			// one.
			newfile.delete();
			return -1;
		}
		return 1;
	}
	
	private void downLoad(String urlStr,File file) throws Exception{
		URL url = new URL(urlStr);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		InputStream is = con.getInputStream();
		byte [] bs = new byte[1024];
		int len;
		OutputStream os = new FileOutputStream(file);
		try {
			while((len=is.read(bs))!=-1){
				os.write(bs,0,len);
			}
		} finally {
			os.close();
			is.close();
		}
	}
	
	
	/**创建文件夹*/
	private File creatDirFile(String dir){
		String perant = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+filePerant+"/"+dir;
		File file = new File(perant);
		if(!file.exists()){
			file.mkdirs();
		}
		return file;
	}
	
	private boolean isExitFile(File dir,String url){
		File file = new File(dir,url);
		if(file!=null&&file.exists()){
			
			return true;
		}else{
			return false;
		}
		
	}
	
	private File creatFile(File dir,String url){
		File file = new File(dir,url);
		if(file!=null&&file.exists()){
			return file;
		}else{
			return file;
		}
	}
	
	
}
