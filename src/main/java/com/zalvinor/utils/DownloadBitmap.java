/*
 * Downloads an image over HTTP and writes a stream to a local file. getInputStream opens the
 * response body for a path relative to the image domain prefix. saveInputStream copies any stream
 * to disk and closes it. The two chain directly, with the stream passed from one to the other.
 */
package com.zalvinor.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadBitmap {   
	  
	public static InputStream getInputStream(Context context,String path) {
    	// The path is appended as is, so it must carry any separator the prefix lacks.
    	String bitmapUrl = ActivityUtils.getUrlPrefixUrl(context,"imageDomain")+path;
        //1.请求网络的连接  （根据url请求）
		HttpGet httpGet = new HttpGet(bitmapUrl);
        //2.打开终端上的网络的连接
		HttpClient httpClient = new DefaultHttpClient();
        //3.下载图片
		InputStream in = null;
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            in = httpEntity.getContent();
        } catch (Exception e) {
            Log.w("url", e.toString());
            e.printStackTrace();
        } 
        // Null on any failure; a non-null stream stays open until the caller closes it, as
        // saveInputStream does.
        return in;
    }
      
    public static void saveInputStream(InputStream in, String fileDstPath){
    	byte[] data = new byte[1024];  
        int len = 0;  
        FileOutputStream fileOutputStream = null;  
        try {  
        	// The path must contain a slash: with none, substring(0, -1) throws an exception the
        	// IOException handler does not catch. Example: a/b/c.png gives directory a/b.
        	String path = fileDstPath.substring(0, fileDstPath.lastIndexOf("/"));
        	File file = new File(path);
        	if(!file.exists()){
        		file.mkdirs();
        		// Missing parent directories are created before the file is opened.
        		fileOutputStream = new FileOutputStream(fileDstPath);  
        		// A null stream still leaves an empty file behind, since the file is opened first.
        		if (in != null) {  
        			while ((len = in.read(data)) != -1) { 
        				fileOutputStream.write(data, 0, len);  
        			}  
        		}
        	}else{
        		fileOutputStream = new FileOutputStream(fileDstPath);  
        		if (in != null) {  
        			while ((len = in.read(data)) != -1) { 
        				fileOutputStream.write(data, 0, len);  
        			}  
        		}else{  
        			Log.v("inputStream", "data数组为空");  
        		}  
        	}
        }catch(IOException ioe){  
        	ioe.printStackTrace();  
        }finally{  
        	// Both streams are closed here on every path, including the input stream the caller
        	// passed in.
        	if(in != null){  
        		try{  
        			in.close();  
        		}catch(IOException ioe){  
        			ioe.printStackTrace();  
        		}  
        	}  
              
        	if(fileOutputStream != null){  
        		try{  
        			fileOutputStream.close();  
        		}catch(IOException ioe){  
        			ioe.printStackTrace();  
        		}  
        	}  
        }  
    }

 }
