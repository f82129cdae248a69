/*
 * Fetches URLs over HttpURLConnection, either as text or into a file through FileUtils. download
 * joins the response lines into one string. downFile skips a target that already exists, and
 * otherwise streams getInputStreamFromURL into the file. Each call overwrites the url field.
 */
package cn.brirador.dmmwsutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

//通过HttpURLConnection读取网络内容
public class HttpDownloader {
    private URL url = null;

    /***
     * 读取地址返回的文本内容
     * @param urlstr
     * @return String    返回的内容
     */

    public String download(String urlstr) {
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        String line = null;
        try {

            url = new URL(urlstr);
            HttpURLConnection urlConn = (HttpURLConnection) url
                    .openConnection();
            reader = new BufferedReader(new InputStreamReader(urlConn
                    .getInputStream()));

            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped, so a multi-line reply comes back joined into one line.
                sb.append(line);
            }


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On failure this returns whatever was read before the error, which may be an empty
        // string.
        return sb.toString();
    }

    /**
     * 根据URL得到输入流 ，然后得到存储
     * @param urlstr
     * @param path
     * @param fileName
     * @return int 返回的下载状态 0 下载成功  1文件已下载过  -1下载失败
     */
    public int downFile(String urlstr, String path, String fileName) {
        InputStream inputStream = null;
        try {
            FileUtils fileUtils = new FileUtils();
            // Path and name are joined directly, so path must end with a separator.
            if (fileUtils.isFileExist(path + fileName)) {
                return 1;
            } else {
                inputStream = getInputStreamFromURL(urlstr);
                File resultFile = fileUtils.write2SDFromInput(path, fileName, inputStream);
                // A null file from FileUtils counts as a failed download.
                if (resultFile == null) {
                    return -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                // Closes the stream on every path that opened it.
                if (null != inputStream) inputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 根据URL得到输入流
     * @param urlStr
     * @return InputStream
     */
    public InputStream getInputStreamFromURL(String urlStr) {

        HttpURLConnection urlConn = null;
        InputStream inputStream = null;
        try {

            url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
            inputStream = urlConn.getInputStream();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when the URL is malformed or the connection fails; the error is only printed.
        return inputStream;
    }
}
