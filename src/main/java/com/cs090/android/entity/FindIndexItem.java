/*
 * Builds display items from JSON objects, one per object, tagging each with the layout group the
 * caller passes in, and carries them between Android components as a Parcel. pojo reads each known
 * key separately, and toPoJos runs pojo over an array. The getters and setters expose the string
 * fields. writeToParcel and CREATOR must walk the same sixteen fields in the same order, because a
 * Parcel holds values by position, not by name. The id field doubles as the xUtils database key.
 */
package com.cs090.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Parcelable so that an item can be put into an Intent or Bundle and rebuilt on the
 * other side through CREATOR.
 */
public class FindIndexItem implements Parcelable {

	@Id
	@NoAutoIncrement
	private String id;
	private String title;
	private String pic;
	private String url;
	private String adtype;
	private String position;
	private String description;
	private String width;
	private String height;
	private String hexcode;
	private String color;
	private String is_save;
	private String jumptype;
	private String module;
	private String layoutPositon;//分组字段
    private String sharelog;

	public static String Top =  "posTop";
	public static String Middle =  "posMiddle";
	public static String Bottom =  "posBottom";


	/**
	 * Each key is tested with has() and read in its own try block. A missing key leaves that field
	 * null, and a failed read is printed and skipped while the remaining keys are still read. For
	 * example, an object holding only id and title yields an item whose other fields stay null,
	 * except layoutPositon, which is always set from the argument.
	 */
	public static FindIndexItem pojo(JSONObject obj,String layoutPositon){
		FindIndexItem fit = new FindIndexItem();
		//ID
		if(obj.has("id")){
			try {
				String id = obj.getString("id");
				fit.setId(id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//Title
		if(obj.has("title")){
			try {
				String title = obj.getString("title");
				fit.setTitle(title);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//Pic
		if(obj.has("pic")){
			try {
				String pic = obj.getString("pic");
				fit.setPic(pic);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//url
		if(obj.has("url")){
			try {
				String url = obj.getString("url");
				fit.setUrl(url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//adtype
		if(obj.has("adtype")){
			try {
				String adtype = obj.getString("adtype");
				fit.setAdtype(adtype);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//position
		if(obj.has("position")){
			try {
				String position = obj.getString("position");
				fit.setPosition(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//description
		if(obj.has("description")){
			try {
				String description = obj.getString("description");
				fit.setDescription(description);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//width
		if(obj.has("width")){
			try {
				String width = obj.getString("width");
				fit.setWidth(width);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//height
		if(obj.has("height")){
			try {
				String height = obj.getString("height");
				fit.setHeight(height);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//hexcode
		if(obj.has("hexcode")){
			try {
				String hexcode = obj.getString("hexcode");
				fit.setHexcode(hexcode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//color
		if(obj.has("color")){
			try {
				String color = obj.getString("color");
				fit.setColor(color);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//is_save
		if(obj.has("is_save")){
			try {
				String is_save = obj.getString("is_save");
				fit.setIs_save(is_save);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//jumptype
		if(obj.has("jumptype")){
			try {
				String jumptype = obj.getString("jumptype");
				fit.setJumptype(jumptype);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//module
		if(obj.has("module")){
			try {
				String module = obj.getString("module");
				fit.setModule(module);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        //sharelog
        if(obj.has("sharelog"))
        {
            try {
                // Assigned straight to the field rather than through setSharelog; the result is
                // the same.
                fit.sharelog=obj.getString("sharelog");
            }catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

		// Copied from the argument, not from the JSON, so every item built by one toPoJos call
		// carries the same group value.
		fit.setLayoutPositon(layoutPositon);
		return fit;
	}

	/**
	 * Returns a new list in array order. An element that is not a JSON object makes getJSONObject
	 * throw; that element is skipped, so the list can be shorter than the array. An empty array
	 * gives an empty list.
	 */
	public static List<FindIndexItem> toPoJos(JSONArray array,String layoutPosition){
		List<FindIndexItem> fiis = new ArrayList<FindIndexItem>();
		for (int i = 0; i < array.length(); i++) {
			try {
				FindIndexItem fii =  pojo(array.getJSONObject(i),layoutPosition);
				fiis.add(fii);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return fiis;
	}
	
	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getPic() {
		return pic;
	}


	public void setPic(String pic) {
		this.pic = pic;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public String getAdtype() {
		return adtype;
	}


	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getWidth() {
		return width;
	}


	public void setWidth(String width) {
		this.width = width;
	}


	public String getHeight() {
		return height;
	}


	public void setHeight(String height) {
		this.height = height;
	}


	public String getHexcode() {
		return hexcode;
	}


	public void setHexcode(String hexcode) {
		this.hexcode = hexcode;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getColor() {
		return color;
	}


	public void setColor(String color) {
		this.color = color;
	}

	public String getIs_save() {
		return is_save;
	}

	public void setIs_save(String is_save) {
		this.is_save = is_save;
	}

	public String getJumptype() {
		return jumptype;
	}


	public void setJumptype(String jumptype) {
		this.jumptype = jumptype;
	}


	public String getModule() {
		return module;
	}


	public void setModule(String module) {
		this.module = module;
	}


	public String getLayoutPositon() {
		return layoutPositon;
	}

	public void setLayoutPositon(String layoutPositon) {
		this.layoutPositon = layoutPositon;
	}

    public String getSharelog() {
        return sharelog;
    }

    public void setSharelog(String sharelog) {
        this.sharelog = sharelog;
    }

    /**
     * Rebuilds an item by reading sixteen strings in the exact order writeToParcel wrote them.
     * Adding a field means adding it at the same position in both places, or every later field
     * shifts by one.
     */
    public static final Creator<FindIndexItem> CREATOR = new Creator<FindIndexItem>() {  
        @Override
        public FindIndexItem createFromParcel(Parcel source) {  
        	FindIndexItem f = new FindIndexItem();
            f.id = source.readString();
            f.title = source.readString();
            f.pic = source.readString();
            f.url = source.readString();
            f.adtype = source.readString();
            f.position = source.readString();
            f.description = source.readString();
            f.width = source.readString();
            f.height = source.readString();
            f.hexcode = source.readString();
            f.color = source.readString();
            f.is_save = source.readString();
            f.jumptype = source.readString();
            f.module = source.readString();
            f.layoutPositon = source.readString();
            f.sharelog = source.readString();
            return  f;
        }  
  
        @Override  
        public FindIndexItem[] newArray(int size) {
            return new FindIndexItem[size];
        }
    };

	/**
	 * Returns 0 because the item holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags has no effect here since only strings are written. Null fields are written as null
	 * strings and come back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.title);
		dest.writeString(this.pic);
		dest.writeString(this.url);
		dest.writeString(this.adtype);
		dest.writeString(this.position);
		dest.writeString(this.description);
		dest.writeString(this.width);
		dest.writeString(this.height);
		dest.writeString(this.hexcode);
		dest.writeString(this.color);
		dest.writeString(this.is_save);
		dest.writeString(this.jumptype);
		dest.writeString(this.module);
		dest.writeString(this.layoutPositon);
		dest.writeString(this.sharelog);
	}
}
