/*
 * Gson-mapped paged response with the same msg layout as BeanHealth minus the ads list: page,
 * totalNo and rows of name, image, source type, id and summary, all strings.
 */
package com.bradedex.jinkehome.Bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BeanHealthNoTop implements Serializable{
	
  
	@SerializedName("msg")
	public MyMsg msg;
	@SerializedName("success")
	public boolean success;


	
	public class MyMsg implements Serializable{
		/**
		 * Kept as a String; for page "3", Integer.parseInt gives 3 before any arithmetic.
		 */
		@SerializedName("page")
		public String page;
		@SerializedName("rows")
		public ArrayList<MyRow> rows;
		@SerializedName("totalNo")
		public String totalNo;

		

		public class MyRow implements Serializable{
			@SerializedName("name")
			public String name;
			@SerializedName("img")
			public String img;
			@SerializedName("fromType")
			public String fromType;
			@SerializedName("id")
			public String id;
			@SerializedName("abstractDesc")
			public String abstractDesc;

			
		}
	}
}
