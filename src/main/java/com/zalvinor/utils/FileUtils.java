/*
 * Collects file helpers: reading one key from the config.properties asset, deriving a device UUID,
 * and round-tripping a list of string maps through a private XML file. xmlWriter writes a root
 * element named after the tag plus "s", one child element per map and one grandchild per key.
 * xmlParser, given the same tag, reads that shape back into maps. Read and write failures become
 * null or false rather than exceptions, and closeQuietly closes each stream without raising.
 */
package com.zalvinor.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Xml;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 文件操作工具类
 */
public class FileUtils {
	
	private final static String configPath = "config.properties";
	
	public static String getConfigProperty(Context context, String name){
		String message = null;
		Properties props=new Properties();  
		InputStream in = null;
	    try {  
	        in = context.getAssets().open(configPath);  
	        props.load(in);  
	    } catch (FileNotFoundException e) {  
	        // A missing or unreadable asset returns null.
	        return message;
	    } catch (IOException ex) {  
	    	return message;  
	    } finally {
	    	closeQuietly(in);
	    }   
        // props.get gives null for an absent key, and String.valueOf turns that into the text
        // "null", so callers see that string rather than a null reference.
        message = String.valueOf(props.get(name)); 
        return message;
	}
	
	public static String getUUID(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with an empty string turns a null result into the text "null" before
		// hashing.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// The most significant half comes from the Android ID hash. The least significant half
		// puts the device ID hash in the upper 32 bits and ORs in the SIM serial hash, which is
		// sign-extended when negative.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String UUID = deviceUuid.toString();
		return UUID;
	}
	
	/**
	 * 读入XML文件信息
	 * @param context
	 * @param xmlName 路径
	 * @param tag 标签
	 * @return List<Map<String, String>>
	 */
	public static List<Map<String, String>> xmlParser(Context context, String xmlName, String tag){
		List<Map<String, String>> resultMap = null;
		Map<String, String> map = null;   
		FileInputStream fs = null;
    	
		try {   
			//获得文件输入流  
            fs = context.openFileInput(xmlName);   
  
            //取得解析器  
            XmlPullParser parser = Xml.newPullParser();   
  
            //开始解析文件  
            parser.setInput(fs, "UTF-8");   
  
            //获得当前节点的类型  
            int eventType = parser.getEventType();   
            while (eventType != XmlPullParser.END_DOCUMENT) {   
                switch (eventType) {   
                case XmlPullParser.START_DOCUMENT:   
                	// The list is created on START_DOCUMENT, the first event, so later cases can
                	// add to it.
                	resultMap = new ArrayList<Map<String,String>>();   
                    break;
                    
                case XmlPullParser.START_TAG:   
                    //判断如果其实标签为某标签  
                    if (tag.equals(parser.getName())) {   
                        //实例化对象  
                    	map = new HashMap<String, String>();  
                    }   
                    else if(map != null){
                    	String key = parser.getName();
                    	// nextText leaves the parser on the child's end tag, so the loop's next()
                    	// moves past it; a child with nested elements throws and the whole read
                    	// returns null.
                    	String value = parser.nextText();
                    	map.put(key, value);
                    } 
                    break;   
                    
                case XmlPullParser.END_TAG:   
                    //判断如果结束标签为某标签  
                    if (tag.equals(parser.getName())) {   
            			// The finished record is added once its closing tag is reached.
            			resultMap.add(map);
            			map = null;
                    }   
                    break;   
                }   
                //读取下一个节点  
                eventType = parser.next();   
            }   
            fs.close();
        } catch (FileNotFoundException e) {   
        	// Any read or parse failure, including a missing file, gives null instead of a partial
        	// list.
        	resultMap = null;
        }catch (XmlPullParserException e) {   
        	resultMap = null; 
        } catch (IOException e) {
        	resultMap = null; 
        } finally {
        	closeQuietly(fs);
        }   
		
		return resultMap;
	}
	
	/**
	 * 写入XML文件信息
	 * @param context
	 * @param xmlName 路径
	 * @param tagName 标签
	 * @param resultMap List<Map<String, String>>
	 * @return boolean
	 */
	public static boolean xmlWriter(Context context, String xmlName, String tagName, List<Map<String, String>> resultMap){
		boolean result = false;
		FileOutputStream fos = null;
        try {  
            //获得文件输出流  
            fos = context.openFileOutput(xmlName,Context.MODE_PRIVATE);  
  
            //取得序列化器  
            XmlSerializer serializer = Xml.newSerializer();   
  
            //开始序列化  
            serializer.setOutput(fos,"UTF-8");   
            serializer.startDocument("UTF-8", true);   
  
            // Example: tagName item with one map {name=a} writes
            // <items><item><name>a</name></item></items>, which xmlParser with tag item reads
            // back.
            serializer.startTag(null,tagName+"s");   
            if(resultMap!=null&&resultMap.size()>0){
            	for(int i=0; i<resultMap.size(); i++){
            		serializer.startTag(null,tagName);  
                	
            		Map<String, String> map = resultMap.get(i);
                	Set<String> keyset = map.keySet();
                	for (String key:keyset) {
                		// Entries whose key or value StringUtils.isNull flags are left out, so
                		// they are absent after reading back.
                		if(!StringUtils.isNull(key) && !StringUtils.isNull(map.get(key))){
                			serializer.startTag(null, key);   
                    		serializer.text(map.get(key));
                    		serializer.endTag(null, key);   
                		}
                	} 
                	
                	serializer.endTag(null,tagName);  
            	}
            }
            serializer.endTag(null,tagName+"s");   
            serializer.endDocument();  
  
            fos.flush();  
            fos.close();   
            // true only after the document is written and the stream closed; any IOException
            // leaves false.
            result = true;
        } catch (IOException e) {
        } finally {
        	closeQuietly(fos);
        }   
		return result;
	}
	
	/**
	 * Ignores a null argument and swallows close errors, which lets finally blocks call it on
	 * streams that may never have opened.
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) { }
		}
	}
	
}
