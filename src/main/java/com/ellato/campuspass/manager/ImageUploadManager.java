/*
 * Uploads chosen local photos to the server and hands back their server-side file names before the
 * uploads finish. upload and uploadWith each build one directory path from the current hour and
 * give every existing file a random name under it. They record the names comma-joined in imageIds
 * and start one background post per file. uploadWith also returns an ImageEntry per file and links
 * it to its task, so onPostExecute can mark a failed upload. addImageIds merges earlier names with
 * the latest batch.
 */
package com.ellato.campuspass.manager;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseEntry;
import com.ellato.campuspass.model.ImageEntry;
import com.ellato.campuspass.util.BitmapUtils;
import com.ellato.campuspass.util.DateUtils;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 图片上传Manager
 */
public class ImageUploadManager {

	private List<PhotoChooseEntry> photos;
	/**
	 * Holds the comma-joined names from the latest upload or uploadWith call; each of those calls
	 * resets it, and addImageIds reads it.
	 */
	private String imageIds = "";
 
	public String getImageIds() {
		return imageIds;
	}
	public void setImageIds(String imageIds) {
		this.imageIds = imageIds;
	}
	
	public ImageUploadManager(){
		
	}
	
	/**
	 * 上传
	 */
	public String upload(List<PhotoChooseEntry> chosenPhotos){
		String ids = "";
		imageIds = "";
		photos = chosenPhotos;
		if(photos != null && photos.size() > 0){
			try {
				Date nowDate = new java.util.Date();
				String yearstr = DateUtils.getYear(nowDate);
				String monthstr = DateUtils.getMonth(nowDate);
				String daystr = DateUtils.getDay(nowDate);
				String hourstr = DateUtils.getHour(nowDate);
				// All files in one call share this path, so date parts a, b, c and d give
				// /a/b/c/d/ where the separator is '/'.
				String dirpath =  File.separator + yearstr + File.separator + monthstr + File.separator + daystr + File.separator + hourstr + File.separator;
				for (int i = 0; i < photos.size(); i++) {
					PhotoChooseEntry item = photos.get(i);
					// A path with no file behind it is skipped and gets neither a name nor a task.
					if(FileUtils.fileIsExists(item.imagePath)){
						String uuid = UUID.randomUUID().toString();//随机数
						// The extension keeps its dot, so photo.jpg gives .jpg. A path with no dot
						// makes substring throw, and the catch below then ends the loop while
						// keeping the names already added.
						String extension = item.imagePath.substring(item.imagePath.lastIndexOf("."));//文件类型 .后的类型
						//生成文件名提交到后台
						String fileName  = dirpath + uuid + extension;
						if(StringUtils.isEmpty(ids)){
							ids = fileName;
						}else{
							ids  += "," + fileName;
						}
						//执行上传
						HttpPostAsyncTask uploadTask = new HttpPostAsyncTask(fileName,item.imagePath);
						// execute returns at once, so the returned names may refer to files the
						// server does not have yet.
						uploadTask.execute();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		imageIds = ids;
		return ids;
	}
	
	public String addImageIds(String ids){
		String result = "";
		if(StringUtils.isEmpty(ids)){
			result = imageIds;
		}else{
			// Earlier names come first, so ids "a" with imageIds "b" gives "a,b".
			result = ids + "," + imageIds;
		}
		return result;
	}
	
	public List<ImageEntry> uploadWith(List<PhotoChooseEntry> chosenPhotos){
		List<ImageEntry> imageEntries= new ArrayList<>();
		String ids = "";
		imageIds = "";
		photos = chosenPhotos;
		if(photos != null && photos.size() > 0){
			try {
				Date nowDate = new java.util.Date();
				String yearstr = DateUtils.getYear(nowDate);
				String monthstr = DateUtils.getMonth(nowDate);
				String daystr = DateUtils.getDay(nowDate);
				String hourstr = DateUtils.getHour(nowDate);
				String dirpath =  File.separator + yearstr + File.separator + monthstr + File.separator + daystr + File.separator + hourstr + File.separator;
				for (int i = 0; i < photos.size(); i++) {
					PhotoChooseEntry item = photos.get(i);
					if(FileUtils.fileIsExists(item.imagePath)){
						String uuid = UUID.randomUUID().toString();//随机数
						String extension = item.imagePath.substring(item.imagePath.lastIndexOf("."));//文件类型 .后的类型
						//生成文件名提交到后台
						String fileName  = dirpath + uuid + extension;
						ImageEntry imageEntry = new ImageEntry(fileName, item.imagePath, "", true);
						imageEntries.add(imageEntry);
						if(StringUtils.isEmpty(ids)){
							ids = fileName;
						}else{
							ids  += "," + fileName;
						}
						//执行上传
						HttpPostAsyncTask uploadTask = new HttpPostAsyncTask(fileName,item.imagePath);
						// The entry is set before execute so the task can reach it when it
						// finishes.
						uploadTask.entry = imageEntry;
						uploadTask.execute();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		imageIds = ids;
		return imageEntries;
	}
	
	private class HttpPostAsyncTask extends AsyncTask<String, Void, String> {
		
		private String fileName = ""; 
		private String path = "";
		/** The grid's entry for this file (uploadWith); a failed upload clears its name. */
		private ImageEntry entry;
		public HttpPostAsyncTask(String fileName,String path) {
			super();
			this.fileName = fileName;
			this.path = path;
		}
		@Override
		protected String doInBackground(String... urls) {
			String result = "";
			try {
				HttpUtils http = new HttpUtils();
				String pic = BitmapUtils.bitmapToString(path);
				RequestParams params = new RequestParams();
				params.addBodyParameter("picName", fileName);
				params.addBodyParameter("picBase64Str", pic);
				ResponseStream response = http.sendSyncPost("/pic/upload",params);
				result = response.readString();
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		    return result;
		}
		@Override
		protected void onPostExecute(String result) {
			JSONObject oj = JsonUtils.parseToJSONObejct(result);
			// Tasks started by upload() have no entry, so a failure there changes nothing.
			if (!StringUtils.checkTrueOrFalse(JsonUtils.getStringValue("success", oj)) && entry != null) {
				entry.setUuid("");
			}
			JsonUtils.getStringValue("msg", oj);
		}
	}

}
