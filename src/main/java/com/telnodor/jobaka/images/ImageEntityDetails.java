/*
 * Holds one picture's id, source (file path or resource id), text and text-effect maps.
 * PhotoSortrView passes these values to ImageEntity's constructor, trimming filePath and text
 * first, so neither may be null there.
 */
package com.telnodor.jobaka.images;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageEntityDetails implements Parcelable{

	private String filePath = "";
	private String text = "";
	/**
	 * A value of -1 together with an empty filePath leaves ImageEntity.load with no drawable
	 * source.
	 */
	private int resourceId=-1;
	private boolean isText=false;
	private long id=-1;
	/**
	 * Defaults to an empty list, so ImageEntity skips effect parsing unless effects are supplied.
	 * Replacing it with null through the setter or constructor is also accepted, because
	 * ImageEntity checks for null.
	 */
	private ArrayList<HashMap<String, String>> textEffects= new ArrayList<HashMap<String,String>> ();
	
	public ImageEntityDetails()
	{
	}
	
	public ImageEntityDetails(long id, String filePath, String text,int resourceId,boolean isText,ArrayList<HashMap<String, String>> textEffects) {
		this.id=id;
		this.filePath = filePath;
		this.text = text;
		this.resourceId = resourceId;
		this.isText= isText;
		this.textEffects= textEffects;
	}
	

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}


	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public boolean isText() {
		return isText;
	}

	/**
	 * This overload sets the isText flag, not the text string.
	 */
	public void setText(boolean isText) {
		this.isText = isText;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public ArrayList<HashMap<String, String>> getTextEffects() {
		return textEffects;
	}

	public void setTextEffects(ArrayList<HashMap<String, String>> textEffects) {
		this.textEffects = textEffects;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	}
}
